/*
 * Builds the search suggestion list for the audio screen. Hot searches are fetched from the server
 * in the background, any that repeat the user's saved history are removed, and the two lists are
 * merged on the UI thread before being handed to the callback. History is stored per user ID as
 * one string joined by the U+00A6 broken-bar character, newest first, with at most five entries.
 * Saving a keyword also posts it to the server.
 */
package com.prinomex.manager;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.bean.HotSearch;
import com.prinomex.bean.Key;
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

/**
 * sp保存的关键字,并设置请求的接口
 */

@EBean
public class FMKeywordManager {
    @RestService
    UserMethod userMethod;


    @Bean
    CCXRestErrorHandler errorHandler;
    private CCXApplication application;

    /**
     * Flags the shared error handler as serving background requests before any call is made.
     */
    @AfterInject
    public void init() {
        application = CCXApplication.getInstance();
        userMethod.setRestErrorHandler(errorHandler);
        errorHandler.isBackGroundRequest = true;
    }

    @Background
    void postSearchText(String keyword) {
        // The client's root URL is shared state, so setting it and making the call stay inside one
        // lock; otherwise another request could switch the URL in between.
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_radio_search"));
            userMethod.postFMSearchText(new Key(UserUtil.getCurrentUserID(), keyword));
        }
    }

    @Background
    public void getKeywordList(IDataCallBack<List<String>> dataCallBack) {
        Response<HotSearch> response;
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_hot_search"));
            response = userMethod.getFMHostSearch(UserUtil.getCurrentUserID());
        }
        // Only a Code of 0 with non-null data and list counts as success; any other outcome still
        // calls back with null, so the caller gets the local history alone.
        if (response != null && response.Code == 0 && response.getData() != null && response.getData().Hot_search != null) {
            List<LinkedHashMap<String, String>> hotSearch = response.getData().Hot_search;
            List<String> searches = new ArrayList<>();
            for (LinkedHashMap<String, String> search : hotSearch) {
                // Each entry is a map, and only its "Key" value is kept, which is null if that key
                // is absent.
                searches.add(search.get("Key"));
            }
            deliverKeywordList(searches, dataCallBack);
        } else {
            deliverKeywordList(null, dataCallBack);
        }
    }

    /**
     * 去除热词列表和历史记录的重复词
     */
    private void removeDuplicates(List<String> remoteKeyword, List<String> localKeyword) {
        // Works in place on remoteKeyword. After a removal the index steps back so the shifted
        // element is read again; -1 is reset to 0, and the method returns early once the list is
        // empty. Example: remote [a,b] with local [b] leaves [a].
        if (remoteKeyword != null && localKeyword != null) {
            for (int i = 0; i < remoteKeyword.size(); i++) {
                for (String local : localKeyword) {
                    if (i == -1) i = 0;
                    if (i == 0 && remoteKeyword.size() == 0) return;
                    if (local.equals(remoteKeyword.get(i))) {
                        remoteKeyword.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    @UiThread
    void deliverKeywordList(List<String> searches, IDataCallBack<List<String>> dataCallBack) {
        List<String> localKeywords = getHistoryKeyword();
        removeDuplicates(searches, localKeywords);
        // History may be null when nothing is saved; the callback always receives a non-null list.
        if (localKeywords == null) localKeywords = new ArrayList<>();
        int localListSize = localKeywords.size();
        // With fewer than three history entries, hot searches go after them; otherwise they are
        // inserted at index 2. Example: history [x,y,z] and hot [h] give [x,y,h,z].
        if (searches != null && localListSize < 3) {//添加热点搜索
            localKeywords.addAll(searches);
        } else if (searches != null) {
            localKeywords.addAll(2, searches);
        }
        dataCallBack.onSuccess(localKeywords);
    }


    public void saveKeyword(String saveWord) {
        List<String> list = getHistoryKeyword();
        // The separator is stripped so the word cannot split into several entries when it is read
        // back.
        String history = saveWord.replaceAll("\u00a6", "");//去除保存关键字中的分割字符串
        if (list != null) {
            //相同关键字放首部
            if (list.contains(history)) {
                // A repeated word is removed here and re-added at the front, because history
                // starts with it.
                list.remove(history);
            }
            int size = list.size();
            // Only the first four older entries are kept, so stored history holds at most five.
            // Example: [a,b,c,d,e] after saving c becomes c, a, b, d, e.
            for (int i = 0; i < size; i++) {
                if (i < 4) {
                    history += "\u00a6" + list.get(i);
                }
            }
        }
        //post 搜索关键字
        postSearchText(saveWord);
        // Stored under a key suffixed with the current user ID, so each user has separate history.
        CCXUtil.savePara(application, "FM_KEYWORD_HISTORY" + UserUtil.getCurrentUserID(), history);
    }

    public List<String> getHistoryKeyword() {
        String stored = CCXUtil.getPara("FM_KEYWORD_HISTORY" + UserUtil.getCurrentUserID(), application);
        if (!TextUtils.isEmpty(stored)) {
            String[] keywords = stored.split("\u00a6");
            // Returns a fresh ArrayList because deliverKeywordList adds to it; an empty or missing
            // value gives null.
            return new ArrayList<>(Arrays.asList(keywords));
        } else {
            return null;
        }
    }
}
