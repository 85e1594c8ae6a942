package com.prinomex.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to objects with Gson. Untyped numbers (in a Map or an Object field) come back as Double.
 */
public class Model {

    private static final Gson GSON = new Gson();

    /**
     * The object that json describes; null when json is empty or not valid JSON for the class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
