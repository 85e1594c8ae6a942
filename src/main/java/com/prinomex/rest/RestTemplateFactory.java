/*
 * Lazily builds one shared RestTemplate and returns it on every later call; synchronized so
 * concurrent first calls create only one. It uses the Apache HttpComponents request factory with a
 * 15 s connect timeout, appends the accept-all Gson converter, and installs the URL-tracking
 * interceptor as its only interceptor.
 */
package com.prinomex.rest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {
    private static RestTemplate restTemplate;

    public static synchronized RestTemplate getInstance() {
        if (restTemplate != null)
            return restTemplate;
        restTemplate = new RestTemplate();
        HttpComponentsClientHttpRequestFactory factory =  new HttpComponentsClientHttpRequestFactory();
        factory.setConnectTimeout(15 * 1000);//连接超时 15s
        restTemplate.setRequestFactory(factory);
        GsonHttpMessageConverter gsonHttpMessageConverter = new CCXGsonHttpMessageConverter();  
        gsonHttpMessageConverter.setGson(new Gson());  
        // Appended after the default converters, which are tried first, so Gson handles only what
        // they decline.
        restTemplate.getMessageConverters().add(gsonHttpMessageConverter);  
        
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<ClientHttpRequestInterceptor>();  
        interceptors.add(new HttpBasicAuthenticatorInterceptor());  
        restTemplate.setInterceptors(interceptors);  
		return restTemplate;
    }

}
