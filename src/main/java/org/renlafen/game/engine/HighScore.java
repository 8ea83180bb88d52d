/*
 * Holds one level result and stores it in the default shared preferences as a Base64-encoded
 * serialised object, keyed by world and level index. save overwrites any earlier entry for the
 * same pair. load returns null when the entry is missing or cannot be decoded. The digit getters
 * treat mTime as milliseconds and split it into clock digits for display.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.Serializable;

import org.renlafen.util.Base64;

public class HighScore implements Serializable {
	
	
	/**
	 * A fixed value lets stored scores still deserialise after compatible changes to the class.
	 */
	private static final long serialVersionUID = -4752716981223182130L;
	private int mWorld = 0;
	private int mLevel = 0;
	public double mTime = 0;
	public float mPercent = 0;
	public float mGreens = 0;
	public float mMissedGreens = 0;
	public float mReds = 0;
	public float mGelloes = 0;
	public boolean mReachedZen = false;
	public double mBrakeTime = 0;
	public double mDate = 0;
	
	/**
	 * The minimum percentage a score needs to reach to count.
	 */
	public static final float MINIMUM_PERCENTAGE = 0.5f; 
		
	public HighScore(int world, int level, double time, float percent, float greens, float missedGreens, float reds, float gelloes, boolean reachedZen, double brakeTime, double date) {
		mWorld = world;
		mLevel = level;
		mTime = time;
		mPercent = percent;
		mGreens = greens;
		mMissedGreens = missedGreens;
		mReds = reds;
		mGelloes = gelloes;
		mReachedZen = reachedZen;
		mBrakeTime = brakeTime;
		mDate = date;
	}
	
	public boolean save(Context ctx){
		try {
			String data = Base64.encodeObject(this);
			// Returns false only when encoding throws; the result of commit does not affect the
			// return value.
			PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("mBestTime-"+mWorld+"."+mLevel, data).commit();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean hasMinimum(){
		return mPercent >= MINIMUM_PERCENTAGE;
	}
	
	public static HighScore load(Context ctx, int world, int level){
		try {
			// A missing key passes null to the decoder. Any NullPointerException, IOException or
			// ClassNotFoundException ends in a null return.
			return (HighScore) Base64.decodeToObject(PreferenceManager.getDefaultSharedPreferences(ctx).getString("mBestTime-"+world+"."+level, null));
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	
	/**
	 * Example: 754321 ms is 12:34.32. 754321/600000 = 1.25 gives 1; /60000 = 12.57 mod 10 gives 2;
	 * /10000 = 75.43 mod 6 gives 3; /1000 gives 4; /100 gives 3; /10 gives 2. The mod 6 wraps tens
	 * of minutes once the time passes 59 minutes.
	 */
	public int getTensOfMinutes(){
		return (int)(mTime/600000.0 % 6.0);
	}
	
	public int getSubTensOfMinutes(){
		return (int)(mTime/60000.0 % 10.0);
	}
	
	public int getTensOfSeconds(){
		return (int)(mTime/10000.0 % 6.0);
	}
	
	public int getSubTensOfSeconds(){
		return (int)(mTime/1000.0 % 10.0);
	}
	
	public int getHundredsOfMiliseconds(){
		return (int)(mTime/100.0 % 10.0);
	}
	
	public int getTensOfMiliseconds(){
		return (int)(mTime/10.0 % 10.0);
	}
		
	
	public int getWorldIdx(){
		return mWorld;
	}
	
	public int getLevelIdx(){
		return mLevel;
	}
	
}
