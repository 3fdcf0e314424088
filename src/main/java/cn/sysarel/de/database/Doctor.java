/*
 * Holds one dentist's profile and link status as plain fields with getters and setters. Gson fills
 * it from JSON, and DoctorDao copies each field to and from a DOCTOR row in which doctor_code is
 * the text primary key. It is Serializable, so a whole object can be passed as one value.
 */
package cn.sysarel.de.database;

import java.io.Serializable;

/**
 * A dentist. Gson fills it from the server's JSON, so the field names are the JSON keys.
 */
public class Doctor implements Serializable {

    /**
     * Fixed so that serialized copies stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * This is the primary key in DoctorDao, so it must be set and unique before the doctor is
     * inserted.
     */
    private String doctor_code;
    private String name;
    private String avatar;
    private String department_name;
    private String hospital_name;
    private String mobile;
    /**
     * It is an Integer, so a missing gender stays null and is stored as SQL NULL rather than 0.
     */
    private Integer gender;
    /**
     * Link status: 0 asked, 1 linked, 9 refused.
     */
    private int status;
    private Integer add_time;

    public String getDoctor_code() {
        return doctor_code;
    }

    public void setDoctor_code(String doctor_code) {
        this.doctor_code = doctor_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Integer add_time) {
        this.add_time = add_time;
    }

}
