// Stand-in for the Baidu Map SDK's OverlayOptions: the description of something to put on a map (a marker, a
// line); BaiduMap.addOverlay turns it into the Overlay it keeps.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class OverlayOptions {
    int zIndex;
    Bundle extraInfo;

    abstract Overlay createOverlay();
}
