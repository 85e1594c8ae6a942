/*
 * Serializable push payload: a title, a description and a custom_content map of extra keys.
 */
package com.prinomex.bean;

import java.io.Serializable;
import java.util.Map;

public class PushBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String description;
    public Map<String, Object> custom_content;
    public String title;
}
