package com.prinomex.ccxinterface;

/**
 * Click and delete actions on a list row.
 */
public interface ItemListener {
    public void clickItem(Object item);
    public void deleteItem(Object item);
}
