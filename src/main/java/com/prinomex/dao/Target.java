package com.prinomex.dao;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TARGET".
 * A user that the signed-in User looks after; USER_ID links it to that User (see User.getTarget).
 */
public class Target {

    private Long ID;
    private String Name;
    private String Phone_no;
    private String Type;
    private String Gender;
    private Integer Age;
    private String Icon;
    private String Email;
    private String Password;
    private Long UserId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TargetDao myDao;

    private User user;

    public Target() {
    }

    public Target(Long ID) {
        this.ID = ID;
    }

    public Target(Long ID, String Name, String Phone_no, String Type, String Gender, Integer Age, String Icon, String Email, String Password, Long UserId) {
        this.ID = ID;
        this.Name = Name;
        this.Phone_no = Phone_no;
        this.Type = Type;
        this.Gender = Gender;
        this.Age = Age;
        this.Icon = Icon;
        this.Email = Email;
        this.Password = Password;
        this.UserId = UserId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTargetDao() : null;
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

    public Long getUserId() {
        return UserId;
    }

    public void setUserId(Long UserId) {
        this.UserId = UserId;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            UserId = user == null ? null : user.getID();
        }
    }

    /** Convenient call for {@code myDao.delete(this)}. Entity must be attached to an entity context. */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    private void __throwIfDetached() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

}
