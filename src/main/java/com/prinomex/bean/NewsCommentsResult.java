package com.prinomex.bean;

import java.util.ArrayList;

public class NewsCommentsResult {
    /**
     * Each comment may carry nested Replies of the same type.
     */
    public ArrayList<NewsComments> Comments;
}
