/*
 * Maps UserLog objects to and from USER_LOG rows for greenDAO's AbstractDao, with five columns and
 * no relations. Each Property ordinal is both the cursor offset in readEntity and, plus one, the
 * parameter index in bindValues. The key is _id: SQLite fills it in when an insert leaves it null,
 * and updateKeyAfterInsert copies it back. The session passed to the constructor goes only to the
 * base class, because this class keeps no session reference and does not override attachEntity.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "USER_LOG".
*/
public class UserLogDao extends AbstractDao<UserLog, Long> {

    public static final String TABLENAME = "USER_LOG";

    /**
     * Properties of entity UserLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only _id is marked as the primary key (true). ID at ordinal 1 is an ordinary column with
         * no uniqueness declared in createTable.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property ID = new Property(1, Long.class, "ID", false, "ID");
        public final static Property Start = new Property(2, String.class, "Start", false, "START");
        public final static Property End = new Property(3, String.class, "End", false, "END");
        public final static Property Page = new Property(4, String.class, "Page", false, "PAGE");
    }


    public UserLogDao(DaoConfig config) {
        super(config);
    }
    
    public UserLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _ID stops SQLite from reusing the id of a deleted row, so each new row
        // gets an id larger than any the table has held.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LOG\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER," + // 1: ID
                "\"START\" TEXT," + // 2: Start
                "\"END\" TEXT," + // 3: End
                "\"PAGE\" TEXT);"); // 4: Page
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LOG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLog entity) {
        // Clearing first makes each null field go in as NULL, instead of a value left over from an
        // earlier entity on this reused statement.
        stmt.clearBindings();
 
        // Binds at ordinal plus one, from _id at index 1 through Page at index 5. A null _id stays
        // unbound so SQLite picks the key on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id.longValue());
        }
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(2, ID.longValue());
        }
 
        String Start = entity.getStart();
        if (Start != null) {
            stmt.bindString(3, Start);
        }
 
        String End = entity.getEnd();
        if (End != null) {
            stmt.bindString(4, End);
        }
 
        String Page = entity.getPage();
        if (Page != null) {
            stmt.bindString(5, Page);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLog entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement, so the two must be
        // kept in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(2, ID);
        }
 
        String Start = entity.getStart();
        if (Start != null) {
            stmt.bindString(3, Start);
        }
 
        String End = entity.getEnd();
        if (End != null) {
            stmt.bindString(4, End);
        }
 
        String Page = entity.getPage();
        if (Page != null) {
            stmt.bindString(5, Page);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserLog readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+4, so with offset 5 _id comes from column 5 and
        // Page from column 9. NULL columns become null fields.
        UserLog entity = new UserLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // ID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Start
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // End
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // Page
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserLog entity, int offset) {
        // Refills an existing instance in place, and sets a field to null for each NULL column.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setID(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStart(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserLog entity, long rowId) {
        // Writes the new row id into _id, not ID, so later updates and deletes by key find this
        // row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserLog entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserLog entity) {
        // Unlike getKey, this expects a non-null entity. A null _id means the object has no key
        // yet.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
