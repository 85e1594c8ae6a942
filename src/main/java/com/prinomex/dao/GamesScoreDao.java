/*
 * Maps GamesScore objects to rows of the GAMES_SCORE SQLite table for greenDAO's AbstractDao,
 * which runs the inserts, updates, queries and deletes and calls back into this class. Four things
 * must agree: the Properties ordinals, the column order in createTable, the 1-based parameter
 * indices in bindValues and the cursor offsets in readEntity. Property n is bound at index n+1 and
 * read at offset+n. Writes go through bindValues and reads through readKey and readEntity, and
 * after an insert updateKeyAfterInsert copies the generated id back onto the entity.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
* DAO for table "GAMES_SCORE".
*/
public class GamesScoreDao extends AbstractDao<GamesScore, Long> {

    /**
     * This name must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "GAMES_SCORE";

    /**
     * Properties of entity GamesScore.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks _id as the primary key; each ordinal fixes where that
         * property is bound and read.
         */
        public final static org.greenrobot.greendao.Property _id = new org.greenrobot.greendao.Property(0, Long.class, "_id", true, "_ID");
        public final static org.greenrobot.greendao.Property Game_name = new org.greenrobot.greendao.Property(1, String.class, "Game_name", false, "GAME_NAME");
        public final static org.greenrobot.greendao.Property Score = new org.greenrobot.greendao.Property(2, String.class, "Score", false, "SCORE");
        public final static org.greenrobot.greendao.Property Timestamp = new org.greenrobot.greendao.Property(3, Long.class, "Timestamp", false, "TIMESTAMP");
        public final static org.greenrobot.greendao.Property Owner = new org.greenrobot.greendao.Property(4, Long.class, "Owner", false, "OWNER");
        public final static org.greenrobot.greendao.Property Need_submit = new org.greenrobot.greendao.Property(5, Boolean.class, "Need_submit", false, "NEED_SUBMIT");
        public final static org.greenrobot.greendao.Property Rounds = new org.greenrobot.greendao.Property(6, String.class, "Rounds", false, "ROUNDS");
    }


    public GamesScoreDao(DaoConfig config) {
        super(config);
    }
    
    public GamesScoreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means an insert with no bound id gets a fresh row id from SQLite that is
        // not reused after rows are deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"GAMES_SCORE\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"GAME_NAME\" TEXT," + // 1: Game_name
                "\"SCORE\" TEXT," + // 2: Score
                "\"TIMESTAMP\" INTEGER," + // 3: Timestamp
                "\"OWNER\" INTEGER," + // 4: Owner
                "\"NEED_SUBMIT\" INTEGER," + // 5: Need_submit
                "\"ROUNDS\" TEXT);"); // 6: Rounds
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAMES_SCORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GamesScore entity) {
        // Null fields are skipped below, so clearing first is what turns them into SQL NULL;
        // without it a value bound for an earlier entity would stay on the reused statement.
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
            // True is stored as 1 and false as 0, while null stays NULL, so all three states
            // survive a round trip.
            stmt.bindLong(6, Need_submit ? 1L: 0L);
        }
 
        String Rounds = entity.getRounds();
        if (Rounds != null) {
            stmt.bindString(7, Rounds);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GamesScore entity) {
        // Performs the same bindings on a raw Android SQLiteStatement; keep both overloads in
        // step, or rows written through one path would differ from the other.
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
            stmt.bindLong(6, Need_submit ? 1L: 0L);
        }
 
        String Rounds = entity.getRounds();
        if (Rounds != null) {
            stmt.bindString(7, Rounds);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GamesScore readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because the typed getters can return 0 for NULL
        // and turn a missing value into a real one. With offset 3, _id is read from column 3 and
        // Rounds from column 9, so this entity's seven columns can sit after others in a wider
        // row.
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
        // Refills an existing object in place, using the same offsets and null handling as the
        // constructing overload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGame_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setScore(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOwner(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Any nonzero stored value reads as true, so a stored 2 becomes true and is saved back as
        // 1.
        entity.setNeed_submit(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setRounds(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GamesScore entity, long rowId) {
        // rowId is the key SQLite gave the new row; storing it makes hasKey true, so later saves
        // target this row instead of inserting another.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GamesScore entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GamesScore entity) {
        // True once an id is present, whether set by the caller or by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
