package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REACHED_NEWS_NOTIFICATION".
 * Keyed by the push id.
 */
public class ReachedNewsNotificationDao extends AbstractDao<ReachedNewsNotification, Long> {

    public static final String TABLENAME = "REACHED_NEWS_NOTIFICATION";

    /**
     * Properties of entity ReachedNewsNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Pushid = new Property(0, Long.class, "Pushid", true, "PUSHID");
        public final static Property Timestamp = new Property(1, Long.class, "Timestamp", false, "TIMESTAMP");
    }

    public ReachedNewsNotificationDao(DaoConfig config) {
        super(config);
    }

    public ReachedNewsNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REACHED_NEWS_NOTIFICATION\" (" + //
                "\"PUSHID\" INTEGER PRIMARY KEY ," + // 0: Pushid
                "\"TIMESTAMP\" INTEGER);"); // 1: Timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REACHED_NEWS_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReachedNewsNotification entity) {
        stmt.clearBindings();
 
        Long Pushid = entity.getPushid();
        if (Pushid != null) {
            stmt.bindLong(1, Pushid);
        }
 
        Long Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindLong(2, Timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReachedNewsNotification entity) {
        stmt.clearBindings();
 
        Long Pushid = entity.getPushid();
        if (Pushid != null) {
            stmt.bindLong(1, Pushid);
        }
 
        Long Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindLong(2, Timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReachedNewsNotification readEntity(Cursor cursor, int offset) {
        ReachedNewsNotification entity = new ReachedNewsNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Pushid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // Timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReachedNewsNotification entity, int offset) {
        entity.setPushid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(ReachedNewsNotification entity, long rowId) {
        entity.setPushid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReachedNewsNotification entity) {
        if(entity != null) {
            return entity.getPushid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReachedNewsNotification entity) {
        return entity.getPushid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
