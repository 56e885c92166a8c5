package com.joymeng.PaymentSdkV2;

import android.util.Log;

/**
 * Stand-in for the billing SDK's purchase control, which is not to be had here. It takes no money:
 * every purchase request answers not paid.
 */
public class PaymentJoy {

	static final String TAG = "PaymentJoy";
	private static PaymentJoy instance = null;

	public static PaymentJoy getInstance() {
		if (instance == null)
			instance = new PaymentJoy();
		return instance;
	}

	/** A purchase request: answers false, not paid. */
	public boolean doGet() {
		Log.i(TAG, "doGet: purchase requested, not paid (billing stand-in)");
		return false;
	}

	public void doCancel() {
		Log.i(TAG, "doCancel: purchase cancel requested");
	}

	public void closeDialog() {
		Log.i(TAG, "closeDialog: close of the purchase dialog requested");
	}
}
