package com.prinomex.bean;

import java.util.List;

/**
 * Body of submitAppName: the user and the names of the apps the user installed.
 */
public class AppRequest {
    public long ID;
    public List<String> Apps;
}
