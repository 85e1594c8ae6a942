// Stand-in for the Ximalaya open SDK's ProvinceList: the provinces (getProvinces).
package com.ximalaya.ting.android.opensdk.model.live.provinces;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class ProvinceList extends XimalayaResponse {
    private List<Province> provinces;

    public List<Province> getProvinceList() {
        return provinces;
    }
}
