/*
 * Maps HealthNews objects to rows of the HEALTH_NEWS SQLite table for greenDAO's AbstractDao,
 * which runs the statements and calls back into this class. The seven Properties ordinals, the
 * createTable column order, the 1-based bind indices and the readEntity cursor offsets must all
 * line up, with property n bound at index n+1 and read at offset+n. After an insert,
 * updateKeyAfterInsert writes the row id onto the entity, and greenDAO then uses getKey and hasKey
 * to decide between update and insert.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
* DAO for table "HEALTH_NEWS".
*/
public class HealthNewsDao extends AbstractDao<HealthNews, Long> {

    public static final String TABLENAME = "HEALTH_NEWS";

    /**
     * Properties of entity HealthNews.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; every ordinal here fixes where its property is
         * bound and read.
         */
        public final static org.greenrobot.greendao.Property News_id = new org.greenrobot.greendao.Property(0, Long.class, "News_id", true, "NEWS_ID");
        public final static org.greenrobot.greendao.Property Content = new org.greenrobot.greendao.Property(1, String.class, "Content", false, "CONTENT");
        public final static org.greenrobot.greendao.Property Title = new org.greenrobot.greendao.Property(2, String.class, "Title", false, "TITLE");
        public final static org.greenrobot.greendao.Property Image = new org.greenrobot.greendao.Property(3, String.class, "Image", false, "IMAGE");
        public final static org.greenrobot.greendao.Property URL = new org.greenrobot.greendao.Property(4, String.class, "URL", false, "URL");
        public final static org.greenrobot.greendao.Property Favour = new org.greenrobot.greendao.Property(5, Integer.class, "Favour", false, "FAVOUR");
        public final static org.greenrobot.greendao.Property User_favour = new org.greenrobot.greendao.Property(6, String.class, "User_favour", false, "USER_FAVOUR");
    }


    public HealthNewsDao(DaoConfig config) {
        super(config);
    }
    
    public HealthNewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NEWS_ID is INTEGER PRIMARY KEY without AUTOINCREMENT. A null id still gets a new row id
        // from SQLite, but once the highest row is deleted its id can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_NEWS\" (" +
                "\"NEWS_ID\" INTEGER PRIMARY KEY ," + // 0: News_id
                "\"CONTENT\" TEXT," + // 1: Content
                "\"TITLE\" TEXT," + // 2: Title
                "\"IMAGE\" TEXT," + // 3: Image
                "\"URL\" TEXT," + // 4: URL
                "\"FAVOUR\" INTEGER," + // 5: Favour
                "\"USER_FAVOUR\" TEXT);"); // 6: User_favour
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_NEWS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthNews entity) {
        // Null fields are skipped below, so clearing first makes them SQL NULL and stops values
        // from a previous entity staying bound on the reused statement.
        stmt.clearBindings();
 
        Long News_id = entity.getNews_id();
        if (News_id != null) {
            // A null News_id stays unbound so SQLite chooses the key; a non-null one is written
            // exactly as given.
            stmt.bindLong(1, News_id);
        }
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(2, Content);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(3, Title);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.bindString(4, Image);
        }
 
        String URL = entity.getURL();
        if (URL != null) {
            stmt.bindString(5, URL);
        }
 
        Integer Favour = entity.getFavour();
        if (Favour != null) {
            // The Integer is widened to long for the INTEGER column and read back with getInt.
            stmt.bindLong(6, Favour);
        }
 
        String User_favour = entity.getUser_favour();
        if (User_favour != null) {
            stmt.bindString(7, User_favour);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthNews entity) {
        // Performs the same bindings for a raw Android SQLiteStatement; changes to one overload
        // must be made to the other.
        stmt.clearBindings();
 
        Long News_id = entity.getNews_id();
        if (News_id != null) {
            stmt.bindLong(1, News_id);
        }
 
        String Content = entity.getContent();
        if (Content != null) {
            stmt.bindString(2, Content);
        }
 
        String Title = entity.getTitle();
        if (Title != null) {
            stmt.bindString(3, Title);
        }
 
        String Image = entity.getImage();
        if (Image != null) {
            stmt.bindString(4, Image);
        }
 
        String URL = entity.getURL();
        if (URL != null) {
            stmt.bindString(5, URL);
        }
 
        Integer Favour = entity.getFavour();
        if (Favour != null) {
            stmt.bindLong(6, Favour);
        }
 
        String User_favour = entity.getUser_favour();
        if (User_favour != null) {
            stmt.bindString(7, User_favour);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HealthNews readEntity(Cursor cursor, int offset) {
        // isNull is checked before each typed getter so that NULL columns become null fields
        // rather than 0. With offset 2, News_id comes from column 2 and User_favour from column 8.
        HealthNews entity = new HealthNews(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // News_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // URL
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Favour
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // User_favour
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HealthNews entity, int offset) {
        // Overwrites every field of an existing object, using the same offsets and null handling
        // as the overload above.
        entity.setNews_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setURL(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFavour(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUser_favour(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HealthNews entity, long rowId) {
        // Stores SQLite's row id on the entity so that hasKey becomes true and later saves update
        // this row.
        entity.setNews_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HealthNews entity) {
        // A null entity gives null instead of throwing.
        if(entity != null) {
            return entity.getNews_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthNews entity) {
        // True as soon as News_id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getNews_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true permits greenDAO update operations on this type.
        return true;
    }
    
}
