/*
 * Sends a one-shot HTTP GET for a named event on a new thread and reports the HTTP status, or an
 * error code, to an IEventUPListener together with the event name. Nothing is sent until
 * isSupportUpLoad is set to true. The string constants are event names for payment and CPA
 * outcomes.
 */
package com.cydetia.b;

import android.content.Context;
import android.util.Log;

import com.cydetia.a.SDKInit;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class EventUp {

	public static final String E_DOPAY = "zf_";
	public static final String E_PAYOK = "payok_";
	public static final String E_PAYFAIL = "payfail_";
	public static final String E_QXPAY = "qx_";
	public static final String E_PAYUI = "payui_";
	public static final String E_CPAOK = "cpa_";
	public static final String E_CPAFAIL = "cpa_f";
	public static final String E_CPARETRY = "cpa_r";

	private static EventUp instance = null;
	boolean DEBUG = true;
	/**
	 * False by default, so request returns at once and no callback fires until this is set.
	 */
	public boolean isSupportUpLoad = false;
	IEventUPListener mListener = null;

	private EventUp() {
	};

	public static EventUp getInstance() {
		if (instance == null)
			instance = new EventUp();
		return instance;
	}

	public void setDebug(boolean d) {
		this.DEBUG = d;
	}

	public void setListener(IEventUPListener listener) {
		this.mListener = listener;
	}

	public void request(Context ctx, String url, String event) {

		if (!isSupportUpLoad) {
			Log.w(SDKInit.TAG, " event upload is not support !");
			return;
		}
		if (this.mListener == null) {

			Log.e(SDKInit.TAG, getClass().getSimpleName() + " 未设置监听");
		}

		// Reuses CfgRequest's network check; when offline it reports -1000 on the caller's thread
		// and shows no toast.
		if (CfgRequest.getInstance().isNetworkConnected(ctx) == false) {

			if (mListener != null) {
				mListener.eventCallBack(event, -1000);
			}

			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				Log.i(SDKInit.TAG, "" + url);

				HttpGet httpget = new HttpGet(url);
				// 6000 ms timeouts, twice as long as those of the configuration request.
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 6000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 6000);

				// Holds the real HTTP status on success, or -1000 for protocol errors and -2000
				// for I/O errors, so a negative value marks a failed send.
				int statusCode;

				try {
					HttpResponse response = client.execute(httpget);
					statusCode = response.getStatusLine().getStatusCode();

					if (DEBUG)
						Log.i(SDKInit.TAG, "" + statusCode);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e(SDKInit.TAG, "1异常了  -->" + e.getMessage());
					statusCode = -1000;
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(SDKInit.TAG, "2异常了  -->" + e.getMessage());
					statusCode = -2000;
				}
				client.getConnectionManager().shutdown();

				if (mListener != null) {
					mListener.eventCallBack(event, statusCode);
				}

			}
		}).start();
	}

}
