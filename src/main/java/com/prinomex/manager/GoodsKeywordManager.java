/*
 * Builds the goods search suggestion list. Recent keywords are kept per user as one "¦"-joined
 * string in saved parameters, and hot keywords are fetched from the server. getKeywordList fetches
 * in the background, then deliverKeywords runs on the UI thread. It drops hot keywords already in
 * the history and merges the rest into the list passed to the callback.
 */
package com.prinomex.manager;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.HotSearch;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public class GoodsKeywordManager {
    private CCXApplication app;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @AfterInject
    public void init() {
        app = CCXApplication.getInstance();
        userMethod.setRestErrorHandler(restErrorHandler);
        restErrorHandler.isBackGroundRequest = true;
    }

    /**
     * Returns a mutable list so callers can edit it, or null when nothing is stored.
     */
    public List<String> getHistoryKeyword() {
        String history = CCXUtil.getPara("GOODS_KEYWORD_HISTORY" + UserUtil.getCurrentUserID(), app);
        if (!TextUtils.isEmpty(history)) {
            String[] keywords = history.split("¦");
            return new ArrayList<>(Arrays.asList(keywords));
        }else
            return null;
    }

    /**
     * Strips the separator from the new keyword, moves it to the front, and appends at most four
     * older entries. Example: history a¦b¦c¦d¦e and keyword c give c¦a¦b¦d¦e.
     */
    public void saveKeyword(String keyword) {
        List<String> historyKeyword = getHistoryKeyword();
        keyword = keyword.replaceAll("¦","");
        if (historyKeyword != null) {
            if (historyKeyword.contains(keyword))
                historyKeyword.remove(keyword);
            int length = historyKeyword.size();
            for (int i = 0; i < length; i++) {
                if(i>3)
                    break;
                keyword = keyword + "¦" + historyKeyword.get(i);
            }
        }
        CCXUtil.savePara(app, "GOODS_KEYWORD_HISTORY" + UserUtil.getCurrentUserID(), keyword);
    }

    @Background
    public void getKeywordList(IDataCallBack<List<String>> callBack) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_goods_hot_search"));
        long currentUserID = UserUtil.getCurrentUserID();
        Response<HotSearch> response = userMethod.getFMHostSearch(currentUserID);
        // Requires code 0 and a non-null hot list; each entry contributes its "Key" value, and any
        // failure still delivers a null list so the callback runs.
        if (response!=null&&response.Code==0&&response.getData() != null && response.getData().Hot_search != null) {
            List<LinkedHashMap<String, String>> hot_search = response.getData().Hot_search;
            List<String> keywords = new ArrayList<>();
            for(LinkedHashMap<String,String> keyword :hot_search){
                keywords.add(keyword.get("Key"));
            }
            deliverKeywords(keywords, callBack);
        } else {
            deliverKeywords(null, callBack);
        }
    }

    /**
     * Removes matching entries from hot_search in place. After a removal the index steps back, so
     * the element shifted into that slot is compared with the remaining history keywords.
     */
    private void removeKeywords(List<String> hot_search, List<String> history) {
        if (hot_search != null && history != null) {//去除重复搜索
            for (int i = 0; i < hot_search.size(); i++) {
                for (String keyword : history) {
                    if (i == -1)
                        i = 0;
                    if (i == 0 && hot_search.size() == 0)
                        return;
                    if (keyword.equals(hot_search.get(i))) {
                        hot_search.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    @UiThread
    void deliverKeywords(List<String> hot_search, IDataCallBack<List<String>> callBack) {
        // Hot keywords are appended when the history has fewer than 3 entries, otherwise inserted
        // at index 2. For example, history x,y,z with hot h gives x,y,h,z. The callback always
        // receives a non-null list.
        List<String> historyKeyword = getHistoryKeyword();
        removeKeywords(hot_search, historyKeyword);//去除搜索重复项
        if (historyKeyword == null) historyKeyword = new ArrayList<>();
        int count = historyKeyword.size();
        if (hot_search != null && count < 3)
            historyKeyword.addAll(hot_search);
        else if (hot_search != null) {
            historyKeyword.addAll(2, hot_search);
        }
        callBack.onSuccess(historyKeyword);
    }
}
