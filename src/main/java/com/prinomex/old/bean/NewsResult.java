/*
 * Holds a News_list of News items. The field has package access.
 */
package com.prinomex.old.bean;

import com.prinomex.dao.News;

import java.util.List;

public class NewsResult {

    List<News> News_list;
}
