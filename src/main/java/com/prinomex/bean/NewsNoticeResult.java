package com.prinomex.bean;

import com.prinomex.dao.News;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsNoticeResult {

    public int Read_amount;
    public ArrayList<News> Unread, Read;
    private ArrayList<News> uiList = new ArrayList<>();

    /**
     * Rebuilds uiList on every call: a header with News_id -1, then the unread items, then a
     * header with -2, then the read ones. Returns the internal list itself.
     */
    public ArrayList<News> getAll() {
        this.uiList.clear();
        addItem(this.uiList, this.Unread, true);
        addItem(this.uiList, this.Read, false);
        return this.uiList;
    }

    /**
     * Adds nothing for a null or empty source, so a header never appears without items. Also sets
     * each item's read flag.
     */
    private void addItem(ArrayList<News> allList, ArrayList<News> source, boolean hasUnRead) {
        if (source != null && !source.isEmpty()) {
            News itemNews = new News();
            itemNews.setNews_id(hasUnRead ? -1L : -2L);
            allList.add(itemNews);
            for (News news : source) {
                news.setNoticeIsRead(!hasUnRead);
            }
            allList.addAll(source);
        }
    }

    /**
     * Needs a non-empty uiList. Headers only come before items, so after getAll the last entry is
     * never a header.
     */
    public long getLastItemId() {
        return uiList.get(uiList.size() - 1).getNews_id();
    }

    public void addReadList(ArrayList<News> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        for (News news : newsList) {
            if (news != null) {
                news.setNoticeIsRead(true);
            }
        }
        this.uiList.addAll(newsList);
    }

    public ArrayList<News> getUIList() {
        return this.uiList;
    }

    /**
     * 点击后从UnreadList移到ReadList,并更新已读数量
     * @param newsItem
     */
    public void addReadItem(News newsItem) {
        // Updates Read_amount, Unread and Read only; uiList stays as it is until getAll runs
        // again.
        this.Read_amount++;
        if(this.Unread != null){
            this.Unread.remove(newsItem);
        }

        if (this.Read == null) {
            this.Read = new ArrayList<>();
        }

        Read.add(0, newsItem);
    }

    public boolean hasNextPage() {
        // A next page exists only when at least 10 read items are loaded and fewer than
        // Read_amount.
        return this.Read != null && this.Read.size() >= 10 && this.Read.size() < this.Read_amount;
    }

    public boolean isExistUnRead() {
        return this.Unread != null && !this.Unread.isEmpty();
    }

    public SetAllNewsReadRequest getSetAllNewsReadRequestPara() {
        // Null when nothing is unread; otherwise one {"News_id": id} map per unread item.
        SetAllNewsReadRequest para = null;
        if (this.Unread != null && !this.Unread.isEmpty()) {
            para = new SetAllNewsReadRequest();
            para.ID = UserUtil.getCurrentUserID();
            para.News_ids = new ArrayList<>();
            for (News bean : this.Unread) {
                HashMap<String, Long> item = new HashMap<>();
                item.put("News_id", bean.getNews_id());
                para.News_ids.add(item);
            }
        }
        return para;
    }
}
