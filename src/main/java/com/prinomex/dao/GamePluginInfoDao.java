/*
 * Maps GamePluginInfo objects to rows of the GAME_PLUGIN_INFO SQLite table for greenDAO, keyed by
 * the caller-supplied string gameID. createTable and dropTable manage the schema. AbstractDao
 * calls the bindValues overloads to fill insert and update statements, and calls the read methods
 * to rebuild objects from cursor rows. The eleven columns must keep one shared order across the
 * Properties ordinals, the CREATE TABLE list, the 1-based bind indices, the 0-based cursor offsets
 * and the GamePluginInfo constructor parameters. Because the key comes from the caller, nothing
 * from the database is copied back into the entity after an insert.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "GAME_PLUGIN_INFO".
*/
public class GamePluginInfoDao extends AbstractDao<GamePluginInfo, String> {

    /**
     * The SQL strings below spell the table name out separately, so both must change together.
     */
    public static final String TABLENAME = "GAME_PLUGIN_INFO";

    /**
     * Properties of entity GamePluginInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only GameID has the primary-key flag set. Its String type is why this DAO's key type is
         * String in AbstractDao<GamePluginInfo, String>.
         */
        public final static Property GameID = new Property(0, String.class, "gameID", true, "GAME_ID");
        public final static Property GameIcon = new Property(1, String.class, "gameIcon", false, "GAME_ICON");
        public final static Property GameURL = new Property(2, String.class, "gameURL", false, "GAME_URL");
        public final static Property GameVersion = new Property(3, Integer.class, "gameVersion", false, "GAME_VERSION");
        public final static Property ByteLength = new Property(4, Long.class, "byteLength", false, "BYTE_LENGTH");
        public final static Property GameName = new Property(5, String.class, "gameName", false, "GAME_NAME");
        public final static Property PackageName = new Property(6, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ApkPath = new Property(7, String.class, "apkPath", false, "APK_PATH");
        public final static Property MainActivity = new Property(8, String.class, "mainActivity", false, "MAIN_ACTIVITY");
        public final static Property Rank = new Property(9, String.class, "rank", false, "RANK");
        public final static Property CurrentInstalledVersion = new Property(10, Integer.class, "currentInstalledVersion", false, "CURRENT_INSTALLED_VERSION");
    }

    public GamePluginInfoDao(DaoConfig config) {
        super(config);
    }
    
