package org.renlafen.game.engine;

import android.content.Context;
import android.os.Handler;

import com.zalnonor.returnzero.BDAController;
import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.Utils;

import javax.microedition.khronos.opengles.GL10;

public class MenuManager {
	
	//		Debugging Facilities
	
	private static final String TAG = MenuManager.class.getSimpleName();
	
	//		Touch Event
	
	public static GameTouchEvent mTouchEvent = new GameTouchEvent();
	
	//			Menus
	
	// - Background
	MenuBg mMenuBg;
	// - Main Menu
	MainMenu mMainMenu;
	// - world selection
	WorldMenu mWorldMenu;
	// - level selection
	LevelMenu mLevelMenu;
	// - options menu
	OptionsMenu mOptionsMenu;
	
	//			Modes
	
	// - 2 - main menu
	// - 3 - world
	// - 4 - level
	// - 5 - options
	private int mLastMode=LauncherActivity.MODE_MAIN_MENU; // Needed for some interpolation stuff
	/**
	 * Valid modes are 2 to 5, as listed above. Any other value makes step, draw and the input
	 * handlers do nothing for menus.
	 */
	private int mMode=LauncherActivity.MODE_MAIN_MENU;
	
	//			Context
	
	Context mContext;
	
	//			Main Track
	
	// Track On Background
	RacingTrackWorld mRacingTrack;
	
	//		Game Dimensions
	
	float mHeight;
	float mWidth;
	float mLeft;
	float mRight;
	float mTop;
	float mBottom;
	
	float mWidthPx;
	float mHeightPx;
	
	float mCenterX;
	float mCenterY;
	float mCenterZ;
	
	//		Class Constructor
	
	public MenuManager(Context context, Handler handler) {
		
		// Save context
		mContext = context;
				
		// Create background
		mMenuBg = new MenuBg(context, null); // No owner
		
		// Create Main Menu
		mMainMenu = new MainMenu(context, handler);
		
		// Create World Menu
		mWorldMenu = new WorldMenu(context, handler);
		
		// Create Level Menu
		mLevelMenu = new LevelMenu(context, handler);
		
		// Create Options Menu
		mOptionsMenu = new OptionsMenu(context, handler);
	}	
	
	//		Get
	
	public int getMode() {
		return mMode;
	}
	
	//		Trigger Reinit
	
	public void triggerReinit() {
		// Clearing these flags makes the next init(gl) run every doInit again. The level menu
		// keeps three separate flags, and all three are cleared.
		if(mMenuBg!=null)
			mMenuBg.init = false;
		if(mMainMenu!=null)
			mMainMenu.init = false;
		if(mWorldMenu!=null)
			mWorldMenu.init = false;
		if(mLevelMenu!=null) {
			mLevelMenu.initGl = false;
			mLevelMenu.initLevelDescGl = false;
			mLevelMenu.initNonGl = false;
		}
		if(mOptionsMenu!=null)
			mOptionsMenu.init = false;
	}
	
	//		Recreate After GL Loss
	
	public void recreate(GL10 gl) {
		
		// Reinitialize
		mMenuBg.reinit(gl);
		mMainMenu.reinit(gl);
		mWorldMenu.reinit(gl);
		// The level menu is pointed at the current world before its reinit, so it rebuilds with
		// that world's texture.
		mLevelMenu.setWorld(LauncherActivity.mWorldIdx, mWorldMenu.getWorldTexId(LauncherActivity.mWorldIdx));
		mLevelMenu.reinit(gl);
		mOptionsMenu.reinit(gl);
		
		// Setting the mode to itself also makes mLastMode equal mMode, so no transition from an
		// earlier mode is resumed after a GL reload.
		setMode(mMode);
	}
	
	//		Init can be called several times
	
	public void init(GL10 gl) {
		
		if(mMenuBg!=null)
			mMenuBg.doInit(gl);
		if(mMainMenu!=null)
			mMainMenu.doInit(gl);
		if(mWorldMenu!=null)
			mWorldMenu.doInit(gl);
		if(mLevelMenu!=null)
			mLevelMenu.doInit(gl);
		if(mOptionsMenu!=null)
			mOptionsMenu.doInit(gl);
	}
	
	//		Dimensions
	
