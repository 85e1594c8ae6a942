/*
 * Holds one row of the MONITOR table as a greenDAO entity with plain getters and setters, plus a
 * lazily loaded to-one link to a User through the UserId foreign key. After __setDaoSession
 * attaches a session, delete, update and refresh forward to the session's MonitorDao, and getUser
 * loads the User through the session's UserDao. While the entity is detached, those calls throw
 * DaoException whenever they need the DAO. The cached user and user__resolvedKey are kept in step,
 * so a changed UserId triggers a reload.
 */
package com.prinomex.dao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MONITOR".
 */
public class Monitor {

    private Long ID;
    private String Name;
    private String Phone_no;
    private String Type;
    private String Gender;
    private Integer Age;
    private String Icon;
    private String Email;
    private String Password;
    private String Latitude;
    private String Longitude;
    private String Favicon;
    private String Birthday;
    /**
     * Foreign key that getUser resolves against UserDao; setUser also writes it.
     */
    private Long UserId;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MonitorDao myDao;

    /**
     * Cached User, valid only while user__resolvedKey equals UserId.
     */
    private User user;
    /**
     * Records the UserId value that user was loaded for; a null value forces the next getUser to
     * reach the DAO.
     */
    private transient Long user__resolvedKey;


    public Monitor() {
    }

    public Monitor(Long ID) {
        this.ID = ID;
    }

    public Monitor(Long ID, String Name, String Phone_no, String Type, String Gender, Integer Age, String Icon, String Email, String Password, String Latitude, String Longitude, String Favicon, String Birthday, Long UserId) {
        this.ID = ID;
        this.Name = Name;
        this.Phone_no = Phone_no;
        this.Type = Type;
        this.Gender = Gender;
        this.Age = Age;
        this.Icon = Icon;
        this.Email = Email;
        this.Password = Password;
        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.Favicon = Favicon;
        this.Birthday = Birthday;
        this.UserId = UserId;
    }

    /**
     * Attaches the entity so that delete, update, refresh and getUser can use the DAO; passing
     * null sets myDao to null, which detaches it.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMonitorDao() : null;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhone_no() {
        return Phone_no;
    }

    public void setPhone_no(String Phone_no) {
        this.Phone_no = Phone_no;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public Integer getAge() {
        return Age;
    }

    public void setAge(Integer Age) {
        this.Age = Age;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }

    public String getFavicon() {
        return Favicon;
    }

    public void setFavicon(String Favicon) {
        this.Favicon = Favicon;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public Long getUserId() {
        return UserId;
    }

    public void setUserId(Long UserId) {
        this.UserId = UserId;
    }

    /** To-one relationship, loaded again whenever UserId has changed. */
    public User getUser() {
        Long __key = this.UserId;
        // Reloads when nothing has been resolved yet or UserId has changed: with a resolved key of
        // 5 and UserId set to 7, the User with key 7 is loaded. While UserId stays null the
        // resolved key also stays null, so this branch runs on every call.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            __throwIfDetached();
            User userNew = daoSession.getUserDao().load(__key);
            // The load runs outside the lock; only the pair of user and user__resolvedKey is
            // written under it, so other synchronized code sees both change together.
            synchronized (this) {
                user = userNew;
            	user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            // Keeps the foreign key in step with the object: setUser with a User whose ID is 3
            // sets UserId and user__resolvedKey to 3, so the next getUser returns that User
            // without loading it.
            UserId = user == null ? null : user.getID();
            user__resolvedKey = UserId;
        }
    }

    /** Convenient call for {@code myDao.delete(this)}. Entity must be attached to an entity context. */
    public void delete() {
        // Throws DaoException before myDao is used, since myDao stays null until __setDaoSession
        // attaches a session.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for {@code myDao.update(this)}. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for {@code myDao.refresh(this)}. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Only myDao is checked; __setDaoSession sets it together with daoSession, which getUser
        // also needs.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
