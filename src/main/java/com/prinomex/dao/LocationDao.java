/*
 * Maps Location objects to rows of the LOCATION table for greenDAO's AbstractDao, keyed by the
 * Long _id column. createTable and dropTable issue the table DDL. On write, greenDAO hands a
 * prepared statement to bindValues, which fills parameters 1 to 12 from the entity's getters. On
 * read, readEntity and readKey take the same twelve columns from a cursor, starting at a given
 * offset. Column order is shared by the Properties ordinals, the CREATE TABLE column list, the
 * bind positions (ordinal + 1) and the cursor indexes (offset + ordinal), so adding or moving a
 * column means changing all four together.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "LOCATION".
*/
public class LocationDao extends AbstractDao<Location, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which is also its cursor column
         * relative to offset; the true in the fourth argument marks _id as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Date = new Property(1, String.class, "Date", false, "DATE");
        public final static Property Time = new Property(2, String.class, "Time", false, "TIME");
        public final static Property Longitude = new Property(3, Double.class, "Longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, Double.class, "Latitude", false, "LATITUDE");
        public final static Property From_ = new Property(5, String.class, "From_", false, "FROM_");
        public final static Property To = new Property(6, String.class, "To", false, "TO");
        public final static Property ID = new Property(7, Long.class, "ID", false, "ID");
        public final static Property IntDate = new Property(8, Integer.class, "intDate", false, "INT_DATE");
        /**
         * isCookie is a Boolean stored in an INTEGER column: bindValues writes 1 or 0, and
         * readEntity treats any nonzero value as true.
         */
        public final static Property IsCookie = new Property(9, Boolean.class, "isCookie", false, "IS_COOKIE");
        /**
         * Radius is a Float in a REAL column: it is bound through bindDouble, which widens it, and
         * read back with getFloat, which narrows it to float precision again.
         */
        public final static Property Radius = new Property(10, Float.class, "Radius", false, "RADIUS");
        public final static Property Type = new Property(11, String.class, "Type", false, "TYPE");
    }


    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "LOCATION", so
        // running it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DATE\" TEXT," + // 1: Date
                "\"TIME\" TEXT," + // 2: Time
                "\"LONGITUDE\" REAL," + // 3: Longitude
                "\"LATITUDE\" REAL," + // 4: Latitude
                "\"FROM_\" TEXT," + // 5: From_
                "\"TO\" TEXT," + // 6: To
                "\"ID\" INTEGER," + // 7: ID
                "\"INT_DATE\" INTEGER," + // 8: intDate
                "\"IS_COOKIE\" INTEGER," + // 9: isCookie
                "\"RADIUS\" REAL," + // 10: Radius
                "\"TYPE\" TEXT);"); // 11: Type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "LOCATION", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Location entity) {
        // The statement is reused across rows, so clearing it first leaves every null field below
        // as NULL; without the clear, a null field would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves parameter 1 NULL, so on insert the AUTOINCREMENT primary key picks the
        // id, and updateKeyAfterInsert copies it back into the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String Date = entity.getDate();
        if (Date != null) {
            stmt.bindString(2, Date);
        }
 
        String Time = entity.getTime();
        if (Time != null) {
            stmt.bindString(3, Time);
        }
 
        Double Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindDouble(4, Longitude);
        }
 
        Double Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindDouble(5, Latitude);
        }
 
        String From_ = entity.getFrom_();
        if (From_ != null) {
            stmt.bindString(6, From_);
        }
 
        String To = entity.getTo();
        if (To != null) {
            stmt.bindString(7, To);
        }
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(8, ID);
        }
 
        Integer intDate = entity.getIntDate();
        if (intDate != null) {
            // The Integer is widened to long for binding; the INTEGER column keeps its value
            // unchanged.
            stmt.bindLong(9, intDate);
        }
 
        Boolean isCookie = entity.getIsCookie();
        if (isCookie != null) {
            // True is stored as 1L and false as 0L; a null Boolean leaves the column NULL, which
            // stays distinct from false.
            stmt.bindLong(10, isCookie ? 1L: 0L);
        }
 
        Float Radius = entity.getRadius();
        if (Radius != null) {
            stmt.bindDouble(11, Radius);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(12, Type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Location entity) {
        // Binds the same values as the DatabaseStatement overload above, for a raw Android
        // SQLiteStatement; both must use the same positions and types, or rows written through one
        // path will read back differently.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String Date = entity.getDate();
        if (Date != null) {
            stmt.bindString(2, Date);
        }
 
        String Time = entity.getTime();
        if (Time != null) {
            stmt.bindString(3, Time);
        }
 
        Double Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindDouble(4, Longitude);
        }
 
        Double Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindDouble(5, Latitude);
        }
 
        String From_ = entity.getFrom_();
        if (From_ != null) {
            stmt.bindString(6, From_);
        }
 
        String To = entity.getTo();
        if (To != null) {
            stmt.bindString(7, To);
        }
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(8, ID);
        }
 
        Integer intDate = entity.getIntDate();
        if (intDate != null) {
            stmt.bindLong(9, intDate);
        }
 
        Boolean isCookie = entity.getIsCookie();
        if (isCookie != null) {
            stmt.bindLong(10, isCookie ? 1L: 0L);
        }
 
        Float Radius = entity.getRadius();
        if (Radius != null) {
            stmt.bindDouble(11, Radius);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(12, Type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; isNull is checked first so that a NULL column maps to a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column, so the reader still works when the
        // cursor holds other columns before them; for example, with offset 5, Latitude is read
        // from column 9. Each column is tested with isNull so that SQL NULL becomes a Java null.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Time
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // Longitude
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // Latitude
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // From_
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // To
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // ID
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // intDate
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isCookie
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // Radius
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // Type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the constructor
        // form, and overwrites every field, nulls included.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setFrom_(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setID(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setIntDate(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // getShort(...) != 0 turns the stored 1 into true and 0 into false.
        entity.setIsCookie(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setRadius(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Location entity, long rowId) {
        // Copies the row id that SQLite assigned into _id, so an entity inserted with a null _id
        // gets its key; for example, rowId 42 sets _id to 42 and returns 42.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Location entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Location entity) {
        // Unlike getKey, this calls get_id directly, so entity must not be null; a null _id means
        // the entity has no key yet.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
