// Stand-in for the Baidu Map SDK's MapPoi: a point of interest of the base map that a tap hit. This stand-in draws
// no base map, so none is ever made; the type only serves the click listener's signature.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
