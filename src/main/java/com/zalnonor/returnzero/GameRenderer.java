/*
 * Drives every GL frame for the game: each onDrawFrame resets shared GL state, then steps and
 * draws the logo, the menu manager, the racing world or the pause menu according to the mode given
 * to setMode, and counts frames per second into static fields. onSurfaceChanged works out the
 * viewport and frustum bounds, keeps them in fields and hands them to components. The setters pass
 * the same stored bounds, so a component attached before the first surface change gets zeros until
 * setDimensions runs for its mode. onSurfaceCreated rebuilds each component's GL resources and
 * then signals the launcher.
 */
package com.zalnonor.returnzero;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.zalnonor.WcfmLogoGl;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.HighScore;
import org.renlafen.game.engine.MenuManager;
import org.renlafen.game.engine.PauseMenu;
import org.renlafen.game.engine.RacingTrackWorld;

public class GameRenderer implements GLSurfaceView.Renderer {
	private static final String TAG = "GameRenderer";
	
	//INGAME SEPARATE OBJECTS
	RacingTrackWorld mWorld;
	
	WcfmLogoGl mWcfmLogoGl;
	PauseMenu mPauseMenu;
	
	MenuManager mMenuManager;
	LauncherActivity mLauncher;
	

	
	/**
	 * Frustum bounds and screen size from onSurfaceChanged; they stay 0 until it first runs, and
	 * every setDimensions call on a component copies them.
	 */
	float mWidth = 0.0f;
	float mHeight = 0.0f;
	float mLeft = 0.0f;
	float mRight = 0.0f;
	float mTop = 0.0f;
	float mBottom = 0.0f;
	/**
	 * Near and far clip distances for glFrustumf; the fog set in setupFog ends at 400, well inside
	 * the far plane of 1000.
	 */
	float mNear = 2.f;
	float mFar = 1000.f;
	
//	PERFORMANCE VARS
	public static int pFps = 0;
	/**
	 * Frames counted in the current one-second window, and the count from the last finished
	 * window; static, so readable without the renderer instance.
	 */
	public static int pLastTotalFps = 0;
	double pLastFrameTimestamp = 0;
	int pFaceIncrease = 0; 
	/**
	 * Time of the last profiling mark; each profiling log prints the milliseconds since it and
	 * then moves it forward.
	 */
	double pLastIntermediate = 0;
	
	public GameRenderer(LauncherActivity launcher) {
		mLauncher = launcher;
	}

	public GameRenderer(LauncherActivity launcher,RacingTrackWorld world) {
		mLauncher = launcher;
		mWorld = world;
	}

	
	/**
	 * Current screen mode, one of the LauncherActivity MODE_ constants; it picks both what is
	 * drawn each frame and which component setDimensions refreshes.
	 */
	private int mMode;
	public void setMode(int mode) {
		mMode = mode;
	}

