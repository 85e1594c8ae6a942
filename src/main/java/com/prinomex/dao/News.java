/*
 * Holds one news record as plain fields with getters and setters and no logic of its own. Every
 * field is a wrapper type or String, so any of them may be null, and callers decide what a missing
 * value means.
 */
package com.prinomex.dao;

public class News {

    /**
     * Nothing here assigns defaults, so a News built with the no-argument constructor has all 30
     * fields null.
     */
    private Long News_id;
    private String Title;
    private String Image;
    private String Link;
    private Integer Favour;
    private Integer Comment;
    private String Link_share;
    private String Channel;
    private String Source;
    private String Timestamp;
    private String Hot;
    private String Top;
    /**
     * isRead is a Boolean, not a boolean, so it has three states: true, false, and null when never
     * set. Unboxing a null value into a boolean throws NullPointerException, and the same holds
     * for NoticeIsRead.
     */
    private Boolean isRead;
    private String User_favour;
    /**
     * Insert_time is a Long while Timestamp is a String; this class neither converts between them
     * nor checks either value.
     */
    private Long Insert_time;
    private Boolean NoticeIsRead;
    private String NotVisible;
    private String FunctionName;
    private Integer Type;
    private Integer Tag;
    private String Video_url;
    private String Top_ad;
    private String Bottom_ad;
    private String Info_flow;
    private String Shop_ad;
    private Long Goods_id;
    private String Goods_img;
    private String Goods_name;
    /**
     * Goods_price is kept as text; no parsing or numeric check happens here.
     */
    private String Goods_price;
    private String IFAD;

    /**
     * Leaves every field null, for callers that fill values later through the setters.
     */
    public News() {
    }

    /**
     * Sets only News_id and leaves the other 29 fields null.
     */
    public News(Long News_id) {
        this.News_id = News_id;
    }

    /**
     * Arguments are assigned in field-declaration order, so a call must pass all 30 values by
     * position. Swapping two String arguments still compiles but stores each value in the wrong
     * field.
     */
    public News(Long News_id, String Title, String Image, String Link, Integer Favour, Integer Comment, String Link_share, String Channel, String Source, String Timestamp, String Hot, String Top, Boolean isRead, String User_favour, Long Insert_time, Boolean NoticeIsRead, String NotVisible, String FunctionName, Integer Type, Integer Tag, String Video_url, String Top_ad, String Bottom_ad, String Info_flow, String Shop_ad, Long Goods_id, String Goods_img, String Goods_name, String Goods_price, String IFAD) {
        this.News_id = News_id;
        this.Title = Title;
        this.Image = Image;
        this.Link = Link;
        this.Favour = Favour;
        this.Comment = Comment;
        this.Link_share = Link_share;
        this.Channel = Channel;
        this.Source = Source;
        this.Timestamp = Timestamp;
        this.Hot = Hot;
        this.Top = Top;
        this.isRead = isRead;
        this.User_favour = User_favour;
        this.Insert_time = Insert_time;
        this.NoticeIsRead = NoticeIsRead;
        this.NotVisible = NotVisible;
        this.FunctionName = FunctionName;
        this.Type = Type;
        this.Tag = Tag;
        this.Video_url = Video_url;
        this.Top_ad = Top_ad;
        this.Bottom_ad = Bottom_ad;
        this.Info_flow = Info_flow;
        this.Shop_ad = Shop_ad;
        this.Goods_id = Goods_id;
        this.Goods_img = Goods_img;
        this.Goods_name = Goods_name;
        this.Goods_price = Goods_price;
        this.IFAD = IFAD;
    }

    public Long getNews_id() {
        return News_id;
    }

    /**
     * Setters store the given value unchanged, including null, and getters return it exactly as
     * stored.
     */
    public void setNews_id(Long News_id) {
        this.News_id = News_id;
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

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public Integer getFavour() {
        return Favour;
    }

    public void setFavour(Integer Favour) {
        this.Favour = Favour;
    }

    public Integer getComment() {
        return Comment;
    }

    public void setComment(Integer Comment) {
        this.Comment = Comment;
    }

    public String getLink_share() {
        return Link_share;
    }

    public void setLink_share(String Link_share) {
        this.Link_share = Link_share;
    }

    public String getChannel() {
        return Channel;
    }

    public void setChannel(String Channel) {
        this.Channel = Channel;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String Timestamp) {
        this.Timestamp = Timestamp;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String Hot) {
        this.Hot = Hot;
    }

    public String getTop() {
        return Top;
    }

    public void setTop(String Top) {
        this.Top = Top;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public String getUser_favour() {
        return User_favour;
    }

    public void setUser_favour(String User_favour) {
        this.User_favour = User_favour;
    }

    public Long getInsert_time() {
        return Insert_time;
    }

    public void setInsert_time(Long Insert_time) {
        this.Insert_time = Insert_time;
    }

    public Boolean getNoticeIsRead() {
        return NoticeIsRead;
    }

    public void setNoticeIsRead(Boolean NoticeIsRead) {
        this.NoticeIsRead = NoticeIsRead;
    }

    public String getNotVisible() {
        return NotVisible;
    }

    public void setNotVisible(String NotVisible) {
        this.NotVisible = NotVisible;
    }

    public String getFunctionName() {
        return FunctionName;
    }

    public void setFunctionName(String FunctionName) {
        this.FunctionName = FunctionName;
    }

    /**
     * Type and Tag are Integers that may be null, so compare them with equals or null-check them
     * before unboxing.
     */
    public Integer getType() {
        return Type;
    }

    public void setType(Integer Type) {
        this.Type = Type;
    }

    public Integer getTag() {
        return Tag;
    }

    public void setTag(Integer Tag) {
        this.Tag = Tag;
    }

    public String getVideo_url() {
        return Video_url;
    }

    public void setVideo_url(String Video_url) {
        this.Video_url = Video_url;
    }

    public String getTop_ad() {
        return Top_ad;
    }

    public void setTop_ad(String Top_ad) {
        this.Top_ad = Top_ad;
    }

    public String getBottom_ad() {
        return Bottom_ad;
    }

    public void setBottom_ad(String Bottom_ad) {
        this.Bottom_ad = Bottom_ad;
    }

    public String getInfo_flow() {
        return Info_flow;
    }

    public void setInfo_flow(String Info_flow) {
        this.Info_flow = Info_flow;
    }

    public String getShop_ad() {
        return Shop_ad;
    }

    public void setShop_ad(String Shop_ad) {
        this.Shop_ad = Shop_ad;
    }

    public Long getGoods_id() {
        return Goods_id;
    }

    public void setGoods_id(Long Goods_id) {
        this.Goods_id = Goods_id;
    }

    public String getGoods_img() {
        return Goods_img;
    }

    public void setGoods_img(String Goods_img) {
        this.Goods_img = Goods_img;
    }

    public String getGoods_name() {
        return Goods_name;
    }

    public void setGoods_name(String Goods_name) {
        this.Goods_name = Goods_name;
    }

    public String getGoods_price() {
        return Goods_price;
    }

    public void setGoods_price(String Goods_price) {
        this.Goods_price = Goods_price;
    }

    public String getIFAD() {
        return IFAD;
    }

    public void setIFAD(String IFAD) {
        this.IFAD = IFAD;
    }

}
