/*
 * Saves a HighScore for world 1, level 2 and checks the preference text it leaves and each field
 * that load reads back. It then checks that load gives null for a key never written and for one
 * holding text outside the base64 alphabet.
 */
package org.renlafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void aSavedHighScoreLoadsBackThroughBase64() {
		assertTrue(new HighScore(1, 2, 754321, 0.75f, 9, 2, 3, 1, true, 1500, 12345).save(ctx));
		String stored = PreferenceManager.getDefaultSharedPreferences(ctx).getString("mBestTime-1.2", "");
		// The text may use only the base64 alphabet with optional trailing padding, and its length
		// must be a multiple of four; the stored text is the failure message.
		assertTrue(stored, stored.matches("[A-Za-z0-9+/]+=*") && stored.length() % 4 == 0);
		HighScore h = HighScore.load(ctx, 1, 2);
		assertEquals(754321, h.mTime, 0);
		assertEquals(0.75f, h.mPercent, 0);
		assertEquals(3, h.mReds, 0);
		assertTrue(h.mReachedZen);
		assertEquals(1, h.getWorldIdx());
		assertEquals(2, h.getLevelIdx());
	}

	@Test
	public void aMissingOrDamagedEntryLoadsAsNone() {
		assertNull(HighScore.load(ctx, 0, 0));
		// commit writes at once, so the load below sees the damaged value.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("mBestTime-0.1", "#not base64").commit();
		assertNull(HighScore.load(ctx, 0, 1));
	}
}
