// Stand-in for the Baidu Map SDK's RouteLine: one planned route (length in metres, time in seconds, its steps).
// No route search is served, so no line is ever filled.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
    private int distance;
    private int duration;
    private List<T> steps;

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
