/*
 * Plays the game's audio in two ways: short effects are loaded from assets into a SoundPool and
 * played by logical id, and long tracks are held in MediaPlayer instances for the menu and for a
 * layered level score. The level score is an intro, then a looping melody, two looping rhythm
 * stems and a reverse layer, all created muted and mixed only through their volumes. Each layer
 * keeps a target, a starting and a current volume. Callers set targets and zero the fade counter,
 * and the per-frame step interpolates each current volume toward its target over an accelerating
 * 333 ms fade. Overlay requests from setTrackOverlay wait until the next step, and because all
 * state is static, init must run before any load or play call.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import com.zalnonor.returnzero.beta.R;

import java.io.IOException;
import java.util.HashMap;

public class SoundProducer 
{

	private final static String TAG = null;
	
	static SoundPool mSoundPool;
	/**
	 * Maps the logical SOUND_ ids to the sample ids returned by SoundPool.load, filled by
	 * addSound.
	 */
	static HashMap<Integer, Integer> mSoundPoolMap;
	static AudioManager  mAudioManager;
	
	static MediaPlayer mLevelIntroPlayer, mLevelMelodyPlayer, mLevelReversePlayer, mMainMenuPlayer;
	/**
	 * Two rhythm stems: slot 0 is audible for levels below 2 and slot 1 for levels 2 and 3, and
	 * applyOverlay uses the last slot as the timing reference for the reverse layer.
	 */
	static MediaPlayer[] mLevelPlayer;
	
	static AccelerateInterpolator mVolInterpolator;
	static float mTReverseVol, mIReverseVol, mReverseVol;
	static float mTMelodyVol, mIMelodyVol, mMelodyVol;
	static float[] mTRhythmVol, mIRhythmVol, mRhythmVol;
	static float mTIntroVol, mIIntroVol, mIntroVol;
	
	/**
	 * mFadeCounter counts milliseconds into the current fade, and a fade runs only while it is
	 * below mFadeDuration, so setting it to 0 starts a new fade.
	 */
	static double mFadeCounter, mFadeDuration;
	static float fadeFraction;
	static int index;
	
	/**
	 * mLevel is the level already applied to the mix and mPendingLevel the one requested but not
	 * yet applied.
	 */
	static int mLevel;
	static int mPendingLevel;
	static int mLastLevel;
	static boolean mPendingOverlayChange;
	static double mLastOverlayChangeTime;
	
	static int playbackPosition;
	/**
	 * Set from playLevelTrack until the intro completes; while set, overlay requests are ignored
	 * and resume restarts only the intro.
	 */
	static boolean mDoingIntro;
	
	static float volume;
	
	/**
	 * Keys of mAssetsMap and mSoundPoolMap for the SoundPool effects.
	 */
	static final int SOUND_WCFM_INTRO = 0;
	static final int SOUND_MENU_SELECT = 1;
	static final int SOUND_LEVEL_GREEN = 2;
	static final int SOUND_LEVEL_RED = 3;
	static final int SOUND_LEVEL_BREAK = 4;
	static final int SOUND_LEVEL_POWER_UP = 5;
	
	static final int SOUND_MAIN_MENU_TRACK = 100;
	static final int SOUND_LEVEL_TRACK = 101;
	
	static int mWcfmStreamId;
	static int mMenuSelectStreamId;
	static int mLevelGreenStreamId;
	static int mLevelRedStreamId;
	static int mLevelBreakStreamId;
	static int mLevelPowerUpStreamId;
	static int mMainMenuStreamId;
	static int mLevelStreamId;
	
/**
 * Paths are opened with AssetManager.openFd, which needs the asset stored uncompressed in the
 * package.
 */
