package com.zalnonor.returnzero;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bda.controller.Controller;
import com.bda.controller.StateEvent;
import com.google.android.gms.ads.InterstitialAd;
import com.zalnonor.returnzero.beta.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GLStandIn;

import org.renlafen.game.engine.MenuManager;
import org.renlafen.game.engine.RacingTrackWorld;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host for the start and the tests: Robolectric creates the app and LauncherActivity, and
 * this class does the GL thread's part on the renderer the activity set on game_surface (surface
 * created and changed for an 800x480 screen, then a frame per 16 ms of the Robolectric clock,
 * with the main looper run between frames), and plays the user's input on the way. It records the
 * sounds, media players, vibrations and ad loads the app causes, and prints them with each report.
 */
public class GameHost {
	static GameHost current;
	/** From the main menu to world 0's first level: PLAY, the world's card, the level's card. */
	public static final String FIRST_LEVEL = "tap 518 208; wait 120; tap 144 240; wait 120; tap 144 240";
	/**
	 * In world 0's first level: the first green, then to the right past a red and missed greens,
	 * back for the last greens (a score under 20%); the finish comes about 500 frames later.
	 */
	public static final String SWERVE = "wait 300; tilt 0 5 5; wait 40; tilt 0 0 5; wait 480; tilt 0 -5 5; wait 40; "
			+ "tilt 0 0 5";
	static final String[] MODE_NAMES = { "logo", "download", "main menu", "worlds", "levels",
			"options", "highscores", "game", "score", "pause" };

	public final GLStandIn gl = new GLStandIn();
	public final ActivityController<LauncherActivity> controller;
	public final LauncherActivity activity;
	public final GLSurfaceView surface;
	public final List<Integer> modes = new ArrayList<Integer>();
	/** Textures by name, as labelled when their bitmaps were uploaded. */
	public final Map<Integer, String> textures = new HashMap<Integer, String>();
	public final List<String> started = new ArrayList<String>();
	/** Sound pool plays by asset name (" loop" when looped), media player changes ("menu started"). */
	public final List<String> sounds = new ArrayList<String>();
	public final List<String> tracks = new ArrayList<String>();
	public int vibrations = 0;
	private final Map<Integer, String> mSoundNames = new HashMap<Integer, String>();
	private final Map<MediaPlayer, String> mPlayers = new LinkedHashMap<MediaPlayer, String>();
	private boolean mVibrating = false;
	private int mReportedSounds = 0, mReportedTracks = 0, mReportedVibrations = 0, mReportedAdLoads = InterstitialAd.sLoads;
	public int frames = 0;
	private final PrintStream mOut;
	private int mReportedFrame = 0;
	private final Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	public GameHost(PrintStream out) {
		mOut = out;
		current = this;
		// what the host needs to play the app's own sounds: every data source is playable
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.put(player, "created"));
		controller = Robolectric.buildActivity(LauncherActivity.class).setup();
		activity = controller.get();
		surface = (GLSurfaceView) activity.findViewById(R.id.game_surface);
		shadowOf((SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE))
				.addSensor(mAccelerometer);
		// the sound pool's samples are named by their asset's length (see ShadowSoundPoolAssets)
		try {
			for (String name : activity.getAssets().list("sounds"))
				try (InputStream in = activity.getAssets().open("sounds/" + name)) {
					mSoundNames.put(in.readAllBytes().length, name.replace(".ogg", ""));
				}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		modeChanged();
		activity.mGameRenderer.onSurfaceCreated(gl.gl, null);
		activity.mGameRenderer.onSurfaceChanged(gl.gl, 800, 480);
	}

	public RacingTrackWorld world() {
		return activity.mTrackWorld;
	}

	public MenuManager menus() {
		return activity.mMenuManager;
	}

	/** Ends the activity as the system would: pause, stop, destroy. */
	public void close() {
		controller.pause().stop().destroy();
		current = null;
	}

	void uploaded(Bitmap bitmap) {
		int resId = shadowOf(bitmap).getCreatedFromResId();
		String label = resId > 0 ? activity.getResources().getResourceEntryName(resId)
				: shadowOf(bitmap).getCreatedFromPath() != null ? shadowOf(bitmap).getCreatedFromPath()
				: "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight();
		textures.put(gl.bound(), label);
	}

	void played(int soundId, int loop) {
		sounds.add(mSoundNames.get(soundId) + (loop != 0 ? " loop" : ""));
	}

