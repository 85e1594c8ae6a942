package com.prinomex.ccxinterface;

/**
 * Tells adapters whether the host's list is scrolling, so they can skip loading images.
 */
public interface RecyclerViewScrollState {
    public boolean isScrolling();
}
