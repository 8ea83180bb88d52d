package com.zalnonor.returnzero;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.openfeint.api.ui.Dashboard;
import com.zalnonor.WcfmLogoGl;
import com.zalnonor.returnzero.beta.R;

import org.renlafen.game.engine.MenuManager;
import org.renlafen.game.engine.PauseMenu;
import org.renlafen.game.engine.RacingTrackWorld;
import org.renlafen.game.engine.SoundProducer;
import org.renlafen.threed.Model;

public class LauncherActivity extends Activity {
	/**---------------- IDs for AdMob---------------------**/
	public static String ADMOB_PUB_ID = "YOUR_ADMOB_PUB_ID";
	public static String ADMOB_PUB_ID_INTERSTITIAL = "YOUR_ADMOB_PUB_ID";
	/**<----------------------------------------------->**/

	public static int mWorldIdx;
	public static int mLevelIdx;

    /**-------------------------- MODE ------------------------------------**/
	public static final int MODE_WCFM_LOGO = 0;
	public static final int MODE_DOWNLOAD = 1;
	public static final int MODE_MAIN_MENU = 2;
	public static final int MODE_MENU_WORLD = 3;
	public static final int MODE_MENU_LEVEL = 4;
	public static final int MODE_MENU_OPTIONS = 5;
	public static final int MODE_MENU_HIGHSCORES = 6;
	public static final int MODE_GAME = 7;
	public static final int MODE_SCORE = 8;
	public static final int MODE_PAUSE = 9;
	/**
	 * Static, so it outlives any single activity instance. onDestroy puts it back to
	 * MODE_WCFM_LOGO, so the next instance starts at the logo.
	 */
	private static int mMode = MODE_WCFM_LOGO;
	public static int getMode () { return mMode; }
	
	public static final int GET_FULL_VERSION_MSG_ID = 999;
	public static final int ACTION_RESUME = 100;
	public static final int ACTION_RETRY = 101;
	public static final int ACTION_MAIN_MENU = 102;
	public static final int ACTION_EXIT = 103;
	
	/**--------------------------MAIN mEntities------------------------**/
    RacingTrackWorld mTrackWorld;

	/**----------------------- Models Loading ---------------------------**/
	Model[] mModels;
	ModelLoaderThread mModelLoaderThread;
    
	GameRenderer mGameRenderer;
	MenuManager mMenuManager;
    PauseMenu mPauseMenu;
    
    private static final String TAG = "LauncherActivity";

    /**----------------------------- Set Up AdMob --------------------------------**/
    private boolean mHasPendingAdMobISAd = false;
    private boolean mHasPendingAdMobBannerAd = false;
    private InterstitialAd mInterstitial;

