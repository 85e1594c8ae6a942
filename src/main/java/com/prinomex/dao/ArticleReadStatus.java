/*
 * Holds one ARTICLE_READ_STATUS row: ofID is the primary key and Timestamp a number, both nullable
 * Longs so an unsaved entity can carry no key.
 */
package com.prinomex.dao;

/**
 * Entity mapped to table "ARTICLE_READ_STATUS".
 */
public class ArticleReadStatus {

    private Long ofID;
    private Long Timestamp;

    public ArticleReadStatus() {
    }

    public ArticleReadStatus(Long ofID) {
        this.ofID = ofID;
    }

    public ArticleReadStatus(Long ofID, Long Timestamp) {
        this.ofID = ofID;
        this.Timestamp = Timestamp;
    }

    public Long getOfID() {
        return ofID;
    }

    public void setOfID(Long ofID) {
        this.ofID = ofID;
    }

    public Long getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Long Timestamp) {
        this.Timestamp = Timestamp;
    }

}
