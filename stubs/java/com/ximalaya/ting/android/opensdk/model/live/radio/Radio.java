// Stand-in for the Ximalaya open SDK's Radio: a live radio station with its live stream URLs.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String programName;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private int radioPlayCount;
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;

    public Radio() {
        kind = "radio";
    }

    public String getRadioName() {
        return radioName;
    }

    public String getProgramName() {
        return programName;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public int getRadioPlayCount() {
        return radioPlayCount;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }
}
