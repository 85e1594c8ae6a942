/*
 * Adds a JSON UTF-8 content type and logs the request body, headers, method and URI before passing
 * the request on unchanged.
 */
package com.prinomex.rest;

import com.prinomex.base.BaseManager;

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
public class HttpBasicStringInterceptor extends BaseManager 
		implements ClientHttpRequestInterceptor {

	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body,
			ClientHttpRequestExecution execution) throws IOException {
		HttpHeaders headers = request.getHeaders();
		// add appends, so a Content-Type set earlier stays and this value is added next to it.
		headers.add("Content-Type", "application/json; charset=utf-8");
		// The body bytes are decoded with the platform default charset, UTF-8 on Android.
		log.i("request para is " + new String(body));
		log.e("RequestHeader is: " + headers + "\n Body is: "
				+ new String(body) + " ; RequestMethod is :"
				+ request.getMethod() + ";url is " + request.getURI());
		return execution.execute(request, body);
	}

}
