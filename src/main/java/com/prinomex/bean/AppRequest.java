package com.prinomex.bean;

/**
 * Body of submitAppName; no screen fills it in yet.
 */
public class AppRequest {
}
