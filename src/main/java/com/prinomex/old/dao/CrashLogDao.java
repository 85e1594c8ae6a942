/*
 * Maps CrashLog objects to the CRASH_LOG table through greenDAO's AbstractDao. DaoMaster calls the
 * static createTable and dropTable, bindValues writes an entity into a reused prepared statement
 * using 1-based parameter positions, the readEntity and readKey methods read a cursor row starting
 * at a 0-based offset, and updateKeyAfterInsert stores the generated row id in _id. The column
 * order must agree in four places: the Properties ordinals, the CREATE TABLE list, the bindValues
 * positions and the readEntity offsets.
 */
package com.prinomex.old.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CRASH_LOG.
*/
public class CrashLogDao extends AbstractDao<CrashLog, Long> {

    /**
     * The SQL strings below spell the table name out instead of using this constant, so renaming
     * the table means changing them too.
     */
    public static final String TABLENAME = "CRASH_LOG";

    /**
     * Properties of entity CrashLog, with their column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset used in readEntity and is one less than the
         * bindValues position. The true flag marks _id as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property ID = new Property(1, Long.class, "ID", false, "ID");
        public final static Property User_id = new Property(2, String.class, "User_id", false, "USER_ID");
        public final static Property Channel_id = new Property(3, Long.class, "Channel_id", false, "CHANNEL_ID");
        public final static Property Timestamp = new Property(4, String.class, "Timestamp", false, "TIMESTAMP");
        public final static Property Type = new Property(5, String.class, "Type", false, "TYPE");
        public final static Property Device = new Property(6, String.class, "Device", false, "DEVICE");
        public final static Property Tag = new Property(7, String.class, "Tag", false, "TAG");
        public final static Property Pid = new Property(8, Integer.class, "Pid", false, "PID");
        public final static Property Message = new Property(9, String.class, "Message", false, "MESSAGE");
    }

    public CrashLogDao(DaoConfig config) {
        super(config);
    }
    
    public CrashLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table again fails on an existing database;
        // DaoMaster.OpenHelper.onCreate passes false because it runs only on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid, so the row id returned by an insert is
        // the new _id value.
        db.execSQL("CREATE TABLE " + constraint + "'CRASH_LOG' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'ID' INTEGER," + // 1: ID
                "'USER_ID' TEXT," + // 2: User_id
                "'CHANNEL_ID' INTEGER," + // 3: Channel_id
                "'TIMESTAMP' TEXT," + // 4: Timestamp
                "'TYPE' TEXT," + // 5: Type
                "'DEVICE' TEXT," + // 6: Device
                "'TAG' TEXT," + // 7: Tag
                "'PID' INTEGER," + // 8: Pid
                "'MESSAGE' TEXT" + // 9: Message
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, a missing table is not an error; DevOpenHelper passes true before
        // recreating everything.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CRASH_LOG'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CrashLog entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field
        // then leaves its parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null _id leaves parameter 1 NULL, and SQLite then assigns the next key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(2, ID);
        }
 
        String User_id = entity.getUser_id();
        if (User_id != null) {
            stmt.bindString(3, User_id);
        }
 
        Long Channel_id = entity.getChannel_id();
        if (Channel_id != null) {
            stmt.bindLong(4, Channel_id);
        }
 
        String Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindString(5, Timestamp);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(6, Type);
        }
 
        String Device = entity.getDevice();
        if (Device != null) {
            stmt.bindString(7, Device);
        }
 
        String Tag = entity.getTag();
        if (Tag != null) {
            stmt.bindString(8, Tag);
        }
 
        Integer Pid = entity.getPid();
        if (Pid != null) {
            // The Integer is widened to long for binding.
            stmt.bindLong(9, Pid);
        }
 
        String Message = entity.getMessage();
        if (Message != null) {
            stmt.bindString(10, Message);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CrashLog readEntity(Cursor cursor, int offset) {
        // offset lets one cursor row carry several entities: with offset 5, _id is read from
        // column 5 and Message from column 14. Each column is checked with isNull so SQL NULL
        // becomes Java null instead of 0.
        CrashLog entity = new CrashLog(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // User_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Channel_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Timestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Device
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Tag
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // Pid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // Message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CrashLog entity, int offset) {
        // Refills an existing instance using the same offsets, overwriting all ten fields,
        // including with nulls.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChannel_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDevice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPid(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CrashLog entity, long rowId) {
        // Writing the row id back lets the same object be updated or deleted by key after insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CrashLog entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that CrashLog rows may be updated, not only inserted and read.
        return true;
    }

}
