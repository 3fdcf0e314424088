/*
 * Holds the patient's profile fields with getters and setters. Gson fills it from the login JSON,
 * and PatientDao maps it to a PATIENT row keyed by patient_code. Unlike Doctor, it is not
 * Serializable.
 */
package cn.sysarel.de.database;

/**
 * The logged-in patient. Gson fills it from the login JSON, so the field names are the JSON keys.
 */
public class Patient {

    /**
     * This is the primary key of the PATIENT table, and it must be non-null before insert because
     * that column is NOT NULL.
     */
    private String patient_code;
    private String name;
    /**
     * 1 male, 2 female, 0 not set.
     */
    private int gender;
    /**
     * yyyy-MM-dd
     */
    private String birthday;
    private String avatar;
    private String mobile;
    /**
     * It is a nullable Integer and is stored as SQL NULL when absent.
     */
    private Integer add_time;

    public String getPatient_code() {
        return patient_code;
    }

    public void setPatient_code(String patient_code) {
        this.patient_code = patient_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Integer add_time) {
        this.add_time = add_time;
    }

}
