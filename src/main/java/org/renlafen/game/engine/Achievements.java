/*
 * Grants OpenFeint achievements after a run, based on one HighScore and the stored scores of its
 * world. Each achievement has a boolean flag in the default shared preferences. It is submitted
 * only while that flag is false, and the flag is set right after submission, without waiting for
 * the unlock callback. Most checks skip world index 0. The checks share the instance fields index,
 * minimum, unlocked and mPrefs, so concurrent calls on one instance would interfere.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.openfeint.api.resource.Achievement;
import com.zalnonor.returnzero.ConstantsWorlds;

import org.renlafen.game.engine.level.World;
import org.renlafen.game.openfeint.OFAchievements;

public class Achievements {
	
	/**
	 * Thresholds compared with the lowest score fraction across the world's levels; GURU needs
	 * every level at 1.0.
	 */
	public static final float APPRENTICE_LEVEL = 0.75f;
	public static final float MASTER_LEVEL = 0.90f;
	public static final float GURU_LEVEL = 1.00f;
	
	/**
	 * Preference keys for the achievement flags; mWU_Key gets the next world's index appended,
	 * giving one flag per world.
	 */
	String mTB_Key = "timeBender";
	String mP_Key = "perfect";
	String mA_Key = "apprentice";
	String mM_Key = "master";
	String mG_Key = "guru";
	String mSR_Key = "slowRider";
	String mSF_Key = "sundayFlyer";
	String mWU_Key = "worldUnlock";
	
	/*
	 * OPEN FEINT HOOKS
	 */
	public void submitAchievements(final Context ctx, HighScore score) {
		// Loaded on every call and kept in the field that each check below reads.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		//Time Trick Achievement
		if (score.getWorldIdx() > 0 && score.mReachedZen) {			
			unlocked = mPrefs.getBoolean(mTB_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.TIME_BENDER);
				mPrefs.edit().putBoolean(mTB_Key, true).commit();
			}			
		}
		//Perfect Score Achievement
		if (score.getWorldIdx() > 0 && score.mPercent >= 1.0f) {
			unlocked = mPrefs.getBoolean(mP_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.PERFECT);
				mPrefs.edit().putBoolean(mP_Key, true).commit();
			}
		}
		//Break Time Achievement
		if (score.mBrakeTime >= 10000) {
			// Unlike most checks, this one and the Sunday Flyer check below also apply to world
			// index 0.
			unlocked = mPrefs.getBoolean(mSR_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.SLOW_RIDER);
				mPrefs.edit().putBoolean(mSR_Key, true).commit();
			}
		}
		//Sunday Flyer
		if (score.mPercent < 0.20f) {
			unlocked = mPrefs.getBoolean(mSF_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.SUNDAY_FLYER);
				mPrefs.edit().putBoolean(mSF_Key, true).commit();
			}
		}		
		//New World Scores
		World world = ConstantsWorlds.WORLDS[score.getWorldIdx()];
		HighScore[] worldScores = world.getWorldScores(ctx);
		//check for world unlock
		if (score.getWorldIdx() > 0 && score.getWorldIdx() < ConstantsWorlds.WORLDS.length - 1 && unlockedWorld(worldScores)) {
			// Only worlds strictly between the first and the last qualify, since the last has no
			// next world. The flag is keyed by the next world's index, so finishing world 2 reads
			// "worldUnlock3" and submits UNLOCKED_WORLD_ACH[1]; world 1 maps to entry 0.
			unlocked = mPrefs.getBoolean(mWU_Key + (score.getWorldIdx() + 1), false);
			// When the array has no entry for that world, nothing is submitted and the flag stays
			// unset.
			if (!unlocked && score.getWorldIdx() + 1 - 2 < OFAchievements.UNLOCKED_WORLD_ACH.length) {
				submitOFAchievement(ctx, OFAchievements.UNLOCKED_WORLD_ACH[score.getWorldIdx() + 1 - 2]);
				mPrefs.edit().putBoolean(mWU_Key + (score.getWorldIdx() + 1), true).commit();
			}
		}
		//checks for certain perfromance levels
		float minimum = getMinimumWorldScore(worldScores);
		// The three thresholds are checked independently, so one run can unlock apprentice, master
		// and guru together.
		if (score.getWorldIdx() > 0 && minimum >= APPRENTICE_LEVEL) {
			unlocked = mPrefs.getBoolean(mA_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.APPRENTICE);
				mPrefs.edit().putBoolean(mA_Key, true).commit();
			}
		}
		if (score.getWorldIdx() > 0 && minimum >= MASTER_LEVEL) {
			unlocked = mPrefs.getBoolean(mM_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.MASTER);
				mPrefs.edit().putBoolean(mM_Key, true).commit();
			}
		}
		if (score.getWorldIdx() > 0 && minimum >= GURU_LEVEL) {
			unlocked = mPrefs.getBoolean(mG_Key, false);
			if (!unlocked) {
				submitOFAchievement(ctx, OFAchievements.GURU);
				mPrefs.edit().putBoolean(mG_Key, true).commit();
			}
		}
	}

	//checks if all the levels have been played with at least half score
	int index;
	boolean unlocked;
	/**
	 * An empty array returns true.
	 */
	private boolean unlockedWorld(HighScore[] worldScores) {
		for(index = 0; index < worldScores.length; index++) {
			if (worldScores[index] == null || worldScores[index].mPercent < HighScore.MINIMUM_PERCENTAGE) {
				return false;
			}
		}
		return true;
	}
	
	float minimum;
	/**
	 * Starts at 1.0, so an all-perfect world yields exactly GURU_LEVEL. A null slot sets 0, and
	 * later slots only lower the value, so nothing raises it again: [0.8, null, 0.95] yields 0,
	 * while [0.8, 0.95] yields 0.8.
	 */
	private float getMinimumWorldScore(HighScore[] worldScores) {
		minimum = 1.00f;
		for(index = 0; index < worldScores.length; index++) {
			if (worldScores[index] != null) {
				if (worldScores[index].mPercent < minimum) {
					minimum = worldScores[index].mPercent;
				}
			} else {
				minimum = 0;
			}
		}
		return minimum;
	}
		
	SharedPreferences mPrefs;	
	/**
	 * The outcome is reported only through the callback: success is ignored, and failure shows a
	 * short toast on the given context.
	 */
	private void submitOFAchievement(final Context ctx, String id) {
		Achievement achievement = new Achievement(id);
		achievement.unlock(new Achievement.UnlockCB() {
			
			@Override
			public void onSuccess(boolean newUnlock) {
			}
			
			@Override
			public void onFailure(String exceptionMessage) {
		       Toast.makeText(ctx, 
		           "Error (" + exceptionMessage + ") unlocking achievement.", 
		           Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
