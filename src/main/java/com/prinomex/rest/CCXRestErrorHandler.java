/*
 * Handles REST client exceptions by showing a generic warning toast on the UI thread, but only
 * when the network is unavailable and the request is not flagged as a background one.
 */
package com.prinomex.rest;

import android.content.Context;
import android.widget.Toast;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseManager;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.MyLogger;
import com.prinomex.widget.ToastMaster;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class CCXRestErrorHandler extends BaseManager implements
		RestErrorHandler {

	@RootContext
	Context context;
	
	/**
	 * Callers set this to true to keep failures of background requests from showing a toast.
	 */
	public boolean isBackGroundRequest=false;

	@UiThread
	void showError(String errorMsg) {
		if (context != null) {
			if (!CCXUtil.isNetworkAvailable(CCXApplication.getInstance())&&!isBackGroundRequest) {
				// If the toast fails with the stored context, the app's current context replaces
				// the field and the toast is retried; the replacement stays for later calls.
				try {
					ToastMaster.makeText(context, R.string.tips_unknown_error, Toast.LENGTH_SHORT,ToastMaster.TYPE_WARN);
				} catch (Exception e) {
					try{
						Context cxt=CCXApplication.getInstance().getCurrentContext();
						this.context = cxt;
						if(cxt!=null){
							ToastMaster.makeText(context, R.string.tips_unknown_error, Toast.LENGTH_SHORT,ToastMaster.TYPE_WARN);
						}
					}catch (Exception e1){
						MyLogger.getLogger("CCXRestErrorHandler").e(e1.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void onRestClientExceptionThrown(NestedRuntimeException e) {
		showError(e.getMessage());

	}
}
