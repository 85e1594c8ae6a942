package com.prinomex.rest;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Gson converter that reports every class and media type as readable, so responses are parsed as
 * JSON whatever content type they declare.
 */
public class CCXGsonHttpMessageConverter extends GsonHttpMessageConverter {
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return true;
    }
}
