/*
 * Singleton that loads province and city data from the city.json asset once and answers lookups
 * through IDataCallBack. loadCityJson parses the file into a JSONArray kept in cachedCities. The
 * province list built from it is cached separately in cachedProvinces, while city lists are
 * rebuilt from the cached JSON on each call. On a cache hit, the callback runs at once on the
 * calling thread. Otherwise the file is read on a new thread and results are posted to the UI
 * thread of the Context, which must then be an Activity.
 */
package com.prinomex.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.prinomex.bean.FMProvince;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.live.radio.City;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省市管理类
 */
@EBean(scope = EBean.Scope.Singleton)
public class ProvinceManager {

    /**
     * Top-level array of provinces; each element has provinceName, provinceCode and a cities array
     * of objects with cityCode and cityName.
     */
    private JSONArray cachedCities;

    private List<FMProvince> cachedProvinces;

    private void loadCityJson(final Context context, final IDataCallBack<JSONArray> callBack){
            if(cachedCities != null){
                callBack.onSuccess(cachedCities);
            }else{
                // The cast happens only on a cache miss; a non-Activity context causes a
                // ClassCastException then, and works once the data is cached.
                final Activity activity = (Activity)context;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InputStreamReader isr = new InputStreamReader(context.getAssets().open("city.json"), "UTF-8");
                            BufferedReader br = new BufferedReader(isr);
                            String line = "";
                            StringBuilder sb = new StringBuilder();
                            // readLine drops the line breaks, which the JSON parser does not need.
                            while((line = br.readLine()) != null){
                                sb.append(line);
                            }
                            br.close();
                            isr.close();

                            // Assigned on the worker thread before the UI callback is posted.
                            // Calls made before the first load finishes each start their own
                            // thread and parse the file again.
                            cachedCities = new JSONArray(sb.toString());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(cachedCities);
                                }
                            });
                        }catch (Exception e){
                            // Any failure, such as a missing asset or invalid JSON, reports code 1
                            // with an empty message on the UI thread. Nothing is cached, so the
                            // next call tries again.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onError(1, "");
                                }
                            });

                        }
                    }
                }).start();
            }
    }

    /**
     * 客户端云听获取省份信息
     * @param context
     * @param callBack
     */
    public void getFMProvince(@NonNull Context context, @NonNull final IDataCallBack<List<FMProvince>> callBack){
        // Cached provinces are returned at once; otherwise the list is built from the parsed JSON,
        // one FMProvince per array element.
        if(cachedProvinces != null){
            callBack.onSuccess(cachedProvinces);
        }else{
            final List<FMProvince> provinces = new ArrayList<>();
            loadCityJson(context, new IDataCallBack<JSONArray>() {
                @Override
                public void onSuccess(JSONArray provinceArray) {
                    int size = provinceArray.length();
                    for(int index = 0; index < size; index ++){
                        FMProvince p = new FMProvince();
                        JSONObject json = provinceArray.optJSONObject(index);
                        p.provinceName = json.optString("provinceName");
                        // optLong yields 0 for a missing provinceCode, and optString an empty
                        // string for a missing name.
                        p.provinceCode = json.optLong("provinceCode");
                        provinces.add(p);
                    }
                    // Cached only after a successful parse, so after an error the next call reads
                    // the file again.
                    cachedProvinces = provinces;
                    callBack.onSuccess(provinces);
                }

                @Override
                public void onError(int code, String message) {
                    callBack.onError(code, message);
                }
            });
        }

    }

    /**
     * 根据名字获取省份编号
     * @param provinceName
     * @param callBack
     */
    public void getProvinceCodeByName(Context context, final String provinceName, final IDataCallBack<FMProvince> callBack){
        // Picks the first province, in file order, whose stored name is a prefix of provinceName.
        // Example: "Hebei Province" matches an entry named "Hebei". A null or empty list reports
        // error 1, no match delivers onSuccess(null), and load errors keep their message but are
        // reported with code 1.
        getFMProvince(context, new IDataCallBack<List<FMProvince>>() {
            @Override
            public void onSuccess(List<FMProvince> list) {
                if(list == null || list.isEmpty()){
                    callBack.onError(1, "");
                    return;
                }
                for(FMProvince p : list){
                    if(provinceName.startsWith(p.provinceName)){
                        callBack.onSuccess(p);
                        return;
                    }
                }
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(1, message);
            }
        });
    }

    /**
     * 根据省份编号获取省份下的城市
     * @param provinceCode
     * @param callBack
     */
    public void getCitiesByProvinceCode(Context context, final String provinceCode, final IDataCallBack<List<City>> callBack){

        // Builds the city list for the first province whose code equals provinceCode parsed as a
        // long, then stops. If no province matches, it reports error 1 with an empty message.
        loadCityJson(context, new IDataCallBack<JSONArray>() {
            @Override
            public void onSuccess(JSONArray provinceArray) {
                int pSize = provinceArray.length();
                List<City> cities = new ArrayList<>();
                for(int index = 0; index < pSize; index ++){
                    JSONObject provinceJson = provinceArray.optJSONObject(index);
                    long code = provinceJson.optLong("provinceCode");
                    // The parse runs again for every province checked.
                    if(code != Long.valueOf(provinceCode)){
                        continue;
                    }
                    JSONArray cs = provinceJson.optJSONArray("cities");
                    int cSize = cs.length();
                    for(int i = 0; i < cSize; i ++){
                        City c = new City();
                        JSONObject cjson = cs.optJSONObject(i);
                        c.setCityCode(cjson.optInt("cityCode"));
                        c.setCityName(cjson.optString("cityName"));
                        cities.add(c);
                    }
                    callBack.onSuccess(cities);
                    return;
                }
                callBack.onError(1, "");
            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(1, message);
            }
        });
    }

    /**
     * 根据省份编号和城市名获取城市，未匹配时返回第一个城市
     * @param provinceCode
     * @param cityName
     * @param callBack
     */
    public void getCityByProvinceCode(Context context, final String provinceCode, final String cityName, final IDataCallBack<City> callBack){

        // Falls back to the first city when cityName is empty or matches none. Matching removes
        // every 市 from the stored name and tests the rest as a prefix of cityName, so a stored
        // "A市" becomes "A" and matches "A市" or "A区". Any lookup error is reported as code 2 with
        // an empty message.
        getCitiesByProvinceCode(context, provinceCode, new IDataCallBack<List<City>>() {
            @Override
            public void onSuccess(List<City> cities) {
                if(TextUtils.isEmpty(cityName)){
                    callBack.onSuccess(cities.get(0));
                }else{
                    for(City c : cities){
                        if(cityName.startsWith(c.getCityName().replace("市",""))){
                            callBack.onSuccess(c);
                            return;
                        }
                    }
                    callBack.onSuccess(cities.get(0));
                }
            }

            @Override
            public void onError(int code, String message) {
                callBack.onError(2, "");
            }
        });
    }
}
