package com.prinomex.share;

/**
 * Targets the share popup reports to OnShareClickListener.
 */
public enum  SharePlatform {
	QQ,QZONE, WECHAT, SINA_WEIBO,WECHAT_MOMENT,XYQ,XXZ,SHORT_MESSAGE
}
