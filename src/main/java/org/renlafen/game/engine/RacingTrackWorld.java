/*
 * Runs one race level. init or initRandomLevel builds the scenario, player vehicle, obstacle
 * groups and camera, and init also builds the HUD; after that, step() advances the world and
 * draw() renders it once per frame. step() measures elapsed time, applies queued static requests
 * (barrel roll, up/down, EMP), moves the player and then the groups relative to it, and turns
 * collision results into score, sound, vibration and visual effects. It then trims groups the
 * player has passed and finishes the level when the decoder reports it done. Static flags and
 * mBrake link input code to the current world, so one of the init methods must run before step,
 * draw or the braking calls, and setDimensions must run before the first draw.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalnonor.returnzero.BDAController;
import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.ConstantsModels;
import com.zalnonor.returnzero.ConstantsWorlds;
import com.zalnonor.returnzero.GameRenderer;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.level.Level;
import org.renlafen.game.engine.level.LevelDecoder;
import org.renlafen.game.engine.level.RandomLevel;
import org.renlafen.game.engine.level.World;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class RacingTrackWorld {
	
	private static final String TAG = "RacingTrackWorld";
	Context mContext;
	Handler mHandler;
	
	/**
	 * Zero means no step has run yet, and step() then uses a 1/1000 ms first interval. It is not
	 * reset on pause, so the first step after resume gets the 100 ms cap.
	 */
	double mLastStepTimestamp = 0;
	boolean mIsRandomLevel = false;
	boolean mPaused = false;
	boolean mFinished = false;
	/**
	 * Wall-clock time in ms of the last gello penalty; with MIN_GELLO_BREAK_ITVL it limits gello
	 * penalties to one per second.
	 */
	double mLastGelloBreak = 0;
	
	ElementPool mPlayerVehicles;
	TrackCameraPool mTrackCameras;
	ElementGroupPool mElementGroupPool;
	LevelDecoder mLevelDecoder;
	VideoProducer mVideoProducer;
	VideoProducer mVideoProducerControls;
	Scenario mScenario;
	Level mLevel;
	ControlPool mControls;
	TargetTunnel mTargetTunnel;
	PlusOne mPlusOne;
	
	/**
	 * Set by setDimensions at twice the given frustum values and passed to HUD.processTouch to map
	 * score taps.
	 */
	float mZNear;
	float mLeft;
	float mRight;
	float mBottom;
	float mTop;
	float mCenterX;
	float mCenterY;
	float mCenterZ;
	
	float mWidth;
	float mHeight;
	float mWidthPx;
	float mHeightPx;
	
	Background mBackground;
	GameRenderer mGameRenderer;
	HUD mHud;
	
	ElementPool mPlatforms;
	
	/**
	 * Requests set from input code through the static methods; the next unpaused step() acts on
	 * each one once and clears it.
	 */
	private static boolean mDoBarrelRoll = false;
	private static boolean mDoUpDown = false;
	public static double mDoUpDownTime = 0;
	private static boolean mDoEmp = false;
	
	private static boolean mIsZen = false;
	
	Model[] mModels;
	
	static double MIN_GELLO_BREAK_ITVL = 1000.0;
	
	/**
	 * One shared event, so a second tap before step() overwrites the first; step() marks it
	 * consumed only after the level is finished.
	 */
	static GameTouchEvent mScoreTouchEvent = new GameTouchEvent();
	
	VibratorManager mVibrator;
	
	World mWorld;
	
	/**
	 * Builds no level state; init or initRandomLevel must follow before step() or draw(). It
	 * clears zen mode and resets the sound track level.
	 */
	public RacingTrackWorld(Context contextIn, Handler handlerIn, boolean sound) {
		mContext = contextIn;
		mHandler = handlerIn;
		mVibrator = new VibratorManager(mContext);
		mIsZen = false;
		SoundProducer.resetTrackLevel();
	}
	
	public void setGameRenderer(GameRenderer renderer) { mGameRenderer = renderer; }
	
	public static boolean isInZenMode() { return mIsZen; }
	
	/**
	 * Shared by all instances and replaced by each init call; the static braking methods
	 * dereference it, so they need an init first. Start and stop are ignored while in zen, but
	 * isBraking is not guarded.
	 */
	private static Brake mBrake;
	public final static void startBraking() { if(!mIsZen) mBrake.startBraking(); }
	public final static void stopBraking() { if(!mIsZen) mBrake.stopBraking(); }
	public final static boolean isBraking() { return mBrake.isBraking(); }
	
	public final static void doBarrelRoll() {
		mDoBarrelRoll = true;
	}
	public final static void doEmp() {
		mDoEmp = true;
	}
	
	/**
	 * Queues the move only when the last vertical accelerometer trigger is more than 1000 ms away
	 * in either direction; e.g. trigger at 5000 and call at 5800 gives 800, so nothing is queued.
	 */
	public final static void doUpDown() {
		double itvl = System.currentTimeMillis() - DynamicDriverAccelerometer.mLastVerticalTriggerTime;
		if(Math.abs(itvl)>1000) {
			mDoUpDown = true;
			mDoUpDownTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Rebuilds GL resources after the GL context is recreated: the frame texture, background,
	 * scenario, the vehicle renderer from mModels, decoder textures, HUD and +1 overlay. mHud is
	 * reloaded without a null check, so this expects the init(Level, Model[]) path.
	 */
	public void recreate(GL10 gl) {
		// Clearing and then setting mInitGl around init(gl) stops draw() from running init(gl) a
		// second time.
		mInitGl = false;
		init(gl);
		mInitGl = true;
		if(mBackground!=null) mBackground.reload(gl);
		if(mScenario!=null) mScenario.reload(gl);
		RacingTrackHelper rth = new RacingTrackHelper();
		mPlayerVehicles.getElement(0).mInitGl = false;
		mPlayerVehicles.getElement(0).mModelRenderer = rth.createZoeVehicleModelList(mModels);
		mLevelDecoder.reload(gl, mElementGroupPool);
		mHud.reload(gl);
		if(mPlusOne != null) mPlusOne.reload(gl);
	}
	
	public void clearAccelListener() {
		// The cast below assumes the vehicle's first driver is a DynamicDriverAccelerometer;
		// stopping it detaches the sensor once the score screen is left.
		if(mPlayerVehicles!=null && mPlayerVehicles.getElement(0)!=null && ((DynamicElement)mPlayerVehicles.getElement(0)).mDDriverList.get(0)!=null) {
			((DynamicDriverAccelerometer)((DynamicElement)mPlayerVehicles.getElement(0)).mDDriverList.get(0)).stop(mContext);
		}
	}
	
	public boolean isPaused() { return mPaused; }
	public void pauseGame() { mPaused = true; }
	public void resumeGame() { mPaused = false; }
	
	public void startBgTrack() { SoundProducer.playLevelTrack(true); }
	public void resumeBgTrack() { SoundProducer.resumeLevelTrack(); }
	public void pauseBgTrack() { SoundProducer.pauseLevelTrack(); }
	public void stopBgTrack() { SoundProducer.stopLevelTrack(); }
	
	/**
	 * Everything is doubled; e.g. left -1, right 1, top 1.5, bottom -1.5, zNear 3 gives mWidth 4,
	 * mHeight 6, mLeft -2, mCenterX 0, mCenterY 0, mCenterZ 6. init(gl) sizes the frame quad from
	 * mWidth and mHeight.
	 */
	public void setDimensions(float widthPx, float heightPx, float left, float right, float top, float bottom, float zNear) {
		
		float SCALE_FACTOR = 2f;
		
		mWidthPx = widthPx;
		mHeightPx = heightPx;
		mHeight = (top-bottom)*(SCALE_FACTOR);
		mWidth = (right-left)*(SCALE_FACTOR);
		mLeft = left*(SCALE_FACTOR);
		mRight = right*(SCALE_FACTOR);
		mTop = top*(SCALE_FACTOR);
		mBottom = bottom*(SCALE_FACTOR);
		mCenterX = mLeft + mWidth*.5f;
		mCenterY = mBottom + mHeight*.5f;
		mCenterZ = zNear*(SCALE_FACTOR);
		
	}
	
	/**
	 * Static, so a tap can be queued from any thread. step() consumes it only after the level has
	 * finished, and only when mType is TAP.
	 */
	public static void setNewScoreTap(float x, float y) {
		mScoreTouchEvent.mX = x;
		mScoreTouchEvent.mY = y;
		mScoreTouchEvent.mType = GameTouchEvent.TAP;
		mScoreTouchEvent.setNew(true);
	}
	
	/**
	 * Sets both speed multipliers back to 1 so a boost from a previous level does not carry into
	 * the new one.
	 */
	public void resetSpeed() {
		SpeedX.applyMultiplier(1f);
		SpeedZ.applyMultiplier(1f);
	}
	
	/**
	 * Uses the same track size and pool limits as init(), but with an invisible vehicle, no models
	 * and no world color tone. It creates no HUD or +1 overlay, and draw() skips the vehicle
	 * because mIsRandomLevel is set.
	 */
	public void initRandomLevel(RandomLevel rl) {
		mIsZen = false;
		resetSpeed();
		mLevelDecoder = new LevelDecoder(rl);
		mIsRandomLevel = true;
		int levelWidth = 15;
		int levelLevels = 2;
		int levelDepth = 1000;
		mScenario = new Scenario(mContext, levelWidth, levelLevels, levelDepth);
		SpeedZ.init(levelWidth, 0);
		SpeedX.init(levelWidth, 0);
		// As in init(), the terrain controller stays off, so step() does not use it uninitialized.
		TerrainController.mEnabled = false;
		
		RacingTrackHelper rth = new RacingTrackHelper();
		mPlayerVehicles = rth.createRandomInvisibleVehiclePool(mContext);
		mPlayerVehicles.getElement(0).setScenario(mScenario);
		
		int nObstMax = 50;
		int nElementMax = 200;
		mElementGroupPool = new ElementGroupPool(mScenario, nObstMax, nElementMax, 0);
		
		// One camera, bound to the player vehicle so it follows the vehicle's position.
		int[] camIds = new int[1];
		mTrackCameras = rth.createCameraPool(camIds, 0, mPlayerVehicles.mElementList.get(0));
		
		mVideoProducer = new VideoProducer();
		mVideoProducerControls = new VideoProducer();
		
		mBrake = new Brake();
		
	}
	
	/**
	 * The Level's world id indexes ConstantsWorlds.WORLDS, which supplies the color tones for the
	 * world and the control overlay; an id outside that array throws.
	 */
	public void init(Level level, Model[] modelsIn) {
		mIsZen = false;
		resetSpeed();
		mBrake = new Brake();
		mLevel = level;
		mWorld = ConstantsWorlds.WORLDS[mLevel.mWorldId];
		mModels = modelsIn;
		mLevelDecoder = new LevelDecoder(level, mContext);
		int levelWidth = 15;
		int levelLevels = 2;
		int levelDepth = 1000;
		mScenario = new Scenario(mContext, levelWidth, levelLevels, levelDepth);
		SpeedZ.init(levelWidth, 0);
		SpeedX.init(levelWidth, 0);
		TerrainController.mEnabled = false;
		// Initialized although disabled, so step() skips updateZ while the controller's parameters
		// are still set.
		TerrainController.init(-500, 400, 100, 30, 10, 30, 10);
		
		RacingTrackHelper rth = new RacingTrackHelper();
		mPlayerVehicles = rth.createVehiclePool(mContext, modelsIn, ConstantsModels.VEHICLE_ZOE, ConstantsModels.VEHICLE_ZOE);
		mPlayerVehicles.getElement(0).setScenario(mScenario);
		
		int nObstMax = 50;
		int nElementMax = 200;
		mElementGroupPool = new ElementGroupPool(mScenario, nObstMax, nElementMax, 0);
		
		int[] camIds = new int[1];
		mTrackCameras = rth.createCameraPool(camIds, 0, mPlayerVehicles.mElementList.get(0));
		
		mVideoProducer = new VideoProducer();
		mVideoProducer.setWorldColorTone(mWorld.getColorTone());
		
		mVideoProducerControls = new VideoProducer();
		mVideoProducerControls.setWorldColorTone(mWorld.getOverlayColorTone(1));
		
		// The HUD owns the GameScore that step() and draw() read each frame, and it gets the
		// handler for its own messages.
		mHud = new HUD(mContext, mLevel, mHandler);
		
		mPlusOne = new PlusOne(mContext);
		
	}
	
	public void setControls(float widthPx, float heightPx, float left, float right, float top, float bottom, float zNear) {
		RacingTrackHelper rth = new RacingTrackHelper();
		mControls = rth.createControls(mContext, widthPx, heightPx, left, right, top, bottom, zNear);
	}
	
	/**
	 * Reads mScenario and the player vehicle, so it must follow init or initRandomLevel.
	 */
	public void setBackground(float widthPx, float heightPx, float left, float right, float top, float bottom, float zNear) {
		
		mScenario.createBackground(mContext, R.drawable.world_background, widthPx, heightPx, left, right, top, bottom, zNear, (DynamicElement) mPlayerVehicles.getElement(0));
		
	}
	
	/**
	 * Scratch fields reused by step() and trimPools() instead of locals; oGameScore keeps the last
	 * HUD score and draw() reads it as well.
	 */
	float oSpeedMultiplication;
	float oGelloMultiplication;
	int oUsedCount;
	int oObsoleteCount;
	Element oElementToTrim;
	ElementGroup oElementGroupToTrim;
	int oIIdx;
	double oStepTime;
	int oDeepestZ;
	GameScore oGameScore;
	Element oBarrelRollElement;
	public void step() {
		
		if(!mPaused) {
			// Later intervals are wall-clock deltas in ms, capped at 100; e.g. a 350 ms stall
			// advances the world by only 100 ms.
			if(mLastStepTimestamp==0) oStepTime = 1/1000d;
			else oStepTime = System.currentTimeMillis() - mLastStepTimestamp;
			oStepTime = Math.min(oStepTime, 100);
			mLastStepTimestamp = System.currentTimeMillis();
			
			if(LauncherActivity.mSound) SoundProducer.step(mContext, oStepTime);
			
			// Targets the next barrel-roll element found ahead of the player's Z in the group
			// pool.
			if(mDoBarrelRoll) {
				oBarrelRollElement = BarrelRoll.findNextBarrelRollElement(
						mPlayerVehicles.getElement(0).mCenterZ,
						mElementGroupPool);
				((ZoeVehicle)mPlayerVehicles.getElement(0)).doBarrelRoll(oBarrelRollElement);
				mDoBarrelRoll = false;
			}
			if(mDoUpDown) {
				((ZoeVehicle)mPlayerVehicles.getElement(0)).doUpDown();
				mDoUpDown = false;
			}
			if(mDoEmp) {
				// An EMP costs a HUD penalty and destroys obstacles around the player's current Z.
				if(mHud!=null) mHud.addEmpPenalty();
				Emp.destroyObstacles(mPlayerVehicles.getElement(0).mCenterZ, 0, mElementGroupPool);
				mDoEmp = false;
			}
			
			//brake step
			if(!mFinished) mBrake.step(oStepTime);
			
			//player vehicle
			mPlayerVehicles.updateState(oStepTime, mBrake);
			
			//updateGroupPool
			mElementGroupPool.updateSize(oStepTime);
			// Runs after the player moves, so the groups are positioned against this step's player
			// Z.
			mElementGroupPool.updatePositionAndBoost(oStepTime, mPlayerVehicles.getElement(0).mCenterZ);
			
			//terrain controller
			if(TerrainController.mEnabled) TerrainController.updateZ(mPlayerVehicles.getElement(0).mCenterZ);
			
			//track cams
			mTrackCameras.getDefaultCam().setBrakeFraction(mBrake.getBrakeFraction());
			mTrackCameras.getDefaultCam().updateCamVars(oStepTime);
			
			//collision and sensor events
			oSpeedMultiplication = mElementGroupPool.applySpeedMultipliers(mPlayerVehicles, mVideoProducer);
			if(mHud!=null) {
				oGameScore = mHud.getScore();
				if(oSpeedMultiplication < 0) {
					if(LauncherActivity.mVibrate) mVibrator.vibrate();
					if(LauncherActivity.mSound) SoundProducer.playLevelRed(false);
					oGameScore.decreaseMultiplier();
					oGameScore.addMissedGreen(1);
					applySoundMultiplier(oGameScore);
					
					if(mPlusOne!=null) {
						mPlusOne.lessOne(mElementGroupPool.mElementPool.getLastSpeedMultiplicationElementCenterX(), mElementGroupPool.mElementPool.getLastSpeedMultiplicationElementWidth());
						mTrackCameras.getDefaultCam().bump();
					}
					
				} else if(oSpeedMultiplication < 1) {
					oGameScore.clearStreak();
					oGameScore.addCollectedRed(1);
					if(LauncherActivity.mVibrate) mVibrator.vibrate();
					if(LauncherActivity.mSound) {
						SoundProducer.playLevelBreak(false);
						applySoundMultiplier(oGameScore);
					}
					
					if(mPlusOne!=null) {
						mPlusOne.lessOne(mElementGroupPool.mElementPool.getLastSpeedMultiplicationElementCenterX(), mElementGroupPool.mElementPool.getLastSpeedMultiplicationElementWidth());
						mTrackCameras.getDefaultCam().bump();
					}
					
				} else if(oSpeedMultiplication > 1) {
					//collecting green...
					oGameScore.addCollectedGreen(1);
					// A positive return means the multiplier went up, which plays the power-up
					// sound and shows the new multiplier; otherwise only the green sound plays.
					int mp = oGameScore.increaseStreak(1);
					if(mp>0) {
						if(LauncherActivity.mSound) {
							SoundProducer.playLevelPowerUp(false);
							applySoundMultiplier(oGameScore);
						}
						// the multiplier went up - show it
						if(mPlusOne!=null) mPlusOne.showNewMultiplier(oGameScore.getMultiplier(), mPlayerVehicles.mElementList.get(0));
					}
					else if(LauncherActivity.mSound) SoundProducer.playLevelGreen(false);
					if(mPlusOne!=null) mPlusOne.plusOne(mElementGroupPool.mElementPool.getLastSpeedMultiplicationElementCenterX(), mElementGroupPool.mElementPool.getLastSpeedMultiplicationElementWidth());
				}
				
				// Copied into the static flag every step so the static braking methods follow zen
				// state. Entering zen also releases the brake and starts pulsing; leaving zen
				// stops the pulsing.
				mIsZen = oGameScore.isZen();
				
				//if in zen
				if(oGameScore.isZen() && mBrake.isBraking()) mBrake.stopBraking();
				if(oGameScore.isZen() && !mVideoProducer.isPulsating()) mVideoProducer.setPulsate(true);
				if(!oGameScore.isZen() && mVideoProducer.isPulsating()) mVideoProducer.setPulsate(false);
				
				mHud.setZen(oGameScore.isZen());
				
			}
			// A gello slowdown (factor below 1) costs a multiplier step at most once per second:
			// penalty at 10000, still slowed at 10600 gives nothing, at 11001 it counts again. The
			// vehicle's speed fraction then becomes (sequential multiplier + 1) / 5, e.g. 0 gives
			// 0.2 and 4 gives 1.0.
			oGelloMultiplication = mElementGroupPool.applyGelloEffectGenerators(mPlayerVehicles, mVideoProducer);
			if(mHud!=null) {
				oGameScore = mHud.getScore();
				if( oGelloMultiplication < 1 ) {
					//gello slowdown
					if(System.currentTimeMillis()-mLastGelloBreak>MIN_GELLO_BREAK_ITVL) {
						oGameScore.decreaseMultiplier();
						oGameScore.addGello(1);
						if(LauncherActivity.mSound) SoundProducer.playLevelBreak(false);
						mLastGelloBreak = System.currentTimeMillis();
						applySoundMultiplier(oGameScore);
					}
				}
			}
			//set racer boost
			if ( mHud != null && oGameScore != null) {
				((ZoeVehicle)mPlayerVehicles.mElementList.get(0)).setSpeedFraction((oGameScore.getMultiplierSequential()+1)/5f);
			}
			
			//find and reset the next tunnel
			if(mTargetTunnel!=null) {
				// A positive result means the player passed the tunnel's target; it retargets to
				// the next highlightable obstacle ahead, or keeps the old target if none is found.
				if(mTargetTunnel.updateCurrentPosition(mPlayerVehicles.mElementList.get(0)) > 0) {
					Log.i(TAG, "tunnel obsolete: "+ mPlayerVehicles.mElementList.get(0).mCenterZ+"/"+mTargetTunnel.mCenterZ);
					Element el = mElementGroupPool.findNextHighlightableObstacle(mPlayerVehicles.mElementList.get(0).mCenterZ);
					if(el!=null) {
						mTargetTunnel.setNewTarget(el);
					}
				}
				Log.i(TAG, "tunnel ongoing: "+ mPlayerVehicles.mElementList.get(0).mCenterZ+"/"+mTargetTunnel.mTargetZ + " -- " +mTargetTunnel.mCenterZ);
				
				//tunnel step
				mTargetTunnel.step(oStepTime);
			}
			
			if(mPlusOne!=null) {
				mPlusOne.updatePosition(mPlayerVehicles.getElement(0));
				mPlusOne.step(oStepTime);
				// Uses oGameScore unchecked; the +1 overlay is created only by init(), which also
				// creates the HUD, so the score was read earlier in this step.
				mPlusOne.setLevelAndStage(oGameScore.getMultiplierSequential(), oGameScore.getMultiplierProgress());
			}
			
			//scenario
			if(oSpeedMultiplication!=1 && System.currentTimeMillis() - oLastScenarioChangeTime > 2000) {
				mScenario.nextScenarioCage(666);
				oLastScenarioChangeTime = System.currentTimeMillis();
			}
			mScenario.step(oStepTime);
			mScenario.updateCurrentPosition(mPlayerVehicles.getElement(0));
			// Z blur follows the sequential multiplier: below 2 gives 0, 2 gives 1, 3 up to 99999
			// gives 2, and no score gives 0.
			if(oGameScore!=null && oGameScore.getMultiplierSequential()<2) mScenario.setZBlurLevel(0);
			else if(oGameScore!=null && oGameScore.getMultiplierSequential()<3) mScenario.setZBlurLevel(1);
			else if(oGameScore!=null && oGameScore.getMultiplierSequential()<100000) mScenario.setZBlurLevel(2);
			else if(oGameScore==null) mScenario.setZBlurLevel(0);
			// Lateral distance per ms decides X blur; e.g. 0.4 units in 100 ms gives 0.004, below
			// 0.005, so level 0.
			if((mPlayerVehicles.mElementList.get(0)).mLastDistanceXCovered/oStepTime < .005f)
				mScenario.setXBlurLevel(0);
			else mScenario.setXBlurLevel(1);
			
			//hud
			if ( mHud != null ) mHud.step(oStepTime);
			
			//trim
			trimPools(mPlayerVehicles.mElementList.get(0).mCenterZ);
			
			// Runs after trimming, so the decoder can refill the pool with the next groups of the
			// level.
			mLevelDecoder.updateGroupPools(mElementGroupPool, mScenario);
			
			mVideoProducer.step(oStepTime);
			mVideoProducerControls.step(oStepTime);
			
			
			//finish?
			if(!mFinished && mLevelDecoder.areWeDone(mPlayerVehicles.mElementList.get(0).mCenterZ)) {
				// mFinished stops this from running again, so the finish runs once.
				triggerFinish();
			}
			
			//check if we have something new on the score sheet
			if(mFinished && mScoreTouchEvent != null && mScoreTouchEvent.isNew()) {
				// The tap is marked consumed even when processTouch returns false; a true return
				// means the score screen is closing, so the accelerometer is stopped.
				if(mHud!=null && mScoreTouchEvent.isNew() && mScoreTouchEvent.mType==GameTouchEvent.TAP)
				{
					if(mHud.processTouch(mScoreTouchEvent, mWidthPx, mHeightPx, mLeft, mRight, mTop, mBottom, mCenterZ))
					{
						clearAccelListener();
					}
					mScoreTouchEvent.setNew(false);
				}
			}
			
			// if finished, we can also quit by pushing any button
			if (mFinished && mHud!=null && BDAController.hasPushedAButton(true))
			{
				// A controller button press also closes the score screen, but only after the
				// finish.
				mHud.closeScore();
				clearAccelListener();
			}
			
		}
		
	}
	
	/**
	 * Maps the score multiplier to a track overlay: 1 or less gives 0, 2 gives 1, up to 4 gives 2
	 * (e.g. 3), up to 8 gives 3, above 8 gives 4.
	 */
	private void applySoundMultiplier(GameScore gs) {
		if (LauncherActivity.mSound)
		{
			if (gs.mMultiplier <= 1) {
				SoundProducer.setTrackOverlay(0);
			} else if (gs.mMultiplier <= 2) {
				SoundProducer.setTrackOverlay(1);
			} else if (gs.mMultiplier <= 4) {
				SoundProducer.setTrackOverlay(2);
			} else if (gs.mMultiplier <= 8) {
				SoundProducer.setTrackOverlay(3);
			} else {
				SoundProducer.setTrackOverlay(4);
			}

		}

	}
	
	/**
	 * Stops pulsing and fades the picture, lets the HUD compute a HighScore, then tells the
	 * activity to switch from game to score mode. mGameRenderer must be set when the HUD returns a
	 * score.
	 */
	public void triggerFinish() {
		mFinished = true;
		
		if(mVideoProducer.isPulsating()) mVideoProducer.setPulsate(false);
		mVideoProducer.fade(1000,.25f);
		
		HighScore hs = mHud!=null ? mHud.triggerFinish(mBrake) : null;
		if(hs!=null) {
			mGameRenderer.newHighscore(hs);
			// if enough of the level was completed, see if that has also unlocked a world
			if (hs.mPercent >= 0.5f)
			{
				mGameRenderer.unlockedWorld(hs);
			}

		}
		

		if(mHandler!=null) {
			Message msg = mHandler.obtainMessage();
			msg.what = LauncherActivity.MODE_GAME;
			msg.arg1 = LauncherActivity.MODE_SCORE;
			mHandler.sendMessage(msg);
		}
	}
	
	double oLastScenarioChangeTime = 0;
	
	/**
	 * Counts every used group whose deepest Z is more than 50 behind atThisZ, not just leading
	 * ones, and passes only that count to removeMany. E.g. at Z 300, deepest Zs 240, 260 and 400
	 * give a count of 1.
	 */
	private void trimPools(float atThisZ) {
		oUsedCount = mElementGroupPool.usedCount();
		oObsoleteCount = 0;
		for(oIIdx=0;oIIdx<oUsedCount;oIIdx++){
			oElementGroupToTrim = mElementGroupPool.getElementGroup(oIIdx);
			
			if(oElementGroupToTrim.getDeepestZ() < atThisZ-50) {
				//group is already behind the player -> clear
				oObsoleteCount++;
				continue;
			}
		}
		mElementGroupPool.removeMany(oObsoleteCount);
		
	}
	TriFanOptimalRenderer mFrameRenderer;
	int mFrameTexId = -1;
	
	/**
	 * Builds a one-cell quad the size of the scaled view and binds the frame bitmap as its
	 * texture, decoded as ARGB_8888 at half size (inSampleSize 2).
	 */
	private void init(GL10 gl) {
		Model frameModel = new ModelRectangleZPlane(mWidth, mHeight,1,1);
		mFrameRenderer = new TriFanOptimalRenderer(frameModel, GL10.GL_TRIANGLE_FAN);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = 2;
		Bitmap texBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.frame, options);
		mFrameTexId = TextureUtils.bindTexture(gl, texBitmap, false);
		mFrameRenderer.setTexture(mFrameTexId);
	}
	
	boolean mInitGl = false;
	double pLastIntermediate = 0;
	/**
	 * Draws back to front: background, scenario, element groups, tunnel, +1 overlay, vehicle, HUD
	 * and controls. GL state is set before each layer because every layer relies on it, and with
	 * Config.mProfile each layer's time in ms is logged.
	 */
	public void draw(GL10 gl) {
		
		pLastIntermediate = System.currentTimeMillis();
		
		if(!mInitGl) {
			init(gl);
			mInitGl = true;
		}
		
		mVideoProducer.setTrembleWorldColor(true, 50f);
		
		//background
		mVideoProducer.testDepth(gl, false);
		mVideoProducer.setLighting(gl, false);
		mVideoProducer.setBlendingMode( gl, VideoProducer.BLEND_TRANSLUCENCY );
		mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE);
		if(mBackground!=null) mBackground.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducer, false);

		if(Config.mProfile) {
			Log.i(TAG, " ++  bg ++ "+(System.currentTimeMillis()-pLastIntermediate));
			pLastIntermediate = System.currentTimeMillis();
		}

		//scenario
		mVideoProducer.testDepth(gl, false);
		mVideoProducer.setLighting(gl, false);
		mVideoProducer.setBlendingMode( gl, VideoProducer.BLEND_TRANSLUCENCY );
		if(mScenario!=null) mScenario.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducer);

		if(Config.mProfile) {
			Log.i(TAG, " ++  scen ++ "+(System.currentTimeMillis()-pLastIntermediate));
			pLastIntermediate = System.currentTimeMillis();
		}

		//element pool
		mVideoProducer.testDepth(gl, false);
		mVideoProducer.setLighting(gl, false);
		mVideoProducer.setBlendingMode( gl, VideoProducer.BLEND_TRANSPARENCY );
		if(mElementGroupPool!=null) mElementGroupPool.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducer, mPlayerVehicles.getElement(0).mCenterZ);

		if(Config.mProfile) {
			Log.i(TAG, " ++  elmnts ++ "+(System.currentTimeMillis()-pLastIntermediate));
			pLastIntermediate = System.currentTimeMillis();
		}
		
		mVideoProducer.setBlendingMode( gl, VideoProducer.BLEND_TRANSPARENCY );
		mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE);  // reset for other use
		
		//tunnel target
		if(mTargetTunnel!=null) mTargetTunnel.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducer, false);
		
		// In zen, alpha fade is off for the +1 overlay and then switched back on, so later layers
		// keep fading.
		mVideoProducer.setStronger(1.5f);
		if( oGameScore!=null && oGameScore.isZen()) {
			mVideoProducer.setAlphaFade(false);
		}
		if(mPlusOne!=null) mPlusOne.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducer, false);
		mVideoProducer.setAlphaFade(true);
		
		//playership
		mVideoProducer.testDepth(gl, true);
		// Only the vehicle layer is drawn with depth testing, using GL_BLEND texture mode and a
		// stronger factor.
		mVideoProducer.setLighting(gl, false);
		mVideoProducer.setBlendingMode( gl, VideoProducer.BLEND_TRANSLUCENCY );
		mVideoProducer.setStronger(1.66f);
		mVideoProducer.setTextureEnvMode(gl, GL10.GL_BLEND);
		if(mHud!=null) {
			
			oGameScore = mHud.getScore();
			
			//no alpha fade for the vehicle while in zen mode
			if(oGameScore.isZen()) {
				mVideoProducer.setAlphaFade(false);
			}
		}
		// Random levels use an invisible vehicle, so it is not drawn there.
		if(mPlayerVehicles!=null && !mIsRandomLevel) {
			mPlayerVehicles.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducer, mPlayerVehicles.getElement(0).mCenterZ);
		}
		mVideoProducer.setAlphaFade(true);
		
		if(Config.mProfile) {
			Log.i(TAG, " ++  vhcls ++ "+(System.currentTimeMillis()-pLastIntermediate));
			pLastIntermediate = System.currentTimeMillis();
		}
		
		//hud
		mVideoProducer.setStronger(1);
		if(mHud!=null) {
			mVideoProducer.testDepth(gl, false);
			mVideoProducer.setLighting(gl, false);
			mVideoProducer.setBlendingMode( gl, VideoProducer.BLEND_TRANSPARENCY );
			mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE);
			mVideoProducer.setColorEngineer(gl, false);
			mHud.draw(gl, mVideoProducer, mTrackCameras.getDefaultCam());
		}
		
		if(Config.mProfile) {
			Log.i(TAG, " ++  hud ++ "+(System.currentTimeMillis()-pLastIntermediate));
			pLastIntermediate = System.currentTimeMillis();
		}
		
		//controls
		if(!mFinished) {
			// Controls use their own producer, which carries the overlay color tone, and are
			// hidden once the level is finished.
			mVideoProducerControls.testDepth(gl, false);
			mVideoProducerControls.setLighting(gl, false);
			mVideoProducerControls.setBlendingMode( gl, VideoProducer.BLEND_TRANSPARENCY );
			mVideoProducerControls.setTextureEnvMode(gl, GL10.GL_MODULATE);
			mVideoProducerControls.setColorEngineer(gl, true);
			if(mControls!=null) mControls.draw(gl, mTrackCameras.getDefaultCam(), mVideoProducerControls);
			
			if(Config.mProfile) {
				Log.i(TAG, " ++  ctrls ++ "+(System.currentTimeMillis()-pLastIntermediate));
				pLastIntermediate = System.currentTimeMillis();
			}
		}
		
		// Turns color engineering back on, since the HUD pass switched it off on this producer.
		mVideoProducer.setColorEngineer(gl, true);
		
	}

}
