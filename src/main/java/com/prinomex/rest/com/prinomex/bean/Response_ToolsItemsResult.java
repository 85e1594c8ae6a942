package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ToolsItemsResult;

/**
 * Named subclass pins the payload to ToolsItemsResult for reflection after erasure.
 */
public class Response_ToolsItemsResult extends Response<ToolsItemsResult> {
}
