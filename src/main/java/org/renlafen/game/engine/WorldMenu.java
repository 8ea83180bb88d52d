/*
 * Drives a horizontally scrolling strip of world tiles drawn with OpenGL ES. draw builds every
 * tile and texture through init on its first call, and step advances the frame time, consumes the
 * latest touch event, runs the scroller physics and then steps each tile. A tap maps screen pixels
 * into menu units, finds the tile under it, and either posts a message to the event handler or
 * restarts the fading minimum-percentage popup. Scroll and fling gestures move mScrollerX, which
 * draw applies through an elastic squash. setDimensions has to run before the first draw, because
 * init sizes every tile from the stored height and width.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.ConstantsWorlds;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.beta.R;

import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.level.World;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class WorldMenu {
	private static final String TAG = null;

	Context mContext;
	VideoProducer mVideoProducer;
	/**
	 * Replaced through setTouchEvent. step only reads it while isNew() is set, and
	 * processTouchEvent clears that flag, so each event is handled once.
	 */
	private GameTouchEvent mTouchEvent = new GameTouchEvent();
	
	float mLeft;
	float mRight;
	float mTop;
	float mBottom;
	
	float mWidth;
	float mHeight;
	
	float mWidthPx;
	float mHeightPx;
	
	/**
	 * Set by init: the tile height equals mHeight and the width is 0.6 of it. Both stay 0 until
	 * the first draw.
	 */
	float mElementWidth  = 0;
	float mElementHeight = 0;

	float mCenterX;
	float mCenterY;
	float mCenterZ;
	
	Typeface mCustomFont;
	Typeface mCustomFontBold;

	/**
	 * Horizontal offset of the strip in menu units, meant to stay between getMinScrollerX and
	 * getMaxScrollerX. It may leave that range while dragging or flinging; only the value draw
	 * uses is squashed by transformElastic.
	 */
	float mScrollerX = 0;

	/**
	 * Milliseconds that step waits after its first call before it starts stepping the tiles.
	 */
	double mStartupDuration = 333;
	double mStartupCounter = 0;
	double mLastT = 0;
	/**
	 * Elapsed milliseconds of the current frame, capped at 200. The cap keeps a long pause, or the
	 * first call while mLastT is still 0, from making animations jump.
	 */
	double mStep = 0;
	DecelerateInterpolator mInterpolator = new DecelerateInterpolator( 0.9f );
	
	TriFanOptimalRenderer mWorldImageRenderer;
	TriFanOptimalRenderer mMinPercRenderer;
	TriFanOptimalRenderer mWorldLabelRenderer;
	TriFanOptimalRenderer mWorldRatingRenderer;
	
	ArrayList<WorldElement> mWorldElementList = new ArrayList<WorldElement>();

	Handler mEventHandler;
	SoundProducer mSoundProducer;
	boolean init = false;

	/**
	 * Popup alpha tween: mIMinPercAlpha is the start value, mTMinPercAlpha the target, and
	 * mMinPercAlpha the current value used by draw. The phases run in order (fade in, hold, fade
	 * out), each timed in milliseconds by its own counter and duration.
	 */
	float mTMinPercAlpha = 0;
	float mIMinPercAlpha = 0;
	float mMinPercAlpha  = 0;
	double mMinPercInDuration = 333;
	double mMinPercInCounter = 0;
	double mMinPercEffectDuration = 2000;
	double mMinPercEffectCounter = 0;
	double mMinPercOutDuration = 666;
	double mMinPercOutCounter = 0;
	
	private static final float MARGIN_FRACTION = 0.05f;
	private static final float HEIGHT_FRACTION = 1.00f;
	
	int mHighscoreTexId;
	int mPlayTexId;
	
	/**
	 * Indexed like ConstantsWorlds.WORLDS, which makes them parallel to mWorldElementList after
	 * init.
	 */
	int[] mWorldTexIds     = new int[ConstantsWorlds.WORLDS.length];
	int[] mWorldDescTexIds = new int[ConstantsWorlds.WORLDS.length];
	
	/**
	 * Shared overlay textures created in init and pushed into every tile on each draw; they stay
	 * -1 until then.
	 */
	int mFullVersionTexId = -1;
	int mLockedTexId 	= -1;
	int mUnlockedTexId 	= -1;
	int mMinimumToUnlockTexId= -1;
	
	int mOptionsTexId;
	
	float mZNear;

	public WorldMenu( Context context, Handler eventHandler ){
		mContext     = context;
		mVideoProducer = new VideoProducer();

		mCustomFont     = Typeface.createFromAsset( context.getAssets(), "fonts/orbitron-medium.otf" );
		mCustomFontBold = Typeface.createFromAsset( context.getAssets(), "fonts/orbitron-bold.otf" );

		mEventHandler = eventHandler;
	}
	
	public void setTouchEvent( GameTouchEvent touchEvent ){
		mTouchEvent = touchEvent;
	}
	
	public void setDimensions(  float widthPx, float heightPx, float left, float right, float top, float bottom, float zNear ){
		// Multiplying both the bounds and zNear by s keeps their ratio, so under a perspective
		// projection this rectangle spans the same view at depth mCenterZ, where show and hide
		// place the tiles. For example, left -1 and right 1 give mLeft -2, mWidth 4 and mCenterX
		// 0.
		float s = 2;
		mWidthPx = widthPx;
		mHeightPx = heightPx;
		
		mHeight = ( top - bottom ) * s;
		mWidth  = ( right - left ) * s;
		mLeft   = left * s;
		mRight  = right * s;
		mTop    = top * s;
		mBottom = bottom * s;
		mCenterX = mLeft + mWidth * 0.5f;
		mCenterY = mBottom + mHeight * 0.5f;
		mCenterZ = zNear * s;
	}
	
	
	private void processTouchEvent(){
		if( mTouchEvent.mType == GameTouchEvent.TAP ){
			
			int worldIdx = -1;
			for( oIdx = 0; oIdx < mWorldElementList.size(); oIdx++ ){
				oWorldElement = mWorldElementList.get( oIdx );
				
				// Pixels become menu units, with y flipped because screen y grows downward. For
				// example, mWidthPx 800, mX 400, mWidth 4, mLeft -2 and a scroller of 0 test x =
				// 0.
				if( oWorldElement.isTouchInside( mLeft + mScrollerX + (mTouchEvent.mX / mWidthPx) * mWidth, mBottom + ((mHeightPx - mTouchEvent.mY) / mHeightPx)  * mHeight ) ){
					// There is no break, so if tiles overlap, the last matching one wins.
					worldIdx = oIdx;
				}
			}
			
			if( worldIdx >= 0  ){				
				// True only in the free version, for a world that is not available in it.
				if( Config.mIsFreeVersion && (!Config.mIsFreeVersion || !ConstantsWorlds.WORLDS[worldIdx].isAvailableInFreeVersion()) ){
					Message msg = mEventHandler.obtainMessage();
					msg.what = 3;
					msg.arg1 = 999;
					mEventHandler.sendMessage( msg );
				} else {					
					if( ConstantsWorlds.WORLDS[worldIdx].isUnlocked( mContext ) ){
						// Asks the handler to switch to the level menu of the tapped world,
						// passing its index in arg2.
						Message msg = mEventHandler.obtainMessage();
						msg.what = LauncherActivity.MODE_MENU_WORLD;
						msg.arg1 = LauncherActivity.MODE_MENU_LEVEL;
						msg.arg2 = worldIdx;
						mEventHandler.sendMessage( msg );
					} else {
						// The world is still locked, so the minimum-percentage popup fades in
						// again from its current alpha.
						showMinPercPopup();
					}
				}
			}
		} else if( mTouchEvent.mType == GameTouchEvent.FLING ){
			// Pixel velocity is scaled by mWidth / mWidthPx and negated. updateScrollerX then
			// applies it per second of step time.
			mFlingVelocity = (-mTouchEvent.mVelX / mWidthPx) * mWidth;
			mIsFlinging = true;
			mIsScrolling = false;
		} else if( mTouchEvent.mType == GameTouchEvent.SCROLL ){
			// Drag distance is converted the same way and applied at once. Setting mIsScrolling
			// holds off the elastic pull-back while the finger is down.
			mScrollerX += (mTouchEvent.mDistX / mWidthPx) * mWidth;
			mIsFlinging = false;
			mIsScrolling = true;
		} else if( mTouchEvent.mType == GameTouchEvent.UP ){
			// Once the finger is released, updateScrollerX may pull an out-of-range offset back.
			mIsScrolling = false;
		}
		
		mTouchEvent.setNew( false );
	}
	
	public void step(){
		mStep = Math.min( System.currentTimeMillis() - mLastT, 200 );
		mLastT = System.currentTimeMillis();
		
		// Touch is handled before the popup and scroller updates, so a tap or fling acts within
		// the same frame.
		if( mTouchEvent.isNew() ){
			processTouchEvent();
		}
		
		updateMinPercPopup( mStep );
		updateScrollerX( mStep );
		
		// Tiles are not stepped until mStartupDuration of frame time has passed; until then only
		// the popup and scroller move.
		if( mStartupCounter < mStartupDuration ){
			mStartupCounter += mStep;
		} else {
			for( oIdx = 0; oIdx < mWorldElementList.size(); oIdx++ ){
				oWorldElement = mWorldElementList.get( oIdx );
				oWorldElement.step( mStep );
			}
		}
	}
	
	public boolean updateUnlockedWorlds( HighScore highScore ){
		boolean anyUnlocked = false;
		// Only the world right after the high score's world is checked. The result is true only
		// when that tile was marked locked and its world now reports itself unlocked.
		int highScoreWorldIdx = highScore.getWorldIdx() + 1;
		if( highScoreWorldIdx < mWorldElementList.size() ){
			if( mWorldElementList.get( highScoreWorldIdx ).mLocked ){
				if( ConstantsWorlds.WORLDS[highScoreWorldIdx].isUnlocked( mContext ) ){
					anyUnlocked = true;
					mWorldElementList.get( highScoreWorldIdx ).mLocked = false;
				}
				
			}
		} else {
			Log.i( TAG, " * * * * Tried to unlock an unexisting world" );
		}
		
		return anyUnlocked;
	}
	
	private void updateMinPercPopup( double step ){
		// Fade in. For example, a 16 ms step advances the fraction by 16/333, about 0.048, which
		// is passed through the decelerate curve. Because all counters start at 0 and the target
		// starts at 0, the popup stays invisible until showMinPercPopup runs.
		if( mMinPercInCounter < mMinPercInDuration ){
			mMinPercInCounter += step;
			mMinPercInCounter = Math.min( mMinPercInDuration, mMinPercInCounter );
			mMinPercAlpha = mIMinPercAlpha + (mTMinPercAlpha - mIMinPercAlpha) * mInterpolator.getInterpolation( ( float ) mMinPercInCounter / ( float ) mMinPercInDuration );
		} else if( mMinPercEffectCounter < mMinPercEffectDuration ){
			mMinPercEffectCounter += step;
			mMinPercEffectCounter = Math.min( mMinPercEffectDuration, mMinPercEffectCounter );
			// At the end of the hold, the current alpha becomes the start and 0 becomes the target
			// for the fade out.
			if( mMinPercEffectCounter >= mMinPercEffectDuration ){
				mTMinPercAlpha = 0.0f;
				mIMinPercAlpha = mMinPercAlpha;
			}
		} else if( mMinPercOutCounter < mMinPercOutDuration ){
			mMinPercOutCounter += step;
			mMinPercOutCounter = Math.min( mMinPercOutDuration, mMinPercOutCounter );
			mMinPercAlpha = mIMinPercAlpha + (mTMinPercAlpha - mIMinPercAlpha) * mInterpolator.getInterpolation( ( float ) mMinPercOutCounter / ( float ) mMinPercOutDuration );
		}
	}
	
	public void showMinPercPopup(){
		// Restarts all three phases from whatever alpha is showing now, so a repeated tap mid-fade
		// does not flash.
		mTMinPercAlpha      = 0.66f;
		mIMinPercAlpha      = mMinPercAlpha;
		mMinPercInCounter   = 0;
		mMinPercEffectCounter = 0;
		mMinPercOutCounter  = 0;
	}
	
	float mFlingVelocity = 0;
	boolean mIsScrolling = false;
	boolean mIsFlinging = false;
	static final float SMOOTH_FACTOR_VEL = 0.00375f;
	static final float SMOOTH_FACTOR_ELASTIC = 0.01f;
	static final float MAX_ELASTIC_OFFSET = 0.5f;
	static final float MAX_FLING_DIFF = 2.0f;
	static final float MIN_VELOCITY_X = 0.1f;
	
	private void updateScrollerX( double step ){
		if( mIsFlinging ){
			// Velocity is in menu units per second and step is in milliseconds, hence the 0.001.
			// At a 16 ms step, the decay removes 6% of the velocity per frame inside the bounds
			// and 24% outside them.
			mScrollerX += mFlingVelocity * step * 0.001f;

			// slow down faster while outside the scroll bounds
			if( mScrollerX < getMinScrollerX() || mScrollerX > getMaxScrollerX() ){
				mFlingVelocity -= step * SMOOTH_FACTOR_VEL * mFlingVelocity * 4;
			} else {
				mFlingVelocity -= step * SMOOTH_FACTOR_VEL * mFlingVelocity;
			}
			
			// A fling ends once its speed drops below 0.1 menu units per second.
			if( Math.abs( mFlingVelocity ) < MIN_VELOCITY_X ){
				mFlingVelocity = 0;
				mIsFlinging = false;
			} else if( (mScrollerX < getMinScrollerX() || 
					mScrollerX > getMaxScrollerX() ) &&
					Math.abs( mFlingVelocity ) < MIN_VELOCITY_X ){
				mFlingVelocity = 0;
				mIsFlinging = false;
			}
		} else if( !mIsScrolling && !mIsFlinging ){
			// pull the scroller back inside the bounds
			if( mScrollerX < getMinScrollerX() ){
				// This closes a fraction step * 0.01 of the gap each frame, 16% at a 16 ms step.
				// It runs only when no drag or fling is active.
				mScrollerX += step * SMOOTH_FACTOR_ELASTIC * (getMinScrollerX() - mScrollerX);								
			} else if( mScrollerX > getMaxScrollerX() ){
				mScrollerX += step * SMOOTH_FACTOR_ELASTIC * (getMaxScrollerX() - mScrollerX);								
			}
		}
	}
	
	public float getMaxScrollerX(){
		// The strip's full width minus the view width. When the tiles do not fill the view, this
		// is less than getMinScrollerX.
		return mElementWidth * mWorldElementList.size() - mWidth;
	}
	
	public float getMinScrollerX(){
		return 0;
	}
	
	// positions past the bounds are squashed into at most MAX_ELASTIC_OFFSET
	public float transformElastic( float x ){
		if( x >= getMinScrollerX() && x <= getMaxScrollerX() ){
			
		} else if( x < getMinScrollerX() ){
			// Overshoot d beyond a bound is drawn as (1 - e^-d) * 0.5. For example, d = 1 is drawn
			// as about 0.316, and no overshoot ever exceeds 0.5.
			x = (float) ( getMinScrollerX() - ( 1.0 - Math.pow( Math.E, Math.abs( x - getMinScrollerX() ) * -1.0f ) ) * MAX_ELASTIC_OFFSET );
		} else if( x > getMaxScrollerX() ){
			x = (float) ( getMaxScrollerX() + ( 1.0 - Math.pow( Math.E, Math.abs( x - getMaxScrollerX() ) * -1.0f ) ) * MAX_ELASTIC_OFFSET );
		}
		
		return x;
	}
	
	public int getWorldTexId( int worldIdx ){
		return mWorldElementList.get( worldIdx ).mWorldImageTexId;
	}
	
	/**
	 * Loop cursors shared by processTouchEvent, step, draw, isFadingOut and isPartiallyOut. A loop
	 * using them must not call another of these mid-loop, and draw reads oWorldElement after its
	 * own loop ends.
	 */
	WorldElement oWorldElement;
	int oIdx;

	
	public void draw( GL10 gl ){
		if( !init ){
			init( gl );
		}
		
		for( oIdx = 0; oIdx < mWorldElementList.size(); oIdx++ ){
			oWorldElement = mWorldElementList.get( oIdx );
			
			gl.glLoadIdentity();

			// Each tile resets the modelview and looks at the origin from its own depth, then
			// shifts by the squashed scroller and mBottom.
			GLU.gluLookAt( gl, 0, 0, -oWorldElement.mZ, 0f, 0f, 0f, 0f, 1.0f, 0.0f );
			gl.glTranslatef( transformElastic( mScrollerX ), mBottom, 0 );			

			mVideoProducer.setLighting( gl, false );
			mVideoProducer.setTextureEnvMode( gl, GL10.GL_MODULATE );
			
			// The shared overlay and label textures are reassigned every frame, so textures
			// rebuilt by reinit reach the tiles without touching them.
			oWorldElement.mLockedTexId = mLockedTexId;
			oWorldElement.mUnlockedTexId = mUnlockedTexId;
			oWorldElement.mFullVersionTexId = mFullVersionTexId;
			oWorldElement.mWorldNameTexId = mWorldDescTexIds[oIdx];
			oWorldElement.draw( gl, mWorldImageRenderer, null, mVideoProducer );
		}
		
		gl.glLoadIdentity();

		// This relies on the loop above leaving oWorldElement at the last tile, so the list has to
		// be non-empty here.
		GLU.gluLookAt( gl, 0, 0, -oWorldElement.mZ, 0f, 0f, 0f, 0f, 1.0f, 0.0f );
		// 0.0625 is half of the 0.125 height factor of the popup model built in init, so the popup
		// is lifted 1.125 of its own half-height above mBottom.
		gl.glTranslatef( 0, mBottom + 1.125f * mWidth * 0.66f * 0.0625f, 0 );			
		mMinPercRenderer.setFillColor( 1, 1, 1, mMinPercAlpha );
		mMinPercRenderer.draw( gl, mVideoProducer, false );
	}
	
	public void show( int worldIdx, float duration ){
		boolean instant = false;
		
		if( duration <= 0 ) instant = true;
		
		for( int i = 0; i < mWorldElementList.size(); i++ ){
			WorldElement oWorldElement = mWorldElementList.get( i );
			// Tile i sits in column i, at the center of the i-th element width from mLeft.
			float aX = mLeft + (i + 0.5f) * mElementWidth;
			float aY;
			// init gives every tile LAYOUT_TOP, so the shown tiles take this branch.
			if( oWorldElement.mLayout == WorldElement.LAYOUT_TOP ){
				aY = -(mHeight - mElementWidth) * 0.33f;
			} else {
				aY = (mHeight - mElementWidth) * 0.33f;				
			}
			float aZ = mCenterZ;

			oWorldElement.setPosition( aX, aY, aZ, instant );
			float d = 0;
			// Tiles further from worldIdx start later, capped at two steps. For example, duration
			// 500 with worldIdx 3 gives tile 3 500 ms, tiles 2 and 4 700 ms, and all others 900
			// ms.
			if( duration > 0 ) d = duration + Math.min( Math.abs( worldIdx - i ), 2 ) * 200;
			if( d > 0 ){
				if( oWorldElement.mLayout == WorldElement.LAYOUT_TOP ){
					oWorldElement.animatePositionFrom( aX, oWorldElement.mY, aZ, d, 0, mInterpolator );
				} else {
					oWorldElement.animatePositionFrom( aX, oWorldElement.mY, aZ, d, 0, mInterpolator );
				}
			}
		}
		
		mIsHidden = false;
	}

	public void hide( int worldIdx, float duration ){
		boolean instant = false;
		
		// A duration of 0 or less places the tiles at once and starts no animation.
		if (duration <= 0) {
			instant = true;
		}
		
		for( int i = 0; i < mWorldElementList.size(); i++ ){
			WorldElement oWorldElement = mWorldElementList.get( i );
			
			float aX = mLeft + (i + 0.5f) * mElementWidth;
			float aZ = mCenterZ;

			float aY;
			
			if( oWorldElement.mLayout == WorldElement.LAYOUT_TOP ){
				// Because init makes tiles as tall as the view, this target lies two view heights
				// away.
				aY = mElementHeight * 2;
			} else {
				aY = -mElementHeight * 2;				
			}
			
			oWorldElement.setPosition( aX, aY, aZ, instant );	
			
			float d = 0;
			if( duration > 0 ) d = duration + Math.min( Math.abs( worldIdx - i ), 2 ) * 200;
			if( d > 0 ){
				// Animates from each tile's present position, so a hide that interrupts a show
				// continues smoothly.
				oWorldElement.animatePositionFrom( oWorldElement.mX, oWorldElement.mY, oWorldElement.mZ, d, 0, mInterpolator );
			}
		}
		
		mIsHidden = true;
	}

	/**
	 * True while any tile is still animating, whether it is being shown or hidden.
	 */
	public boolean isFadingOut(){
		for( oIdx = 0; oIdx < mWorldElementList.size(); oIdx++ ){
			oWorldElement = mWorldElementList.get( oIdx );
			if( oWorldElement.isAnimating() ){
				return true;
			}
		}
		return false;
	}
	
	public boolean isPartiallyOut(){
		for( oIdx = 0; oIdx < mWorldElementList.size(); oIdx++ ){
			oWorldElement = mWorldElementList.get( oIdx );
			
			if( oWorldElement.isPartiallyFaded() ){
				return true;
			}
		}
		
		return false;
	}
	
	boolean mIsHidden = true;
	
	/**
	 * Rebuilds every tile and texture against the given GL context and resets the tile positions
	 * through the hide at the end of init.
	 */
	public void reinit( GL10 gl ){
		init = false;
		mWorldElementList.clear();
		
		doInit( gl );
	}
	
	public void doInit( GL10 gl ){
		init( gl );
	}
	
	private void init( GL10 gl ){
		float vMargin = 0.0f;
		
		// With no margin, each tile is exactly as tall as the view.
		float elementHeight = mHeight - 2 * vMargin;
		float elementWidth = elementHeight * 0.6f;
		
		mElementWidth   = elementWidth;
		mElementHeight  = elementHeight;
		
		mWorldElementList.clear();
		
		// The world image is a square quad 0.8 tiles wide.
		Model model = new ModelRectangleZPlane( 0.80f * elementWidth, 0.80f * elementWidth, 1, 1 );
		mWorldImageRenderer = new TriFanOptimalRenderer( model, GL10.GL_TRIANGLE_FAN );
		
		BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Canvas c = new Canvas();
        Paint p = new Paint( Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG );
        
		Bitmap bmLock = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.lock, options );
		Bitmap bmFullVersion = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.full_version, options );
		Bitmap bmBars = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.bars, options );
		Bitmap bmWorld = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.world, options );
		
		Bitmap[] bmNumbers = new Bitmap[10];
		
		// Digit bitmaps are looked up by resource field name ng_0 to ng_9. A failed lookup is
		// printed and leaves that entry null.
		for( int i = 0; i < bmNumbers.length; i++ ){
			try {				
				bmNumbers[i] = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.class.getField( "ng_" + i ).getInt( null ), options );
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

		
		// create an element for every world
		Bitmap bmDesc = null;
		// One tile per world, added in WORLDS order, which keeps tile index equal to world index.
		for( int i = 0; i < ConstantsWorlds.WORLDS.length; i++ ){
			World rWorld = ConstantsWorlds.WORLDS[i];
			
			WorldElement element;
			element = new WorldElement( rWorld );
			element.setSize( elementWidth, elementHeight );
			
			int layout = i % 2;
			
			element.setLayout( WorldElement.LAYOUT_TOP );
			
			try {
				Bitmap cBm;
				// Three cases: the world needs the full version (drawn unlocked, with the
				// full-version flag), the world is unlocked, or the world is locked. Each case
				// loads the same image.
				if( Config.mIsFreeVersion && (!Config.mIsFreeVersion || !rWorld.isAvailableInFreeVersion()) ){
					element.mLocked = false;
					element.mRequiresFullVersion = true;
					InputStream in = mContext.getAssets().open( ConstantsWorlds.WORLDS[i].mAssetPath );
					Bitmap tmpBm = BitmapFactory.decodeStream( in, null, options );
					in.close();
					// The decoded image is copied onto a fresh ARGB_8888 bitmap, so the uploaded
					// texture has that format whatever the decoder returned.
					cBm = Bitmap.createBitmap( tmpBm.getWidth(), tmpBm.getHeight(), Bitmap.Config.ARGB_8888 );
					c.setBitmap( cBm );
					c.drawBitmap( tmpBm, 0, 0, p );
					tmpBm.recycle();
				} else if( rWorld.isUnlocked( mContext ) ){
					element.mRequiresFullVersion = false;
					element.mLocked = false;
					InputStream in = mContext.getAssets().open( ConstantsWorlds.WORLDS[i].mAssetPath );
					Bitmap tmpBm = BitmapFactory.decodeStream( in, null, options );
					in.close();
					cBm = Bitmap.createBitmap( tmpBm.getWidth(), tmpBm.getHeight(), Bitmap.Config.ARGB_8888 );
					c.setBitmap( cBm );
					c.drawBitmap( tmpBm, 0, 0, p );
					tmpBm.recycle();
				} else {
					element.mLocked = true;
					element.mRequiresFullVersion = false;
					InputStream in = mContext.getAssets().open( ConstantsWorlds.WORLDS[i].mAssetPath );
					Bitmap tmpBm = BitmapFactory.decodeStream( in, null, options );
					in.close();
					cBm = Bitmap.createBitmap( tmpBm.getWidth(), tmpBm.getHeight(), Bitmap.Config.ARGB_8888 );
					c.setBitmap( cBm );
					c.drawBitmap( tmpBm, 0, 0, p );
					tmpBm.recycle();
				}
				
				boolean mipMap = false;
				
				int id = TextureUtils.bindTexture( gl, cBm, mipMap );
				mWorldTexIds[i] = id;
				element.mWorldImageTexId = id;

				// One label bitmap, sized from the first world's image, is reused for every world.
				if( bmDesc == null ){
					bmDesc = Bitmap.createBitmap( cBm.getWidth(), cBm.getHeight(), Bitmap.Config.ARGB_8888 );
					cBm.recycle();
				} else {
					cBm.recycle();
				}
				
				p.setTypeface( mCustomFont );
				p.setColor( Color.argb( 0xff, 0xe0, 0xe0, 0xe0 ) );
				p.setTextAlign( Paint.Align.CENTER );
				p.setTextSize( bmDesc.getHeight() * 0.25f  * 0.6f );
				// Cleared before each label, so the previous world's digits never show through.
				bmDesc.eraseColor( Color.TRANSPARENT );
				c.setBitmap( bmDesc );
				
				if( element.mLayout == WorldElement.LAYOUT_TOP ){
					// draw all the bitmaps
					if( i < 10 ){
						// draw the ng_ number once
						int totalWidth = bmWorld.getWidth() + 1 * bmNumbers[0].getWidth();
						int totalHeight = bmNumbers[0].getHeight();
						// The label is the world bitmap followed by the zero-based index in digit
						// bitmaps, centered horizontally at the top. Every digit's width is taken
						// from ng_0.
						c.drawBitmap( bmWorld, (bmDesc.getWidth() - totalWidth) / 2, 0, p );
						c.drawBitmap( bmNumbers[i], (bmDesc.getWidth() - totalWidth) / 2 + bmWorld.getWidth(), 0, p );
					} else if( i < 100 ){
						// draw the ng_ number twice
						int totalWidth = bmWorld.getWidth() + 2 * bmNumbers[0].getWidth();
						int totalHeight = bmNumbers[0].getHeight();
						c.drawBitmap( bmWorld, (bmDesc.getWidth() - totalWidth) / 2, 0, p );
						// i / 10 gives the tens digit and i % 10 the units. For example, i = 12
						// draws ng_1 then ng_2, starting at (labelWidth - worldWidth - 2 *
						// digitWidth) / 2. Indexes of 100 or more get a blank label.
						c.drawBitmap( bmNumbers[i / 10], (bmDesc.getWidth() - totalWidth) / 2 + bmWorld.getWidth(), 0, p );
						c.drawBitmap( bmNumbers[i % 10], (bmDesc.getWidth() - totalWidth) / 2 + bmWorld.getWidth() + bmNumbers[0].getWidth(), 0, p );
					}
				}

				int descTexId = TextureUtils.bindTexture( gl, bmDesc, false );
				
				mWorldDescTexIds[i] = descTexId;	
				element.mWorldNameTexId = descTexId;
			} catch (Exception e) {
				// After an exception, the tile is still added, but it may lack its textures.
				e.printStackTrace();
			}
			mWorldElementList.add( element );
		}
		
		bmDesc.recycle();

		// Locked overlay: a dark band at alpha 0xc0 (about 75%) spans x 19 to width - 18 and the
		// full height, with the lock icon drawn opaque on top.
		Bitmap composed = Bitmap.createBitmap( bmLock.getWidth(), bmLock.getHeight(), Bitmap.Config.ARGB_8888 );
		c.setBitmap( composed );
		
		p.setColor( Color.argb( 0xc0, 0, 0, 0 ) );
		c.drawRect( 19, 0, bmLock.getWidth() - 18, bmLock.getHeight(), p );
		
		p.setColor( Color.argb( 0xff, 0xff, 0xff, 0xff ) );
		c.drawBitmap( bmLock, 0, 0, p );
		
		mLockedTexId = TextureUtils.bindTexture( gl, composed, false );
		
		// The full-version overlay uses the same band and the lock bitmap's size, with the
		// full-version icon on top.
		Bitmap composedFullVersion = Bitmap.createBitmap( bmLock.getWidth(), bmLock.getHeight(), Bitmap.Config.ARGB_8888 );
		c.setBitmap( composedFullVersion );
		
		p.setColor( Color.argb( 0xc0, 0, 0, 0 ) );
		c.drawRect( 19, 0, bmLock.getWidth() - 18, bmLock.getHeight(), p );
		p.setColor( Color.argb( 0xff, 0xff, 0xff, 0xff ) );
		c.drawBitmap( bmFullVersion, 0, 0, p );
		
		mFullVersionTexId = TextureUtils.bindTexture( gl, composedFullVersion, false );

		mUnlockedTexId = TextureUtils.bindTexture( gl, bmBars, false );
		
		// The popup quad spans 66% of the view width and is one eighth as tall as it is wide.
		Model minPercModel = new ModelRectangleZPlane( mWidth * 0.66f, mWidth * 0.66f * 0.125f, 1, 1 );
		mMinPercRenderer = new TriFanOptimalRenderer( minPercModel, GL10.GL_TRIANGLE_FAN );

		boolean mipMap = false;
		
		Bitmap minPercBm = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.min_perc_to_unlock_smooth, options );
		mMinimumToUnlockTexId = TextureUtils.bindTexture( gl, minPercBm, mipMap );
		mMinPercRenderer.setTexture( mMinimumToUnlockTexId );

		composed.recycle();
		composedFullVersion.recycle();
		bmFullVersion.recycle();
		bmLock.recycle();
		bmBars.recycle();
		
		// Tiles start off-screen, animating out over 1000 ms, until show is called.
		hide( 0, 1000 );
		
		init = true;
	}
}
