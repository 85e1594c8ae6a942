// Stand-in for the Ximalaya open SDK's CityList: the cities of a province (getCitys).
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class CityList extends XimalayaResponse {
    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
