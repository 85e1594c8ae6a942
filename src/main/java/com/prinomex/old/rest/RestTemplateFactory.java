/*
 * Lazily builds one shared RestTemplate with a 15-second connect timeout, an extra Gson converter
 * that accepts any media type, and the interceptor that adds the JSON header and brackets each
 * call with FeatureManager. The method is synchronized, so only one instance is ever created, and
 * later calls return it.
 */
package com.prinomex.old.rest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestTemplateFactory {
    private static RestTemplate restTemplate;

    public static synchronized RestTemplate getInstance() {

        if (restTemplate != null) {
            return restTemplate;
        }

        restTemplate = new RestTemplate();

        SimpleClientHttpRequestFactory requestFactory = (SimpleClientHttpRequestFactory) restTemplate
                .getRequestFactory();
        // 15000 milliseconds limits only the connect phase; the read timeout keeps the factory
        // default.
        requestFactory.setConnectTimeout(15000);

        //定制json解析
        List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();
        GsonHttpMessageConverter converter = new CCXGsonHttpMessageConverter();
        Gson gson = new Gson();
        converter.setGson(gson);
        // The converter is appended after the defaults, and converters are tried in list order, so
        // a default converter that can read a type wins over this one.
        messageConverters.add(converter);

        //设置拦截器
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new HttpBasicAuthenticatorInterceptor());
        // setInterceptors installs exactly this list, so HttpBasicAuthenticatorInterceptor is the
        // only interceptor on the shared template.
        restTemplate.setInterceptors(interceptors);
        return restTemplate;
    }
}
