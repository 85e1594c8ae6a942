package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.BannerNews;
import com.prinomex.bean.Response;

import java.util.ArrayList;

/**
 * Named subclass pins the payload to ArrayList<BannerNews> for reflection after erasure.
 */
public class Response_ArrayList_BannerNews extends Response<ArrayList<BannerNews>> {
}
