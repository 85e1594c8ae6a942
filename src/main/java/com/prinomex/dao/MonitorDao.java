/*
 * Maps Monitor objects to rows of the MONITOR table through greenDAO's AbstractDao, with the ID
 * column as the Long key. Writes go through bindValues, which fills statement parameters 1 to 14
 * in the column order that createTable declares. Reads go through readEntity, which takes the same
 * columns from a cursor starting at an offset. Monitors for one user id come from a lazily built,
 * per-thread parameterised query. The deep methods run a SELECT joined to USER, so each Monitor
 * comes back with its User already set, using the DaoSession that the two-argument constructor
 * stores.
 */
package com.prinomex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "MONITOR".
*/
public class MonitorDao extends AbstractDao<Monitor, Long> {

    /**
     * Table name for greenDAO; the SQL strings below spell MONITOR out literally, so a rename must
     * change them as well.
     */
    public static final String TABLENAME = "MONITOR";

    /**
     * Properties of entity Monitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column ordinal, which is also the cursor
         * offset readEntity uses and one less than the bind index in bindValues. ID is the only
         * property whose fourth argument, the primary-key flag, is true.
         */
        public final static org.greenrobot.greendao.Property ID = new org.greenrobot.greendao.Property(0, Long.class, "ID", true, "ID");
        public final static org.greenrobot.greendao.Property Name = new org.greenrobot.greendao.Property(1, String.class, "Name", false, "NAME");
        public final static org.greenrobot.greendao.Property Phone_no = new org.greenrobot.greendao.Property(2, String.class, "Phone_no", false, "PHONE_NO");
        public final static org.greenrobot.greendao.Property Type = new org.greenrobot.greendao.Property(3, String.class, "Type", false, "TYPE");
        public final static org.greenrobot.greendao.Property Gender = new org.greenrobot.greendao.Property(4, String.class, "Gender", false, "GENDER");
        /**
         * Age is the only Integer column; it is bound with bindLong and read back with getInt.
         */
        public final static org.greenrobot.greendao.Property Age = new org.greenrobot.greendao.Property(5, Integer.class, "Age", false, "AGE");
        public final static org.greenrobot.greendao.Property Icon = new org.greenrobot.greendao.Property(6, String.class, "Icon", false, "ICON");
        public final static org.greenrobot.greendao.Property Email = new org.greenrobot.greendao.Property(7, String.class, "Email", false, "EMAIL");
        public final static org.greenrobot.greendao.Property Password = new org.greenrobot.greendao.Property(8, String.class, "Password", false, "PASSWORD");
        public final static org.greenrobot.greendao.Property Latitude = new org.greenrobot.greendao.Property(9, String.class, "Latitude", false, "LATITUDE");
        public final static org.greenrobot.greendao.Property Longitude = new org.greenrobot.greendao.Property(10, String.class, "Longitude", false, "LONGITUDE");
        public final static org.greenrobot.greendao.Property Favicon = new org.greenrobot.greendao.Property(11, String.class, "Favicon", false, "FAVICON");
        public final static org.greenrobot.greendao.Property Birthday = new org.greenrobot.greendao.Property(12, String.class, "Birthday", false, "BIRTHDAY");
        /**
         * USER_ID holds the id of a User row; _queryUser_Monitor filters on it and the deep SELECT
         * joins it to USER.ID.
         */
        public final static org.greenrobot.greendao.Property UserId = new org.greenrobot.greendao.Property(13, Long.class, "UserId", false, "USER_ID");
    };

    /**
     * Stays null when the one-argument constructor is used. In that case attachEntity hands null
     * to each entity, and the deep methods, which call daoSession.getUserDao(), cannot run.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryUser_Monitor and reused afterwards; creation is guarded by
     * synchronizing on this DAO.
     */
    private Query<Monitor> user_MonitorQuery;

    public MonitorDao(DaoConfig config) {
        super(config);
    }
    
    public MonitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MONITOR" (...),
        // so running it on an existing table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Property ordinals, the bind indices and the readEntity
        // offsets. Declaring ID as INTEGER PRIMARY KEY makes it SQLite's rowid, which
        // updateKeyAfterInsert relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"MONITOR\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: ID
                "\"NAME\" TEXT," + // 1: Name
                "\"PHONE_NO\" TEXT," + // 2: Phone_no
                "\"TYPE\" TEXT," + // 3: Type
                "\"GENDER\" TEXT," + // 4: Gender
                "\"AGE\" INTEGER," + // 5: Age
                "\"ICON\" TEXT," + // 6: Icon
                "\"EMAIL\" TEXT," + // 7: Email
                "\"PASSWORD\" TEXT," + // 8: Password
                "\"LATITUDE\" TEXT," + // 9: Latitude
                "\"LONGITUDE\" TEXT," + // 10: Longitude
                "\"FAVICON\" TEXT," + // 11: Favicon
                "\"BIRTHDAY\" TEXT," + // 12: Birthday
                "\"USER_ID\" INTEGER);"); // 13: UserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONITOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Monitor entity) {
        // Statements are reused, and a null field is skipped below rather than bound. Without
        // clearing, that parameter would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            // Bind indices are 1-based, one above each Property ordinal. A null ID stays unbound,
            // so SQLite assigns the rowid on insert.
            stmt.bindLong(1, ID);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        String Phone_no = entity.getPhone_no();
        if (Phone_no != null) {
            stmt.bindString(3, Phone_no);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(4, Type);
        }
 
        String Gender = entity.getGender();
        if (Gender != null) {
            stmt.bindString(5, Gender);
        }
 
        Integer Age = entity.getAge();
        if (Age != null) {
            // The Integer is widened to long for binding; for example, Age 42 binds as 42L at
            // index 6.
            stmt.bindLong(6, Age);
        }
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(7, Icon);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(8, Email);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(9, Password);
        }
 
        String Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindString(10, Latitude);
        }
 
        String Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindString(11, Longitude);
        }
 
        String Favicon = entity.getFavicon();
        if (Favicon != null) {
            stmt.bindString(12, Favicon);
        }
 
        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(13, Birthday);
        }
 
        Long UserId = entity.getUserId();
        if (UserId != null) {
            // UserId is the last parameter, 14, matching column USER_ID at ordinal 13.
            stmt.bindLong(14, UserId);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. Both must be changed together, or rows written through one path would
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Monitor entity) {
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String Name = entity.getName();
        if (Name != null) {
            stmt.bindString(2, Name);
        }
 
        String Phone_no = entity.getPhone_no();
        if (Phone_no != null) {
            stmt.bindString(3, Phone_no);
        }
 
        String Type = entity.getType();
        if (Type != null) {
            stmt.bindString(4, Type);
        }
 
        String Gender = entity.getGender();
        if (Gender != null) {
            stmt.bindString(5, Gender);
        }
 
        Integer Age = entity.getAge();
        if (Age != null) {
            stmt.bindLong(6, Age);
        }
 
        String Icon = entity.getIcon();
        if (Icon != null) {
            stmt.bindString(7, Icon);
        }
 
        String Email = entity.getEmail();
        if (Email != null) {
            stmt.bindString(8, Email);
        }
 
        String Password = entity.getPassword();
        if (Password != null) {
            stmt.bindString(9, Password);
        }
 
        String Latitude = entity.getLatitude();
        if (Latitude != null) {
            stmt.bindString(10, Latitude);
        }
 
        String Longitude = entity.getLongitude();
        if (Longitude != null) {
            stmt.bindString(11, Longitude);
        }
 
        String Favicon = entity.getFavicon();
        if (Favicon != null) {
            stmt.bindString(12, Favicon);
        }
 
        String Birthday = entity.getBirthday();
        if (Birthday != null) {
            stmt.bindString(13, Birthday);
        }
 
        Long UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindLong(14, UserId);
        }
    }

    @Override
    protected final void attachEntity(Monitor entity) {
        super.attachEntity(entity);
        // Gives the entity the session stored by the constructor, which is null when the
        // one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment starting at offset. The isNull check
        // turns a NULL ID into a null key, where getLong alone would give 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Monitor readEntity(Cursor cursor, int offset) {
        // Builds a new Monitor from 14 consecutive columns starting at offset, so the same code
        // can read Monitor columns that do not begin at index 0 of a row. Each isNull check keeps
        // SQL NULL as Java null, where the numeric getters would give 0.
        Monitor entity = new Monitor(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // Name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // Phone_no
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Gender
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // Age
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Icon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Password
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Latitude
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // Longitude
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // Favicon
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // Birthday
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // UserId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Monitor entity, int offset) {
        // Refills an existing Monitor in place from the same column layout. Every field is
        // overwritten, including ID, and fields whose column is NULL become null.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone_no(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAge(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEmail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPassword(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFavicon(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBirthday(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUserId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Monitor entity, long rowId) {
        // rowId is the SQLite rowid of the new row. It equals ID because ID is declared INTEGER
        // PRIMARY KEY, so the entity receives its generated key here.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Monitor entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Monitor entity) {
        // True once an ID is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getID() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for Monitor rows.
        return true;
    }
    
    /** Internal query to resolve the "monitor" to-many relationship of User. */
    public List<Monitor> _queryUser_Monitor(Long UserId) {
        // The lock lets only one thread build and store the shared query; later calls see it
        // non-null and skip building.
        synchronized (this) {
            if (user_MonitorQuery == null) {
                QueryBuilder<Monitor> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which each call fills with the real
                // UserId through setParameter.
                queryBuilder.where(Properties.UserId.eq(null));
                user_MonitorQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance owned by the calling thread, so setting the
        // parameter here does not change the value another thread is using.
        Query<Monitor> query = user_MonitorQuery.forCurrentThread();
        // A null UserId binds NULL, and a comparison with NULL matches no row in SQL, so the list
        // comes back empty.
        query.setParameter(0, UserId);
        return query.list();
    }

    /**
     * Cached SQL prefix built by getSelectDeep, computed once per DAO instance.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The Monitor columns, prefixed T, come first; the User columns, prefixed T0, follow.
            // Each group is in the order its DAO's getAllColumns returns.
            StringBuilder builder = new StringBuilder("SELECT ");
            org.greenrobot.greendao.internal.SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            org.greenrobot.greendao.internal.SqlUtils.appendColumns(builder, "T0", daoSession.getUserDao().getAllColumns());
            builder.append(" FROM MONITOR T");
            // LEFT JOIN keeps Monitors whose USER_ID is null or matches no user; their User
            // columns come back NULL.
            builder.append(" LEFT JOIN USER T0 ON T.\"USER_ID\"=T0.\"ID\"");
            // The trailing space lets callers append a WHERE clause directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Monitor loadCurrentDeep(Cursor cursor, boolean lock) {
        // Monitor columns start at index 0. The lock argument tells loadCurrent whether to lock
        // the identity scope itself; loadAllDeepFromCursor passes false because it already holds
        // that lock.
        Monitor entity = loadCurrent(cursor, 0, lock);
        // User columns begin right after the Monitor ones; with 14 Monitor columns, User data
        // starts at index 14.
        int offset = getAllColumns().length;

        // The User read from the joined columns is set on the Monitor, so callers need no second
        // query to reach it.
        User user = loadCurrentOther(daoSession.getUserDao(), cursor, offset);
        entity.setUser(user);

        return entity;    
    }

    public Monitor loadDeep(Long key) {
        // Deep loading by key needs a single-column primary key; assertSinglePk throws otherwise.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a ? placeholder for each primary-key column of alias T,
        // here only ID, to be filled from keyArray.
        org.greenrobot.greendao.internal.SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the Long key is passed as its decimal text; for
        // example, 7 becomes "7".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. More than one row is treated as an error, since a key lookup must
            // match at most one Monitor.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read is not inside an identity-scope lock taken by
            // the caller.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Monitor objects. */
    public List<Monitor> loadAllDeepFromCursor(Cursor cursor) {
        // Sizing the list by count avoids regrowing it while rows are added.
        int count = cursor.getCount();
        List<Monitor> list = new ArrayList<Monitor>(count);
        
        if (cursor.moveToFirst()) {
            // Holding the identity-scope lock over the whole loop, with room reserved for count
            // entries, lets each row load with lock false. An empty cursor skips locking and
            // returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
              	do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this closes the cursor it is given, even when loading fails.
     */
    protected List<Monitor> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Monitor> queryDeep(String where, String... selectionArg) {
        // where is appended to the cached SELECT, so it must start with its clause keyword, e.g.
        // "WHERE T.USER_ID=?" with argument "3". Names present in both tables, such as ID, need
        // the T or T0 prefix.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
