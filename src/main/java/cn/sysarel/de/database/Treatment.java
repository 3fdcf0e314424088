/*
 * Holds one appointment's fields, including the doctor_code and patient_code that point at Doctor
 * and Patient rows. getDoctor and getPatient load those rows lazily through the DaoSession given
 * to __setDaoSession. They cache each result together with the key it was loaded for, so a later
 * change of the code triggers a reload. setDoctor and setPatient work the other way: they take the
 * code from the given object and mark the cache as current. The cache and session fields are
 * transient, so Java serialization and Gson skip them.
 */
package cn.sysarel.de.database;

import cn.sysarel.de.database.dao.DaoSession;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;

/**
 * An appointment. Gson fills it from the server's JSON, so the field names are the JSON keys and
 * the TreatmentDao property names. Times are in seconds.
 */
public class Treatment implements Serializable {

    private static final long serialVersionUID = 1L;
    private String diagnosis_code;
    private String doctor_note;
    private Integer start_time;
    private Integer end_time;
    private Integer add_time;
    private Integer last_time;
    private String patient_comment;
    private Integer status;
    private Integer requestTimeState;
    private String doctor_code;
    private String patient_code;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * This is the cached related doctor, and it is valid only while doctor__resolvedKey equals
     * doctor_code.
     */
    private transient Doctor doctor;
    /**
     * This is the doctor_code that doctor was loaded for; null means nothing has been resolved
     * yet.
     */
    private transient String doctor__resolvedKey;

    private transient Patient patient;
    private transient String patient__resolvedKey;

    /**
     * This no-argument constructor lets Gson, or a caller, build an empty entity before its
     * setters are called.
     */
    public Treatment() {
    }

    /**
     * Sets every column field in one call. The argument order matches the field order above, so
     * swapping two Integer or String arguments still compiles but stores wrong values.
     */
    public Treatment(String diagnosis_code, String doctor_note, Integer start_time, Integer end_time,
                     Integer add_time, Integer last_time, String patient_comment, Integer status,
                     Integer requestTimeState, String doctor_code, String patient_code) {
        this.diagnosis_code = diagnosis_code;
        this.doctor_note = doctor_note;
        this.start_time = start_time;
        this.end_time = end_time;
        this.add_time = add_time;
        this.last_time = last_time;
        this.patient_comment = patient_comment;
        this.status = status;
        this.requestTimeState = requestTimeState;
        this.doctor_code = doctor_code;
        this.patient_code = patient_code;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getDiagnosis_code() {
        return diagnosis_code;
    }

    public void setDiagnosis_code(String diagnosis_code) {
        this.diagnosis_code = diagnosis_code;
    }

    public String getDoctor_note() {
        return doctor_note;
    }

    public void setDoctor_note(String doctor_note) {
        this.doctor_note = doctor_note;
    }

    public Integer getStart_time() {
        return start_time;
    }

    public void setStart_time(Integer start_time) {
        this.start_time = start_time;
    }

    public Integer getEnd_time() {
        return end_time;
    }

    public void setEnd_time(Integer end_time) {
        this.end_time = end_time;
    }

    public Integer getAdd_time() {
        return add_time;
    }

    public void setAdd_time(Integer add_time) {
        this.add_time = add_time;
    }

    public Integer getLast_time() {
        return last_time;
    }

    public void setLast_time(Integer last_time) {
        this.last_time = last_time;
    }

    public String getPatient_comment() {
        return patient_comment;
    }

    public void setPatient_comment(String patient_comment) {
        this.patient_comment = patient_comment;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getRequestTimeState() {
        return requestTimeState;
    }

    public void setRequestTimeState(Integer requestTimeState) {
        this.requestTimeState = requestTimeState;
    }

    public String getDoctor_code() {
        return doctor_code;
    }

    public void setDoctor_code(String doctor_code) {
        this.doctor_code = doctor_code;
    }

    public String getPatient_code() {
        return patient_code;
    }

    public void setPatient_code(String patient_code) {
        this.patient_code = patient_code;
    }

    /** To-one relationship, resolved on first access. */
    public Doctor getDoctor() {
        // For example, after loading for code "D1", a call to setDoctor_code("D2") makes the keys
        // differ, so the next call loads D2 through the DoctorDao.
        String __key = this.doctor_code;
        if (doctor__resolvedKey == null || !doctor__resolvedKey.equals(__key)) {
            // The session is needed only when a load is due, so a cached doctor is still returned
            // while no session is set.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, and only the pair of cache fields is updated under
            // it, so another thread never sees the doctor and its key disagree.
            Doctor doctorNew = daoSession.getDoctorDao().load(__key);
            synchronized (this) {
                doctor = doctorNew;
                doctor__resolvedKey = __key;
            }
        }
        return doctor;
    }

    /**
     * Expects a non-null doctor. Its code becomes this treatment's doctor_code and is marked
     * resolved, so getDoctor returns it without a database load.
     */
    public void setDoctor(Doctor doctor) {
        synchronized (this) {
            this.doctor = doctor;
            doctor_code = doctor.getDoctor_code();
            doctor__resolvedKey = doctor_code;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Patient getPatient() {
        // Uses the same lazy scheme as getDoctor, keyed by patient_code and loaded through the
        // PatientDao.
        String __key = this.patient_code;
        if (patient__resolvedKey == null || !patient__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Patient patientNew = daoSession.getPatientDao().load(__key);
            synchronized (this) {
                patient = patientNew;
                patient__resolvedKey = __key;
            }
        }
        return patient;
    }

    /**
     * Expects a non-null patient. It overwrites patient_code with that patient's code and marks
     * the cache current.
     */
    public void setPatient(Patient patient) {
        synchronized (this) {
            this.patient = patient;
            patient_code = patient.getPatient_code();
            patient__resolvedKey = patient_code;
        }
    }

}
