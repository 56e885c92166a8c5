/*
 * One lazily made instance holds the config values and the loading dialog. showUI opens a dialog
 * that cannot be cancelled, and setTitle changes its message only while that dialog exists.
 * sdkInit posts a task to the main looper that, after timeDelayAfterCPA ms, keeps the activity and
 * listener, logs the three values and closes the dialog. The delay is read when sdkInit posts, so
 * setTimeDelayAfterCPA must come first, while setInfo can still change the logged values until the
 * task runs.
 */
package com.cydetia.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.popgame.popcentersdk.business.PopSdkListener;

/**
 * Entry of the pay SDK: keeps the values that the config load hands it and shows a loading dialog
 * until it is initialised.
 */
public class SDKInit {

	public static final String TAG = "sdk";

	private static SDKInit instance = null;
	public String cid;
	public String cpakey;
	public String cpparam;
	/**
	 * At 0 by default, the posted task runs as soon as the main looper reaches it.
	 */
	int timeDelayAfterCPA = 0;
	ProgressDialog mDialog;
	Activity mActivity;
	PopSdkListener mListener;

	private SDKInit() {
	};

	public static SDKInit getInstance() {
		if (instance == null)
			instance = new SDKInit();
		return instance;
	}

	public void setInfo(String cid, String cpakey, String cpparam) {
		this.cid = cid;
		this.cpakey = cpakey;
		this.cpparam = cpparam;
	}

	public void showUI(Activity ctx) {
		mDialog = new ProgressDialog(ctx);
		mDialog.setCancelable(false);
		mDialog.show();
	}

	public void setTitle(String title) {
		if (mDialog != null)
			mDialog.setMessage(title);
	}

	public void setTimeDelayAfterCPA(int ms) {
		this.timeDelayAfterCPA = ms;
	}

	public void sdkInit(final Activity ctx, final PopSdkListener listener) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mActivity = ctx;
				mListener = listener;
				Log.i(TAG, "sdkInit cid:" + cid + " cpakey:" + cpakey + " cpparam:" + cpparam);
				// Null when showUI was never called; clearing it makes a second sdkInit skip the
				// dismiss.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
					Log.i(TAG, "loading dialog closed");
				}
			}
		}, timeDelayAfterCPA);
	}
}
