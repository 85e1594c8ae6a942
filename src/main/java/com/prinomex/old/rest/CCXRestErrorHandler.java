/*
 * Reacts to REST client exceptions by showing a short toast on the UI thread, but only when the
 * device reports no network and the request is not marked as background.
 */
package com.prinomex.old.rest;

import android.content.Context;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseBean;
import com.prinomex.old.util.NetUtil;
import com.prinomex.old.widget.ToastUtil;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class CCXRestErrorHandler extends BaseBean implements RestErrorHandler {

	Context context;

    /**
     * Set to true to suppress the toast for every later error on this instance.
     */
    public boolean isBackGroundRequest = false;

	@UiThread
	void showError(String msg){
        if(!NetUtil.isNetworkAvailable(context) && !isBackGroundRequest){
            ToastUtil.show(context, R.string.tips_unknown_error, Toast.LENGTH_SHORT);
        }
    }

	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
        String msg = e.getMessage();
        showError(msg);
	}
}
