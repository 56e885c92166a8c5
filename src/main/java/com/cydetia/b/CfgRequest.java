/*
 * Fetches an XML configuration over HTTP GET on a worker thread, parses it into the shared
 * PayArgsInfo instance and reports one integer code to the registered ICfgLoadListener. The
 * listener must be set before request is called, because the code goes to whatever listener is set
 * when the load ends. Without a network, request reports -1000 at once and posts a toast to the
 * main thread. Otherwise the worker gives 0 for success, -1000 for protocol errors, -2000 for I/O
 * errors and -3000 for a parse failure, and then -1 overrides any of these when the stored status
 * is a non-zero number. parserDat writes each field as it reads it, so a document that breaks
 * partway leaves the earlier fields set.
 */
package com.cydetia.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.cydetia.a.SDKInit;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class CfgRequest {

	/**
	 * Single shared instance, created by the first getInstance call.
	 */
	private static CfgRequest instance = null;
	boolean DEBUG = true;
	/**
	 * Receives each result code; a request still runs when this is null, only the callbacks are
	 * skipped.
	 */
	ICfgLoadListener mListener = null;

	private CfgRequest() {
	};

	public static CfgRequest getInstance() {
		if (instance == null)
			instance = new CfgRequest();
		return instance;
	}

	public void setListener(ICfgLoadListener listener)
	{
		this.mListener = listener ;
	}

	/**
	 * True only when there is an active network and it reports itself available; a null context or
	 * no active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public void request(Context ctx, String url) {

		if (this.mListener == null) {

			Log.e(SDKInit.TAG, "未设置监听");
		}

		if (isNetworkConnected(ctx) == false) {

			Log.e(SDKInit.TAG, "---网络不可用---");
			if (mListener != null) {
				// This callback runs on the caller's thread, before the toast is posted.
				mListener.doLoadFinished(-1000);
			}

			// a retry calls this from the load's worker thread, which has no Looper
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, "无可用网络!", Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				Log.i(SDKInit.TAG, "" + url);
				// Stays 0 only when the response arrives and parses.
				int flag = 0;
				HttpGet httpget = new HttpGet(url);
				// 3000 ms for connecting and 3000 ms for waiting on data; a timeout raises an
				// IOException and gives -2000.
				client.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
				client.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 3000);

				try {
					HttpResponse response = client.execute(httpget);
					int statusCode = response.getStatusLine().getStatusCode();
					// The body is parsed whatever the status code is, so an error page that is not
					// valid XML yields -3000.
					String result = EntityUtils.toString(response.getEntity());
					if (DEBUG)
						Log.i(SDKInit.TAG, "" + statusCode);

					boolean isloadok = parserDat(result);

					if (!isloadok)
						flag = -3000;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e(SDKInit.TAG, "1异常了  -->" + e.getMessage());
					flag = -1000;
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(SDKInit.TAG, "2异常了  -->" + e.getMessage());
					flag = -2000;
				}
				// Runs after success or after either caught exception, so the connection is
				// released before the callback.
				client.getConnectionManager().shutdown();

				// Status is read from the shared instance, so a value left by an earlier parse
				// also applies when this request failed; e.g. a stored status "1" turns -2000 into
				// -1, while a non-numeric status is logged and leaves the code unchanged.
				PayArgsInfo info = PayArgsInfo.getInstance();

				if (info != null)
					if (info.status != null) {
						try {
							int st = Integer.parseInt(info.status);
							if (st != 0) {
								flag = -1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				// The callback runs on this worker thread, not on the main thread.
				if (mListener != null)
					mListener.doLoadFinished(flag);
			}
		}).start();
	}

	/**
	 * Returns true when the parser reaches the end of the document without throwing, and ignores
	 * unknown tags. A cpa or fee start tag opens a new CodeItem that the following id, key and
	 * money tags fill. Closing cpa stores that item as info.cpa, and closing fee appends it to the
	 * list that becomes info.feekeys when feekeys closes. An id, key or money tag outside cpa or
	 * fee finds ci null and throws, which makes the method return false.
	 */
	public boolean parserDat(String dat) {
		PayArgsInfo info = PayArgsInfo.getInstance();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(dat));
			CodeItem ci = null;
			// A new list on each parse, so feekeys is replaced rather than extended, and it stays
			// as before if no feekeys tag closes.
			ArrayList<CodeItem> list = new ArrayList<CodeItem>();
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
					.next()) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("response".equals(parser.getName())) {
						Log.i(SDKInit.TAG, "正式开始 XML");
					} else if ("status".equals(parser.getName())) {
						String st = parser.nextText();
						Log.w(SDKInit.TAG, "status=" + st);
						info.status = st;
					} else if ("message".equals(parser.getName())) {
						// message is ignored
					} else if ("name".equals(parser.getName())) {
						info.gamename = parser.nextText();
					} else if ("ev".equals(parser.getName())) {
						info.ev = parser.nextText();
					} else if ("cid".equals(parser.getName())) {
						info.cid = parser.nextText();
					} else if ("channel".equals(parser.getName())) {
						info.channel = parser.nextText();
					} else if ("cpa".equals(parser.getName())) {
						ci = new CodeItem();
					} else if ("fee".equals(parser.getName())) {
						ci = new CodeItem();
					} else if ("id".equals(parser.getName())) {
						ci.id = parser.nextText();
					} else if ("key".equals(parser.getName())) {
						ci.key = parser.nextText();
					} else if ("money".equals(parser.getName())) {
						ci.price = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("response".equals(parser.getName())) {
						Log.i(SDKInit.TAG, "xml 解析完毕");
					} else if ("cpa".equals(parser.getName())) {
						info.cpa = ci;
						ci = null;

					} else if ("fee".equals(parser.getName())) {
						list.add(ci);
						ci = null;
					} else if ("feekeys".equals(parser.getName())) {
						info.feekeys = list;
					}
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(SDKInit.TAG, "XML 解析异常了  -->" + e.getMessage());
		}

		return false;
	}
}
