/*
 * Holds a list of banner items and an integer Duration.
 */
package com.prinomex.bean;

import java.util.List;

public class BannerNewsResult {
    public List<BannerNews> List;
    public int Duration;
}
