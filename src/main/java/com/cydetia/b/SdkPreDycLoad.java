/*
 * Runs startup: loads the remote configuration through CfgRequest, retrying once after a failure,
 * then passes cid, the cpa key and a converted channel string to SDKInit. It then initializes
 * SDKInit and notifies an IDycLoadListener on the UI thread. setCpparamPre and setShowLoadingUI
 * take effect only when called before startDycLoad, which reads that state. When the load fails,
 * it falls back to whatever PayArgsInfo already holds.
 */
package com.cydetia.b;

import android.app.Activity;
import android.util.Log;

import com.popgame.popcentersdk.business.PopSdkListener;
import com.cydetia.a.SDKInit;

public class SdkPreDycLoad {

	private static SdkPreDycLoad instance = null;
	public boolean isdebug = false; 
	/**
	 * Used only by setCppAdd; cfgLoadOk takes cid and key from PayArgsInfo instead.
	 */
	String cid = "YOUR_CID";
	String cpakey = "YOUR_CPA_KEY";
	String cpparam = "demo000000000001";
	String cpparamPre = ""; 
	/**
	 * Holds the first failure code of a load, and 0 means a retry is still allowed; it is reset
	 * only on success, so after a failed load a later startDycLoad gets no retry.
	 */
	int requestAagain = 0; 
	boolean isShowLoadingUI = true;
	
	IDycLoadListener mlisterer = null;
	private SdkPreDycLoad() {
	};

	public static SdkPreDycLoad getInstance() {
		if (instance == null)
			instance = new SdkPreDycLoad();
		return instance;
	}
	
	public void setListener(IDycLoadListener listener)
	{
		mlisterer = listener ;
	}
	
	public void setInfo(String cid, String cpakey, String cpparam) {
		this.cid = cid;
		this.cpakey = cpakey;
		this.cpparam = cpparam;
	}

	/**
	 * Rebuilds the parameter as prefix + cp + converted channel and sends it with the cid and key
	 * from setInfo, not those loaded from the configuration.
	 */
	public void setCppAdd(String cp){
		String localcppararm = PayArgsInfo.getInstance().channel ; 
		localcppararm = transferCMCCChannel(localcppararm);
		
		SDKInit.getInstance().setInfo(this.cid, this.cpakey,
				cpparamPre + cp + localcppararm);
	}
	public void setCpparamPre(String cpparamPre){
		if(cpparamPre == null)
		{
			// Null becomes "" so that the concatenations do not insert "null".
			cpparamPre = "";
		}
		this.cpparamPre = cpparamPre;
	}
	public void setShowLoadingUI(boolean isShow)
	{
		this.isShowLoadingUI = isShow; 
	}
	/**
	 * start config load 
	 * @param ctx  act ctx 
	 * @param url  config url with args
	 * @param cpadelay delay time after cpa request
	 * @param paylistener  paylisterer
	 */
	public void startDycLoad(final Activity ctx, final String url,int cpadelay,PopSdkListener paylistener)
	{
		if(isShowLoadingUI)
			SDKInit.getInstance().showUI(ctx);
		SDKInit.getInstance().setTitle("配置加载中...");
		final CfgRequest c = CfgRequest.getInstance();
		c.setListener(new ICfgLoadListener() {
			
			@Override
			public void doLoadFinished(int flag) {
				Log.w(SDKInit.TAG, "配置load    flag=" + flag + "                          requestAagain:" + requestAagain);
				// A first failure such as -2000 finds requestAagain at 0, stores -2000 and repeats
				// the request; a second failure sees a non-zero value and falls through to
				// cfgLoadOk. Flag -1 is stored first, so a reply with a bad status is never
				// retried.
				if(flag == 0)
				{
					requestAagain = 0 ;
				}
				else {
					if(flag == -1){
						requestAagain = flag ; 
						Log.e(SDKInit.TAG, " url args ERROR maybe. ");
					}
						
					if(requestAagain == 0){
						requestAagain = flag ;
						// need load again; 
						Log.i(SDKInit.TAG," load cfg again ");
						c.request(ctx, url);
						return; 
					}
				}
				
				cfgLoadOk(ctx,flag,cpadelay,paylistener);
			}
		});
		c.request(ctx, url);
	}
	
