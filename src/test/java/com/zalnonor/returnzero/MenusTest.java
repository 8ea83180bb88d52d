/*
 * Drives the launcher activity through a GameHost with input scripts of frame waits, taps, swipes
 * and back presses, then checks what the host recorded: modes entered, intents started, saved
 * preferences and uploaded textures. newHost builds each host, and its subclass logs every upload
 * by the drawables drawn into it. A test that needs a second activity closes the first host and
 * builds another.
 */
package com.zalnonor.returnzero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.openfeint.api.ui.Dashboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.game.engine.HighScore;
import org.renlafen.game.engine.SoundProducer;
import org.robolectric.RobolectricTestRunner;

/** The menus from the start, driven by taps at the points the README lists. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	static final String MARKET = "market://details?id=" + Config.FULL_VERSION_PKG_NAME;
	/**
	 * Shared prefix: 300 frames bring the logo into the main menu, PLAY at (518, 208) opens the
	 * world menu, and 120 frames let it settle.
	 */
	static final String TO_WORLDS = "wait 300; tap 518 208; wait 120";
	/** The drawables drawn on each bitmap that went up as a texture, in upload order. */
	final List<String> uploads = new ArrayList<String>();
	GameHost host = newHost();

	GameHost newHost() {
		return new GameHost(System.out) {
			@Override
			void uploaded(Bitmap bitmap) {
				super.uploaded(bitmap);
				// The shadow bitmap's description names each drawable drawn into it, and every
				// 'drawable/<name>' match is joined with spaces, so a card with a badge drawn over
				// it gives 'level4 full_version'.
				Matcher drawable = Pattern.compile("drawable/(\\w+)").matcher(shadowOf(bitmap).getDescription());
				String names = "";
				while (drawable.find())
					names += " " + drawable.group(1);
				uploads.add(names.trim());
			}
		};
	}

	@After
	public void close() {
		host.close();
	}

	/**
	 * A Class argument reads a static field of that class; any other object reads a field declared
	 * on its own runtime class, so fields inherited from a superclass are not found.
	 */
	static Object field(Object o, String name) throws Exception {
		Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void mainMenuOpensItsMenusAndTheDashboardAndBackFinishes() throws Exception {
		// The tap at (518, 387) opens the dashboard; sOpened is static and may hold earlier
		// counts, so only the increase is checked.
		int opened = Dashboard.sOpened;
		host.play("wait 300; tap 518 387; wait 60");
		assertEquals(opened + 1, Dashboard.sOpened);
		// no network: the buttons stay, so OPTIONS and PLAY are still where they were
		host.play("tap 518 297; wait 120; back; wait 120; tap 518 208; wait 120; back; wait 120");
		// After logo (0) and main menu (2), the OPTIONS tap adds 5, back returns to 2, PLAY adds
		// 3, and back gives 2 again.
		assertEquals(Arrays.asList(0, 2, 5, 2, 3, 2), host.modes);
		MediaPlayer music = (MediaPlayer) field(SoundProducer.class, "mMainMenuPlayer");
		assertTrue(music.isPlaying());
		host.play("back");
		assertFalse(music.isPlaying());
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void worldCardsScrollFlingAndOpenTheirLevelsOrAsk() throws Exception {
		host.play(TO_WORLDS + "; tap 720 240; wait 20");
		assertTrue((Float) field(field(host.activity.mMenuManager, "mWorldMenu"), "mMinPercAlpha") > 0);
		// a fling carries the cards on past the finger: world 3 (not in the free version) comes under
		// 300. Swipes have 20 moves, as Robolectric's velocity tracker keeps up to 20 old moves,
		// even from an earlier test, and counts them while their times look recent.
		host.play("wait 60; swipe 500 240 100 240 20; wait 120; tap 300 240; wait 20");
		// A locked card's tap starts the market link instead of opening levels.
		assertEquals(Arrays.asList(MARKET), host.started);
		// A slow 120-move drag back to the right brings world 1's card under x 144, and its tap
		// opens its level menu.
		host.play("wait 60; swipe 100 240 452 240 120; wait 120; tap 144 240; wait 120");
		assertEquals(1, LauncherActivity.mWorldIdx);
		host.play("back; wait 120; back; wait 60");
		assertEquals(Arrays.asList(0, 2, 3, 4, 3, 2), host.modes);
	}

	@Test
	public void levelCardsShowTheirScoresAndAskForTheFullVersion() {
		// A saved best for world 0, level 1: only the second card gets score textures, and the
		// rest show the blank pattern held in none.
		new HighScore(0, 1, 754321, 0.75f, 9, 2, 3, 1, true, 1500, 12345).save(host.activity);
		host.play(TO_WORLDS + "; tap 144 240; wait 120");
		assertEquals(0, LauncherActivity.mWorldIdx);
		assertTrue(uploads.containsAll(Arrays.asList("level0", "level1", "level2", "level3", "level4 full_version")));
		String none = "ng__ ng__ ng_pp ng__ ng__ ng_p ng__ ng__";
		String best = "ng_1 ng_2 ng_pp ng_3 ng_4 ng_p ng_3 ng_2 ng_7 ng_5 ng_perc";
		assertEquals(Arrays.asList(none, best, none, none, none), uploads.subList(uploads.size() - 5, uploads.size()));
		// Swiping left brings the full-version card under x 656; its tap starts the market link,
		// not a level.
		host.play("swipe 700 240 100 240 20; wait 120; tap 656 240; wait 20");
		assertEquals(Arrays.asList(MARKET), host.started);
		host.play("back; wait 60");
		assertEquals(Arrays.asList(0, 2, 3, 4, 3), host.modes);
	}

	@Test
	public void aLevelCardStartsTheGame() {
		// Both taps land at x 432: first on world 1's card, then on level card 1, which starts the
		// game as mode 7.
		host.play(TO_WORLDS + "; tap 432 240; wait 120; tap 432 240; wait 10");
		assertEquals(Arrays.asList(0, 2, 3, 4, 7), host.modes);
		assertEquals(1, LauncherActivity.mWorldIdx);
		assertEquals(1, LauncherActivity.mLevelIdx);
	}

	@Test
	public void optionsAreSavedAndReadBackByANewActivity() throws Exception {
		// On the options screen, taps at y 187 and y 396 turn sound off and vibrate on, and x 95
		// on the bar at y 326 sets sensitivity near 0.25.
		host.play("wait 300; tap 518 297; wait 120; tap 314 187; wait 60; tap 314 396; wait 60; tap 95 326; wait 60");
		assertFalse(LauncherActivity.mSound || Utils.getSoundPreference(host.activity));
		assertTrue(LauncherActivity.mVibrate && Utils.getVibratePreference(host.activity));
		assertEquals(0.25f, Utils.getSensitivityPreference(host.activity), 0.01f);
		host.play("swipe 95 326 285 326 20; wait 60; back; wait 60");
		assertEquals(0.75f, Utils.getSensitivityPreference(host.activity), 0.05f);
		assertEquals(Arrays.asList(0, 2, 5, 2), host.modes);
		host.close();
		host = newHost();
		Object options = field(host.activity.mMenuManager, "mOptionsMenu");
		assertFalse(LauncherActivity.mSound || (Boolean) field(options, "mSoundEnabled"));
		assertTrue(LauncherActivity.mVibrate && (Boolean) field(options, "mVibrateEnabled"));
		assertEquals(Utils.getSensitivityPreference(host.activity), (Float) field(options, "mSensitivity"), 0);
	}

	@Test
	public void getFullVersionLinksOpenTheMarket() {
		// The link at (166, 56) is on both the main menu and options; each tap starts one intent
		// without changing mode.
		host.play("wait 300; tap 166 56; wait 60; tap 518 297; wait 120; tap 166 56; wait 20");
		assertEquals(Arrays.asList(MARKET, MARKET), host.started);
		assertEquals(Arrays.asList(0, 2, 5), host.modes);
		assertTrue(Config.mIsFreeVersion);
	}

	@Test
	public void aDragOverGetFullVersionOpensNothing() {
		// A drag that starts on the link and ends away from it must start nothing, on either
		// screen.
		host.play("wait 300; swipe 340 90 60 60 10; wait 30; tap 518 297; wait 120; swipe 340 90 60 60 10; wait 30");
		assertEquals(Arrays.asList(), host.started);
		host.play("tap 166 56; wait 20");
		assertEquals(Arrays.asList(MARKET), host.started);
	}

	@Test
	public void aDragOnTheSensitivityBarWhileItSlidesInFillsItToTheFinger() {
		// Only 6 frames pass after the second OPTIONS tap, so the bar is still sliding in when the
		// drag starts.
		host.play("wait 300; tap 518 297; wait 120; tap 95 326; wait 60; back; wait 120; tap 518 297; wait 6");
		// the bar, still coming in from the left, is drawn about 90 px left of its place, so x 180
		// lies about 270 px into it (at rest, x 180 gives 0.47)
		host.play("swipe 100 326 200 326 5; wait 60");
		assertEquals(0.71f, Utils.getSensitivityPreference(host.activity), 0.02f);
	}
}
