/*
 * Tracks which articles the user has read long enough to comment, keeping one ArticleReadStatus
 * row per article id through a DAO. Initialization gets the DAO and deletes rows older than three
 * days. Callers start the timer when an article opens and later call getHasReadTimes, which stores
 * the article as read once its required seconds have passed, so hasRead can answer from stored
 * rows.
 */
package com.prinomex.manager;

import com.prinomex.CCXApplication;
import com.prinomex.bean.XYQListData;
import com.prinomex.dao.ArticleReadStatus;
import com.prinomex.dao.ArticleReadStatusDao;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

/**
 * Description: 阅读文章，判断是否已经读过
 */
@EBean
public class ArticleReadStatusManager {
    ArticleReadStatusDao readStatusDao;
    private long startTime;

    @AfterInject
    void initDao() {
        readStatusDao = CCXApplication.getInstance().getDaoSession().getArticleReadStatusDao();
        cleanExpiredRecords(); //清除3天之前的阅读记录
    }

    public void startReadTimer() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns -1 when item is null or needs no reading before comment, otherwise the milliseconds
     * since startReadTimer; with Read_second 30, 30000 ms or more marks the article read.
     */
    public long getHasReadTimes(XYQListData item) {
        long readTimes = -1;
        if (item != null && item.Detail.needReadBeforeComment()) {
            readTimes = System.currentTimeMillis() - startTime;
            if (readTimes >= item.Detail.Read_second * 1000) {
                markAsRead(item.Of_id);
            }
        }
        return readTimes;
    }

    private void markAsRead(long ofID) {
        ArticleReadStatus readStatus = findByOfId(ofID);
        if (readStatus == null) {
            readStatus = new ArticleReadStatus();
            readStatus.setOfID(ofID);
        }
        readStatus.setTimestamp(System.currentTimeMillis());
        readStatusDao.insertOrReplace(readStatus);
    }

    public boolean hasRead(long ofID) {
        return findByOfId(ofID) != null;
    }

    public ArticleReadStatus findByOfId(long ofID) {
        return readStatusDao.load(ofID);
    }

    private void cleanExpiredRecords() {
        // The cutoff is now minus 259,200,000 ms, three days, and that product still fits in int
        // arithmetic.
        long expiredTimestamp = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000; //3天之前
        List<ArticleReadStatus> expiredList = readStatusDao.queryRawCreate("where TIMESTAMP <?",
                expiredTimestamp).list();
        if (expiredList != null && !expiredList.isEmpty())
            readStatusDao.deleteInTx(expiredList);
    }

}
