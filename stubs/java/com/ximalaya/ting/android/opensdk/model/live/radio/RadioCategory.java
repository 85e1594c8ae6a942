// Stand-in for the Ximalaya open SDK's RadioCategory: a radio category (getRadioCategory).
package com.ximalaya.ting.android.opensdk.model.live.radio;

public class RadioCategory {
    private long id;
    private String radioCategoryName;

    public long getId() {
        return id;
    }

    public String getRadioCategoryName() {
        return radioCategoryName;
    }

    public void setRadioCategoryName(String radioCategoryName) {
        this.radioCategoryName = radioCategoryName;
    }
}
