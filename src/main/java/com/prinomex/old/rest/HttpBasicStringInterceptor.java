/*
 * Sets a UTF-8 JSON Content-Type on each request, logs the headers, body, method and URI, and then
 * passes the request and body on unchanged.
 */
package com.prinomex.old.rest;

import com.prinomex.old.base.BaseBean;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class HttpBasicStringInterceptor extends BaseBean implements
        ClientHttpRequestInterceptor {
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = request.getHeaders();

        // set replaces any Content-Type values already present, unlike add, so exactly one value
        // is sent.
        headers.set("Content-Type", "application/json; charset=utf-8");

        // new String(body) decodes the raw bytes with the platform default charset, only for
        // logging.
        log.debug("request para is " + new String(body));
        log.info("RequestHeader is: " + headers + "\n Body is: "
                + new String(body) + " ; RequestMethod is :"
                + request.getMethod() + ";url is " + request.getURI());

        return execution.execute(request, body);
    }
}
