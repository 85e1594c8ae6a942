/*
 * Base for request managers: it keeps keys for cancellable requests and delivers results to an
 * IDataCallBack on the UI thread. A request gets a key from addRequest, checks isRequestPending
 * before it reports, and cancelRequest drops the key. Results go through postCallback, which posts
 * to the UI thread and skips delivery when there is no callback or activity, or when the destroy
 * check is on and the BaseActivity is destroyed. Subclasses supply getActivity.
 */
package com.prinomex.manager;

import android.app.Activity;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.Response;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Description: 请求基类
 */
public abstract class BaseBusinessManager {

    //把可取消的请求 放进来
    private List<String> requestKeys = new ArrayList<>();

    public String addRequest(String url) {
        // The key is the URL hash, an underscore and the current millis; earlier keys with the
        // same hash are removed first, so only the newest request for a URL stays pending.
        String currentKey = url.hashCode() + "_" + String.valueOf(System.currentTimeMillis());
        removeAllSameUrlKey(currentKey);
        requestKeys.add(currentKey);
        return currentKey;
    }

    public boolean isRequestPending(String currentKey) {
        return requestKeys.contains(currentKey);
    }

    public void removeAllSameUrlKey(String key) {
        // The prefix runs up to the first underscore, so a negative hash such as -42 still gives
        // "-42_"; the i-- keeps the index on the element that shifted into the removed slot.
        String tempKey = key.split("_")[0] + "_";
        for (int i = 0; i < requestKeys.size(); i++) {
            String innerKey = requestKeys.get(i);
            if (innerKey.startsWith(tempKey)) {
                requestKeys.remove(innerKey);
                i--;
            }
        }
    }

    public void cancelRequest(String currentKey) {
        if (requestKeys.contains(currentKey)) {
            requestKeys.remove(currentKey);
        }
    }

    <T> void notifyCallback(IDataCallBack<T> callback, boolean success, T data, String msg) {
        // Failures without an explicit code report 999.
        notifyCallback(callback, success, data, msg, 999);
    }

    <T> void notifyCallback(IDataCallBack<T> callback, boolean success, T data, String msg, int code) {
        postCallback(callback, success, data, msg, code, true);
    }

    <T> void postCallback(final IDataCallBack<T> callback, final boolean success,
                          final T data, final String msg, final int code, final boolean isDestroyCheck) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                deliverCallback(callback, success, data, msg, code, isDestroyCheck);
            }
        }, 0L);
    }

    private <T> void deliverCallback(IDataCallBack<T> callback, boolean success, T data, String msg, int code, boolean isDestroyCheck) {
        Activity activity = getActivity();
        if (callback != null && activity != null &&
                !(activity instanceof BaseActivity && ((BaseActivity) activity).isActivityIsDestroyed()
                        && isDestroyCheck)) {
            if (!success) {
                callback.onError(code, msg);
            } else {
                callback.onSuccess(data);
            }
        }
    }

    <T> void notifyResponse(IDataCallBack<T> callback, Response<T> response) {
        notifyResponse(callback, response, true);
    }

    <T> void notifyResponse(IDataCallBack<T> callback, Response<T> response, boolean isDestroyCheck) {
        // Code 0 counts as success and passes Data; a non-zero code reports its message from
        // ExceptionUtil, and a null response reports 999 with an empty message.
        if (response != null && response.Code == 0) {
            postCallback(callback, true, response.Data, "", 0, isDestroyCheck);
        } else {
            if (response != null) {
                postCallback(callback, false, null, ExceptionUtil.getValue(response), response.Code, isDestroyCheck);
            } else {
                postCallback(callback, false, null, "", 999, isDestroyCheck);
            }

        }
    }

    RecyclerViewType createDividerType() {
        return createDividerType(10);
    }

    RecyclerViewType createDividerType(int height) {
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.customImageResId = R.drawable.v2_news_split_line;
        // Height is given in dp: 10 dp at density 2.0 gives 20 px.
        dividerAttr.height = (int) (height * CCXUtil.getDensity(getActivity()));
        return new RecyclerViewType(2).setDividerAttr(dividerAttr);
    }

    abstract Activity getActivity();

}
