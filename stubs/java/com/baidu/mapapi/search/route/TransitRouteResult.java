// Stand-in for the Baidu Map SDK's TransitRouteResult: the public-transport routes a route search found. No route
// search is served, so none is ever made with lines.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
    private List<TransitRouteLine> routeLines;

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
