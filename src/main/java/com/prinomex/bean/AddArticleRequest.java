/*
 * Carries an article submission's fields and maps them, together with an XYQListData result, to a
 * local Article marked as published and not a draft. getOfId recovers the numeric id from the
 * encrypted Of_id.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.dao.Article;
import com.prinomex.secure.SecureUtils;

import java.io.Serializable;

public class AddArticleRequest implements Serializable {
    public long ID;
    public String Of_id;
    public String Original;
    public String Link_share;
    public String Title;
    public String Content;
    public String Background;
    public String Image;
    public String First_read;
    public String Timestamp;
    public int Read;
    public long Group_id;
    public long Radio_id;
    public String Name;
    public RadioBean Music;
    public String Anonymous;

    /**
     * Cover, user id, published id, originality and radio id come from data, not from this
     * request. Any non-empty Anonymous value marks the article anonymous. The timestamp is the
     * time of conversion.
     */
    public Article convert(XYQListData data) {
        Article article = new Article();
        article.setTitle(Title);
        article.setCover(data.Detail.Image);
        article.setUserId(data.ID);
        article.setBgImage(Background);
        article.setContent(Content);
        article.setHasPublished(true);
        article.setImgs(Image);
        article.setIsDraft(false);
        article.setPublishedId(data.Of_id);
        article.setTimestamp(System.currentTimeMillis());
        article.setIsOriginal(data.Detail.Original);
        article.setRadioID(data.Detail.Radio_id);
        article.setGroupId(Group_id);
        article.setIsAnonymous(!TextUtils.isEmpty(Anonymous));

        return article;
    }

    /**
     * An empty decrypted value gives 0. A non-numeric one makes Long.valueOf throw
     * NumberFormatException.
     */
    public long getOfId() {
        String str = SecureUtils.decrypt(Of_id);
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            return Long.valueOf(str);
        }
    }
}
