// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the map shows the user's own position (mode,
// whether the heading shows, a custom icon or null for the default).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        /** The position is shown; the map does not follow it. */
        NORMAL
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
