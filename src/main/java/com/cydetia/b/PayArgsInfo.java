/*
 * Holds the loaded configuration in one shared, mutable instance: CfgRequest.parserDat writes its
 * fields, and SdkPreDycLoad reads cid, channel and cpa.key from it. Fee items are looked up by
 * their price string. resetCode clears cid, channel, cpa and the fee list but keeps status,
 * gamename and ev.
 */
package com.cydetia.b;

import android.util.Log;

import com.cydetia.a.SDKInit;

import java.util.ArrayList;

public class PayArgsInfo {
	public String status ;
	
	private static PayArgsInfo instance = null;
	public String gamename;
	public String cid ; 
	public String channel ; 
	public String ev = "";
	public CodeItem cpa;
	public ArrayList<CodeItem> feekeys; 
	
	private PayArgsInfo(){};
	public static PayArgsInfo getInstance()
	{
		if(instance == null)
			instance = new PayArgsInfo(); 
		return instance; 
	}
	
	/**
	 * Linear search that returns the first item whose price string equals the argument exactly;
	 * e.g. "1.00" does not match "1". A null or empty price, or no list, gives null.
	 */
	public CodeItem getItemByPrice(String price)
	{
		if(feekeys == null || price == null || price.length() <= 0)
			return null ;
		for(int i=0;i<feekeys.size();i++)
		{
			CodeItem ci = feekeys.get(i);
			if(ci == null)
				continue;
			if(price.equals(ci.price))
				return ci; 
			
		}
		return null; 
	}
	
	/**
	 * True when any item has a price of four or more characters; e.g. "1000" counts and "100" does
	 * not.
	 */
	public boolean isFeng()
	{
		if(feekeys != null)
			for(int i=0;i<feekeys.size();i++)
			{
				CodeItem ci = feekeys.get(i);
				if(ci != null && ci.price.length() >= 4)
					return true;
				
			}
		return false; 
	}
	
	public void resetCode()
	{
		this.cid = null;
		this.channel = null; 
		this.cpa = null;
		if(feekeys!=null)
			feekeys.clear();
		feekeys = null; 
		
	}

	public void tolog1()
	{
		Log.i(SDKInit.TAG, "gamename：" + this.gamename); 
	}
	
	public void tolog()
	{
		Log.i(SDKInit.TAG, "--------------------");
		Log.i(SDKInit.TAG, "gamename：" + this.gamename); 
		Log.i(SDKInit.TAG, "cid：" + this.cid); 
		Log.i(SDKInit.TAG, "channel：" + this.channel); 
		if (cpa != null)
			Log.i(SDKInit.TAG, "cpa："  + this.cpa.toStr());
		else
			Log.i(SDKInit.TAG, "cpa：NULL" );
			
		// The else belongs to the if and not to the loop, so "keys null" is printed only when
		// there is no list.
		if (feekeys != null) 
			for(int i=0;i<feekeys.size();i++)
				Log.i(SDKInit.TAG, "        " + this.feekeys.get(i).toStr());
		else
			Log.i(SDKInit.TAG, "    keys null    " );
			
		Log.i(SDKInit.TAG, "--------------------");
	}
}
