package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.PluginGameInfoExt;
import com.prinomex.bean.Response;

import java.util.ArrayList;

/**
 * Named subclass pins the payload to ArrayList<PluginGameInfoExt> for reflection after erasure.
 */
public class Response_ArrayList_PluginGameInfoExt extends Response<ArrayList<PluginGameInfoExt>> {
}
