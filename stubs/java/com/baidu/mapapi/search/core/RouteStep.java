// Stand-in for the Baidu Map SDK's RouteStep: one step of a planned route (length in metres).
package com.baidu.mapapi.search.core;

public class RouteStep {
    private int distance;

    public int getDistance() {
        return distance;
    }
}