	public void clearAccelListener(){
		if(mWorld != null){
			mWorld.clearAccelListener();
		}
	}
	////////////ADD ENGINE OBJS
	public void setWcfmLogo(WcfmLogoGl logo) {
		mWcfmLogoGl = logo;
		if(mWcfmLogoGl != null) {
			mWcfmLogoGl.setDimensions(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
		}
	}
	
	
	public void setMenuManager(MenuManager menu) {
		mMenuManager = menu;
		if(mMenuManager != null) {
			mMenuManager.setDimensions(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
		}
	}

	public void setPauseMenu(PauseMenu menu) {
		mPauseMenu = menu;
		if(mPauseMenu != null) {
			mPauseMenu.setDimensions(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
		}
	}
	
	/**
	 * Besides storing the world, registers this renderer with it and pushes the current bounds to
	 * its view, its controls and its background, the same three calls setDimensions makes in game
	 * mode.
	 */
	public void setRacingWorld(RacingTrackWorld world) {
		mWorld = world;
		if(mWorld != null) {
			mWorld.setGameRenderer(this);
			mWorld.setDimensions(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
			mWorld.setControls(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
			mWorld.setBackground(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
		}
	}
	
	public void newHighscore(HighScore high) {
		if(mMenuManager != null) {
			mMenuManager.updateLevelMenuWithNewHighscore(high);
		}
	}
	
	/**
	 * Reports whether the menu manager unlocked a world for this score; with no menu manager
	 * attached the answer is false.
	 */
	public boolean unlockedWorld(HighScore high) {
		if(mMenuManager != null) {
			return mMenuManager.unlockWorld(high);
		} else {
			return false;
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {

		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glFlush();
				
		// Loading identity each frame means components start drawing from the camera origin, with
		// no transform left over from the previous frame.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		
		//		Enable things
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Client arrays, culling, blending and smoothing are set again on every frame, so a change
		// a component makes while drawing lasts only until the next frame; depth testing stays
		// off, so draw order alone decides what covers what.
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// Standard alpha blending: a source with alpha 0.25 adds 25% of its colour over 75% of
		// what is already in the buffer.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// Fog is switched on here each frame; its mode, range and colour are fixed once per
		// surface change in setupFog.
		gl.glEnable(GL10.GL_FOG);
		
		

		// Starts the profiling clock so the first step time logged below covers only that step.
		pLastIntermediate = System.currentTimeMillis();
		switch(mMode) {

		case LauncherActivity.MODE_WCFM_LOGO:
			if(mWcfmLogoGl != null) {
				mWcfmLogoGl.step();
				if(Config.mProfile) {
					Log.i(TAG, " step + "+ (System.currentTimeMillis() - pLastIntermediate));
					pLastIntermediate = System.currentTimeMillis();
				}
				mWcfmLogoGl.draw(gl);
				if(Config.mProfile) {
					Log.i(TAG, " draw + "+ (System.currentTimeMillis() - pLastIntermediate));
					pLastIntermediate = System.currentTimeMillis();
				}
			}
			break;
		// menu modes
		case LauncherActivity.MODE_MAIN_MENU:
		case LauncherActivity.MODE_MENU_WORLD:
		case LauncherActivity.MODE_MENU_LEVEL:
		case LauncherActivity.MODE_MENU_OPTIONS:
		case LauncherActivity.MODE_MENU_HIGHSCORES: 
			if(mMenuManager != null) {
				mMenuManager.step();
				if(Config.mProfile) {
					Log.i(TAG, " step + "+ (System.currentTimeMillis() - pLastIntermediate));
					pLastIntermediate = System.currentTimeMillis();
				}
				mMenuManager.draw(gl);
				if(Config.mProfile) {
					Log.i(TAG, " draw + "+ (System.currentTimeMillis() - pLastIntermediate));
					pLastIntermediate = System.currentTimeMillis();
				}
			}
			// While the pause menu fades out it keeps stepping and drawing over the menu, so its
			// fade finishes after the mode has already changed.
			if(mPauseMenu.isFadingOut()) {
				mPauseMenu.step();
				mPauseMenu.draw(gl);
			}
			break;
		case LauncherActivity.MODE_GAME:
		case LauncherActivity.MODE_SCORE:
			// In game and score modes the world is drawn but not stepped while the pause menu
			// fades out over it; once the fade ends the world steps again.
			if(mPauseMenu.isFadingOut()) {
				drawGameScreen(gl,false);
				mPauseMenu.step();
				mPauseMenu.draw(gl);
			} else {
				drawGameScreen(gl, true);
			}
			break;
		case LauncherActivity.MODE_PAUSE:
			// Paused: the game screen is drawn without stepping, so it stays still under the pause
			// menu.
			drawGameScreen(gl,false);
			if(mPauseMenu != null) {
				mPauseMenu.step();
				mPauseMenu.draw(gl);
			}
			break;
		}
		
		// Example: if 58 frames are counted before more than 1000 ms pass since the last reset,
		// pLastTotalFps becomes 58 and counting restarts. The timestamp starts at 0, so the very
		// first frame already closes a window and reports 1.
		pFps++;
		if((System.currentTimeMillis() - pLastFrameTimestamp ) > 1000) {
			pLastTotalFps = pFps;
			pFps = 0;
			pLastFrameTimestamp = System.currentTimeMillis();
		}
	
	}
	
	/**
	 * Draws the race view and steps the world only when step is true. While the menu manager is
	 * fading out, it is stepped and drawn instead, so the world neither moves nor appears until
	 * the menu's exit fade ends.
	 */
	private void drawGameScreen(GL10 gl, boolean step) {

		
		if(mMenuManager.isFadingOut()) {
		
			mMenuManager.step();
			if(Config.mProfile) {
				Log.i(TAG, " step + "+ (System.currentTimeMillis() - pLastIntermediate));
				pLastIntermediate = System.currentTimeMillis();
			}
			mMenuManager.draw(gl);
			if(Config.mProfile) {
				Log.i(TAG, " draw + "+ (System.currentTimeMillis() - pLastIntermediate));
				pLastIntermediate = System.currentTimeMillis();
			}
		} else {
			if(mWorld != null) {
				if(step) {
					mWorld.step();
					if(Config.mProfile) {
						Log.i(TAG, " step + "+ (System.currentTimeMillis() - pLastIntermediate));
						pLastIntermediate = System.currentTimeMillis();
					}
				}
				mWorld.draw(gl);
				if(Config.mProfile) {
					Log.i(TAG, " draw + "+ (System.currentTimeMillis() - pLastIntermediate));
					pLastIntermediate = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Example for 800x480: ratio 1.667, left -0.958, right 0.958, bottom -0.2875, top 0.8625,
		// so the near-plane rectangle keeps the screen's aspect. Bottom and top are -0.5 and 1.5
		// times the same factor, so three quarters of the vertical extent lies above the view
		// axis.
		float ratio = (float) width / height;
		float adjustRatio = 0.575f;
		mWidth = width;
		mHeight = height;
		mLeft = -ratio*adjustRatio;
		mRight = +ratio*adjustRatio;
		mBottom = -0.5f*adjustRatio;
		mTop = 1.5f*adjustRatio;
		gl.glFrustumf(mLeft, mRight, mBottom, mTop, mNear, mFar);	//NEAR/FAR DIST
		// Runs after the bounds are updated so the component for the current mode gets the new
		// values; lighting and fog come after because they do not depend on the mode.
		setDimensions();	
		gl.glDisable(GL10.GL_DITHER);
		setupLighting(gl);
		setupFog(gl);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if(mMenuManager != null) {
			mMenuManager.recreate(gl);
		}
		if(mWorld != null) {
			mWorld.recreate(gl);
		}	
		if(mPauseMenu != null) {
			mPauseMenu.reinit(gl);
		}

		// After all components have rebuilt their GL objects, posts an empty message to the
		// launcher's resume handler 150 ms later.
		mLauncher.mResumeStateHandler.sendEmptyMessageDelayed(0,150);
	}
	
	/**
	 * EGL attribute list asking for 8 bits per colour channel including alpha and a 16-bit depth
	 * buffer, written as name and value pairs ending with EGL_NONE.
	 */
	public int[] getConfigSpec() {
		int[] configSpec = {
				EGL10.EGL_RED_SIZE,8,
				EGL10.EGL_GREEN_SIZE,8,
				EGL10.EGL_BLUE_SIZE,8,
				EGL10.EGL_ALPHA_SIZE,8, 
				EGL10.EGL_DEPTH_SIZE,16,
                EGL10.EGL_NONE 
		};
		return configSpec;
	}
	
	private void setupLighting(GL10 gl) {

 		gl.glLightf(GL10.GL_LIGHT0, GL10.GL_CONSTANT_ATTENUATION, 1f);
		gl.glLightf(GL10.GL_LIGHT1, GL10.GL_CONSTANT_ATTENUATION, 1f);	
		
		// Both lights share a very dim ambient term and full white diffuse and specular terms.
		float[] lightAmbient = { 0.05f, 0.05f, 0.05f, 1f };  // Ambient Light Values 
		float[] lightDiffuse = { 1f, 1f, 1f, 1f };	// Diffuse Light Values 
		float[] lightSpecular = { 1f, 1f, 1f, 0f };	// Specular light values
		// A fourth coordinate of 1 makes LIGHT0 a point light at (5,10,0); 0 makes LIGHT1 a
		// directional light whose direction is given by (-5,-10,0).
		float[] light0Position = {5,10,0,1};	//POINT LIGHT
		float[] light1Position = {-5,-10,0,0};	//DIR LIGHT
		
		
		
		//LIGHT0 - pointlight
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT,FloatBuffer.wrap(lightAmbient));
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT,FloatBuffer.wrap(lightAmbient));
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE,FloatBuffer.wrap(lightDiffuse));
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE,FloatBuffer.wrap(lightDiffuse));
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_SPECULAR,FloatBuffer.wrap(lightSpecular));
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_SPECULAR,FloatBuffer.wrap(lightSpecular));
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION,FloatBuffer.wrap(light0Position));
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION,FloatBuffer.wrap(light1Position));
		
		gl.glEnable(GL10.GL_LIGHT0);
		gl.glEnable(GL10.GL_LIGHT1);
 		gl.glEnable(GL10.GL_LIGHTING);
 		gl.glShadeModel(GL10.GL_SMOOTH);
		
	}
	
	private void setupFog(GL10 gl) {
		// Linear fog: fully clear nearer than distance 100 and fully black at 400 and beyond; a
		// fragment at 250 gets factor (400-250)/300 = 0.5, half black.
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		gl.glFogf(GL10.GL_FOG_START, 100);
		gl.glFogf(GL10.GL_FOG_END, 400);
		float[] fogColor = { 0,0,0,1};
		gl.glFogfv(GL10.GL_FOG_COLOR, FloatBuffer.wrap(fogColor));
		gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);

	}
	
	/**
	 * Only the logo in logo mode, and the world with its controls and background in game mode, are
	 * refreshed here; the menu manager and pause menu get bounds only through their setters.
	 */
	private void setDimensions() {
		switch(mMode) {
		case LauncherActivity.MODE_WCFM_LOGO:
			if(mWcfmLogoGl != null) {
				mWcfmLogoGl.setDimensions(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
			}
			break;
		
		case LauncherActivity.MODE_GAME:
			if(mWorld != null) {
				mWorld.setDimensions(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
				mWorld.setControls(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
				mWorld.setBackground(mWidth, mHeight, mLeft, mRight, mTop, mBottom, mNear);
			}
			break;
	}
	}

}
