/*
 * Wraps each outgoing request. Requests with an empty URI path pass straight through. Others get a
 * JSON Content-Type header and are bracketed by FeatureManager start and stop calls keyed by the
 * last path segment. The stop sits in a finally block, so it is paired with start even when
 * execute throws an IOException.
 */
package com.prinomex.old.rest;

import android.text.TextUtils;

import com.prinomex.old.CCXApplication;
import com.prinomex.old.base.BaseBean;
import com.prinomex.old.manager.FeatureManager;
import com.prinomex.old.manager.FeatureManagerProvider;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class HttpBasicAuthenticatorInterceptor extends BaseBean implements
        ClientHttpRequestInterceptor {
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                        ClientHttpRequestExecution execution) throws IOException {
        String path = request.getURI().getPath();
        ClientHttpResponse response = null;
        if (TextUtils.isEmpty(path)) {
            log.debug( "path url is " + null);
            response = execution.execute(request, body);
        } else {
            // add appends rather than replaces, so a Content-Type already on the request stays and
            // this value joins it as a second entry.
            request.getHeaders().add("Content-Type", "application/json");

            // The key keeps its leading slash: for path /api/user/login it is /login. Paths of
            // absolute URIs begin with a slash, so lastIndexOf finds one here.
            String paths = path.substring(path.lastIndexOf("/"));
            log.debug("request url is " + paths);

            FeatureManager featureManager = FeatureManagerProvider.getFeatureManager(CCXApplication.getInstance());
            featureManager.start(paths);
            try {
                response = execution.execute(request, body);
            } finally {
                featureManager.stop(paths);
            }
        }

        return response;
    }
}
