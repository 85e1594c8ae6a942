/*
 * Maps FitnessLevel objects to rows of the FITNESS_LEVEL SQLite table for greenDAO, using a
 * nullable Long key. createTable and dropTable manage the schema. AbstractDao calls the two
 * bindValues overloads to fill insert and update statements, and calls readKey and readEntity to
 * rebuild objects from cursor rows. After an insert, updateKeyAfterInsert copies the new row id
 * into the object. All of these depend on one column order: the Properties ordinals, the CREATE
 * TABLE list, the 1-based bind indices and the 0-based cursor offsets must each list fl_id,
 * Experience, Next_level, Level, Continuous_days, Last_record, Level_name and Score in that
 * sequence.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "FITNESS_LEVEL".
*/
public class FitnessLevelDao extends AbstractDao<FitnessLevel, Long> {

    /**
     * The SQL below spells the table name out as a quoted literal instead of using this constant,
     * so a rename must change both.
     */
    public static final String TABLENAME = "FITNESS_LEVEL";

    /**
     * Properties of entity FitnessLevel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal, Java type, property name, primary-key flag and column
         * name. Only fl_id is flagged as the key, and its ordinal 0 matches cursor offset 0 and
         * bind index 1.
         */
        public final static Property Fl_id = new Property(0, Long.class, "fl_id", true, "FL_ID");
        public final static Property Experience = new Property(1, Integer.class, "Experience", false, "EXPERIENCE");
        public final static Property Next_level = new Property(2, Integer.class, "Next_level", false, "NEXT_LEVEL");
        public final static Property Level = new Property(3, Integer.class, "Level", false, "LEVEL");
        public final static Property Continuous_days = new Property(4, Integer.class, "Continuous_days", false, "CONTINUOUS_DAYS");
        public final static Property Last_record = new Property(5, String.class, "Last_record", false, "LAST_RECORD");
        public final static Property Level_name = new Property(6, String.class, "Level_name", false, "LEVEL_NAME");
        public final static Property Score = new Property(7, Integer.class, "Score", false, "SCORE");
    }

    public FitnessLevelDao(DaoConfig config) {
        super(config);
    }
    
    public FitnessLevelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement begins CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FL_ID is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid, so a row inserted
        // without an id gets one assigned by SQLite. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FITNESS_LEVEL\" (" +
                "\"FL_ID\" INTEGER PRIMARY KEY ," + // 0: fl_id
                "\"EXPERIENCE\" INTEGER," + // 1: Experience
                "\"NEXT_LEVEL\" INTEGER," + // 2: Next_level
                "\"LEVEL\" INTEGER," + // 3: Level
                "\"CONTINUOUS_DAYS\" INTEGER," + // 4: Continuous_days
                "\"LAST_RECORD\" TEXT," + // 5: Last_record
                "\"LEVEL_NAME\" TEXT," + // 6: Level_name
                "\"SCORE\" INTEGER);"); // 7: Score
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // When ifExists is false, execSQL raises an error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FITNESS_LEVEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FitnessLevel entity) {
        // The statement may be reused across entities. Null fields are skipped below, so without
        // this clear they would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long fl_id = entity.getFl_id();
        if (fl_id != null) {
            // Bind indices are 1-based, one above the Properties ordinal. Binding a non-null key
            // lets an insert keep an id chosen by the caller.
            stmt.bindLong(1, fl_id);
        }
 
        Integer Experience = entity.getExperience();
        if (Experience != null) {
            // Integer values are widened to long for bindLong, so they are stored unchanged.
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

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FitnessLevel entity) {
        // Performs the same binding as the DatabaseStatement overload, but for Android's
        // SQLiteStatement, so any column change must be made in both.
        stmt.clearBindings();
 
        Long fl_id = entity.getFl_id();
        if (fl_id != null) {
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

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the row, which
        // is 0 when no other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FitnessLevel readEntity(Cursor cursor, int offset) {
        // Columns are passed by position to the eight-argument constructor. With offset 3, fl_id
        // comes from column 3 and Score from column 10, and each SQL NULL becomes a Java null
        // rather than 0.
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
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FitnessLevel entity, int offset) {
        // Refills an existing object in place and sets every field, so NULL columns clear any
        // value left from before.
        entity.setFl_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExperience(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setNext_level(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setLevel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setContinuous_days(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLast_record(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLevel_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setScore(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FitnessLevel entity, long rowId) {
        // rowId is the id SQLite reports for the insert. Because FL_ID is the rowid, that number
        // is the stored key, and writing it back lets later updates and deletes find the row.
        entity.setFl_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FitnessLevel entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getFl_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(FitnessLevel entity) {
        return entity.getFl_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
