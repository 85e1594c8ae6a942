package com.prinomex.ccxinterface;

import android.view.View;

/**
 * Clicks on the rows of the radio and track lists: the row itself, or its play button.
 * type tells which kind of element was clicked, o carries the element (or the whole list).
 */
public interface ElementClickInterface {
    public void clickItem(int type, View view, Object o);
    public void clickBTNPlay(int type, View view, Object o);
}