    public GamePluginInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement gains IF NOT EXISTS, so creating a table that
        // already exists does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GAME_ID is TEXT PRIMARY KEY NOT NULL, so an insert with a null gameID fails, and so does
        // an insert that repeats an existing gameID. Unlike an INTEGER PRIMARY KEY, this column is
        // not the rowid, so SQLite never fills it in.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME_PLUGIN_INFO\" (" +
                "\"GAME_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: gameID
                "\"GAME_ICON\" TEXT," + // 1: gameIcon
                "\"GAME_URL\" TEXT," + // 2: gameURL
                "\"GAME_VERSION\" INTEGER," + // 3: gameVersion
                "\"BYTE_LENGTH\" INTEGER," + // 4: byteLength
                "\"GAME_NAME\" TEXT," + // 5: gameName
                "\"PACKAGE_NAME\" TEXT," + // 6: packageName
                "\"APK_PATH\" TEXT," + // 7: apkPath
                "\"MAIN_ACTIVITY\" TEXT," + // 8: mainActivity
                "\"RANK\" TEXT," + // 9: rank
                "\"CURRENT_INSTALLED_VERSION\" INTEGER);"); // 10: currentInstalledVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an error from
        // execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME_PLUGIN_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GamePluginInfo entity) {
        // The statement may be reused, so every null field must fall back to NULL here rather than
        // keep the previous entity's value.
        stmt.clearBindings();
 
        String gameID = entity.getGameID();
        if (gameID != null) {
            // Index 1 is GAME_ID. Leaving it unbound for a null gameID triggers the NOT NULL
            // constraint on insert.
            stmt.bindString(1, gameID);
        }
 
        String gameIcon = entity.getGameIcon();
        if (gameIcon != null) {
            stmt.bindString(2, gameIcon);
        }
 
        String gameURL = entity.getGameURL();
        if (gameURL != null) {
            stmt.bindString(3, gameURL);
        }
 
        Integer gameVersion = entity.getGameVersion();
        if (gameVersion != null) {
            // Integer versions are widened to long for binding and are read back with getInt.
            stmt.bindLong(4, gameVersion);
        }
 
        Long byteLength = entity.getByteLength();
        if (byteLength != null) {
            stmt.bindLong(5, byteLength);
        }
 
        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(6, gameName);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }
 
        String apkPath = entity.getApkPath();
        if (apkPath != null) {
            stmt.bindString(8, apkPath);
        }
 
        String mainActivity = entity.getMainActivity();
        if (mainActivity != null) {
            stmt.bindString(9, mainActivity);
        }
 
        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(10, rank);
        }
 
        Integer currentInstalledVersion = entity.getCurrentInstalledVersion();
        if (currentInstalledVersion != null) {
            // Index 11 is the last placeholder and matches the eleventh column,
            // CURRENT_INSTALLED_VERSION.
            stmt.bindLong(11, currentInstalledVersion);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GamePluginInfo entity) {
        // Performs the same binding as the DatabaseStatement overload, but for Android's
        // SQLiteStatement, so both must change together whenever a column changes.
        stmt.clearBindings();
 
        String gameID = entity.getGameID();
        if (gameID != null) {
            stmt.bindString(1, gameID);
        }
 
        String gameIcon = entity.getGameIcon();
        if (gameIcon != null) {
            stmt.bindString(2, gameIcon);
        }
 
        String gameURL = entity.getGameURL();
        if (gameURL != null) {
            stmt.bindString(3, gameURL);
        }
 
        Integer gameVersion = entity.getGameVersion();
        if (gameVersion != null) {
            stmt.bindLong(4, gameVersion);
        }
 
        Long byteLength = entity.getByteLength();
        if (byteLength != null) {
            stmt.bindLong(5, byteLength);
        }
 
        String gameName = entity.getGameName();
        if (gameName != null) {
            stmt.bindString(6, gameName);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(7, packageName);
        }
 
        String apkPath = entity.getApkPath();
        if (apkPath != null) {
            stmt.bindString(8, apkPath);
        }
 
        String mainActivity = entity.getMainActivity();
        if (mainActivity != null) {
            stmt.bindString(9, mainActivity);
        }
 
        String rank = entity.getRank();
        if (rank != null) {
            stmt.bindString(10, rank);
        }
 
        Integer currentInstalledVersion = entity.getCurrentInstalledVersion();
        if (currentInstalledVersion != null) {
            stmt.bindLong(11, currentInstalledVersion);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the GAME_ID column at offset, which is 0 unless other columns come before
        // this table's columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GamePluginInfo readEntity(Cursor cursor, int offset) {
        // Columns are passed by position to the eleven-argument constructor. With offset 2, gameID
        // comes from column 2 and currentInstalledVersion from column 12, and SQL NULL becomes a
        // Java null rather than 0 or an empty string.
        GamePluginInfo entity = new GamePluginInfo(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // gameID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gameIcon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // gameURL
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // gameVersion
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // byteLength
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gameName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // packageName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // apkPath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mainActivity
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // rank
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // currentInstalledVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GamePluginInfo entity, int offset) {
        // Overwrites all eleven fields of an existing object, so NULL columns clear stale values.
        entity.setGameID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGameIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGameURL(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGameVersion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setByteLength(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGameName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPackageName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setApkPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMainActivity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRank(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentInstalledVersion(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(GamePluginInfo entity, long rowId) {
        // The rowId SQLite reports is ignored because, with a TEXT key, it is not the stored key.
        // The entity's own gameID, set before the insert, is returned unchanged.
        return entity.getGameID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GamePluginInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGameID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(GamePluginInfo entity) {
        // The key counts as present whenever gameID is non-null.
        return entity.getGameID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
