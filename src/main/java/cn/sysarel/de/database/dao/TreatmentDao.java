/*
 * Maps Treatment entities to the TREATMENT table, keyed by the text column DIAGNOSIS_CODE.
 * bindValues writes an entity to statement parameters 1 to 11 in Properties order. The readEntity
 * methods read the same columns back, starting at a cursor offset, and createTable defines that
 * same order, so all three must change together. The doctor and patient lookups build a filtered
 * query once and reuse it for later calls. Deep loading runs one SELECT that left-joins DOCTOR and
 * PATIENT. Each row is split by column counts into a Treatment with its Doctor and Patient
 * attached, which relies on the session passed to the two-argument constructor.
 */
package cn.sysarel.de.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.sysarel.de.database.Doctor;
import cn.sysarel.de.database.Patient;
import cn.sysarel.de.database.Treatment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class TreatmentDao extends AbstractDao<Treatment, String> {

    public static final String TABLENAME = "TREATMENT";

    /**
     * A property's ordinal is its column position: bindValues uses ordinal + 1 and readEntity uses
     * offset + ordinal. Only Diagnosis_code is flagged as the primary key.
     */
    public static class Properties {
        public final static Property Diagnosis_code = new Property(0, String.class, "diagnosis_code", true, "DIAGNOSIS_CODE");
        public final static Property Doctor_note = new Property(1, String.class, "doctor_note", false, "DOCTOR_NOTE");
        public final static Property Start_time = new Property(2, Integer.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(3, Integer.class, "end_time", false, "END_TIME");
        public final static Property Add_time = new Property(4, Integer.class, "add_time", false, "ADD_TIME");
        public final static Property Last_time = new Property(5, Integer.class, "last_time", false, "LAST_TIME");
        public final static Property Patient_comment = new Property(6, String.class, "patient_comment", false, "PATIENT_COMMENT");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
        public final static Property RequestTimeState = new Property(8, Integer.class, "requestTimeState", false, "REQUEST_TIME_STATE");
        public final static Property Doctor_code = new Property(9, String.class, "doctor_code", false, "DOCTOR_CODE");
        public final static Property Patient_code = new Property(10, String.class, "patient_code", false, "PATIENT_CODE");
    };

    /**
     * Set only by the two-argument constructor. attachEntity, getSelectDeep and loadCurrentDeep
     * all use it, so deep loads need an instance created with a session.
     */
    private DaoSession daoSession;

    /**
     * Both queries are built on their first call and then reused for the life of this DAO.
     */
    private Query<Treatment> doctor_TreatmentsQuery;
    private Query<Treatment> patient_TreatmentsQuery;
    /**
     * The cached SQL prefix for deep loads, built on the first getSelectDeep call.
     */
    private String selectDeep;

    public TreatmentDao(DaoConfig config) {
        super(config);
    }

    public TreatmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TREATMENT' (" +
                "'DIAGNOSIS_CODE' TEXT PRIMARY KEY NOT NULL ," + // 0: diagnosis_code
                "'DOCTOR_NOTE' TEXT," + // 1: doctor_note
                "'START_TIME' INTEGER," + // 2: start_time
                "'END_TIME' INTEGER," + // 3: end_time
                "'ADD_TIME' INTEGER," + // 4: add_time
                "'LAST_TIME' INTEGER," + // 5: last_time
                "'PATIENT_COMMENT' TEXT," + // 6: patient_comment
                "'STATUS' INTEGER," + // 7: status
                "'REQUEST_TIME_STATE' INTEGER," + // 8: requestTimeState
                "'DOCTOR_CODE' TEXT NOT NULL ," + // 9: doctor_code
                "'PATIENT_CODE' TEXT NOT NULL );"); // 10: patient_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TREATMENT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Treatment entity) {
        // Statements are reused between entities. Null fields are skipped below, so without
        // clearing, a null field would keep the previous entity's value instead of becoming SQL
        // NULL.
        stmt.clearBindings();
 
        String diagnosis_code = entity.getDiagnosis_code();
        if (diagnosis_code != null) {
            // SQLite parameters start at 1, so each index is the property ordinal plus one:
            // diagnosis_code has ordinal 0 and index 1.
            stmt.bindString(1, diagnosis_code);
        }
 
        String doctor_note = entity.getDoctor_note();
        if (doctor_note != null) {
            stmt.bindString(2, doctor_note);
        }
 
        Integer start_time = entity.getStart_time();
        if (start_time != null) {
            // The Integer is unboxed and widened to long, because SQLiteStatement binds integers
            // only as long.
            stmt.bindLong(3, start_time);
        }
 
        Integer end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindLong(4, end_time);
        }
 
        Integer add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindLong(5, add_time);
        }
 
        Integer last_time = entity.getLast_time();
        if (last_time != null) {
            stmt.bindLong(6, last_time);
        }
 
        String patient_comment = entity.getPatient_comment();
        if (patient_comment != null) {
            stmt.bindString(7, patient_comment);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        Integer requestTimeState = entity.getRequestTimeState();
        if (requestTimeState != null) {
            stmt.bindLong(9, requestTimeState);
        }
        // These two are bound with no null check. Android's bindString throws
        // IllegalArgumentException on null, so both codes must be set before an insert or update.
        stmt.bindString(10, entity.getDoctor_code());
        stmt.bindString(11, entity.getPatient_code());
    }

    @Override
    protected void attachEntity(Treatment entity) {
        super.attachEntity(entity);
        // Attaching the session lets the entity resolve its related doctor and patient through
        // this session's DAOs.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's segment. offset lets callers read it from a
        // row where the Treatment columns start partway along; in the deep join they start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Treatment readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull because getInt returns 0 for SQL NULL, which
        // would turn a missing time into 0. The two NOT NULL code columns are read directly.
        Treatment entity = new Treatment(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // diagnosis_code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // doctor_note
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // start_time
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // end_time
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // add_time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // last_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // patient_comment
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // requestTimeState
            cursor.getString(offset + 9), // doctor_code
            cursor.getString(offset + 10) // patient_code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Treatment entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the constructor
        // call above.
        entity.setDiagnosis_code(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDoctor_note(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart_time(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEnd_time(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setAdd_time(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLast_time(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPatient_comment(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRequestTimeState(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDoctor_code(cursor.getString(offset + 9));
        entity.setPatient_code(cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Treatment entity, long rowId) {
        // The key is the text diagnosis_code that the caller supplies, so the SQLite rowId is
        // ignored and the entity's own code is returned.
        return entity.getDiagnosis_code();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Treatment entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getDiagnosis_code();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows in place, matched by key.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of Doctor. */
    public List<Treatment> _queryDoctor_Treatments(String doctor_code) {
        // The lock only guards building the shared query once; eq(null) is a placeholder replaced
        // per call. forCurrentThread runs outside the lock and gives the calling thread its own
        // query instance, so setParameter does not clash across threads. For example, passing "D1"
        // lists every treatment whose DOCTOR_CODE is "D1", and an unmatched code gives an empty
        // list.
        synchronized (this) {
            if (doctor_TreatmentsQuery == null) {
                QueryBuilder<Treatment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Doctor_code.eq(null));
                doctor_TreatmentsQuery = queryBuilder.build();
            }
        }
        Query<Treatment> query = doctor_TreatmentsQuery.forCurrentThread();
        query.setParameter(0, doctor_code);
        return query.list();
    }

    /** Internal query to resolve the to-many relationship of Patient. */
    public List<Treatment> _queryPatient_Treatments(String patient_code) {
        // Same pattern as the doctor lookup, filtering on PATIENT_CODE instead.
        synchronized (this) {
            if (patient_TreatmentsQuery == null) {
                QueryBuilder<Treatment> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Patient_code.eq(null));
                patient_TreatmentsQuery = queryBuilder.build();
            }
        }
        Query<Treatment> query = patient_TreatmentsQuery.forCurrentThread();
        query.setParameter(0, patient_code);
        return query.list();
    }

    /** Builds and caches a SELECT joining the doctor and patient tables. */
    protected String getSelectDeep() {
        // The string is built once and reused, so it assumes the column arrays never change. Its
        // shape is "SELECT T.<treatment cols>,T0.<doctor cols>,T1.<patient cols> FROM TREATMENT T
        // LEFT JOIN ...". LEFT JOIN keeps treatments whose doctor or patient row is missing; the
        // joined columns are then NULL.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDoctorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPatientDao().getAllColumns());
            builder.append(" FROM TREATMENT T");
            builder.append(" LEFT JOIN DOCTOR T0 ON T.'DOCTOR_CODE'=T0.'DOCTOR_CODE'");
            builder.append(" LEFT JOIN PATIENT T1 ON T.'PATIENT_CODE'=T1.'PATIENT_CODE'");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Treatment loadCurrentDeep(Cursor cursor, boolean lock) {
        // The Treatment columns occupy the start of the row, from index 0 up to the Treatment
        // column count.
        Treatment entity = loadCurrent(cursor, 0, lock);
        // The doctor columns start right after the 11 Treatment columns, so offset is 11. The
        // patient columns then start at 11 plus the doctor column count; with, say, 5 doctor
        // columns, that is 16.
        int offset = getAllColumns().length;

        Doctor doctor = loadCurrentOther(daoSession.getDoctorDao(), cursor, offset);
         // A null result leaves the entity's doctor unset instead of overwriting it.
         if(doctor != null) {
            entity.setDoctor(doctor);
        }
        offset += daoSession.getDoctorDao().getAllColumns().length;

        Patient patient = loadCurrentOther(daoSession.getPatientDao(), cursor, offset);
         if(patient != null) {
            entity.setPatient(patient);
        }

        return entity;    
    }

    public Treatment loadDeep(String key) {
        // Only one key value is bound below, so the table must have exactly one primary-key
        // column.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary-key condition on alias T with a "?" placeholder, which keyArray
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row gives null, and more than one gives IllegalStateException with the
            // row count. The finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because a single row is loaded outside the bulk path's held lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Treatment objects. */
    public List<Treatment> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is presized to the row count. An empty cursor returns this empty list without
        // touching the identity scope.
        List<Treatment> list = new ArrayList<Treatment>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries. Each row is then loaded with lock false, because the lock is already held.
            // The finally block unlocks even if a row throws. This method does not close the
            // cursor.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Treatment> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor whether loading succeeds or throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Treatment> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the prefix, so it must start with a clause keyword such
        // as WHERE or ORDER BY and use the aliases T, T0 and T1. For example, queryDeep("WHERE
        // T.'PATIENT_CODE'=?", "P1") lists the deep-loaded treatments of patient P1.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
