// Stand-in for the Ximalaya open SDK's RadioListById: the radios asked for by id (getRadiosByIds).
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class RadioListById extends XimalayaResponse {
    private List<Radio> radios;

    public List<Radio> getRadios() {
        return radios;
    }
}