	/**
	 * Both branches configure SDKInit the same way from PayArgsInfo and differ only in their
	 * logging. Without a cpa item it returns before SDKInit is initialized, so the listener is
	 * never called.
	 */
	void cfgLoadOk(Activity ctx,int flag,int cpadelay,PopSdkListener paylistener)
	{
		
		if (flag == 0) {
			
			if(isdebug)
				PayArgsInfo.getInstance().tolog();
			else 
				PayArgsInfo.getInstance().tolog1();
			
			if(PayArgsInfo.getInstance().cpa == null)
			{
				Log.e(SDKInit.TAG," cpa not found , can not init sdk ,return "); 
				return; 
			}
			String cid = PayArgsInfo.getInstance().cid; 
			String cpakey = PayArgsInfo.getInstance().cpa.key;
			String localcppararm = PayArgsInfo.getInstance().channel ; 
			localcppararm = transferCMCCChannel(localcppararm);
			
			SDKInit.getInstance().setInfo(cid, cpakey, cpparamPre + localcppararm);
			Log.d(SDKInit.TAG,"     args   load OK  ");
			
		}else {
			Log.w(SDKInit.TAG,"     args  load failed:" + flag ); 
			Log.w(SDKInit.TAG,"     use local bak-args   instead  ");

			if(isdebug)
				PayArgsInfo.getInstance().tolog();
			else 
				PayArgsInfo.getInstance().tolog1();
			
			if(PayArgsInfo.getInstance().cpa == null)
			{
				Log.e(SDKInit.TAG," cpa not found , can not init sdk ,return "); 
				return; 
			}
			String cid = PayArgsInfo.getInstance().cid; 
			String cpakey = PayArgsInfo.getInstance().cpa.key;
			String localcppararm = PayArgsInfo.getInstance().channel ; 
			localcppararm = transferCMCCChannel(localcppararm);
			
			SDKInit.getInstance().setInfo(cid, cpakey, cpparamPre + localcppararm);
			
		}
		
		SDKInit.getInstance().setTimeDelayAfterCPA(cpadelay);
		
		SDKInit.getInstance().sdkInit(ctx, paylistener);
		
		// This runs on CfgRequest's worker thread, so the callback is posted to the activity's UI
		// thread.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mlisterer != null)
					mlisterer.doFinished(); 
				else 
					Log.e(SDKInit.TAG, getClass().getSimpleName() + "       listener NULL ,无法回调  ");
					
				
			}
		});
	}
	
	/**
	 * A value ending in "000" loses every "000", then a leading 41, 40 or 42 (checked in that
	 * order), then three trailing chars if more than five remain; e.g. "4112345000" becomes
	 * "4112345", then "12345". Any other value of five or more chars keeps chars 2 to 4, e.g.
	 * "ab123x" becomes "123". Shorter values and null pass through unchanged.
	 */
	String transferCMCCChannel(String cmccchannel)
	{
		if(cmccchannel != null)
		{
			if(cmccchannel.endsWith("000"))
			{
				cmccchannel = cmccchannel.replace("000", "");
				if(cmccchannel.startsWith("41"))
					cmccchannel =  cmccchannel.replaceFirst("41", "");
				if(cmccchannel.startsWith("40"))
					cmccchannel =  cmccchannel.replaceFirst("40", "");
				if(cmccchannel.startsWith("42"))
					cmccchannel =  cmccchannel.replaceFirst("42", "");
				
				if(cmccchannel.length() > 5)
					cmccchannel = cmccchannel.substring(0,cmccchannel.length() - 3);
			
				cmccchannel = cmccchannel.trim();
				
			}
			else if(cmccchannel.length() >= 5) {
					cmccchannel = cmccchannel.substring(2,5); 
			}
		}
		return cmccchannel;
	}
	
}
