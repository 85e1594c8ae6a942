package com.prinomex.old.rest;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Gson converter that accepts any target class and media type for reading.
 */
public class CCXGsonHttpMessageConverter  extends GsonHttpMessageConverter {

    /**
     * Reports every class and media type as readable, so Gson tries any response body that earlier
     * converters declined.
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        //not safe, it means this message converter will handle any media types which it can convert to an object
        return true;
    }
}