static final HashMap<Integer, String> mAssetsMap = new HashMap<Integer, String>() 
{
    {
        put(SOUND_WCFM_INTRO, "sounds/lump_hum.ogg");
        put(SOUND_MENU_SELECT, "sounds/select2.ogg");
        put(SOUND_LEVEL_BREAK, "sounds/break_p.ogg");
        put(SOUND_LEVEL_GREEN, "sounds/green_p.ogg");
        put(SOUND_LEVEL_POWER_UP, "sounds/powerup_p.ogg");
        put(SOUND_LEVEL_RED, "sounds/miss.ogg");
    }
}; 

	/**
	 * AccelerateInterpolator(0.9f) maps t to t^1.8, so a fade starts slowly: halfway through, the
	 * fraction is about 0.287.
	 */
	static
	{
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mLevelPlayer = new MediaPlayer[2];

		mVolInterpolator = new AccelerateInterpolator(0.9f);
		
		mTReverseVol = 0.0f;
		mIReverseVol = 0.0f;
		mReverseVol = 0.0f;
	    
		mTMelodyVol = 1.0f;
		mIMelodyVol = 0.0f;
		mMelodyVol = 0.0f;
		
		mTRhythmVol = new float[]{ 0.0f, 0.0f };
		mIRhythmVol = new float[]{ 0.0f, 0.0f };
		mRhythmVol = new float[]{ 0.0f, 0.0f };
		
		mTIntroVol = 1.0f;
		mIIntroVol = 0.0f;
		mIntroVol = 0.0f;
		
		mFadeCounter = 1.0;
		mFadeDuration = 333.0;
		
		mLevel = 0;
		mPendingLevel = 0;
		mLastLevel = 0;
		mPendingOverlayChange = false;
		mLastOverlayChangeTime = -1f;
		
		mDoingIntro = false;
	}
	
	/**
	 * When the intro ends, the melody and both stems are rewound to 0 and started together so they
	 * stay in sync, then set to loop. The stem for the current level jumps straight to full
	 * volume, with current, start and target all at 1.0, and zeroing the counter lets stepFade
	 * keep fading the melody up. At mLevel 4 or above neither stem is raised.
	 */
	private static MediaPlayer.OnCompletionListener mIntroCompleteListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			if (null != mLevelIntroPlayer)
			{
				if (mLevelIntroPlayer.isPlaying())
				{
					mLevelIntroPlayer.stop();
				}
			}
			if (null != mLevelMelodyPlayer)
			{
				mLevelMelodyPlayer.seekTo(0);
				
				if (!mLevelMelodyPlayer.isPlaying())
				{
					mLevelMelodyPlayer.start();
				}
				
				if (!mLevelMelodyPlayer.isLooping())
				{
					mLevelMelodyPlayer.setLooping(true);
				}
			}
			for(int i=0; i<mLevelPlayer.length; ++i)
			{
        mLevelPlayer[i].seekTo(0);
			  
				if (!mLevelPlayer[i].isPlaying())
				{
					mLevelPlayer[i].start();
				}
				
				if (!mLevelPlayer[i].isLooping())
				{
					mLevelPlayer[i].setLooping(true);
				}
			}
			
			// Example: mLevel 3 fails the first test and takes the second, so stem 1 becomes
			// audible.
			if (mLevel < 2)
			{
				mTRhythmVol[0] = 1.0f;
				mRhythmVol[0] =  mTRhythmVol[0];
				mIRhythmVol[0] = mRhythmVol[0];

				mFadeCounter = 0;
			}			
			else if (mLevel < 4)
			{
				mTRhythmVol[1] = 1.0f;
				mRhythmVol[1] =  mTRhythmVol[1];
				mIRhythmVol[1] = mRhythmVol[1];

				mFadeCounter = 0;
			}

			// Clearing the flag lets setTrackOverlay accept requests again.
			mDoingIntro = false;
		}
	};	
	/**
	 * Puts the level bookkeeping back to its static-init values and drops any pending request, but
	 * leaves volumes and players as they are.
	 */
	public static void resetTrackLevel()
	{
		mLevel = 0;
		mPendingLevel = 0;
		mLastLevel = 0;
		mPendingOverlayChange = false;
		mLastOverlayChangeTime = -1f;
  }
	
	public static void init(Context ctx)
	{
		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		// Up to 8 effects can sound at once on the music stream, so they follow the media volume
		// keys.
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	}
	
	
	/**
	 * Both loaders release any players they created earlier before recreating them, so calling
	 * this again rebuilds the audio.
	 */
	public static void loadGameSounds(Context ctx)
	{
		loadMainMenu(ctx);
		loadLevel(ctx);
	}

	
	/**
	 * Returns 0 when the asset opened and -1 when it did not; SoundPool decodes in the background,
	 * so 0 does not mean the sample is ready to play.
	 */
	public static int loadWcfmIntro(Context ctx)
	{
		int result = 0;
		
		try
		{
	        AssetFileDescriptor afd = ctx.getAssets().openFd(mAssetsMap.get(SOUND_WCFM_INTRO));
			addSound(ctx, SOUND_WCFM_INTRO, afd);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			result = -1;
		}
		
		return result;
		
	}
	
	
	/**
	 * Acts on the stream id from the last playWcfmIntro call, with each channel in the range 0 to
	 * 1.
	 */
	public static void controlWcfmVol(float panLeft, float panRight)
	{
		mSoundPool.setVolume(mWcfmStreamId, panLeft, panRight);
	}

	
	/**
	 * A missing select effect is only logged; the menu track is still recreated from its raw
	 * resource.
	 */
	private static void loadMainMenu(Context ctx)
	{
		try
		{
	        AssetFileDescriptor afd = ctx.getAssets().openFd(mAssetsMap.get(SOUND_MENU_SELECT));
			addSound(ctx, SOUND_MENU_SELECT, afd);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (null != mMainMenuPlayer)
		{
			mMainMenuPlayer.release();
		}
		mMainMenuPlayer = MediaPlayer.create(ctx,  R.raw.menu);
	}
	
	
	private static void loadLevel(Context ctx)
	{
		// One try covers all four effects, so a failure on one skips loading the ones after it.
		try
		{
	        //get the AssetFileDescriptor for the file
	        AssetFileDescriptor afd = ctx.getAssets().openFd(mAssetsMap.get(SOUND_LEVEL_GREEN));
	        // load the soundfile
	        addSound(ctx, SOUND_LEVEL_GREEN, afd);
	        
	        afd = ctx.getAssets().openFd(mAssetsMap.get(SOUND_LEVEL_RED));
	        addSound(ctx, SOUND_LEVEL_RED, afd);
	        
	        afd = ctx.getAssets().openFd(mAssetsMap.get(SOUND_LEVEL_BREAK));
	        addSound(ctx, SOUND_LEVEL_BREAK, afd);
	        
	        afd = ctx.getAssets().openFd(mAssetsMap.get(SOUND_LEVEL_POWER_UP));
	        addSound(ctx, SOUND_LEVEL_POWER_UP, afd);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		if (null != mLevelIntroPlayer)
		{
			mLevelIntroPlayer.release();
		}

		mLevelIntroPlayer = MediaPlayer.create(ctx, R.raw.intro);
		// Every level layer starts muted; only stepFade and the completion listener make them
		// audible.
		mLevelIntroPlayer.setVolume(0, 0);
		
		if (null != mLevelMelodyPlayer)
		{
			mLevelMelodyPlayer.release();
		}

		mLevelMelodyPlayer = MediaPlayer.create(ctx, R.raw.melody);
		mLevelMelodyPlayer.setVolume(0, 0);

		if (null != mLevelReversePlayer)
		{
			mLevelReversePlayer.release();
		}

		mLevelReversePlayer = MediaPlayer.create(ctx, R.raw.reverse);
		mLevelReversePlayer.setVolume(0, 0);
		
		// The old player is released and nulled before its slot is refilled.
		for(int i=0; i<mLevelPlayer.length; ++i)
		{
			if (null != mLevelPlayer[i])
			{
				mLevelPlayer[i].release();
				mLevelPlayer[i] = null;
			}
			
            // Slot 0 gets the stage_2 stem and slot 1 the stage_4 stem; the array length is fixed
            // at two in the static block.
            switch (i)
            {
                case 0:
                    mLevelPlayer[i] = MediaPlayer.create(ctx, R.raw.stage_2);
                    break;
                    
                case 1:
                    mLevelPlayer[i] = MediaPlayer.create(ctx, R.raw.stage_4);
                    break;
                    
                default:
                    break;
            }

            mLevelPlayer[i].setVolume(0, 0);
		}
	}
	
	
	/**
	 * Each player group sits in its own try, so a failure on one still lets the others be
	 * released. Fields are nulled afterwards, which makes stepFade return early until
	 * loadGameSounds runs again.
	 */
	public static void releaseResources()
	{
		try
		{
			for(int i=0; i<mLevelPlayer.length; ++i)
			{
				if (mLevelPlayer[i].isPlaying())
				{
					mLevelPlayer[i].stop();
				}
				mLevelPlayer[i].release();
  			mLevelPlayer[i] = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        
        try
        {
        	if (mLevelIntroPlayer.isPlaying())
        	{
        		mLevelIntroPlayer.stop();
        	}
        	mLevelIntroPlayer.release();
        	mLevelIntroPlayer = null;
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}
        
        try
        {
        	if (mLevelMelodyPlayer.isPlaying())
        	{
        		mLevelMelodyPlayer.stop();
        	}
        	mLevelMelodyPlayer.release();
        	mLevelMelodyPlayer = null;
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
        try
        {
        	if (mLevelReversePlayer.isPlaying())
        	{
        		mLevelReversePlayer.stop();
        	}
        	mLevelReversePlayer.release();
        	mLevelReversePlayer = null;
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
        try
        {
        	if (mMainMenuPlayer.isPlaying())
        	{
        		mMainMenuPlayer.stop();
        	}
        	mMainMenuPlayer.release();
        	mMainMenuPlayer = null;
        }
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	public static void addSound(Context ctx, int soundId, AssetFileDescriptor soundFileFd)
	{
		// Maps the logical sound id to the SoundPool sample id that play needs. The sample must be
		// added here before playSound is called for it. The pool keeps its own handle, so the
		// descriptor is closed once loaded.
		mSoundPoolMap.put(soundId, mSoundPool.load(soundFileFd, 1));
		try
		{
			soundFileFd.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * The stream id is kept so stopWcfmIntro and controlWcfmVol can reach the stream; a second
	 * call overwrites it.
	 */
	public static int playWcfmIntro(boolean isLooping)
	{
		if (isLooping)
        {
			mWcfmStreamId = playSoundInLoop(SOUND_WCFM_INTRO);
        }
    	else
        {
    		mWcfmStreamId = playSound(SOUND_WCFM_INTRO);
        }
		return mWcfmStreamId;
	}
	
	
	
	public static void stopWcfmIntro()
	{
	    mSoundPool.stop(mWcfmStreamId);
	}
	

	public static int playMenuSelect(boolean isLooping)
	{
		if (isLooping)
        {
			mMenuSelectStreamId = playSoundInLoop(SOUND_MENU_SELECT);
        }
    	else
        {
			mMenuSelectStreamId = playSound(SOUND_MENU_SELECT);
        }
		return mMenuSelectStreamId;
	}
	

	
	/**
	 * stopMainMenu only pauses, so a later call resumes the menu track where it left off.
	 */
	public static void playMainMenu(boolean isLooping)
	{
		if (null != mMainMenuPlayer)
		{
			mMainMenuPlayer.start();
			mMainMenuPlayer.setLooping(isLooping);
		}
	}
	
	
	
	public static void stopMainMenu()
	{
		if (null != mMainMenuPlayer)
		{
			mMainMenuPlayer.pause();
		}
	}


	
	/**
	 * Starts only the intro; the melody and stems stay stopped until the completion listener
	 * starts them. Every layer fades from 0: intro and melody target 1.0, the stem for the current
	 * level targets 1.0 and the reverse layer targets 0, so the intro rises over 333 ms.
	 */
	public static void playLevelTrack(boolean isLooping)
	{	
		if (null != mLevelIntroPlayer)
		{
			mLevelIntroPlayer.setLooping(false);
			mLevelIntroPlayer.start();
			mLevelIntroPlayer.setOnCompletionListener(mIntroCompleteListener);
		}		

		mTIntroVol = 1.0f;
		mIIntroVol = 0.0f;
		mIntroVol = mIIntroVol ;

		mTMelodyVol = 1.0f;
		mIMelodyVol = 0.0f;
		mMelodyVol = mIMelodyVol;

		// Example: mLevel 0 targets stem 0, and mLevel 5 matches neither branch, so both stems
		// keep their previous values.
		if (mLevel < 2)
		{
			mTRhythmVol[0] = 1.0f;
			mIRhythmVol[0] = 0.0f;
			mRhythmVol[0] =  mIRhythmVol[0];

			mTRhythmVol[1] = 0.0f;
			mIRhythmVol[1] = 0.0f;
			mRhythmVol[1] =  mIRhythmVol[1];
		}			
		else if (mLevel < 4)
		{
			mTRhythmVol[0] = 0.0f;
			mIRhythmVol[0] = 0.0f;
			mRhythmVol[0] =  mIRhythmVol[0];

			mTRhythmVol[1] = 1.0f;
			mIRhythmVol[1] = 0.0f;
			mRhythmVol[1] =  mIRhythmVol[1];
		}

		mTReverseVol = 0.0f;
		mIReverseVol = 0.0f;
		mReverseVol = mIReverseVol;
		
		mFadeCounter = 0;
		
		mDoingIntro = true;
	}
	
	/**
	 * && binds tighter than ||, so a request is taken if it differs from the applied level, or if
	 * it differs from a pending one. Example: with mLevel 1 and 3 pending, a request for 1
	 * replaces the pending 3, so the mix stays on level 1.
	 */
	public static void setTrackOverlay(int level)
	{
		if(!mDoingIntro)
		{
    if(mLevel != level || mPendingOverlayChange && mPendingLevel != level)
    {
      mPendingLevel = level;
      
      mLastOverlayChangeTime = System.currentTimeMillis();
      mPendingOverlayChange = true;
    }
		}
	}
	
	/**
	 * Called by step with the pending level while mLevel still holds the old one. Levels of 4 or
	 * above bring in the reverse layer and fade the melody and both stems out, starting from their
	 * current volumes so an unfinished fade goes on smoothly, then return early.
	 */
	public static void applyOverlay(Context context, int level)
	{
		if (level >= 4)
		{
			mTReverseVol = 1.0f;
			mIReverseVol = mReverseVol;
			mReverseVol = mIReverseVol;

			mTMelodyVol = 0.0f;
			mIMelodyVol = mMelodyVol;
	
			for(int i=0; i<mTRhythmVol.length; ++i)
			{
				mTRhythmVol[i] = 0.0f;
				mIRhythmVol[i] = mRhythmVol[i];
			}
	
			mFadeCounter = 0;


			// A duration of 0 or less is taken to mean the player is not usable, so it is rebuilt
			// from its resource.
			if (mLevelReversePlayer.getDuration() <= 0)
			{
				mLevelReversePlayer.release();
				mLevelReversePlayer =  MediaPlayer.create(context, R.raw.reverse);
				Log.i(TAG, "XXXXXX - had to reinitilize the _REVERSE_ player");
			}

			// Starting the reverse layer at the last stem's position keeps it in time with the
			// stems.
			mLevelReversePlayer.seekTo(mLevelPlayer[mLevelPlayer.length-1].getCurrentPosition());
			
			if (!mLevelReversePlayer.isLooping())
			{
				mLevelReversePlayer.setLooping(true);
			}
							
			mLevelReversePlayer.start();
			
			return;
		}
		else
    if (mLevel >= 4)
    {
      // Leaving levels of 4 or above fades the reverse layer down and the melody back up from
      // their current volumes.
      Log.i(TAG, "COMING OUT OF WEIRDNESS");

      mTReverseVol = 0.0f;
      mIReverseVol = mReverseVol;

      mTMelodyVol = 1.0f;
      mIMelodyVol = mMelodyVol;

      mFadeCounter = 0;
    }
		
		// Example: going from 3 to 1 brings stem 0 up and fades stem 1 out.
		if (level < 2 && mLevel >= 2)
		{
			Log.i(TAG, " ***** HIGH >>>>>>>> LOW");

			mTRhythmVol[0] = 1.0f;
			mIRhythmVol[0] = mRhythmVol[0];

			mTRhythmVol[1] = 0.0f;
			mIRhythmVol[1] = mRhythmVol[1];

			mFadeCounter = 0;
		}			
		else if ((level >= 2 && mLevel < 2) || mLevel >= 4)
		{
			Log.i(TAG, " ***** LOW >>>>>>>>> HIGH");
			
			mTRhythmVol[0] = 0.0f;
			mIRhythmVol[0] = mRhythmVol[0];

			mTRhythmVol[1] = 1.0f;
			mIRhythmVol[1] = mRhythmVol[1];

			mFadeCounter = 0;
		}
		
		// The melody is restarted only if it was stopped, and it is seeked to the reverse layer's
		// position first when that layer is playing. The reverse layer itself keeps playing, only
		// faded out.
		if (null !=  mLevelMelodyPlayer)
		{
			if (!mLevelMelodyPlayer.isPlaying())
			{
				if (mLevelReversePlayer.isPlaying())
				{
					mLevelMelodyPlayer.seekTo(mLevelReversePlayer.getCurrentPosition());
				}

				if (!mLevelMelodyPlayer.isLooping())
				{
					mLevelMelodyPlayer.setLooping(true);
				}
								
				mLevelMelodyPlayer.start();
			}
		}
		
		// Starts any stem that is not running, whichever level is now chosen.
		for(index=0; index<mLevelPlayer.length; ++index)
		{
			if (!mLevelPlayer[index].isPlaying())
			{
				mLevelPlayer[index].start();
			}
		}
	}

	static boolean shouldChange = false;
	static int deltaTempo = 0;
	static int scratch = 0;
	static int lastDeltaInTempo = 0;
	/**
	 * Meant to run once per frame with the milliseconds since the previous call; a pending overlay
	 * is applied before stepFade, so its fade begins on this same frame.
	 */
	public static void step(Context context, double elapsedTimeMillis)
	{
    try
    {   
      if(mLevel<=3)
      {  
        // Only advances index over the level players
        for(index=0; index<mLevelPlayer.length; ++index) 
        {
        }
      }
      
    }
    catch (ArithmeticException e)
    {
      e.printStackTrace();
    }
		if(mPendingOverlayChange)
		{
      shouldChange = true;
      if(shouldChange)
      {
      	applyOverlay(context, mPendingLevel);
        // mLevel is updated only after applyOverlay, because applyOverlay compares the new level
        // with the old one.
        mLevel = mPendingLevel;
        mPendingOverlayChange = false;				
      }
		}
		
		stepFade(elapsedTimeMillis);
	}


	/**
	 * Returns early when any level player is missing, for example after releaseResources. Each
	 * frame adds the elapsed time to the counter, caps it at the duration and eases the fraction.
	 * Example: from 0 toward 1.0, after 166.5 of 333 ms the current volume is about 0.287.
	 */
	private static void stepFade(double elapsedTimeMillis)
	{
		if (null == mLevelReversePlayer
			|| null == mLevelIntroPlayer
			|| null == mLevelMelodyPlayer
			|| null == mLevelPlayer)
		{
			return;
		}

		if( mFadeCounter < mFadeDuration)
		{
			mFadeCounter += elapsedTimeMillis;
			// The cap lets the equality check below fire exactly when the fade ends.
			mFadeCounter = Math.min(mFadeDuration, mFadeCounter);
			
			fadeFraction = mVolInterpolator.getInterpolation((float)(mFadeCounter / mFadeDuration));

	
			mReverseVol = mIReverseVol + (mTReverseVol - mIReverseVol) * fadeFraction;
			mIntroVol = mIIntroVol + (mTIntroVol - mIIntroVol) * fadeFraction;
			mMelodyVol = mIMelodyVol + (mTMelodyVol - mIMelodyVol) * fadeFraction;
			
			
			for(index=0; index<mRhythmVol.length; ++index)
			{
				mRhythmVol[index] = mIRhythmVol[index] + (mTRhythmVol[index] - mIRhythmVol[index]) * fadeFraction;
			}
			
			mLevelReversePlayer.setVolume(mReverseVol, mReverseVol);
			mLevelIntroPlayer.setVolume(mIntroVol, mIntroVol);
			mLevelMelodyPlayer.setVolume(mMelodyVol, mMelodyVol);

			
			for(index=0; index<mLevelPlayer.length; ++index)
			{
				mLevelPlayer[index].setVolume(mRhythmVol[index], mRhythmVol[index]);
			}
				
			// When the fade ends, the start volumes are set to the reached ones, so a later target
			// change with no new start still begins from where the mix is now.
			if (mFadeCounter == mFadeDuration)
			{
				mIReverseVol = mReverseVol;
				mIIntroVol = mIntroVol;
				mIMelodyVol = mMelodyVol;
				
				for(index=0; index<mRhythmVol.length; ++index)
				{
					mIRhythmVol[index] = mRhythmVol[index];
				}
	    }
		}
	}
	
	
	/**
	 * Pauses only the players that are playing and keeps every position for resumeLevelTrack.
	 */
	public static void pauseLevelTrack()
	{
		if (null != mLevelPlayer)
		{
			for(int i=0; i<mLevelPlayer.length; ++i)
			{
				if (mLevelPlayer[i].isPlaying())
				{
					mLevelPlayer[i].pause();
				}
			}
		}
		
		if (null != mLevelIntroPlayer && mLevelIntroPlayer.isPlaying())
		{
			mLevelIntroPlayer.pause();
		}

		if (null != mLevelMelodyPlayer && mLevelMelodyPlayer.isPlaying())
		{
			mLevelMelodyPlayer.pause();
		}
		
		if (null != mLevelReversePlayer && mLevelReversePlayer.isPlaying())
		{
			mLevelReversePlayer.pause();
		}
	}


	/**
	 * During the intro only the intro restarts; otherwise the stems, melody and reverse layer all
	 * restart, the reverse layer even when faded out.
	 */
	public static void resumeLevelTrack()
	{
		if (null != mLevelPlayer)
		{
			for(int i=0; i<mLevelPlayer.length; ++i)
			{
				if(!mDoingIntro)
				{
					mLevelPlayer[i].start();
				}
			}
		}
		
		if (null != mLevelIntroPlayer && mDoingIntro)
		{
			mLevelIntroPlayer.start();
		}

		if (null != mLevelMelodyPlayer && !mDoingIntro)
		{
			mLevelMelodyPlayer.start();
		}

		if (null != mLevelReversePlayer && !mDoingIntro)
		{
			mLevelReversePlayer.start();
		}
	}

	
	/**
	 * Pauses instead of stopping, so the players stay prepared and can be started again; it
	 * differs from pauseLevelTrack only in checking each stem for null.
	 */
	public static void stopLevelTrack()
	{
		if (null != mLevelPlayer)
		{
			for(int i=0; i<mLevelPlayer.length; ++i)
			{
				if (null != mLevelPlayer[i])
				{
					if (mLevelPlayer[i].isPlaying())
					{
						mLevelPlayer[i].pause();
					}
				}
			}
		}
		
		if (null != mLevelIntroPlayer && mLevelIntroPlayer.isPlaying())
		{
			mLevelIntroPlayer.pause();
		}

		if (null != mLevelMelodyPlayer && mLevelMelodyPlayer.isPlaying())
		{
			mLevelMelodyPlayer.pause();
		}

		if (null != mLevelReversePlayer && mLevelReversePlayer.isPlaying())
		{
			mLevelReversePlayer.pause();
		}
	}

	
	/**
	 * Like the other effect players, it stores the stream id, which is 0 if SoundPool could not
	 * play the sample.
	 */
	public static int playLevelBreak(boolean isLooping)
	{
        if (isLooping)
        {
        	mLevelBreakStreamId = playSoundInLoop(SOUND_LEVEL_BREAK);
        }
    	else
        {
    		mLevelBreakStreamId = playSound(SOUND_LEVEL_BREAK);
        }
        return mLevelBreakStreamId;
	}
	
	
	
	public static int playLevelGreen(boolean isLooping)
	{
		if (isLooping)
        {
			mLevelGreenStreamId = playSoundInLoop(SOUND_LEVEL_GREEN);
        }
    	else
        {
			mLevelGreenStreamId = playSound(SOUND_LEVEL_GREEN);
        }
        return mLevelGreenStreamId;
	}

	
	public static int playLevelPowerUp(boolean isLooping)
	{
		if (isLooping)
        {
			mLevelPowerUpStreamId = playSoundInLoop(SOUND_LEVEL_POWER_UP);
        }
    	else
        {
			mLevelPowerUpStreamId = playSound(SOUND_LEVEL_POWER_UP);
        }
		return mLevelPowerUpStreamId;	}
	
	
	
	public static int playLevelRed(boolean isLooping)
	{
		if (isLooping)
        {
			mLevelRedStreamId = playSoundInLoop(SOUND_LEVEL_RED);
        }
    	else
        {
			mLevelRedStreamId = playSound(SOUND_LEVEL_RED);
        }
        
		return mLevelRedStreamId;
	}


	/**
	 * soundId must have been added through addSound first. Volume is the music stream index over
	 * its maximum, for example 7 of 15 gives about 0.467; priority 1, loop 0 plays the sample once
	 * at normal rate.
	 */
	public static int playSound(int soundId)
	{
		volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return mSoundPool.play(mSoundPoolMap.get(soundId), volume, volume, 1, 0, 1f);
	}


	/**
	 * A loop count of -1 repeats until the stream is stopped, so the caller must keep the returned
	 * stream id to stop it.
	 */
	public static int playSoundInLoop(int soundId)
	{
		volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume = volume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		return mSoundPool.play(mSoundPoolMap.get(soundId), volume, volume, 1, -1, 1f);
		
	}
}
