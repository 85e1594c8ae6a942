/*
 * Represents one banner or feed item, with type codes for the kinds of item, and converts between
 * it and the News database entity. toNewsList sorts the items by Seq and converts each one. Stored
 * rows are marked read and stamped with the insert time. newsToBannerNews copies a stored row
 * back, and fields that News lacks keep their defaults.
 */
package com.prinomex.bean;

import com.prinomex.dao.News;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BannerNews implements Serializable, Comparable<BannerNews> {
    public static final String TYPE_WEATHER = "weather";
    public static final String TYPE_IMAGE = "img";
    public static final String TYPE_ALBUMS = "albums";
    public static final String TYPE_ALBUM = "album";
    public static final String TYPE_GROUP = "Group";
    public static final String TYPE_XYQ_LIST = "Of_list";
    public static final String TYPE_ARTICLE_LIST = "Article_list";
    public static final String TYPE_COURSE_LIST = "Article_channels";
    public static final String TYPE_WEB = "web";

    public Long News_id;

    public String Image;
    public String Title;
    public String Link;
    public Integer Favour;
    public Integer Comment;
    public String Link_share;
    public String Channel;
    public String Source;
    public String Timestamp;
    public String Function;
    public String Hot;
    public String Top;
    public String Ad;
    public String User_favour;
    public Boolean isRead;
    public String Button;

    public String Group_name;
    public long Group_id;
    public long Goods_id;

    public String T;

    public int Seq;

    /**
     * An item whose Type is never assigned stays TYPE_IMAGE.
     */
    public String Type = TYPE_IMAGE;

    public String Album_id;

    public String URL;
    public String Name;

    public String Album_ids;
    public Long Insert_time;
    public Boolean NoticeIsRead;

    public ArrayList<Channel> Channels;
    public int Category;


    /**
     * isRead and NoticeIsRead are set true and NotVisible is set to "X" whatever this item holds.
     * Insert_time is the time of conversion, not this item's Insert_time.
     */
    public News toDBNews() {
        News news = new News();

        news.setNews_id(News_id);
        news.setTitle(Title);
        news.setImage(Image);
        news.setLink(Link);
        news.setFavour(Favour);
        news.setComment(Comment);
        news.setLink_share(Link_share);
        news.setChannel(Channel);
        news.setSource(Source);
        news.setTimestamp(Timestamp);
        news.setFunctionName(Function);
        news.setHot(Hot);
        news.setTop(Top);
        news.setIsRead(true);
        news.setUser_favour(User_favour);
        news.setInsert_time(System.currentTimeMillis());
        news.setNoticeIsRead(true);
        news.setNotVisible("X");

        return news;
    }

    /**
     * Group, goods, type, Seq and channel fields have no counterpart in News, so they keep their
     * defaults, and Type comes back as TYPE_IMAGE.
     */
    public static BannerNews newsToBannerNews(News news) {
        BannerNews bannerNews = new BannerNews();

        bannerNews.News_id = news.getNews_id();
        bannerNews.Title = news.getTitle();
        bannerNews.Image = news.getImage();
        bannerNews.Link = news.getLink();
        bannerNews.Favour = news.getFavour();
        bannerNews.Comment = news.getComment();
        bannerNews.Link_share = news.getLink_share();
        bannerNews.Channel = news.getChannel();
        bannerNews.Source = news.getSource();
        bannerNews.Timestamp = news.getTimestamp();
        bannerNews.Function = news.getFunctionName();
        bannerNews.Hot = news.getHot();
        bannerNews.Top = news.getTop();
        bannerNews.User_favour = news.getUser_favour();
        bannerNews.Insert_time = news.getInsert_time();
        bannerNews.NoticeIsRead = news.getNoticeIsRead();

        return bannerNews;
    }

    /**
     * Sorts the caller's list in place, so its order changes too. A null list returns null.
     */
    public static List<News> toNewsList(List<BannerNews> bannerNewsList) {
        if (bannerNewsList == null) {
            return null;
        }

        Collections.sort(bannerNewsList);

        List<News> newsList = new ArrayList<News>();
        for (BannerNews item : bannerNewsList) {
            newsList.add(item.toDBNews());
        }
        return newsList;
    }

    /**
     * Orders by ascending Seq. For example, Seq 2 against 5 gives -3, so the item with Seq 2 comes
     * first.
     */
    @Override
    public int compareTo(BannerNews another) {

        return this.Seq - another.Seq;
    }
}
