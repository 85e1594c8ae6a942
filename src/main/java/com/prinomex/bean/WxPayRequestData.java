package com.prinomex.bean;

/**
 * WeChat Pay parameters for one payment, signed by the server.
 */
public class WxPayRequestData {
	public String appid;
	public String partnerid;
	public String prepayid;
	public String _package;
	public String noncestr;
	public String timestamp;
	public String sign;
}
