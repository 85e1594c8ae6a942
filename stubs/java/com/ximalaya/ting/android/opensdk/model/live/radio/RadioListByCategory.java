// Stand-in for the Ximalaya open SDK's RadioListByCategory: one page of radios (getRadiosByCategory).
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class RadioListByCategory extends XimalayaResponse {
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private List<Radio> radios;

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Radio> getRadios() {
        return radios;
    }
}
