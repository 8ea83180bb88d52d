/*
 * Static build switches: showAds returns mIsFreeVersion, and the other check ignores its context
 * and always returns true.
 */
package com.zalnonor.returnzero;

import android.content.Context;

public class Config 
{
	public static boolean mProfile = false;
	
	public static String FULL_VERSION_PKG_NAME = "com.zalnonor.returnzero.full";
	public static boolean mIsFreeVersion = true;  // false relates to PRO mode (full version)
	
	public static boolean showAds()
	{
		return mIsFreeVersion;
	}
	
	public static boolean useOpenFeint(Context context)
	{
		return true;
	}
}
