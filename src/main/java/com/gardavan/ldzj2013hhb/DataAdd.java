/*
 * Holds a single static flag, false at start, shared across the app.
 */
package com.gardavan.ldzj2013hhb;

public class DataAdd
{
	public static boolean isShowBuyPlane = false;
}
