/*
 * Maps ArticleReadStatus objects to the two-column ARTICLE_READ_STATUS table through greenDAO's
 * AbstractDao. The ordinal of each Property sets its column position in createTable, its bind
 * index (ordinal + 1) and its cursor position (offset + ordinal). OF_ID is the primary key, so
 * there is one row per ofID value, and a plain insert of an ofID that already exists violates that
 * key. After an insert with no key, updateKeyAfterInsert copies SQLite's row id back into the
 * entity.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "ARTICLE_READ_STATUS".
 */
public class ArticleReadStatusDao extends AbstractDao<ArticleReadStatus, Long> {

    public static final String TABLENAME = "ARTICLE_READ_STATUS";

    /**
     * Properties of entity ArticleReadStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key has ordinal 0, so it is bound at index 1 and read at offset + 0. Its property
         * name is ofID and its column is OF_ID.
         */
        public final static Property OfID = new Property(0, Long.class, "ofID", true, "OF_ID");
        public final static Property Timestamp = new Property(1, Long.class, "Timestamp", false, "TIMESTAMP");
    }


    public ArticleReadStatusDao(DaoConfig config) {
        super(config);
    }

    public ArticleReadStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // OF_ID is INTEGER PRIMARY KEY without AUTOINCREMENT. If the key is null, SQLite picks a
        // new id, and that id may repeat one that belonged to a deleted highest row.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_READ_STATUS\" (" + //
                "\"OF_ID\" INTEGER PRIMARY KEY ," + // 0: ofID
                "\"TIMESTAMP\" INTEGER);"); // 1: Timestamp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_READ_STATUS\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleReadStatus entity) {
        // Clearing the reused statement keeps a null ofID or Timestamp from inheriting the value
        // bound for the previous entity.
        stmt.clearBindings();

        Long ofID = entity.getOfID();
        // A null ofID leaves the key unbound, so on insert SQLite chooses the id and
        // updateKeyAfterInsert stores it.
        if (ofID != null) {
            stmt.bindLong(1, ofID);
        }

        Long Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindLong(2, Timestamp);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleReadStatus entity) {
        // Same binding as the DatabaseStatement overload, for a raw SQLiteStatement; the two must
        // stay in step.
        stmt.clearBindings();

        Long ofID = entity.getOfID();
        if (ofID != null) {
            stmt.bindLong(1, ofID);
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

    /**
     * @inheritdoc
     */
    @Override
    public ArticleReadStatus readEntity(Cursor cursor, int offset) {
        // For example, a row (42, NULL) read at offset 0 becomes ofID 42 with Timestamp null, not
        // 0.
        ArticleReadStatus entity = new ArticleReadStatus( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ofID
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // Timestamp
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ArticleReadStatus entity, int offset) {
        // Overwrites both fields, so a NULL Timestamp column clears the object's old value.
        entity.setOfID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ArticleReadStatus entity, long rowId) {
        // OF_ID is the rowid alias, so the row id SQLite returned is the key itself and is stored
        // as ofID.
        entity.setOfID(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ArticleReadStatus entity) {
        if (entity != null) {
            return entity.getOfID();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ArticleReadStatus entity) {
        // Needs a non-null entity, unlike getKey.
        return entity.getOfID() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