	public void setDimensions(float w, float h, float l, float r, float t, float b, float z) {
		
		// Save in pixels
		mWidthPx = w;
		mHeightPx = h;
		
		// Store in game units too
		mHeight = t-b;
		mWidth  = r-l;
		mLeft  = l;
		mRight = r;
		mTop   = t;
		mBottom = b;
		
		// The center is the midpoint in game units. For example, l = -2 and r = 2 give a width of
		// 4 and mCenterX = 0.
		mCenterX = 0.5f*mWidth  + l;
		mCenterY = 0.5f*mHeight + b;
		mCenterZ = z;
			
		// Set for sub-objects
		if(mMenuBg!=null)
			mMenuBg.setDimensions(w, h, l, r, t, b, z);
		if(mMainMenu!=null)
			mMainMenu.setDimensions(w, h, l, r, t, b, z);
		if(mWorldMenu!=null)
			mWorldMenu.setDimensions(w, h, l, r, t, b, z);
		if(mLevelMenu!=null)
			mLevelMenu.setDimensions(w, h, l, r, t, b, z);
		if(mOptionsMenu!=null)
			mOptionsMenu.setDimensions(w, h, l, r, t, b, z);
	}
	
	//		BDA Events
	
	private void processBDAEvent() {
		
		// Nothing is processed while fading out
		if(isFadingOut()) {
			// Input is dropped while any of the four menus is still fading out; the background
			// fade is not counted.
			return;
		}
				
		switch(mMode) {
		
			case LauncherActivity.MODE_MAIN_MENU: // Main Menu
				
				// Test if user has pressed a button
				if(BDAController.hasPushedAButton(true))
					mMainMenu.openPlayOption();
				break;
				
			default:
				break;
		}
	}
	
	//		On Surface Events
	
	private void processTouchEvent() {
		
		// Nothing is processed while fading out
		if(isFadingOut()) {
			return;
		}
				
		switch(mMode) {
		
			case LauncherActivity.MODE_MAIN_MENU: // Main Menu
				
				// Test if user wants the full version
				if(Config.mIsFreeVersion && mTouchEvent.mType == GameTouchEvent.TAP && mMenuBg.isFullVersionLink(mTouchEvent)) {
					
					// Set old event to processed
					mTouchEvent.setNew(false);
					
					Utils.getFullVersion(mContext);
				}
					
				else {
					// Let main menu in charge of processing
					mMainMenu.setTouchEvent(mTouchEvent);
				}
				break;
				
			case LauncherActivity.MODE_MENU_WORLD: // World Selection
				mWorldMenu.setTouchEvent(mTouchEvent);
				break;
				
			case LauncherActivity.MODE_MENU_LEVEL: // Level Selection
				mLevelMenu.setTouchEvent(mTouchEvent);
				break;
				
			case LauncherActivity.MODE_MENU_OPTIONS: // Options
				// Test if user wants the full version
				if(Config.mIsFreeVersion && mTouchEvent.mType == GameTouchEvent.TAP && mMenuBg.isFullVersionLink(mTouchEvent)) {
					
					// Set old event to processed
					mTouchEvent.setNew(false);
					
					Utils.getFullVersion(mContext);
				}
					
				else {
					// Let options menu in charge of processing
					mOptionsMenu.setTouchEvent(mTouchEvent);
				}
				break;
				
			default:
				break;
		}
	}
	
	//		Play Associated Main Track
	
	public void playBgTrack() {
		SoundProducer.playMainMenu(true);
	}
	
	//		Stop Associated Main Track
	
	public void stopBgTrack() {
		SoundProducer.stopMainMenu();
	}
	
	//		Fade Out And Show New Mode
	
	public void showMode(int newMode, int duration) {
		switch(newMode) {
		
			// - 2 - main menu
			// - 3 - world
			// - 4 - level
			// - 5 - options
			
			case LauncherActivity.MODE_MAIN_MENU:
				// Fade In Background
				fadeInBg();
				// Also, show Main Menu in
				mMainMenu.show(0, duration, duration/2);
				// Integer division halves duration, so a duration of 666 gives 333, which matches
				// showMain; an odd duration of 667 also gives 333.
				break;
			case LauncherActivity.MODE_MENU_WORLD:
				// Fade Out BG
				fadeOutBg();
				mWorldMenu.show(0, duration);
				break;
			case LauncherActivity.MODE_MENU_LEVEL:
				mLevelMenu.show(0, duration);
				break;
			case LauncherActivity.MODE_MENU_OPTIONS:
				mOptionsMenu.show(0, duration);
				break;
			default:
				break;
		}
	}
		
