// Stand-in for the Baidu Map SDK's DrivingRouteResult: the driving routes a route search found. No route search
// is served, so none is ever made with lines.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    private List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
