package com.prinomex.bean;

import com.prinomex.ccxinterface.LoadCallback;

/**
 * fromServerCode starts at -1, so an unset server code can be told apart from 0.
 */
public class Result {
	//网络请求结果状态码
	/** 0成功**/
	public static final  int SUCCESS = 0;
	/**1失败**/
	public static final int FAIL=1;
	/** status 状态值**/
	public int status = 0;
	/** data 返回结果*/
	public Object data;
	/**只用于异步线程时存储数据，不会进行任何程序上的操作**/
	public Object httpThreadData;
	/**error_code 错误代码*/
	public int errorCode = 0;
	/**服务器返回的错误代码*/
	public int fromServerCode = -1;
	/**AsyncTask 回调*/
	public LoadCallback loadCallback; 
	/** resultCode 结果码*/
	public int resultCode = 0;
	/** 请求url*/
	public String requestUrl;
	/**请求附带的参数*/
	public Object withPara;
}
