/*
 * Maps FitnessLevel objects to and from rows of the FITNESS_LEVEL SQLite table, and two static
 * helpers create and drop its eight columns. Writes go through bindValues, which fills a prepared
 * statement from an entity's getters. Reads go through readKey and the two readEntity forms, which
 * turn cursor columns back into a key or an entity. One column order, fl_id first and Score last,
 * is shared by createTable, bindValues, both readEntity forms and the Properties entries, so any
 * change to a column must be made in all of them at the same position. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.prinomex.old.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.a.a;
import de.greenrobot.dao.a_2;
import de.greenrobot.dao.f;

public class FitnessLevelDao extends a_2<FitnessLevel, Long> {

    public static final String TABLENAME = "FITNESS_LEVEL";

    public FitnessLevelDao(a config) {
        super(config);
    }
    
    /**
     * DaoSession uses this form and passes itself as the session; the single-argument form passes
     * only the config.
     */
    public FitnessLevelDao(a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true the statement starts with CREATE TABLE IF NOT EXISTS and does
     * nothing if the table is already there; when it is false, execSQL throws an SQLException if
     * the table exists. FL_ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id and
     * assigns one when an insert leaves it NULL.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'FITNESS_LEVEL' (" +
                "'FL_ID' INTEGER PRIMARY KEY ," + // 0: fl_id
                "'EXPERIENCE' INTEGER," + // 1: Experience
                "'NEXT_LEVEL' INTEGER," + // 2: Next_level
                "'LEVEL' INTEGER," + // 3: Level
                "'CONTINUOUS_DAYS' INTEGER," + // 4: Continuous_days
                "'LAST_RECORD' TEXT," + // 5: Last_record
                "'LEVEL_NAME' TEXT," + // 6: Level_name
                "'SCORE' INTEGER);"); // 7: Score
    }

    /**
     * When ifExists is false, dropping a table that does not exist makes execSQL throw.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FITNESS_LEVEL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FitnessLevel entity) {
        // Bindings are cleared first because the null fields below are skipped rather than bound,
        // and a cleared slot binds as NULL. Without this step, a statement reused for an entity
        // whose Experience is null, after one where it was 5, would write 5 again.
        stmt.clearBindings();
 
        Long fl_id = entity.getFl_id();
        if (fl_id != null) {
            // Statement parameters count from 1 while cursor columns count from 0, so parameter 1
            // here is column 0 in readEntity. bindLong widens each Integer field to a long.
            stmt.bindLong(1, fl_id);
        }
 
        Integer Experience = entity.getExperience();
        if (Experience != null) {
            stmt.bindLong(2, Experience);
        }
 
        Integer Next_level = entity.getNext_level();
        if (Next_level != null) {
            stmt.bindLong(3, Next_level);
        }
 
        Integer Level = entity.getLevel();
        if (Level != null) {
            stmt.bindLong(4, Level);
        }
 
        Integer Continuous_days = entity.getContinuous_days();
        if (Continuous_days != null) {
            stmt.bindLong(5, Continuous_days);
        }
 
        String Last_record = entity.getLast_record();
        if (Last_record != null) {
            stmt.bindString(6, Last_record);
        }
 
        String Level_name = entity.getLevel_name();
        if (Level_name != null) {
            stmt.bindString(7, Level_name);
        }
 
        Integer Score = entity.getScore();
        if (Score != null) {
            stmt.bindLong(8, Score);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key sits at offset
        // itself; a NULL key comes back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FitnessLevel readEntity(Cursor cursor, int offset) {
        // Builds a new entity, reading each column at offset plus its index: with offset 3, fl_id
        // comes from column 3 and Score from column 10. Each NULL column gives a null field.
        FitnessLevel entity = new FitnessLevel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fl_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // Experience
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // Next_level
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // Level
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // Continuous_days
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // Last_record
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Level_name
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // Score
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FitnessLevel entity, int offset) {
        // Does the same reads as above but writes them into an existing entity through its
        // setters, so every field is overwritten, including the key and any nulls.
        entity.setFl_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExperience(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNext_level(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setContinuous_days(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLast_record(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScore(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(FitnessLevel entity, long rowId) {
        // rowId is the id SQLite gave the new row. Because FL_ID is INTEGER PRIMARY KEY, that id
        // is also the stored key, so the entity and its row agree after the insert.
        entity.setFl_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FitnessLevel entity) {
        // A null entity yields a null key instead of throwing, and so does an entity whose fl_id
        // is still unset.
        if(entity != null) {
            return entity.getFl_id();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true for every entity of this type, without checking its fields.
        return true;
    }
    
        public static class Properties {
            /**
             * Each entry gives the column index, the Java type, the field name, a flag that is
             * true only for the key Fl_id, and the column name. The indexes 0 to 7 must match the
             * positions used above.
             */
            public final static f Fl_id = new f(0, Long.class, "fl_id", true, "FL_ID");
            public final static f Experience = new f(1, Integer.class, "Experience", false, "EXPERIENCE");
            public final static f Next_level = new f(2, Integer.class, "Next_level", false, "NEXT_LEVEL");
            public final static f Level = new f(3, Integer.class, "Level", false, "LEVEL");
            public final static f Continuous_days = new f(4, Integer.class, "Continuous_days", false, "CONTINUOUS_DAYS");
            public final static f Last_record = new f(5, String.class, "Last_record", false, "LAST_RECORD");
            public final static f Level_name = new f(6, String.class, "Level_name", false, "LEVEL_NAME");
            public final static f Score = new f(7, Integer.class, "Score", false, "SCORE");
        };

}
