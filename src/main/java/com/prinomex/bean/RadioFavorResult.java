/*
 * Holds the favourite radio albums as a list of FMFavour entries.
 */
package com.prinomex.bean;

import java.util.List;

public class RadioFavorResult {

    /**
     * 专辑
     */
    public List<FMFavour> Radio_favour;
}