	//		Fade Out Background
	
	public void fadeOutBg() {
		mMenuBg.fadeOut();
	}
	
	//		Fade In Background
	
	public void fadeInBg() {
		mMenuBg.fadeIn();
	}
	
	//		Set Mode
	
	public void setMode(int mode) {
		// The previous mode must be saved before overwriting it. step() reads mLastMode to know
		// when to slide the background between the main and options menus.
		mLastMode = mMode;
		mMode = mode;
	}
	
	//		Tell Level Menu To Show Chosen World
	
	public void setWorld(int idx) {
		mLevelMenu.setWorld(idx, mWorldMenu.getWorldTexId(idx));
	}
	
	//		Fading Questions
	
	public boolean isFadingOut() {
		// The background is not checked, so its fade never blocks input.
		return mMainMenu.isFadingOut() || mOptionsMenu.isFadingOut() || mWorldMenu.isFadingOut() || mLevelMenu.isFadingOut();
	}
	
	//		Main Menu Transition Movement
	
	public void showMain(int idxActive) {		
		mMainMenu.show(idxActive, 666, 333);
	}
	
	public void hideMain(int idxActive, int duration) {
		mMainMenu.hide(idxActive, duration, 0);
	}
	
	public void hideOptions() {
		mOptionsMenu.hide(0, 333);
	}
	
	//		World Menu Transition Movement
	
	public void hideWorlds(int worldIdx) {
		mWorldMenu.hide(worldIdx, 666.0f);
	}
	
	public void hideLevels(int levelIdx) {
		mLevelMenu.hide(levelIdx, 666.0f);
	}
	
	public void showWorlds(int worldIdx) {
		mWorldMenu.show(worldIdx, 666.0f);
	}
	
	//		Level Menu
	
	// New HighScores
	boolean mNeedsToUpdateLevelHighscores = false;
	HighScore mNewHighscore;
	/**
	 * This is ignored when there is no level menu, so no update is left pending for draw().
	 */
	public void updateLevelMenuWithNewHighscore(HighScore high) {
		if(mLevelMenu!=null) {
			mNeedsToUpdateLevelHighscores = true;
			mNewHighscore = high;
		}
	}
	
	//		World Menu
	
	// New Unlock
	public boolean unlockWorld(HighScore high) {
		
		// True if something got unlocked
		boolean gotSomething = false;
		
		// This returns false when there is no world menu.
		if(mWorldMenu!=null)
			gotSomething = mWorldMenu.updateUnlockedWorlds(high);
		
		return gotSomething;
	}
	
	//		Step
	
