package com.prinomex.ccxinterface;

/**
 * Zoom buttons of ZoomControlsView.
 */
public interface ZoomInterface {
    public void zoomIn();
    public void zoomOut();
}
