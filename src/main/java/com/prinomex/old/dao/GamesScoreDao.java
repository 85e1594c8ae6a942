/*
 * Maps GamesScore objects to and from rows of the GAMES_SCORE SQLite table, and static helpers
 * create and drop its seven columns. bindValues copies an entity's fields into a prepared
 * statement. readKey and the two readEntity forms turn cursor columns back into a key or an
 * entity, and updateKeyAfterInsert writes the new row id into the entity. All of these, and the
 * Properties entries, share one column order, with _id first and Rounds last. Need_submit is the
 * only field whose type changes on the way: it is Boolean in Java and INTEGER in the table.
 */
package com.prinomex.old.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.a.a;
import de.greenrobot.dao.a_2;
import de.greenrobot.dao.f;

public class GamesScoreDao extends a_2<GamesScore, Long> {

    public static final String TABLENAME = "GAMES_SCORE";

    public GamesScoreDao(a config) {
        super(config);
    }
    
    public GamesScoreDao(a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * _ID uses AUTOINCREMENT, so SQLite does not reuse the id of a deleted row for a new one.
     * ifNotExists chooses between a plain CREATE TABLE, which fails if the table exists, and
     * CREATE TABLE IF NOT EXISTS.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GAMES_SCORE' (" +
                "'_ID' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "'GAME_NAME' TEXT," + // 1: Game_name
                "'SCORE' TEXT," + // 2: Score
                "'TIMESTAMP' INTEGER," + // 3: Timestamp
                "'OWNER' INTEGER," + // 4: Owner
                "'NEED_SUBMIT' INTEGER," + // 5: Need_submit
                "'ROUNDS' TEXT);"); // 6: Rounds
    }

    /**
     * When ifExists is false and the table is absent, execSQL throws.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GAMES_SCORE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GamesScore entity) {
        // Bindings are cleared first because null fields are skipped below. Cleared slots bind as
        // NULL, so no value from an earlier entity is left in a reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String Game_name = entity.getGame_name();
        if (Game_name != null) {
            stmt.bindString(2, Game_name);
        }
 
        String Score = entity.getScore();
        if (Score != null) {
            stmt.bindString(3, Score);
        }
 
        Long Timestamp = entity.getTimestamp();
        if (Timestamp != null) {
            stmt.bindLong(4, Timestamp);
        }
 
        Long Owner = entity.getOwner();
        if (Owner != null) {
            stmt.bindLong(5, Owner);
        }
 
        Boolean Need_submit = entity.getNeed_submit();
        if (Need_submit != null) {
            // true is stored as 1 and false as 0; a null Need_submit stays unbound and so becomes
            // NULL.
            stmt.bindLong(6, Need_submit ? 1L: 0L);
        }
 
        String Rounds = entity.getRounds();
        if (Rounds != null) {
            stmt.bindString(7, Rounds);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's range, and returns null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GamesScore readEntity(Cursor cursor, int offset) {
        // Each column index is offset plus the field's position: with offset 2, Game_name is
        // column 3 and Rounds is column 8. Need_submit is read with getShort and compared with 0,
        // so a stored 2 reads as true.
        GamesScore entity = new GamesScore(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Game_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Score
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // Timestamp
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // Owner
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // Need_submit
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // Rounds
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GamesScore entity, int offset) {
        // Overwrites every field of the given entity, key included, with the row's values, and
        // sets null wherever a column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGame_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScore(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setNeed_submit(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setRounds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(GamesScore entity, long rowId) {
        // Copies the id SQLite assigned into the entity, so getKey returns it from then on.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GamesScore entity) {
        // Returns null for a null entity, and also for one whose _id is still unset.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
        public static class Properties {
            /**
             * Each entry carries the column index, the Java type, the field name, a key flag set
             * only for _id, and the column name. The indexes must stay in step with the positions
             * above.
             */
            public final static f _id = new f(0, Long.class, "_id", true, "_ID");
            public final static f Game_name = new f(1, String.class, "Game_name", false, "GAME_NAME");
            public final static f Score = new f(2, String.class, "Score", false, "SCORE");
            public final static f Timestamp = new f(3, Long.class, "Timestamp", false, "TIMESTAMP");
            public final static f Owner = new f(4, Long.class, "Owner", false, "OWNER");
            public final static f Need_submit = new f(5, Boolean.class, "Need_submit", false, "NEED_SUBMIT");
            public final static f Rounds = new f(6, String.class, "Rounds", false, "ROUNDS");
        };

}
