// Stand-in for the Baidu Map SDK's VehicleInfo: the bus or subway ride of a transit step (stops passed, fares).
package com.baidu.mapapi.search.core;

public class VehicleInfo {
    private int passStationNum;
    private int zonePrice;
    private int totalPrice;

    public int getPassStationNum() {
        return passStationNum;
    }

    public int getZonePrice() {
        return zonePrice;
    }

    public int getTotalPrice() {
        return totalPrice;
    }
}
