// Stand-in for the Ximalaya open SDK's City: a city that has radios (getCitys).
package com.ximalaya.ting.android.opensdk.model.live.radio;

public class City {
    private int cityCode;
    private String cityName;

    public int getCityCode() {
        return cityCode;
    }

    public void setCityCode(int cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
