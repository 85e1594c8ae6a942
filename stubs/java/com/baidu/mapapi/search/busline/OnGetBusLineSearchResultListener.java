// Stand-in for the Baidu Map SDK's OnGetBusLineSearchResultListener: receives the answers of a BusLineSearch.
package com.baidu.mapapi.search.busline;

public interface OnGetBusLineSearchResultListener {
    void onGetBusLineResult(BusLineResult result);
}
