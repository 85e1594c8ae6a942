package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCampaignResult;

/**
 * Named subclass pins the payload to ShopCampaignResult for reflection after erasure.
 */
public class Response_ShopCampaignResult extends Response<ShopCampaignResult> {
}
