/*
 * Holds an article's fields as nullable wrapper types and strings, with plain getters and setters
 * and no logic. Implementing Serializable lets whole instances go through Java serialization.
 * Every field type used here (Long, Boolean, String) is itself serializable, so no field blocks
 * that.
 */
package com.prinomex.dao;

import java.io.Serializable;

public class Article implements Serializable{
    /**
     * Identifier kept separate from PublishedId; it stays null until set through a constructor or
     * set_id.
     */
    private Long _id; 
    private String Title;
    private String Content;
    private Long UserId;  
    private Long Timestamp;
    /**
     * IsDraft and HasPublished are independent Booleans, so the class itself allows both to be
     * true at once, and either may be null when never set.
     */
    private Boolean IsDraft;
    private Boolean HasPublished;
    private Long PublishedId;
    /**
     * Kept as one String; the class never splits or parses it.
     */
    private String Imgs;
    private String BgImage;
    private String Cover;
    private String BgMusic;
    /**
     * IsOriginal is a String, unlike the Boolean flags, so it must be compared by string value.
     */
    private String IsOriginal;
    private Long RadioID;
    private Boolean IsAnonymous;
    private Long GroupId;
  
    public Article() {  
    }  
  
    /**
     * Sets only _id and leaves all other fields null.
     */
    public Article(Long _id) {  
        this._id = _id;  
    }  
  
    /**
     * Takes every field in declaration order. Title and Content are adjacent Strings, as are Imgs,
     * BgImage, Cover, BgMusic and IsOriginal, so swapping two of those arguments compiles without
     * error and stores values in the wrong fields.
     */
    public Article(Long _id, String Title, String Content, Long UserId, Long Timestamp, Boolean IsDraft, Boolean HasPublished, Long PublishedId, String Imgs, String BgImage, String Cover, String BgMusic, String IsOriginal, Long RadioID, Boolean IsAnonymous, Long GroupId) {
        this._id = _id;  
        this.Title = Title;  
        this.Content = Content;  
        this.UserId = UserId;  
        this.Timestamp = Timestamp;  
        this.IsDraft = IsDraft;  
        this.HasPublished = HasPublished;  
        this.PublishedId = PublishedId;  
        this.Imgs = Imgs;  
        this.BgImage = BgImage;  
        this.Cover = Cover;  
        this.BgMusic = BgMusic;  
        this.IsOriginal = IsOriginal;  
        this.RadioID = RadioID;  
        this.IsAnonymous = IsAnonymous;  
        this.GroupId = GroupId;  
    }  
  
    public Long get_id() {  
        return _id;  
    }  
  
    public void set_id(Long _id) {  
        this._id = _id;  
    }  
  
    public String getTitle() {  
        return Title;  
    }  
  
    public void setTitle(String Title) {  
        this.Title = Title;  
    }  
  
    public String getContent() {  
        return Content;  
    }  
  
    public void setContent(String Content) {  
        this.Content = Content;  
    }  
  
    public Long getUserId() {  
        return UserId;  
    }  
  
    public void setUserId(Long UserId) {  
        this.UserId = UserId;  
    }  
  
    public Long getTimestamp() {  
        return Timestamp;  
    }  
  
    public void setTimestamp(Long Timestamp) {  
        this.Timestamp = Timestamp;  
    }  
  
    public Boolean getIsDraft() {  
        return IsDraft;  
    }  
  
    public void setIsDraft(Boolean IsDraft) {  
        this.IsDraft = IsDraft;  
    }  
  
    public Boolean getHasPublished() {  
        return HasPublished;  
    }  
  
    public void setHasPublished(Boolean HasPublished) {  
        this.HasPublished = HasPublished;  
    }  
  
    public Long getPublishedId() {  
        return PublishedId;  
    }  
  
    public void setPublishedId(Long PublishedId) {  
        this.PublishedId = PublishedId;  
    }  
  
    public String getImgs() {  
        return Imgs;  
    }  
  
    public void setImgs(String Imgs) {  
        this.Imgs = Imgs;  
    }  
  
    public String getBgImage() {  
        return BgImage;  
    }  
  
    public void setBgImage(String BgImage) {  
        this.BgImage = BgImage;  
    }  
  
    public String getCover() {  
        return Cover;  
    }  
  
    public void setCover(String Cover) {  
        this.Cover = Cover;  
    }  
  
    public String getBgMusic() {  
        return BgMusic;  
    }  
  
    public void setBgMusic(String BgMusic) {  
        this.BgMusic = BgMusic;  
    }  
  
    public String getIsOriginal() {  
        return IsOriginal;  
    }  
  
    public void setIsOriginal(String IsOriginal) {  
        this.IsOriginal = IsOriginal;  
    }  
  
    public Long getRadioID() {  
        return RadioID;  
    }  
  
    public void setRadioID(Long RadioID) {  
        this.RadioID = RadioID;  
    }  
  
    public Boolean getIsAnonymous() {  
        return IsAnonymous;  
    }  
  
    public void setIsAnonymous(Boolean IsAnonymous) {  
        this.IsAnonymous = IsAnonymous;  
    }  
  
    public Long getGroupId() {  
        return GroupId;  
    }  
  
    public void setGroupId(Long GroupId) {  
        this.GroupId = GroupId;  
    }

}
