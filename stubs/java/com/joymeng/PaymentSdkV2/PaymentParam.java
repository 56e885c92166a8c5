package com.joymeng.PaymentSdkV2;

/**
 * Stand-in for the billing SDK's payment request, which is not to be had here: one fee id and its
 * price, as PayManager queues them.
 */
public class PaymentParam {

	private final String feeId;
	private final String price;

	public PaymentParam(String feeId, String price) {
		this.feeId = feeId;
		this.price = price;
	}

	public String tolog() {
		return "feeId:" + feeId + " price:" + price;
	}
}
