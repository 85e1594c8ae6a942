package com.prinomex.dao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "USER".
 */
public class User {

    /**
     * Fields are nullable wrappers so that a SQL NULL reads back as null instead of 0 or an empty
     * string. Their order matches the column ordinals 0 to 14 in UserDao.
     */
    private Long ID;
    private String Name;
    private String Phone_no;
    private String Type;
    private String Gender;
    private Integer Age;
    private String Icon;
    private String Email;
    private String Password;
    private String Unread;
    private String Channel_setting;
    private String News_message;
    private String WeChat_setting;
    private String Favicon;
    private String Birthday;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserDao myDao;

    /**
     * Null means not loaded yet. The getters below query on first access, and the reset methods
     * set these back to null.
     */
    private List<Target> Target;
    private List<Monitor> Monitor;

    public User() {
    }

    public User(Long ID) {
        this.ID = ID;
    }

    /**
     * Argument order must stay in step with UserDao.readEntity, which passes columns 0 to 14 by
     * position. Swapping two String parameters would still compile but would silently mix up
     * fields.
     */
    public User(Long ID, String Name, String Phone_no, String Type, String Gender, Integer Age, String Icon, String Email, String Password, String Unread, String Channel_setting, String News_message, String WeChat_setting, String Favicon, String Birthday) {
        this.ID = ID;
        this.Name = Name;
        this.Phone_no = Phone_no;
        this.Type = Type;
        this.Gender = Gender;
        this.Age = Age;
        this.Icon = Icon;
        this.Email = Email;
        this.Password = Password;
        this.Unread = Unread;
        this.Channel_setting = Channel_setting;
        this.News_message = News_message;
        this.WeChat_setting = WeChat_setting;
        this.Favicon = Favicon;
        this.Birthday = Birthday;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, so the entity counts as detached. Delete, update,
        // refresh and the relation getters then throw.
        myDao = daoSession != null ? daoSession.getUserDao() : null;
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

    public String getUnread() {
        return Unread;
    }

    public void setUnread(String Unread) {
        this.Unread = Unread;
    }

    public String getChannel_setting() {
        return Channel_setting;
    }

    public void setChannel_setting(String Channel_setting) {
        this.Channel_setting = Channel_setting;
    }

    public String getNews_message() {
        return News_message;
    }

    public void setNews_message(String News_message) {
        this.News_message = News_message;
    }

    public String getWeChat_setting() {
        return WeChat_setting;
    }

    public void setWeChat_setting(String WeChat_setting) {
        this.WeChat_setting = WeChat_setting;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Target> getTarget() {
        // The query runs outside the lock so it does not block other threads. The second null
        // check inside the lock keeps the first stored list, so concurrent first callers may both
        // query but all get the same list.
        if (Target == null) {
            __throwIfDetached();
            TargetDao targetDao = daoSession.getTargetDao();
            List<Target> TargetNew = targetDao._queryUser_Target(ID);
            synchronized (this) {
                if(Target == null) {
                    Target = TargetNew;
                }
            }
        }
        return Target;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTarget() {
        // Synchronized on the same monitor as the getter's store, so a reset cannot interleave
        // with it.
        Target = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Monitor> getMonitor() {
        if (Monitor == null) {
            __throwIfDetached();
            MonitorDao monitorDao = daoSession.getMonitorDao();
            List<Monitor> MonitorNew = monitorDao._queryUser_Monitor(ID);
            synchronized (this) {
                if(Monitor == null) {
                    Monitor = MonitorNew;
                }
            }
        }
        return Monitor;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMonitor() {
        Monitor = null;
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        // Checked first so a detached entity fails with DaoException rather than a
        // NullPointerException on myDao.
        __throwIfDetached();
        myDao.delete(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // Only myDao is tested, yet getTarget and getMonitor go on to use daoSession. This works
        // because __setDaoSession sets both together.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
