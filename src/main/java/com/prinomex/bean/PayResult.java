package com.prinomex.bean;

import java.util.Map;

/**
 * The result map the Alipay SDK hands back after a payment; "resultStatus" holds its code
 * ("9000" means paid).
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
