/*
 * Maps NewsChannel objects to rows of the NEWS_CHANNEL table through greenDAO, keyed by the
 * channel name string. createTable and dropTable manage the schema. bindValues writes an entity's
 * three fields into statement slots 1 to 3, and readKey and the two readEntity methods read them
 * back from cursor columns starting at a given offset. Column order must match across the
 * Properties ordinals, the CREATE statement, the binding slots and the cursor offsets.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "NEWS_CHANNEL".
*/
public class NewsChannelDao extends AbstractDao<NewsChannel, String> {

    public static final String TABLENAME = "NEWS_CHANNEL";

    /**
     * Properties of entity NewsChannel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor column offset+0 and bind slot 1, and the true flag marks this
         * property as the primary key.
         */
        public final static Property Channel_name = new Property(0, String.class, "Channel_name", true, "CHANNEL_NAME");
        public final static Property IsSelected = new Property(1, Integer.class, "isSelected", false, "IS_SELECTED");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
    }


    public NewsChannelDao(DaoConfig config) {
        super(config);
    }
    
    public NewsChannelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_CHANNEL\" (" +
                "\"CHANNEL_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: Channel_name
                "\"IS_SELECTED\" INTEGER," + // 1: isSelected
                "\"TYPE\" INTEGER);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_CHANNEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsChannel entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves them as NULL
        // instead of keeping a value bound for an earlier entity on this reused statement.
        stmt.clearBindings();
 
        String Channel_name = entity.getChannel_name();
        if (Channel_name != null) {
            stmt.bindString(1, Channel_name);
        }
 
        Integer isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // The Integer unboxes to a long for bindLong, and slot numbers start at 1 while
            // Property ordinals start at 0.
            stmt.bindLong(2, isSelected);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsChannel entity) {
        // This does the same binding as the DatabaseStatement overload, so a column change must be
        // made in both methods.
        stmt.clearBindings();
 
        String Channel_name = entity.getChannel_name();
        if (Channel_name != null) {
            stmt.bindString(1, Channel_name);
        }
 
        Integer isSelected = entity.getIsSelected();
        if (isSelected != null) {
            stmt.bindLong(2, isSelected);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so with offset 3 the name comes
        // from column 3, isSelected from column 4 and type from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsChannel readEntity(Cursor cursor, int offset) {
        NewsChannel entity = new NewsChannel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Channel_name
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // isSelected
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsChannel entity, int offset) {
        entity.setChannel_name(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // A NULL column stays null in the Integer field instead of becoming 0.
        entity.setIsSelected(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(NewsChannel entity, long rowId) {
        // The key is the channel name text, not the SQLite rowId, so the generated rowId is
        // ignored and the entity keeps the name it already had.
        return entity.getChannel_name();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NewsChannel entity) {
        if(entity != null) {
            return entity.getChannel_name();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NewsChannel entity) {
        // An entity without a channel name counts as having no key.
        return entity.getChannel_name() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on this table.
        return true;
    }
    
}
