package com.prinomex.ccxinterface;

/**
 * The size of the host's content changed (e.g. the soft keyboard opened or closed).
 */
public interface OnSizeChangedCallback {
    public void onSizeChanged();
}