    /**
     * A failed load drops the ad object and builds a new one, which queues another load about a
     * second later. This repeats for as long as loads keep failing.
     */
    private AdListener mAdListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			mHasPendingAdMobISAd = true;
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			mInterstitial = null;
			mHasPendingAdMobISAd = false;
			initInterstitial();
		}
	};

    /****** Interstitial stuff *******/
    private void loadInterstitial () {
    	if ( mInterstitial != null )
			mInterstitial.loadAd(new AdRequest.Builder().build());
    }
    
    private void initInterstitial () {
    	if ( mInterstitial == null ) {
            mInterstitial = new InterstitialAd(this);
            mInterstitial.setAdUnitId(getResources().getString(R.string.ad_unit_id));
            mInterstitial.setAdListener(mAdListener);
    	}

		// Every call queues a load 999 ms later, including calls from onResume on an ad object
		// that already exists.
		findViewById(R.id.main_layout).postDelayed(new Runnable() {
			@Override
			public void run() {
				// start the ad preload
				loadInterstitial();					
			}
		}, 999);
    }

    private boolean hasPendingInterstitialAd () {
    	return mHasPendingAdMobISAd;
    }
    private int mShownCount = 0;
    /**
     * Does nothing until the ad has loaded. After the fourth show (count goes above 3) the ad
     * object is dropped and rebuilt, which schedules a fresh load, and the count starts over.
     */
    private void showInterstitial ( int delayMs ) {
    	if ( mInterstitial.isLoaded() ) {
    		final InterstitialAd loaded = mInterstitial;
    		findViewById(R.id.main_layout).postDelayed(new Runnable() {
				@Override
				public void run() {
					loaded.show();					
				}
			}, delayMs);
    		
    		mShownCount++;
    		if ( mShownCount > 3 ) { // recreate the ad after a few shows
        		mHasPendingAdMobISAd = false;
        		mInterstitial = null;
                // init interstitial
        		initInterstitial();
        		mShownCount = 0; // reset
    		}
    	}
    }

    private void showBannerAdView() {
    }

    private void hideBannerAdView() {
    }

    private boolean hasPendingBannerAds() {
		return mHasPendingAdMobBannerAd;
	}

	/*********************************/

    public static boolean mSound = true;
    public static boolean mVibrate = true;
    public BDAController mBDAController = new BDAController();
    
    Handler mResumeStateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			resumeState();
		};
	};
	
	private Handler mLogoStartLoadingStuffHandler = new Handler () {
		@Override
		public void handleMessage(android.os.Message msg) {
		};
	};
	
	DefaultExceptionHandler mDefaultExceptionHandler;
	
    /**************************************/
    /**************** METHODS *************/
    /**************************************/
    /* ------------------ ACTIVITY LIFECYCLE METHODS ----------------------**/

	//
	// CREATE
	//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDefaultExceptionHandler = new DefaultExceptionHandler();
        mBDAController.init(this);
        
        SoundProducer.init(getApplicationContext());

        // load the user preferences
        mSound = Utils.getSoundPreference(getApplicationContext());
        mVibrate = Utils.getVibratePreference(getApplicationContext());

        // setup the main window
       	setUpWindow();
       	setContentView(R.layout.main);

       	// then start the GL thread
       	setUpGlSurface(mTrackWorld);

       	// create entities
       	createEntities();

       	// make the class listen to certain types of events
    	attachListeners();	            
    }

	//
	// START
	//
    @Override
    public void onStart() {
    	super.onStart();
    }
    
	//
	// RESTART
	//
    @Override
    public void onRestart() {
    	super.onRestart();

    	// With sound off this returns early, so the logo counter reset and menu reinit below also
    	// only run when sound is on.
    	if ( !mSound )
    		return;
    	
    	switch (mMode) {
		case MODE_WCFM_LOGO:
			mGameRenderer.mWcfmLogoGl.resetCounters();
			mMenuManager.triggerReinit();
			break;
		case MODE_GAME:
			SoundProducer.resumeLevelTrack();
			break;
		case MODE_MAIN_MENU:
		case MODE_MENU_WORLD:
		case MODE_MENU_LEVEL:
		case MODE_MENU_OPTIONS:
		case MODE_MENU_HIGHSCORES:
		case MODE_SCORE:
			SoundProducer.playMainMenu(true);
			break;
		case MODE_PAUSE:
			SoundProducer.playMainMenu(true);
			break;
		}
    }
    
	//
	// RESUME
	//
	@Override
    public void onResume () {
        super.onResume();

        // Keep the screen on all time
        GLSurfaceView v = (GLSurfaceView) (findViewById(R.id.game_surface));
        v.setKeepScreenOn(true);
        
        if ( v != null ){
        	v.onResume();
        	v.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        mBDAController.resume();

        // Ads are only set up on API 10 and above, when Play services reports 0 (success) and
        // Config allows ads.
        if ( Build.VERSION.SDK_INT >= 10
        		&& GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == 0
        		&& Config.showAds() ) {
			initInterstitial();
        }
    }

    // PAUSE
    @Override
    public void onPause () {
        super.onPause();

        // go as continuous just to finish whatever is left to be done, prevent leaks and preserve state
        ((GLSurfaceView) findViewById(R.id.game_surface))
        .setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	
        // play dead by sleeping thread, just to give time to the surface view to go dormant
        SystemClock.sleep(200);
		((GLSurfaceView) findViewById(R.id.game_surface)).onPause();

		mBDAController.pause();
    }

    @Override
    public void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	// The RGBA_8888 window format is applied once the window is attached.
    	getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    // STOP
    @Override
    public void onStop () {
        super.onStop();
        
        // The tracks are only stopped when sound is on. With sound off they were released in
        // toggleSound.
        if ( mSound ) {
	        SoundProducer.stopWcfmIntro();
	        SoundProducer.stopMainMenu();
	        SoundProducer.stopLevelTrack();
        }
    }

    // DESTROY
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Reset first so a new instance of the activity starts from the logo.
    	mMode = MODE_WCFM_LOGO;

    	if ( mDefaultExceptionHandler != null )
    		mDefaultExceptionHandler.destroy();
    	if ( mGameRenderer != null ) {
    		mGameRenderer.clearAccelListener();
    	}
    	mBDAController.destroy();
    	// Cleared after destroy so nothing else in this instance uses it.
    	mBDAController = null;
    	Log.i("LauncherActivity","DESTROYED");
    }


    /* ------------- CLASS MAIN METHODS ----------------*/
    /* Create mEntities
     * 
     ***/
    private void createEntities () {
    	// Both menus report completion through mModeDoneHandler. It is a field initializer, so it
    	// is already set when onCreate runs.
    	mMenuManager = new MenuManager(getApplicationContext(), mModeDoneHandler);
    	mPauseMenu = new PauseMenu(getApplicationContext(), mModeDoneHandler);
    }
    
    /**Attachers 
     * 
     **/
    private void attachListeners () {
        GLSurfaceView v = (GLSurfaceView) findViewById(R.id.game_surface);
        v.setOnTouchListener(new InGameTouchListener(getApplicationContext()));
	}
	
    private void setUpWindow() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /************************************ MODEL LOADING Methods ***********************************************/
	//
	// START LOADING MODELS
	//
    public void startLoadingModels () {
		// Only the first call allocates and starts loading; later calls do nothing. Every slot is
		// pre-filled with an empty Model so the loader can fill it in place.
		if ( mModels == null ) {
			// mEntities stuff
			mModels = new Model[ConstantsModels.MODEL_ARRAY.length];
			for ( int i=0; i < ConstantsModels.MODEL_ARRAY.length; i++ )
				mModels[i] = new Model();
			
			mModelLoaderThread = 
		    	new ModelLoaderThread(getApplicationContext(),
		    			ConstantsModels.MODEL_ARRAY, ConstantsModels.OBJ_ARRAY, ConstantsModels.TEX_ARRAY,
		    			mModels, mModelLoadingUpdate);
			mModelLoaderThread.start();
		}
    }

    /**
     * Transition hub. msg.what is the mode being left, arg1 the requested next mode, and arg2 a
     * world or level index where one applies. Each branch sets mMode before calling applyMode,
     * because applyMode reads mMode.
     */
    private Handler mModeDoneHandler = new Handler () {
    	/***
    	 * Handle next mode message according to the current mode
    	 ***/
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		// this is the WCFM logo message, usually sent upon mode completion 
			case MODE_WCFM_LOGO:
				mMode = MODE_MAIN_MENU;
				
				// set MAIN MENU STAGE
				mGameRenderer.setMenuManager(mMenuManager);
				// The renderer needs both menus before showMain and applyMode run in main menu
				// mode.
				mGameRenderer.setPauseMenu(mPauseMenu);
				
				mMenuManager.showMain(0);
				applyMode();
				
				// preload/precache the games sounds
				loadInGameSounds();
				
				// start playing menu song
				if ( mSound ) mMenuManager.playBgTrack();
				
				if ( hasPendingBannerAds() )
					showBannerAdView();				
				break;
				
			case MODE_MAIN_MENU: //  from wcfm , levels or options menu
				// Opening the dashboard leaves mMode unchanged.
				if ( msg.arg1 == MODE_MENU_HIGHSCORES ) {
					Dashboard.open();
					break;
				}									
				
				// set new mode
				mMode = msg.arg1;

				if (mSound) SoundProducer.playMenuSelect(false);
				
				mMenuManager.showMode(mMode, 666);
							
				// set options again for changes to take effect
				applyMode();
				break;
			
			case MODE_MENU_LEVEL: // LEVELS MENU CASE
				// set next mode
				mMode = msg.arg1;

				// play default select sound
				if (mSound) SoundProducer.playMenuSelect(false);
				
				// Only the level index comes from this message. mWorldIdx must already hold the
				// value set when leaving the world menu.
				if ( mMode == MODE_GAME ) {
					// extract package and level idx
					mLevelIdx = msg.arg2;
					
					// set the game stage
					mTrackWorld = 
							createWorld(mWorldIdx, mLevelIdx, mModels);

					// this will show the viewport in a bit
					mMenuManager.hideLevels(mLevelIdx);

					// transition sound
					mMenuManager.stopBgTrack();
										
					// The level track starts 1500 ms later. The handler reads mTrackWorld when the
					// message is delivered, so whichever world is assigned by then is the one that
					// plays.
					mPlayTrackMusicHandler.sendEmptyMessageDelayed(0, 1500);

					// hide any ads
					hideBannerAdView();					
				} else
				if ( mMode == MODE_MENU_WORLD ){
					// hide the levels menu 
					mMenuManager.hideLevels(0);
					mMenuManager.showWorlds(mWorldIdx);
				}
							
				// set options again for changes to take effect
				applyMode();
				break;
				
			case MODE_MENU_WORLD: // WORLD MENU CASE
				// The full version request leaves mMode unchanged.
				if (msg.arg1 == GET_FULL_VERSION_MSG_ID) {
					Utils.getFullVersion(LauncherActivity.this);
					break;
				}

				// set next mode
				mMode = msg.arg1;
				
				if ( mSound ) SoundProducer.playMenuSelect(false);
				
				// now here is the choice to decide
				if ( mMode == MODE_MENU_LEVEL ) {
					// hide the worlds menu and show the levels menu
					mMenuManager.hideWorlds(mWorldIdx);

					// extract package idx
					mWorldIdx = msg.arg2;

					// set current world idx into this world
					mMenuManager.setWorld(mWorldIdx);
					mMenuManager.showMode(mMode, 666);
				} else { 
					if ( mMode == MODE_MAIN_MENU ) {
						// remove worlds menu from the screen
						mMenuManager.hideWorlds(0);
						mMenuManager.showMain(0);
						mMenuManager.fadeInBg();
					}
				}
				
				// set options again for changes to take effect
				applyMode();
				break;
			
			// GAME ENDED OR PAUSED
			case MODE_GAME:
				mMode = msg.arg1;
				if ( mMode == MODE_SCORE ) {
					if ( mSound ) {
						mTrackWorld.stopBgTrack();
						mMenuManager.playBgTrack();
					}

					// ads
					if ( hasPendingInterstitialAd() ) {
						showInterstitial(999);
					} else if ( hasPendingBannerAds() ) {
						showBannerAdView();
					}
				} else if ( mMode == MODE_PAUSE ) {
					if ( mSound ) {
						mTrackWorld.pauseBgTrack();
						mMenuManager.playBgTrack();
					}
					mTrackWorld.pauseGame();
					// The game is paused before the pause menu is shown over it.
					mPauseMenu.show(0, 666, 111);
				}

				// set options again for changes to take effect
				applyMode();
				break;
			
			case MODE_MENU_OPTIONS: // OPTIONS MENU CASE
				// go back to menu mode, with main menu
				mMode = msg.arg1;
				
				if ( mSound )SoundProducer.playMenuSelect(false);
				
				mMenuManager.hideOptions();
				mMenuManager.showMain(2);
							
				// set options again for changes to take effect
				applyMode();				
				break;			

			case MODE_SCORE: // SCORE CASE
				// go back to the levels menu
				if (mSound) SoundProducer.playMenuSelect(false);
				mMode = msg.arg1;
							
				Log.i(null,"CHANGING TO MODE: " + mMode);
				mMenuManager.showMode(mMode, 666);
				// set options again for changes to take effect
				applyMode();				
				break;
            
			case MODE_PAUSE: // PAUSE MENU CASE
				switch (msg.arg1) {
				// MODE_GAME is what the back key sends from pause, so it resumes just like
				// ACTION_RESUME.
				case MODE_GAME:
				case ACTION_RESUME:
					// set next scenario mode to GAME
					mMode = MODE_GAME;
					
					// RESUME FROM PAUSE
					mPauseMenu.hide(0, 333, 0);

					mTrackWorld.resumeGame();
					if ( mSound ) {
						mTrackWorld.resumeBgTrack();
						mMenuManager.stopBgTrack();
					}
					break;

				case ACTION_EXIT:
					// The mode goes back to the logo before finish, because mMode is static and
					// outlives this instance.
					mMode = MODE_WCFM_LOGO;
					
					// DISMISS THE PAUSE MENU
					mPauseMenu.hide(0, 333, 0);
					
					finish();
					break;
					
				case ACTION_RETRY:
					// set next scenario mode to GAME
					mMode = MODE_GAME;
					
					// DISMISS THE PAUSE MENU
					mPauseMenu.hide(0, 333, 0);

					// stop updates and clean up
					if ( mGameRenderer != null )
						mGameRenderer.clearAccelListener();
					
					// The retry builds a fresh world from the same world and level indices.
					mTrackWorld = 
							createWorld(mWorldIdx, mLevelIdx, mModels);

					// pass the world to the renderer
			    	mGameRenderer.setRacingWorld(mTrackWorld);
										
					mPlayTrackMusicHandler.sendEmptyMessageDelayed(0, 1500);
					
					if ( mSound ) {
						mTrackWorld.stopBgTrack();
						mMenuManager.stopBgTrack();
					}
					break;

				case ACTION_MAIN_MENU:
					// back to the levels menu
					mMode = MODE_MENU_LEVEL;
					
					// DISMISS THE PAUSE MENU
					mPauseMenu.hide(0, 333, 0);
					
					// stop updates and clean up
					if ( mGameRenderer != null )
						mGameRenderer.clearAccelListener();
					
					// show levels menu and background
					mMenuManager.showMode(mMode, 666);
					
					if ( mSound ) {
						mTrackWorld.stopBgTrack();
					}
					
					// ads
					if ( hasPendingInterstitialAd() ) {
						showInterstitial(666);
					}
					showBannerAdView();
					break;
				}
				// set options again for changes to take effect
				applyMode();
				break;
			}
		};  				
	};    			

    /**
     * Pushes mMode to the renderer and menus. The final renderer setMode runs for every mode,
     * after any mode-specific setup.
     */
    private void applyMode () {
    	switch (mMode) {
		case MODE_WCFM_LOGO:
			// reset defaults for sliding logo
			mGameRenderer.setWcfmLogo(new WcfmLogoGl(getApplicationContext(),
					mModeDoneHandler,
					mMenuManager,
					mPauseMenu,					
					1000.0, 
					300.0, 
					1666.0));
			break;
		case MODE_MAIN_MENU:
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_WORLD:
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_LEVEL:
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_OPTIONS:
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_HIGHSCORES:
			mMenuManager.setMode(mMode);
			break;
		case MODE_GAME:
			mGameRenderer.setRacingWorld(mTrackWorld);
			break;
		case MODE_PAUSE:
			mGameRenderer.setMode(mMode);
			break;
		default:
			break;
		}
		mGameRenderer.setMode(mMode);    	
    }
    
    /**
     * Static, so it works without an activity instance. The value is only written when it changes.
     */
    public static void toggleVibrate(Context ctx, boolean v) {
    	if ( mVibrate != v ) {
    		mVibrate = v;
    	}
    }
    
    /**
     * Turning sound on reloads the intro and game sounds, then starts the track that fits the
     * current mode. Turning it off stops that track and releases all sound resources.
     * MODE_WCFM_LOGO starts or stops nothing here.
     */
    public static void toggleSound ( Context ctx,boolean s ) {
		if ( mSound != s ) {
			mSound = s;
			
			/** ------------- SOUND -------------**/			
			if ( mSound )  { // sound turned ON
				// load up wcfm intro and game sounds
				SoundProducer.loadWcfmIntro(ctx);
				SoundProducer.loadGameSounds(ctx);

				// starting playing the necessary music/fx
				switch (mMode) {
				case MODE_MAIN_MENU:
				case MODE_MENU_WORLD:
				case MODE_MENU_LEVEL:
				case MODE_MENU_OPTIONS:
				case MODE_MENU_HIGHSCORES:
				case MODE_SCORE:
				case MODE_PAUSE:
					SoundProducer.playMainMenu(true);
					break;
				case MODE_GAME:
					SoundProducer.playLevelTrack(true);
					break;					
				}
			} else {  // sound turned OFF
				// stop the playing back ground tracks and clean
				switch (mMode) {
				case MODE_MAIN_MENU:
				case MODE_MENU_WORLD:
				case MODE_MENU_LEVEL:
				case MODE_MENU_OPTIONS:
				case MODE_MENU_HIGHSCORES:
				case MODE_SCORE:
				case MODE_PAUSE:
					SoundProducer.stopMainMenu();
					break;
				case MODE_GAME:
					SoundProducer.stopLevelTrack();
					break;
				}					

				// stop all music
				SoundProducer.releaseResources();
			}
		}
    }
    
    private Handler mPlayTrackMusicHandler = new Handler () {
    	public void handleMessage(android.os.Message msg) {
    		// start the level music
    		if ( mSound ) mTrackWorld.startBgTrack();
		}
    };

    private Handler mModelLoadingUpdate = new Handler () {
    	public void handleMessage(android.os.Message msg) {
    		
    		switch (msg.what) {
    		
    		case ConstantsModels.IPC_MODEL_LOADING_COMPLETE:
    			// this means that all models are ready
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    public void loadInGameSounds() {
    	if ( LauncherActivity.mSound ) 
    		SoundProducer.loadGameSounds(getApplicationContext());
    }

    /**
     * Rebuilds the visible menu for the current mode. MODE_GAME and MODE_SCORE restore nothing
     * here.
     */
    private void resumeState() {
    	switch (mMode) {
		case MODE_WCFM_LOGO:
			applyMode();
			break;
		case MODE_MAIN_MENU:
			mMenuManager.showMain(0);
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_WORLD:
			mMenuManager.showMode(mMode, 1);
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_LEVEL:
			mMenuManager.setWorld(mWorldIdx);
			mMenuManager.showMode(mMode, 1);
			mMenuManager.setMode(mMode);
			break;
		case MODE_MENU_OPTIONS:
			mMenuManager.showMode(mMode, 1);
			mMenuManager.setMode(mMode);
			break;
		case MODE_PAUSE:
			mPauseMenu.show(0, 333, 111);
			break;
		default:
			break;
		}
    }

    /**
     * LEVELS is indexed [world][level]. Both indices must be in range for the current world.
     */
    private RacingTrackWorld createWorld(int worldIdx, int levelIdx, Model[] models) {
    	RacingTrackWorld world = new RacingTrackWorld(getApplicationContext(), mModeDoneHandler, true);
    	world.init(ConstantsLevels.LEVELS[worldIdx][levelIdx], models);
    	return world;
    }
    
    /**Sets up the glsurface and whatnot 
     * 
     */
    private void setUpGlSurface(RacingTrackWorld world) {
		// set up the renderer
	   	mGameRenderer = new GameRenderer(this);
		   	
	   	// set renderer
	   	((GLSurfaceView) findViewById(R.id.game_surface)).setRenderer(mGameRenderer);
       
       // set rendering mode
       ((GLSurfaceView) findViewById(R.id.game_surface)).setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }    
    
    private double mLastBackTime = 0.0;
   /**
    * Handle KEYCODE_BACK according to the current mode
    ***/
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean handled = false;
       
       Message m;
       
   	switch(keyCode) {
   	case KeyEvent.KEYCODE_BACK:
   		// A back press within 666 ms of the previous one is dropped and reported as not handled.
   		// The timestamp only moves on an accepted press.
   		if ( System.currentTimeMillis() - mLastBackTime <= 666 ) return false;
   		mLastBackTime = System.currentTimeMillis();
   		switch ( mMode ) {
		case MODE_SCORE:
			// send ui message to go back to the levels menu
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_SCORE;
			m.arg1 = MODE_MENU_LEVEL;
			m.arg2 = mLevelIdx;
			mModeDoneHandler.sendMessage(m);
			break;
		case MODE_MENU_HIGHSCORES: 
			// send ui message to go back to main menu
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_MENU_HIGHSCORES;
			m.arg1 = MODE_MAIN_MENU;
			mModeDoneHandler.sendMessage(m);
			break;
		case MODE_MENU_OPTIONS: 
			// send ui message to go back to main menu
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_MENU_OPTIONS;
			m.arg1 = MODE_MAIN_MENU;
			mModeDoneHandler.sendMessage(m);
			break;

		case MODE_MENU_WORLD: 
			// send ui message to go back to main menu
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_MENU_WORLD;
			m.arg1 = MODE_MAIN_MENU;
			mModeDoneHandler.sendMessage(m);
			break;

		case MODE_MENU_LEVEL: 
			// send ui message to go back to the worlds menu
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_MENU_LEVEL;
			m.arg1 = MODE_MENU_WORLD;
			m.arg2 = mWorldIdx;
			mModeDoneHandler.sendMessage(m);
			break;
		case MODE_PAUSE: 
			// send ui message to resume
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_PAUSE;
			m.arg1 = MODE_GAME;
			mModeDoneHandler.sendMessage(m);
			break;			
		case MODE_GAME: 
			// send ui message to show pause menu
			m = mModeDoneHandler.obtainMessage();
			m.what = MODE_GAME;
			m.arg1 = MODE_PAUSE;
			mModeDoneHandler.sendMessage(m);
			break;
			
		// go to exit if at main menu
		case MODE_MAIN_MENU:
			if ( mSound ) SoundProducer.stopMainMenu();
			finish();
			break;
		case MODE_WCFM_LOGO:
			finish();
			break;
		default:
			// Modes with no back behaviour, such as MODE_DOWNLOAD, leave the key unhandled. Keys
			// other than back also fall through to false.
			return false;
		} 
   		handled = true;
   		break;
   	}
   	//ignore
   	return handled;
   }        
}
