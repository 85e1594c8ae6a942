// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the address of a point. The stand-in geocoder finds none:
// no address, no address parts, no point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private String address;
    private AddressComponent addressDetail;
    private LatLng location;

    ReverseGeoCodeResult() {
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public static class AddressComponent {
        public String street;
        public String streetNumber;
    }
}
