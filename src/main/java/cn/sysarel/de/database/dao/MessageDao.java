/*
 * Maps Message objects to the MESSAGE table, whose key is an AUTOINCREMENT integer id. AbstractDao
 * uses bindValues to fill insert and update statements, readKey and the two readEntity overloads
 * to rebuild Message objects from cursor rows, and updateKeyAfterInsert to store the id SQLite
 * assigned. One readEntity builds the object through the twelve-argument constructor and the other
 * through setters. A column change therefore has to be made in both, as well as in Properties,
 * createTable and bindValues.
 */
package cn.sysarel.de.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.sysarel.de.database.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for Message. The primary key is the autoincremented row id.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Ordinals match the column order in createTable.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Generated queries refer to columns through these Property objects,
         * so ordinals and names must stay in step with createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property From_id = new Property(1, String.class, "from_id", false, "FROM_ID");
        public final static Property To_id = new Property(2, String.class, "to_id", false, "TO_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Add_time = new Property(4, Integer.class, "add_time", false, "ADD_TIME");
        public final static Property From_type = new Property(5, Integer.class, "from_type", false, "FROM_TYPE");
        public final static Property Last_time = new Property(6, Integer.class, "last_time", false, "LAST_TIME");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property To_type = new Property(8, Integer.class, "to_type", false, "TO_TYPE");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property Chatsign = new Property(10, String.class, "chatsign", false, "CHATSIGN");
        public final static Property Msg_code = new Property(11, String.class, "msg_code", false, "MSG_CODE");
    };

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "'MESSAGE' (" +
                "'ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'FROM_ID' TEXT," + // 1: from_id
                "'TO_ID' TEXT," + // 2: to_id
                "'CONTENT' TEXT," + // 3: content
                "'ADD_TIME' INTEGER," + // 4: add_time
                "'FROM_TYPE' INTEGER," + // 5: from_type
                "'LAST_TIME' INTEGER," + // 6: last_time
                "'STATUS' INTEGER," + // 7: status
                "'TO_TYPE' INTEGER," + // 8: to_type
                "'TYPE' INTEGER," + // 9: type
                "'CHATSIGN' TEXT," + // 10: chatsign
                "'MSG_CODE' TEXT);"); // 11: msg_code
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MESSAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Parameters left unbound after this reset go in as NULL, which is how every null field
        // below is stored.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns the next id on insert.
            stmt.bindLong(1, id);
        }
 
        String from_id = entity.getFrom_id();
        if (from_id != null) {
            stmt.bindString(2, from_id);
        }
 
        String to_id = entity.getTo_id();
        if (to_id != null) {
            stmt.bindString(3, to_id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        // Integer fields such as add_time are checked for null before binding, so a missing value
        // is stored as SQL NULL, not 0.
        Integer add_time = entity.getAdd_time();
        if (add_time != null) {
            stmt.bindLong(5, add_time);
        }
 
        Integer from_type = entity.getFrom_type();
        if (from_type != null) {
            stmt.bindLong(6, from_type);
        }
 
        Integer last_time = entity.getLast_time();
        if (last_time != null) {
            stmt.bindLong(7, last_time);
        }
        // status is bound without a null check; its Property declares it int, so it always has a
        // value.
        stmt.bindLong(8, entity.getStatus());
 
        Integer to_type = entity.getTo_type();
        if (to_type != null) {
            stmt.bindLong(9, to_type);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        String chatsign = entity.getChatsign();
        if (chatsign != null) {
            stmt.bindString(11, chatsign);
        }
 
        String msg_code = entity.getMsg_code();
        if (msg_code != null) {
            stmt.bindString(12, msg_code);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, where offset is the start of this entity's columns in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order 0 to 11. status maps a NULL column to 0 because,
        // unlike DOCTOR, this table does not declare STATUS NOT NULL.
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // from_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // to_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // add_time
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // from_type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // last_time
            cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // to_type
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // chatsign
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // msg_code
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refills an existing Message in place, using the same mapping as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFrom_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTo_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdd_time(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setFrom_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLast_time(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Applies the same NULL-to-0 rule as the constructor path, so both overloads give equal
        // status values for a row.
        entity.setStatus(cursor.isNull(offset + 7) ? 0 : cursor.getInt(offset + 7));
        entity.setTo_type(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setChatsign(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMsg_code(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // For example, inserting a Message with a null id that SQLite stores as row 42 sets its id
        // to 42 and returns 42 as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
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
