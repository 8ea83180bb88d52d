/*
 * Checks the app's ad, leaderboard and achievement calls through static counters and collections
 * on those library classes. Because these are static and outlive each test, counts are compared
 * with values read before the action. mShows is read as the test instance is built, before the
 * host plays any input.
 */
package com.zalnonor.returnzero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Score;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.game.openfeint.OFAchievements;
import org.renlafen.game.openfeint.OFLeaderboards;
import org.robolectric.RobolectricTestRunner;

/** Ads, achievements and leaderboards through their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	GameHost host = new GameHost(System.out);
	int mShows = InterstitialAd.sShows;

	@After
	public void close() {
		host.close();
	}

	@Test
	public void anInterstitialIsLoadedOnResume() {
		int loads = InterstitialAd.sLoads;
		// Resuming within 90 frames loads one interstitial but shows none.
		host.play("wait 90");
		assertEquals(loads + 1, InterstitialAd.sLoads);
		assertEquals(mShows, InterstitialAd.sShows);
	}

	@Test
	public void aFinishedLevelShowsAnAdSubmitsTheScoreAndUnlocksItsAchievementsOnce() {
		// Cleared first, since earlier tests may have filled these static collections.
		Achievement.sUnlocked.clear();
		Score.sBest.clear();
		// 700 frames after the host's swerve script take the level to its finish, mode 8.
		host.play("wait 300; " + GameHost.FIRST_LEVEL + "; " + GameHost.SWERVE + "; wait 700");
		assertEquals(8, LauncherActivity.getMode());
		assertEquals(mShows + 1, InterstitialAd.sShows);
		assertTrue(Score.sBest.containsKey(OFLeaderboards.WORLD_LB[0]));
		assertEquals(Arrays.asList(OFAchievements.SUNDAY_FLYER), Achievement.sUnlocked);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(host.activity).getBoolean("sundayFlyer", false));
		Achievement.sUnlocked.clear();
		// Back returns to the level menu, whose card at x 144 replays the level; no achievement is
		// unlocked a second time.
		host.play("back; wait 120; tap 144 240; " + GameHost.SWERVE + "; wait 700");
		assertEquals(Arrays.asList(0, 2, 3, 4, 7, 8, 4, 7, 8), host.modes);
		assertEquals(Arrays.asList(), Achievement.sUnlocked);
	}

	@Test
	public void leavingAPausedGameForTheLevelMenuShowsAnAd() {
		host.play("wait 300; " + GameHost.FIRST_LEVEL + "; wait 200; back; wait 90; tap 400 283; wait 60");
		assertEquals(Arrays.asList(0, 2, 3, 4, 7, 9, 4), host.modes);
		assertEquals(mShows + 1, InterstitialAd.sShows);
	}
}
