// Stand-in for the Baidu Map SDK's BusLineResult: a bus or subway line with its stations and service hours. The
// stand-in search finds no line: no stations, no hours.
package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Date;
import java.util.List;

public class BusLineResult extends SearchResult {
    private List<BusStation> stations;
    private Date startTime;
    private Date endTime;

    BusLineResult() {
    }

    public List<BusStation> getStations() {
        return stations;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public static class BusStation {
        private String title;
        private LatLng location;

        public String getTitle() {
            return title;
        }

        public LatLng getLocation() {
            return location;
        }
    }
}
