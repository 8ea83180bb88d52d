/*
 * Plays levels through GameHost scripts and inspects the live world: ship() casts the first player
 * vehicle of host.world(), whose position and speed show steering, lift, braking and speed gains.
 * Input comes as 'tilt' values and 'hold x y frames' touches on the on-screen controls. Progress
 * shows in LauncherActivity.getMode() and host.modes, and scores saved with HighScore are read
 * back by a new host.
 */
package org.renlafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnonor.returnzero.GameHost;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.Utils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level played from the level menu, as a player would: steering, controls, finish, pause. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** Main menu PLAY, world card, level card 0; the game runs 150 frames. */
	static String toLevel(int worldX) {
		// x 144 picks world 0, and x 432 picks world 1.
		return "wait 300; tap 518 208; wait 100; tap " + worldX + " 240; wait 100; tap 144 240; wait 150";
	}

	GameHost host = new GameHost(System.out);

	@After
	public void close() {
		host.close();
	}

	DynamicElement ship() {
		return (DynamicElement) host.world().mPlayerVehicles.getElement(0);
	}

	@Test
	public void aLevelPlaysToItsFinishAndItsHighScoreIsKept() {
		host.play(toLevel(144));
		assertEquals(Arrays.asList(0, 2, 3, 4, 7), host.modes);
		assertTrue(host.textures.containsValue("tex_zoe_256_bw_inverted"));
		// Unsteered, the ship moves ahead by over 50 units in z within 60 frames.
		float z = ship().mCenterZ;
		host.play("wait 60");
		assertTrue(ship().mCenterZ > z + 50);
		// 1500 more frames reach the finish, mode 8, where the best score is saved.
		host.play("wait 1500");
		assertEquals(8, LauncherActivity.getMode());
		HighScore best = HighScore.load(host.activity, 0, 0);
		assertTrue(best.mGreens > 0);
		assertTrue(best.mPercent >= HighScore.MINIMUM_PERCENTAGE);
		// The finish screen's button at y 412 returns to the level menu.
		host.play("wait 200; tap 400 412; wait 60");
		assertEquals(4, LauncherActivity.getMode());
		host.close();
		host = new GameHost(System.out);
		// A new activity's level menu must show the saved best time on card 0.
		host.play("wait 300; tap 518 208; wait 100; tap 144 240; wait 100");
		assertEquals(best.mTime, host.menus().mLevelMenu.mHighscores[0].mTime, 0);
	}

	@Test
	public void tiltSteersWithTheStoredSensitivityAndTheControlsLiftAndBrake() {
		Utils.setSensitivityPreference(host.activity, 0.9f);
		host.play(toLevel(144));
		assertEquals(0.9f, ((DynamicDriverAccelerometer) ship().mDDriverList.get(0)).mSensitivity, 0);
		// The second tilt value steers: 5 takes the ship past x 5 in 30 frames, and -5 brings it
		// back below 2.
		host.play("tilt 0 5 8; wait 30");
		assertTrue(ship().mCenterX > 5);
		host.play("tilt 0 -5 8; wait 30");
		assertTrue(ship().mCenterX < 2);
		// Holding the left control at (110, 370) lifts the ship to y about 1.5. Holding the right
		// one at (690, 370) for 40 frames brakes it below half speed, and 60 free frames bring the
		// speed back within 10%.
		host.play("hold 110 370 5; wait 60");
		assertEquals(1.5f, ship().mCenterY, 0.05f);
		float speed = ship().speedZ;
		host.play("hold 690 370 40");
		assertTrue(ship().speedZ < speed / 2);
		host.play("wait 60");
		assertEquals(speed, ship().speedZ, speed * 0.1f);
	}

	@Test
	public void aGreenRaisesTheStreakARedClearsItAndAGelloSlows() {
		// steered to lane 11 of level 0-0: a green at z 216, a filler's red at 404, a gello at 757
		host.play(toLevel(144) + "; tilt 0 3 9; wait 46; tilt 0 0 9; wait 200");
		GameScore score = host.world().mHud.getScore();
		// The green starts a streak of one; the red then resets it to zero.
		assertEquals(1, score.getGreenCount());
		assertEquals(1, score.mCurrentStreak);
		host.play("wait 120");
		assertEquals(1, score.getRedCount());
		assertEquals(0, score.mCurrentStreak);
		float speed = ship().speedZ;
		host.play("wait 135");
		assertEquals(1, score.getGelloCount());
		assertTrue(ship().speedZ < speed * 0.6f);
	}

	@Test
	public void twelveGreensInARowRaiseTheSpeedTierWithThePowerUpSound() {
		// Level card at x 720 of world 0; its greens over 750 frames must lift the multiplier to
		// at least 2 and the speed by over 30%.
		host.play("wait 300; tap 518 208; wait 100; tap 144 240; wait 100; tap 720 240; wait 150");
		float speed = ship().speedZ;
		host.play("wait 750");
		assertTrue(host.world().mHud.getScore().getMultiplier() >= 2);
		assertTrue(ship().speedZ > speed * 1.3f);
		assertTrue(host.sounds.contains("powerup_p"));
	}

	@Test
	public void finishingEveryLevelOfAWorldUnlocksTheNext() {
		// Passing scores for levels 1 to 3 of world 1, so finishing level 0 completes that world.
		for (int level = 1; level < 4; level++)
			new HighScore(1, level, 30000, 0.6f, 5, 0, 0, 0, false, 0, 0).save(host.activity);
		host.play(toLevel(432) + "; wait 1600");
		assertEquals(8, LauncherActivity.getMode());
		assertFalse(host.menus().mWorldMenu.mWorldElementList.get(2).mLocked);
		// Two backs reach the world menu, where the unlocked third card at x 720 opens its levels.
		host.play("wait 200; back; wait 100; back; wait 100; tap 720 240; wait 100");
		assertEquals(4, LauncherActivity.getMode());
	}

	@Test
	public void pauseResumesRetriesAndLeaves() {
		// Back in a running level pauses it as mode 9.
		host.play(toLevel(144) + "; back; wait 90");
		assertEquals(9, LauncherActivity.getMode());
		assertTrue(host.world().isPaused());
		float z = ship().mCenterZ;
		host.play("wait 60");
		assertEquals(z, ship().mCenterZ, 0);
		// Pause menu buttons by y: 110 resumes, 197 retries in a new world from the start, 283
		// leaves for the level menu, and 370 quits.
		host.play("tap 400 110; wait 60");
		assertTrue(ship().mCenterZ > z);
		RacingTrackWorld first = host.world();
		host.play("back; wait 90; tap 400 197; wait 60");
		assertTrue(host.world() != first && ship().mCenterZ < z);
		host.play("back; wait 90; tap 400 283; wait 60");
		assertEquals(4, LauncherActivity.getMode());
		host.play("tap 144 240; wait 100; back; wait 90; tap 400 370; wait 5");
		assertTrue(host.activity.isFinishing());
		assertEquals(Arrays.asList(0, 2, 3, 4, 7, 9, 7, 9, 7, 9, 4, 7, 9), host.modes);
	}
}
