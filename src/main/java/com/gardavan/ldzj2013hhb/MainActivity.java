/*
 * Starting screen. onCreate stores itself and the display size in static fields for other classes,
 * and opens the pay record store in paysucc.db. It then shows the purchase view with fee 1 and
 * starts the pay config load from the cfg_url resource, with itself as listener. doFinished,
 * called when that load ends, only logs that the pay SDK is ready.
 */
package com.gardavan.ldzj2013hhb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cydetia.a.SDKInit;
import com.cydetia.b.IDycLoadListener;
import com.cydetia.b.SdkPreDycLoad;
import com.popgame.popcentersdk.business.PopSdkListener;
import com.velnevia.outspaceyh7.R;

import sdkpay.db.PayRms;

/**
 * The program's start: opens the purchase screen and loads the pay config.
 */
public class MainActivity extends Activity implements IDycLoadListener, PopSdkListener {

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * Set in onCreate; null before any activity of this class is created.
	 */
	private static Context mContext;

	public static Context getContext() {
		return mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;

		PayRms.getInstance().initUserRms(this, "paysucc.db");
		PayRms.getInstance().createDatabase();

		setContentView(R.layout.main);
		((BuyAirPlaneView) findViewById(R.id.id_view)).initFee(1);

		SdkPreDycLoad.getInstance().setListener(this);
		SdkPreDycLoad.getInstance().startDycLoad(this, getString(R.string.cfg_url), 500, this);
	}

	@Override
	public void doFinished() {
		Log.i(SDKInit.TAG, "pay SDK ready");
	}
}
