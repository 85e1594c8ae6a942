/*
 * Intercepts each REST request to force a JSON content type and track the request in
 * RequestManager while it runs. The last path segment is added before execution and removed in
 * finally, whether the call succeeds or throws.
 */
package com.prinomex.rest;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.base.BaseManager;
import com.prinomex.manager.RequestManager;
import com.prinomex.manager.RequestManager_;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * http请求拦截器
 * 
 */
public class HttpBasicAuthenticatorInterceptor extends BaseManager 
		implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {

		String path = request.getURI().getPath();  
		// An empty path is executed as is, without headers or url tracking.
		if (TextUtils.isEmpty(path)) {
			log.i("path url is " + null);
			return execution.execute(request, body);
		}
		HttpHeaders headers = request.getHeaders();
		// set replaces any existing Content-Type rather than adding a second value.
		headers.set("Content-Type", "application/json");

		int lastSlashIndex=path.lastIndexOf("/");
		// The key keeps its leading slash: "/api/user/login" has its last slash at index 9, giving
		// "/login"; requests ending in the same segment share one key.
		String url = path.substring(lastSlashIndex);
		
		log.i("request url is " + url);
		RequestManager mRequestManager=RequestManager_.getInstance_(CCXApplication.getInstance());
		mRequestManager.addUrl(url);
		
		ClientHttpResponse result=null;
		try {
			result = execution.execute(request, body);
			// Reading the status inside the try means a failure to read it is thrown here, still
			// before the finally removes the url.
			result.getStatusCode();
		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}finally{
			mRequestManager.removeUrl(url);
		}
		

		return result;
	}

}
