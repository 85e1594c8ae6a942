/*
 * Builds a JSON list of provinces with their cities from CommonRequest and writes it to city.json
 * in Constants.StoragePaths.fileDir. getAll asks requestProvince for the provinces, then calls
 * getCityByProvinceCode once per province. Each city reply fills that province's cities array and
 * appends the province to one JSONArray that all callbacks share. When that array holds as many
 * provinces as the list returned, saveProvinceJson writes the text on a new thread. Provinces
 * enter the array in the order their city replies arrive, not in list order.
 */
package com.prinomex.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.prinomex.Constants;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.provinces.Province;
import com.ximalaya.ting.android.opensdk.model.live.provinces.ProvinceList;
import com.ximalaya.ting.android.opensdk.model.live.radio.City;
import com.ximalaya.ting.android.opensdk.model.live.radio.CityList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class ProvinceManagerT {

    /**
     * Returns at once after starting the province request; the file is written later, if at all. A
     * failed province request is ignored, so nothing is saved.
     */
    public void getAll(Context context) {

        // All city callbacks share this array, and its length counts the provinces whose cities
        // have arrived.
        final JSONArray allProvinces = new JSONArray();

        requestProvince(context, new IDataCallBack<ProvinceList>() {
            @Override
            public void onSuccess(ProvinceList provinceList) {
                final List<Province> provinces = provinceList.getProvinceList();
                for(final Province province: provinces) {
                    final JSONObject provinceObj = new JSONObject();
                    final JSONArray array = new JSONArray();
                    try {
                        provinceObj.put("provinceCode", province.getProvinceCode());
                        // The array is stored now and filled later by the city callback, so the
                        // saved JSON holds the cities through this shared reference.
                        provinceObj.put("cities", array);
                        provinceObj.put("provinceName", province.getProvinceName());


                        getCityByProvinceCode(String.valueOf(province.getProvinceCode()), new IDataCallBack<CityList>() {
                            @Override
                            public void onSuccess(CityList cityList) {
                                if(cityList != null && cityList.getCities() != null) {
                                    for(City city: cityList.getCities()) {
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("cityCode", String.valueOf(city.getCityCode()));
                                            object.put("cityName", city.getCityName());
                                            array.put(object);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A province is added only after a successful, non-null city
                                    // reply. If any city request fails or returns null, the count
                                    // never reaches the total and no file is written.
                                    allProvinces.put(provinceObj);
                                    // Example: with 34 provinces, the save runs on the reply that
                                    // adds the 34th. An empty province list starts no city
                                    // requests, so nothing is saved.
                                    if(allProvinces.length() == provinces.size()) {
                                        saveProvinceJson(allProvinces.toString());
                                    }
                                }
                            }

                            @Override
                            public void onError(int i, String s) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });

    }

    private void saveProvinceJson(final String source) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePath = Constants.StoragePaths.fileDir;
                    File path = new File(filePath);
                    File file = new File(filePath + "city.json");
                    if (!path.exists()) {
                        // mkdir creates only the last directory level. A failure here shows up as
                        // an exception below, which is printed.
                        path.mkdir();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opening without append truncates the earlier city.json, so each save
                    // replaces the whole file. getBytes uses the platform default charset.
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] bytes = source.getBytes();
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void requestProvince(@NonNull final Context context,
                                @NonNull final IDataCallBack<ProvinceList> callback) {
        Map<String, String> map = new HashMap<>();
        CommonRequest.getProvinces(map, new IDataCallBack<ProvinceList>() {
            @Override
            public void onSuccess(ProvinceList data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String message) {
                // Every province failure reaches the caller as code 1, with the original message.
                callback.onError(1, message);
            }
        });
    }


    public void getCityByProvinceCode(String provinceCode, final IDataCallBack<CityList> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("province_code", provinceCode);

        CommonRequest.getCitys(params, new IDataCallBack<CityList>() {
            @Override
            public void onSuccess(CityList cityList) {
                callback.onSuccess(cityList);
            }

            @Override
            public void onError(int i, String s) {
                // City failures reach the caller as code 1 with an empty message.
                callback.onError(1, "");
            }
        });
    }
}