	/** Notes each media player's change of state and each vibration that began. */
	private void recordSounds() {
		for (Iterator<Map.Entry<MediaPlayer, String>> it = mPlayers.entrySet().iterator(); it.hasNext();) {
			Map.Entry<MediaPlayer, String> e = it.next();
			ShadowMediaPlayer p = shadowOf(e.getKey());
			String state = p.getState().name().toLowerCase();
			if (!state.equals(e.getValue()) && p.getSourceResId() != 0) {
				e.setValue(state);
				tracks.add(activity.getResources().getResourceEntryName(p.getSourceResId()) + " " + state);
			}
			if (state.equals("end"))
				it.remove();
		}
		boolean vibrating = shadowOf((Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating();
		if (vibrating && !mVibrating)
			vibrations++;
		mVibrating = vibrating;
	}

	/** One frame: 16 ms of the main looper, then the renderer draws. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		if (activity.isFinishing())
			return;
		if (modes.get(modes.size() - 1) != LauncherActivity.getMode())
			modeChanged();
		activity.mGameRenderer.onDrawFrame(gl.gl);
		frames++;
		recordSounds();
		Intent i;
		while ((i = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
			started.add(i.getDataString());
			mOut.println("started activity: " + i.getAction() + " " + i.getDataString());
		}
	}

	private void modeChanged() {
		report();
		int mode = LauncherActivity.getMode();
		modes.add(mode);
		mOut.println("mode " + mode + " (" + MODE_NAMES[mode] + ")");
	}

	/** Prints what the frames since the last report drew through the GL stand-in. */
	public void report() {
		if (frames > mReportedFrame) {
			TreeSet<String> drawn = new TreeSet<String>();
			for (int t : gl.texturesDrawn)
				drawn.add(textures.containsKey(t) ? textures.get(t) : "#" + t);
			mOut.println("  frames " + mReportedFrame + "-" + frames + ": " + gl.draws + " draws, textures "
					+ drawn);
		}
		mReportedFrame = frames;
		gl.clearCounts();
		TreeMap<String, Integer> played = new TreeMap<String, Integer>();
		for (String sound : sounds.subList(mReportedSounds, sounds.size()))
			played.merge(sound, 1, Integer::sum);
		String recorded = (played.isEmpty() ? "" : " sounds " + played)
				+ (tracks.size() > mReportedTracks ? " tracks " + tracks.subList(mReportedTracks, tracks.size()) : "")
				+ (vibrations > mReportedVibrations ? " vibrations " + (vibrations - mReportedVibrations) : "")
				+ (InterstitialAd.sLoads > mReportedAdLoads ? " ad loads " + (InterstitialAd.sLoads - mReportedAdLoads) : "");
		if (!recorded.isEmpty())
			mOut.println("  recorded:" + recorded);
		mReportedSounds = sounds.size();
		mReportedTracks = tracks.size();
		mReportedVibrations = vibrations;
		mReportedAdLoads = InterstitialAd.sLoads;
	}

	public void waitFrames(int n) {
		for (int i = 0; i < n && !activity.isFinishing(); i++)
			frame();
	}

	private void touch(int action, float x, float y, long downTime) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		surface.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Plays the input: commands split by ';' (see the README). */
	public void play(String input) {
		for (String command : input.split(";")) {
			String[] w = command.trim().split("\\s+");
			if (w[0].isEmpty() || activity.isFinishing())
				continue;
			mOut.println("> " + command.trim());
			float[] a = new float[w.length];
			for (int i = 1; i < w.length; i++)
				a[i] = w[i].matches("-?[0-9.]+") ? Float.parseFloat(w[i]) : 0;
			long down = SystemClock.uptimeMillis();
			switch (w[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, a[1], a[2], down);
				touch(MotionEvent.ACTION_UP, a[1], a[2], down);
				frame();
				break;
			case "hold":
				touch(MotionEvent.ACTION_DOWN, a[1], a[2], down);
				waitFrames((int) a[3]);
				touch(MotionEvent.ACTION_UP, a[1], a[2], down);
				frame();
				break;
			case "swipe":
				touch(MotionEvent.ACTION_DOWN, a[1], a[2], down);
				for (int i = 1; i <= a[5]; i++) {
					frame();
					touch(MotionEvent.ACTION_MOVE, a[1] + (a[3] - a[1]) * i / a[5], a[2] + (a[4] - a[2]) * i / a[5], down);
				}
				touch(MotionEvent.ACTION_UP, a[3], a[4], down);
				frame();
				break;
			case "back":
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				frame();
				break;
			case "tilt":
				shadowOf((SensorManager) activity.getSystemService(android.content.Context.SENSOR_SERVICE))
						.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mAccelerometer)
								.setValues(new float[] { a[1], a[2], a[3] })
								.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
				frame();
				break;
			case "pad":
				Controller pad = activity.mBDAController.mController;
				if (w[1].equals("key"))
					pad.dispatch(new com.bda.controller.KeyEvent((int) a[2], w[3].equals("down")
							? com.bda.controller.KeyEvent.ACTION_DOWN : com.bda.controller.KeyEvent.ACTION_UP));
				else if (w[1].equals("stick"))
					pad.dispatch(new com.bda.controller.MotionEvent(a[2], a[3], a[4], a[5]));
				else
					pad.dispatch(new StateEvent(Controller.STATE_CONNECTION, w[1].equals("connect")
							? Controller.ACTION_CONNECTED : Controller.ACTION_DISCONNECTED));
				frame();
				break;
			case "wait":
				waitFrames((int) a[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown input: " + command);
			}
		}
		if (activity.isFinishing())
			mOut.println("activity finished");
	}
}
