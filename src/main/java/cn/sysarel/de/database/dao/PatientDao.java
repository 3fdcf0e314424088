/*
 * Maps Patient objects to the PATIENT table, keyed by the text patient_code. AbstractDao calls
 * bindValues for insert and update statements, and readKey and readEntity to rebuild Patient
 * objects from cursor rows. DaoMaster runs createTable and dropTable. A column change must be made
 * in four places together: the Properties ordinals, the CREATE TABLE order, the 1-based bind
 * indexes and the cursor offsets.
 */
package cn.sysarel.de.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.sysarel.de.database.Patient;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for Patient. The primary key is the String patient_code.
 */
public class PatientDao extends AbstractDao<Patient, String> {

    public static final String TABLENAME = "PATIENT";

    /**
     * Ordinals match the column order in createTable.
     */
    public static class Properties {
        public final static Property Patient_code = new Property(0, String.class, "patient_code", true, "PATIENT_CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * It is declared as int.class to match the primitive field, and its column is NOT NULL.
         */
        public final static Property Gender = new Property(2, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Add_time = new Property(6, Integer.class, "add_time", false, "ADD_TIME");
    };

    public PatientDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PATIENT_CODE and GENDER are NOT NULL, so inserting a Patient with a null patient_code
        // fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'PATIENT' (" +
                "'PATIENT_CODE' TEXT PRIMARY KEY NOT NULL ," + // 0: patient_code
                "'NAME' TEXT," + // 1: name
                "'GENDER' INTEGER NOT NULL ," + // 2: gender
                "'BIRTHDAY' TEXT," + // 3: birthday
                "'AVATAR' TEXT," + // 4: avatar
                "'MOBILE' TEXT," + // 5: mobile
                "'ADD_TIME' INTEGER);"); // 6: add_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PATIENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Patient entity) {
        // Resets first, so every null field skipped below is bound as NULL and nothing carries
        // over from the last entity.
        stmt.clearBindings();
 
        String patient_code = entity.getPatient_code();
        if (patient_code != null) {
            // This shows the index shift: patient_code has ordinal 0 and binds at 1, and add_time
            // has ordinal 6 and binds at 7.
            stmt.bindString(1, patient_code);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // gender is a primitive int and is always bound, which satisfies the NOT NULL column; an
        // unset gender is stored as 0.
        stmt.bindLong(3, entity.getGender());
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
 
        Integer add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindLong(7, add_time);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, and the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Patient readEntity(Cursor cursor, int offset) {
        // Fills a new Patient through the overload below, which keeps one column mapping for both
        // overloads.
        Patient entity = new Patient();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Patient entity, int offset) {
        entity.setPatient_code(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // It is read without a null check because the NOT NULL column guarantees a value.
        entity.setGender(cursor.getInt(offset + 2));
        entity.setBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdd_time(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Patient entity, long rowId) {
        // The caller chooses the text key before insert, so the SQLite row id is ignored and
        // patient_code is returned.
        return entity.getPatient_code();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Patient entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPatient_code();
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