	public void step() {
				
		// A touch is handled only once, while it is flagged new. The handlers clear the flag.
		if(mTouchEvent.isNew())
			processTouchEvent();
				
		processBDAEvent();
		
		
		// Track
		if(mRacingTrack!=null)
			mRacingTrack.step();
		// Background
		mMenuBg.step();
		
		// depends on current mode
		switch(mMode) {
		
			case LauncherActivity.MODE_MAIN_MENU: // Main Menu
				// -- Processing interpolation

				// - If going to world menu
				if(mWorldMenu.isFadingOut())
					mWorldMenu.step();
				
				// - If going to level menu
				if(mLevelMenu.isFadingOut())
					mLevelMenu.step();
				
				// - If coming from options menu
				if(mLastMode==LauncherActivity.MODE_MENU_OPTIONS) {
					// The background offset follows whichever of the two menus is further in. The
					// options case uses 1 minus the same value, so a value of 0.25 gives 0.25 here
					// and 0.75 in options mode.
					mMenuBg.mXOffset = Math.max(mOptionsMenu.getInFraction(), mMainMenu.getInFraction());
					if(mOptionsMenu.isFadingOut())
						mOptionsMenu.step();
					mMainMenu.step();
				}
								
				// Step main menu if another menu is fading out and partially out
				else if( (mWorldMenu.isPartiallyOut() && mWorldMenu.isFadingOut()) ||
						(mLevelMenu.isPartiallyOut() && mLevelMenu.isFadingOut()))
					mMainMenu.step();
							
				// Step us if others are not fading out
				else if(!mWorldMenu.isFadingOut() && !mLevelMenu.isFadingOut())
					mMainMenu.step();
				break;
				
			case LauncherActivity.MODE_MENU_WORLD: // World Selection
				// -- Processing interpolation
				
				// - If going to main menu
				if(mMainMenu.isFadingOut())
					mMainMenu.step();
				
				// - If going to level menu
				if(mLevelMenu.isFadingOut())
					mLevelMenu.step();
								
				// Step worlds if levels are fading out and partially out
				if( (mLevelMenu.isFadingOut() && mLevelMenu.isPartiallyOut()))
					mWorldMenu.step();
							
				// Step us if others are not fading out
				else if(!mLevelMenu.isFadingOut() && !mMainMenu.isFadingOut())
					mWorldMenu.step();
				break;
				
			case LauncherActivity.MODE_MENU_LEVEL: // Level Selection
				// -- Processing interpolation
				
				// - If going to main menu
				if(mMainMenu.isFadingOut())
					mMainMenu.step();
				
				// - If going to world menu
				if(mWorldMenu.isFadingOut())
					mWorldMenu.step();
								
				// Step levels if worlds are fading out and partially out
				if( (mWorldMenu.isFadingOut() && mWorldMenu.isPartiallyOut()))
					mLevelMenu.step();
							
				// Step us if others are not fading out
				else if(!mWorldMenu.isFadingOut() && !mMainMenu.isFadingOut())
					mLevelMenu.step();
				break;
				
			case LauncherActivity.MODE_MENU_OPTIONS: // Options Menu
				
				// Interpolating between 2 ?
				if(mLastMode==LauncherActivity.MODE_MAIN_MENU) {
					
					// Fade out main menu
					if(mMainMenu.isFadingOut())
						mMainMenu.step();
					
					// Fade in options menu
					mOptionsMenu.step();
					
					// Also, move menu bg with the transition
					mMenuBg.mXOffset = 1.0f - Math.max(mOptionsMenu.getInFraction(), mMainMenu.getInFraction());
				} else {
					mOptionsMenu.step();
				}
				break;
					
			default:
				break;
		}
	}
	
	public void draw(GL10 gl) {
		
		/*********************
		 * Draw background   *
		 *********************/
		
		mMenuBg.draw(gl);
		
		// Something to update ?
		if(mNeedsToUpdateLevelHighscores) {
			// The highscore is applied here rather than when it arrives because the update needs
			// the GL handle. Only one is pending at a time; a second call before the next draw
			// replaces the first.
			mLevelMenu.updateHighScore(gl, mNewHighscore);
			mNeedsToUpdateLevelHighscores = false;
		}
		
		
		/*********************
		 * Draw each menu    *
		 *********************/
		
		// depends on current mode
		switch(mMode) {
		
			case LauncherActivity.MODE_MAIN_MENU: // Main Menu
												
				// Draw main menu
				mMainMenu.draw(gl);
				
				// Draw worlds if fading out or not initialized
				if(mWorldMenu.isFadingOut() || !mWorldMenu.init)
					mWorldMenu.draw(gl);
				
				// We will probably need to fade in options menu
				if(mOptionsMenu.isFadingOut() || !mOptionsMenu.init) {
					mOptionsMenu.draw(gl);
				}
				
				break;
				
			case LauncherActivity.MODE_MENU_WORLD: // World Selection
				
				// Draw world menu
				mWorldMenu.draw(gl);
				
				// Draw main if fading out or not initialized
				if(mMainMenu.isFadingOut() || !mMainMenu.init)
					mMainMenu.draw(gl);
				
				// Otherwise draw levels if fading out
				else if(mLevelMenu.isFadingOut())
					mLevelMenu.draw(gl);
				break;
				
			case LauncherActivity.MODE_MENU_LEVEL: // Level Selection
				
				// Draw level menu
				mLevelMenu.draw(gl);
				
				// Draw main menu if fading out or not initialized
				if(mMainMenu.isFadingOut() || !mMainMenu.init)
					mMainMenu.draw(gl);
				
				// Otherwise draw worlds if fading out or not initialized
				else if(mWorldMenu.isFadingOut() || !mWorldMenu.init)
					mWorldMenu.draw(gl);				
				break;
				
			case LauncherActivity.MODE_MENU_OPTIONS: // Options
				
				// Draw options menu
				mOptionsMenu.draw(gl);
					
				// Draw main if fading out or not initialized
				if(mMainMenu.isFadingOut() || !mMainMenu.init)
					mMainMenu.draw(gl);
				break;
					
			default:
				break;
		}
	}
}
