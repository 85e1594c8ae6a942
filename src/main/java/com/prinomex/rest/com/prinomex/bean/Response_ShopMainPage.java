package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopMainPage;

/**
 * Named subclass pins the payload to ShopMainPage for reflection after erasure.
 */
public class Response_ShopMainPage extends Response<ShopMainPage> {
}
