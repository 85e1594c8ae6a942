/*
 * Maps CrashLog objects to and from the CRASH_LOG SQLite table for greenDAO's AbstractDao, which
 * decides when each method runs. Properties, the CREATE TABLE column list, both bindValues methods
 * and both readEntity methods share one column order: property ordinal n is cursor column offset+n
 * and statement parameter n+1. The base class binds values for writes, reads rows back through
 * readEntity, and after an insert calls updateKeyAfterInsert so the entity carries its new row id.
 * The key is the nullable Long _id; the separate ID column is ordinary data.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CRASH_LOG".
*/
public class CrashLogDao extends AbstractDao<CrashLog, Long> {

    /**
     * The table name is also spelled out literally in createTable and dropTable, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "CRASH_LOG";

    /**
     * Properties of entity CrashLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key; ordinal 0 matches column _ID, cursor
         * offset+0 and bind parameter 1. Each ordinal must match the column's position in
         * createTable, so Message at ordinal 9 is read from offset+9 and bound at parameter 10.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property ID = new Property(1, Long.class, "ID", false, "ID");
        public final static Property User_id = new Property(2, String.class, "User_id", false, "USER_ID");
        public final static Property Channel_id = new Property(3, Long.class, "Channel_id", false, "CHANNEL_ID");
        public final static Property Timestamp = new Property(4, String.class, "Timestamp", false, "TIMESTAMP");
        public final static Property Type = new Property(5, String.class, "Type", false, "TYPE");
        public final static Property Device = new Property(6, String.class, "Device", false, "DEVICE");
        public final static Property Tag = new Property(7, String.class, "Tag", false, "TAG");
        /**
         * Pid is an Integer kept in an INTEGER column; it is bound with bindLong and read back
         * with getInt.
         */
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
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing if the table already exists; the open
        // helper's onCreate passes false because a new database has no tables yet.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CRASH_LOG\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER," + // 1: ID
                "\"USER_ID\" TEXT," + // 2: User_id
                "\"CHANNEL_ID\" INTEGER," + // 3: Channel_id
                "\"TIMESTAMP\" TEXT," + // 4: Timestamp
                "\"TYPE\" TEXT," + // 5: Type
                "\"DEVICE\" TEXT," + // 6: Device
                "\"TAG\" TEXT," + // 7: Tag
                "\"PID\" INTEGER," + // 8: Pid
                "\"MESSAGE\" TEXT);"); // 9: Message
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CRASH_LOG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CrashLog entity) {
        // Clear the bindings first because the statement is reused, and any parameter skipped
        // below for a null field must be NULL rather than keep the previous entity's value. For
        // example, after binding a log with Tag "net", binding one whose Tag is null leaves
        // parameter 8 NULL, not "net".
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, so an insert gets a new AUTOINCREMENT key.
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
            stmt.bindLong(9, Pid);
        }
 
        String Message = entity.getMessage();
        if (Message != null) {
            stmt.bindString(10, Message);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CrashLog entity) {
        // Same binding as the DatabaseStatement overload, but against Android's SQLiteStatement;
        // change both together whenever a column is added or moved.
        stmt.clearBindings();
 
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
            stmt.bindLong(9, Pid);
        }
 
        String Message = entity.getMessage();
        if (Message != null) {
            stmt.bindString(10, Message);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _ID column at offset+0; a NULL _ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CrashLog readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so one row can carry
        // several entities side by side; with offset 0, _ID is column 0 and MESSAGE is column 9.
        // Each isNull check turns SQL NULL into a Java null.
        CrashLog entity = new CrashLog( //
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
        // Refills an existing instance in place using the same column mapping, overwriting every
        // field, including with null where a column is NULL.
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
    protected final Long updateKeyAfterInsert(CrashLog entity, long rowId) {
        // rowId is the id SQLite returned for the insert; for an INTEGER PRIMARY KEY it equals
        // _ID, so storing it lets later updates and deletes find the row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CrashLog entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CrashLog entity) {
        // Reports only whether _id is set; true does not prove the row exists.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
