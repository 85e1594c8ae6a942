package com.prinomex.ccxinterface;

import com.prinomex.bean.Result;

/**
 * Callback of HttpManager's thread requests. OnHttpThread runs on the worker thread and its
 * return value is handed to OnMainThread, which runs on the handler's thread.
 */
public interface LoadCallback {
    public Object OnHttpThread(Result result);
    public void OnMainThread(Result result, Object httpThreadData);
}
