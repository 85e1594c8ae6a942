package com.prinomex.old.bean;

import com.prinomex.old.dao.News;
import com.prinomex.old.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsNoticeResult {
    public int Read_amount;
    public ArrayList<News> Unread;
    public ArrayList<News> Read;

    /**
     * uiList is reused: getAll clears and rebuilds it, and getUIList returns the same instance.
     */
    private ArrayList<News> uiList = new ArrayList<News>();

    
    /**
     * Builds header -1, then the unread items, then header -2, then the read items; an empty or
     * null group gets no header. Example: 2 unread and 3 read give 7 entries.
     */
    public ArrayList<News> getAll() {
        uiList.clear();
        addItem(uiList, Unread, true);
        addItem(uiList, Read, false);
        return uiList;
    }
    
    private void addItem(ArrayList<News> list, ArrayList<News> items, boolean groupTitle) {
        if (items != null && !items.isEmpty()) {
            News header = new News();
            if (groupTitle)
                header.setNews_id(-1L);
            else
                header.setNews_id(-2L);
            list.add(header);
            for (News n : items) {
                // Items in the read group are marked read and unread items are marked unread.
                n.setNoticeIsRead(!groupTitle);
            }
            list.addAll(items);
        }
    }
    
    public long getLastItemId() {
        // Fails when uiList is empty, so call this only after it has been filled.
        return uiList.get(uiList.size() - 1).getNews_id();
    }
    
    /**
     * Appends a further page of read items without a header. Null entries are skipped when marking
     * but still added.
     */
    public void addReadList(ArrayList<News> list) {
        if (list!= null && !list.isEmpty()) {
            for (News l : list) {
                if (l != null) {
                    l.setNoticeIsRead(true);
                }
            }
            uiList.addAll(list);
        }
    }
    
    public ArrayList<News> getUIList() {
        return uiList;
    }
    
    /**
     * Moves n to the front of Read and counts it; Unread.remove relies on News.equals. uiList does
     * not change until getAll runs again.
     */
    public void addReadItem(News n) {
        Read_amount++;
        if (Unread != null) {
            Unread.remove(n);
        }
        if (Read == null) {
            Read = new ArrayList<News>();
        }
        Read.add(0, n);
    }
    
    public boolean hasNextPage() {
        // A page is taken as full at 10 items. Example: 10 loaded of 25 gives true; 8 loaded of 25
        // gives false.
        return Read != null && Read.size() >= 10 &&
                Read.size() < Read_amount;
    }
    
    public boolean isExistUnRead() {
        return Unread != null && !Unread.isEmpty();
    }
    
    public SetAllNewsReadRequest getSetAllNewsReadRequestPara() {
        // Returns null when nothing is unread.
        if (Unread != null && !Unread.isEmpty()) {
            SetAllNewsReadRequest req = new SetAllNewsReadRequest();
            req.ID = UserUtil.getUserId();
            req.News_ids = new ArrayList<HashMap<String,Long>>();
            for (News n : Unread) {
                HashMap<String, Long> nid = new HashMap<String, Long>();
                nid.put("News_id", n.getNews_id());
                req.News_ids.add(nid);
            }
            return req;
        }
        return null;
    }
}
