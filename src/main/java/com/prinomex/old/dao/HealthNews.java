/*
 * Holds one HealthNews record as a plain mutable object with seven nullable fields; DaoSession
 * registers this class with HealthNewsDao.
 */
package com.prinomex.old.dao;

public class HealthNews {

    /**
     * This is the key field. The single-argument constructor sets only this field and leaves every
     * other field null.
     */
    private Long News_id;
    private String Content;
    private String Title;
    private String Image;
    private String URL;
    private Integer Favour;
    private String User_favour;
    public HealthNews() {
    }

    public HealthNews(Long News_id) {
        this.News_id = News_id;
    }

    
    /**
     * Any argument may be null, because every field is a boxed or reference type. Favour is an
     * Integer, so a missing value stays null rather than becoming 0.
     */
    public HealthNews(Long News_id, String Content, String Title, String Image, String URL, Integer Favour, String User_favour) {
        this.News_id = News_id;
        this.Content = Content;
        this.Title = Title;
        this.Image = Image;
        this.URL = URL;
        this.Favour = Favour;
        this.User_favour = User_favour;
    }

    public Long getNews_id() {
        return News_id;
    }

    public void setNews_id(Long News_id) {
        this.News_id = News_id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public Integer getFavour() {
        return Favour;
    }

    public void setFavour(Integer Favour) {
        this.Favour = Favour;
    }

    public String getUser_favour() {
        return User_favour;
    }

    public void setUser_favour(String User_favour) {
        this.User_favour = User_favour;
    }

}
