/*
 * Batch of NewsAction entries grouped under a single ID.
 */
package com.prinomex.bean;

import java.util.List;

public class NewsActions {
    public long ID;
    public List<NewsAction> Actions;
}
