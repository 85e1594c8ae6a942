package com.prinomex.bean;

/**
 * Reply of getToolsItem; no screen reads it yet.
 */
public class ToolsItemsResult {
}
