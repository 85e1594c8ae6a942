package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYSTEM_SETTING".
 * Keyed by the interface name.
 */
public class SystemSettingDao extends AbstractDao<SystemSetting, String> {

    public static final String TABLENAME = "SYSTEM_SETTING";

    /**
     * Properties of entity SystemSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property InterfaceName = new Property(0, String.class, "InterfaceName", true, "INTERFACE_NAME");
        public final static Property InterfaceUrl = new Property(1, String.class, "InterfaceUrl", false, "INTERFACE_URL");
    }

    public SystemSettingDao(DaoConfig config) {
        super(config);
    }

    public SystemSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYSTEM_SETTING\" (" + //
                "\"INTERFACE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: InterfaceName
                "\"INTERFACE_URL\" TEXT);"); // 1: InterfaceUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemSetting entity) {
        stmt.clearBindings();
 
        String InterfaceName = entity.getInterfaceName();
        if (InterfaceName != null) {
            stmt.bindString(1, InterfaceName);
        }
 
        String InterfaceUrl = entity.getInterfaceUrl();
        if (InterfaceUrl != null) {
            stmt.bindString(2, InterfaceUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemSetting entity) {
        stmt.clearBindings();
 
        String InterfaceName = entity.getInterfaceName();
        if (InterfaceName != null) {
            stmt.bindString(1, InterfaceName);
        }
 
        String InterfaceUrl = entity.getInterfaceUrl();
        if (InterfaceUrl != null) {
            stmt.bindString(2, InterfaceUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SystemSetting readEntity(Cursor cursor, int offset) {
        SystemSetting entity = new SystemSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // InterfaceName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // InterfaceUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SystemSetting entity, int offset) {
        entity.setInterfaceName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setInterfaceUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final String updateKeyAfterInsert(SystemSetting entity, long rowId) {
        return entity.getInterfaceName();
    }

    @Override
    public String getKey(SystemSetting entity) {
        if(entity != null) {
            return entity.getInterfaceName();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SystemSetting entity) {
        return entity.getInterfaceName() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
