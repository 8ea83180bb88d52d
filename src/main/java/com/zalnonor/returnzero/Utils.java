/*
 * Static helpers that read and write the sound, vibration and sensitivity settings in the default
 * shared preferences, open a zipped asset at its first file entry, start OpenFeint, and send the
 * user to the market listing of the full-version package. Every setter writes with commit(), which
 * stores the value synchronously, so a getter called right after sees it.
 */
package com.zalnonor.returnzero;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {
	
	
	public static void setSoundPreference(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("mSoundEnabled", enabled).commit();
	}
	
	/**
	 * Sound is on when the preference has never been set.
	 */
	public static boolean getSoundPreference(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("mSoundEnabled", true);
	}
	
	public static void setVibratePreference(Context ctx, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("mVibrateEnabled", enabled).commit();		
	}
	
	public static boolean getVibratePreference(Context ctx) {
		// Vibration is off when the preference has never been set.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("mVibrateEnabled", false);
	}
	
	public static void setSensitivityPreference(Context ctx, float sens) {
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putFloat("mSensitivity", sens).commit();		
	}
	
	public static float getSensitivityPreference(Context ctx) {
		// Sensitivity falls back to 0.5 when never set.
		return PreferenceManager.getDefaultSharedPreferences(ctx).getFloat("mSensitivity", 0.5f);
	}
	
	/**
	 * Returns the ZipInputStream itself, positioned at the first non-directory entry, so reads
	 * yield that entry's uncompressed bytes and the caller must close it. Returns null if the
	 * asset cannot be opened or read, or if the archive has no entries or only directories.
	 */
	public static InputStream getFirstEntryFromZipAsset(Context ctx, String fileName) {
		try {
			InputStream fin = ctx.getAssets().open(fileName);
			ZipInputStream zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v("Decompress", "Unzipping " + ze.getName());
				if (!ze.isDirectory()) {
					return zin;				
				}
			}
			
		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
		}
		return null;
	}
	
	public static void initOF(Context ctx) {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
		OpenFeintSettings settings = new OpenFeintSettings("Return Zero (Beta)", 
	           "YOUR_OPENFEINT_PRODUCT_KEY", 
	           "YOUR_OPENFEINT_PRODUCT_SECRET", 
	           "YOUR_OPENFEINT_APP_ID", //Product ID
	           options); 
		// The delegate is an empty anonymous subclass, so no OpenFeint callbacks are handled here.
		OpenFeint.initialize(ctx, settings, new OpenFeintDelegate(){});
	}
	
	public static void getFullVersion(final Context activity) {
		openUnlockAppInMarket(activity);
	}
	
    public static void openUnlockAppInMarket(Context context) {
    	Intent intent = new Intent(Intent.ACTION_VIEW,
    	Uri.parse("market://details?id=" + Config.FULL_VERSION_PKG_NAME));
    	// NEW_TASK lets this start an activity from a context that is not an Activity, which
    	// Android otherwise rejects.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    		
    }
}
