/*
 * Maps Doctor objects to the DOCTOR table, keyed by the text doctor_code. AbstractDao calls
 * bindValues to fill prepared insert and update statements, and it calls readKey and readEntity to
 * turn cursor rows back into Doctor objects. DaoMaster runs createTable and dropTable. Column
 * positions must agree in four places: the Properties ordinals, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets.
 */
package cn.sysarel.de.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.sysarel.de.database.Doctor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for Doctor. The primary key is the String doctor_code.
 */
public class DoctorDao extends AbstractDao<Doctor, String> {

    public static final String TABLENAME = "DOCTOR";

    /**
     * Ordinals match the column order in createTable.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, and the last argument is the SQL column name used
         * in generated queries.
         */
        public final static Property Doctor_code = new Property(0, String.class, "doctor_code", true, "DOCTOR_CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Department_name = new Property(3, String.class, "department_name", false, "DEPARTMENT_NAME");
        public final static Property Hospital_name = new Property(4, String.class, "hospital_name", false, "HOSPITAL_NAME");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Gender = new Property(6, Integer.class, "gender", false, "GENDER");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Add_time = new Property(8, Integer.class, "add_time", false, "ADD_TIME");
    };

    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DOCTOR_CODE and STATUS are NOT NULL; every other column accepts NULL, matching the
        // nullable wrapper types in Doctor.
        db.execSQL("CREATE TABLE " + constraint + "'DOCTOR' (" +
                "'DOCTOR_CODE' TEXT PRIMARY KEY NOT NULL ," + // 0: doctor_code
                "'NAME' TEXT," + // 1: name
                "'AVATAR' TEXT," + // 2: avatar
                "'DEPARTMENT_NAME' TEXT," + // 3: department_name
                "'HOSPITAL_NAME' TEXT," + // 4: hospital_name
                "'MOBILE' TEXT," + // 5: mobile
                "'GENDER' INTEGER," + // 6: gender
                "'STATUS' INTEGER NOT NULL ," + // 7: status
                "'ADD_TIME' INTEGER);"); // 8: add_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOCTOR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Doctor entity) {
        // Resets first, so each null field skipped below is bound as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String doctor_code = entity.getDoctor_code();
        if (doctor_code != null) {
            // Bind indexes are 1-based, one above the property ordinal: doctor_code has ordinal 0
            // and binds at 1, and add_time has ordinal 8 and binds at 9.
            stmt.bindString(1, doctor_code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
 
        String department_name = entity.getDepartment_name();
        if (department_name != null) {
            stmt.bindString(4, department_name);
        }
 
        String hospital_name = entity.getHospital_name();
        if (hospital_name != null) {
            stmt.bindString(5, hospital_name);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(7, gender);
        }
        // status is a primitive int, so it is always bound; a status that was never set is stored
        // as 0.
        stmt.bindLong(8, entity.getStatus());
 
        Integer add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindLong(9, add_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is always at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        // Builds an empty Doctor and fills it through the overload below, so both overloads share
        // one column mapping.
        Doctor entity = new Doctor();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        entity.setDoctor_code(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDepartment_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHospital_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // There is no null check here because the column is NOT NULL, so every stored row has a
        // status.
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setAdd_time(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Doctor entity, long rowId) {
        // The key is the doctor_code the caller supplied, so the SQLite row id is ignored and the
        // code is returned unchanged.
        return entity.getDoctor_code();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Doctor entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getDoctor_code();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
