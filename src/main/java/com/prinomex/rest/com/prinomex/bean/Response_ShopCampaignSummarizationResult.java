package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCampaignSummarizationResult;

/**
 * Named subclass pins the payload to ShopCampaignSummarizationResult for reflection after erasure.
 */
public class Response_ShopCampaignSummarizationResult extends Response<ShopCampaignSummarizationResult> {
}
