/*
 * Shows a pause overlay with OpenGL ES 1.0: a translucent black rectangle with four textured
 * buttons stacked over it (resume, retry, main menu, exit). setDimensions must run first; draw
 * then builds the quads and textures on the first frame through init. Each frame, step reads the
 * shared static touch event and advances the fade and the button animations. A tap on a button
 * posts a MODE_PAUSE message carrying that button's action to the Handler given at construction.
 * show and hide slide the buttons sideways by one menu width, staggered outward from the chosen
 * button.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.beta.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class PauseMenu
{
	/**
	 * Share of the menu height taken by the four buttons and their gaps; the other 0.34 is split
	 * evenly between the top and bottom margins.
	 */
	public final static float HEIGHT_FRACTION = 0.66f; 
	/**
	 * Gap between two neighbouring buttons as a share of the menu height; the three gaps use 3 *
	 * 0.06 = 0.18 of it.
	 */
	public final static float MARGIN_FRACTION = 0.06f;
	// Bottom margin of the buttons as a fraction of the menu height, computed in init()
	public static float INITIAL_MARGIN_BOTTOM;
	
	/**
	 * Width-to-height ratio of the button textures; init makes each button quad lElementHeight * 8
	 * wide so the texture is not stretched.
	 */
	private static int WH_RATIO = 8; // 512 x 64
	private static int BUTTON_HEIGHT_PX = 64;
	private static int BUTTON_WIDTH_PX = BUTTON_HEIGHT_PX * WH_RATIO;
	
	float mMainMenuElementWidth = 0.0f;
	float mMainMenuElementHeight = 0.0f;

	/**
	 * Static, so every PauseMenu reads the same event object; step hands it to processTouchEvent
	 * only while isNew() is true.
	 */
	public static GameTouchEvent mTouchEvent = new GameTouchEvent();
	public static void setTouchEvent(GameTouchEvent aTouchEvent) { mTouchEvent = aTouchEvent; }
	
	// DIMENSIONS
	float mTop, mBottom, mLeft, mRight, mWidth, mHeight, mCenterX, mCenterY, mCenterZ;
	/**
	 * Screen size in pixels, used only to scale raw touch coordinates into the world units of
	 * mLeft..mRight and mBottom..mTop.
	 */
	float mWidthPx, mHeightPx;
	float mZNear;
	
	/**
	 * One interpolator is shared by every show and hide animation.
	 */
	DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
	
	TriFanOptimalRenderer mBgRenderer;
	/**
	 * One renderer draws all four buttons; draw sets its texture to each element's mTexId before
	 * drawing that element.
	 */
	TriFanOptimalRenderer mButtonRenderer;
	
	int mResumeTexId, mRetryTexId, mMainMenuTexId, mExitTexId;
	/**
	 * Order is fixed by init: 0 resume, 1 retry, 2 main menu, 3 exit. Both the touched-element
	 * index and the show/hide option depend on it.
	 */
	ArrayList<MenuElement> mMenuElementList = new ArrayList<MenuElement>();
	
	// VIDEO PRODUCER
	VideoProducer mVideoProducer;
	
	// startup
	double mStartupDuration = 33.0;
	/**
	 * Milliseconds added up by step; the buttons are not stepped until this reaches
	 * mStartupDuration (33), but the fade runs from the first frame.
	 */
	double mStartupCounter = 0.0;
	/**
	 * Starts at 0, so the first step sees a huge elapsed time, which the 200 ms clamp reduces to
	 * 200.
	 */
	double mLastT = 0;
	double mStep = 0;

	Context mContext;
	/**
	 * Set by init and cleared by reinit; draw builds GL resources lazily, because textures can
	 * only be bound with a live GL10.
	 */
	boolean init = false;
	Handler mEventHandler;

	/**
	 * Does no GL work and sets no sizes, so setDimensions must be called before the first draw
	 * triggers init.
	 */
	public PauseMenu(Context aContext, Handler aHandler)
	{
		mContext = aContext;
		mVideoProducer = new VideoProducer();
		
		mEventHandler = aHandler;
	}
	
	/**
	 * Copies the frustum bounds and derives the size and centre. Example: left -1, right 1, bottom
	 * -0.6, top 0.6 give width 2, height 1.2 and centre (0, 0). lDimensionFactor is 1, so every
	 * value is kept unscaled, and mCenterZ is simply aZNear.
	 */
	public void setDimensions(float aScreenWidthPx, float aScreenHeightPx, float aLeft, float aRight, float aTop, float aBottom, float aZNear)
	{
		float lDimensionFactor = 1.0f;
		mWidthPx = aScreenWidthPx;
		mHeightPx = aScreenHeightPx;
		mHeight = (aTop - aBottom) * lDimensionFactor;
		mWidth = (aRight - aLeft) * lDimensionFactor;
		mLeft = aLeft * lDimensionFactor;
		mRight = aRight * lDimensionFactor;
		mTop = aTop * lDimensionFactor;
		mBottom = aBottom * lDimensionFactor;
		mCenterX = mLeft + mWidth * 0.5f;
		mCenterY = mBottom + mHeight * 0.5f;
		mCenterZ = aZNear * lDimensionFactor;
	}
	
	/**
	 * Acts only on TAP events: it hit-tests the tap against every button and posts the matching
	 * action.
	 */
	private void processTouchEvent()
	{
		if (mTouchEvent.mType == GameTouchEvent.TAP)
		{
			// switch the X in order to compensate the opengl coordinate system inside this view
			int lTouchedElement = -1;
			
			// Each match overwrites lTouchedElement, so if buttons overlap the one with the
			// highest index wins.
			for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
			{
				oMenuElement = mMenuElementList.get(oIdx);
				// Maps pixels to world units. With mWidthPx 800, mLeft -1 and mWidth 2, a tap at x
				// 200 gives -1 + 0.25 * 2 = -0.5, which is negated to 0.5. The x is negated
				// because draw looks from -z toward the origin, which mirrors x on screen. For y,
				// mHeightPx 480, mBottom -0.6 and mHeight 1.2 turn a tap at y 120 into -0.6 + 360
				// / 480 * 1.2 = 0.3, since pixel y grows downward.
				if (oMenuElement.isTouchInside(-(mLeft + mTouchEvent.mX / mWidthPx * mWidth), mBottom + (mHeightPx - mTouchEvent.mY) / mHeightPx * mHeight))
				{
					lTouchedElement = oIdx;
				}
			}
			
			Message lMessage;
			// A tap that hits no button leaves -1, which matches no case, so no message is sent.
			switch (lTouchedElement)
			{
			case 0:
				lMessage = mEventHandler.obtainMessage();
				lMessage.what = LauncherActivity.MODE_PAUSE;
				lMessage.arg1 = LauncherActivity.ACTION_RESUME;
				mEventHandler.sendMessage(lMessage);
				break;
			case 1:
				lMessage = mEventHandler.obtainMessage();
				lMessage.what = LauncherActivity.MODE_PAUSE;
				lMessage.arg1 = LauncherActivity.ACTION_RETRY;
				mEventHandler.sendMessage(lMessage);
				break;
			case 2:
				lMessage = mEventHandler.obtainMessage();
				lMessage.what = LauncherActivity.MODE_PAUSE;
				lMessage.arg1 = LauncherActivity.ACTION_MAIN_MENU;
				mEventHandler.sendMessage(lMessage);
				break;
			case 3:
				lMessage = mEventHandler.obtainMessage();
				lMessage.what = LauncherActivity.MODE_PAUSE;
				lMessage.arg1 = LauncherActivity.ACTION_EXIT;
				mEventHandler.sendMessage(lMessage);
				break;
			}

			// Marks the event as consumed so the next step does not handle the same tap again.
			mTouchEvent.setNew(false);
		}
	}

	/**
	 * Slides every button one menu width toward -x. aOption is the index of the chosen button: it
	 * moves with timing aFadeOutTime, and each other button adds aAnimationTime per index step
	 * away from it.
	 */
	public void hide(int aOption, int aFadeOutTime, int aAnimationTime)
	{
		// The fade runs for aFadeOutTime + 3 * aAnimationTime, the largest timing any button can
		// get, which the farthest button reaches when aOption is 0 or 3.
		mVideoProducer.fadeOut(aFadeOutTime + 3 * aAnimationTime);

		// Example: for option 1 the timings are +1, +0, +1 and +2 animation times for buttons 0 to
		// 3. An option outside 0..3 moves no button but still starts the fade.
		switch (aOption)
		{
		case 0:
			oMenuElement = mMenuElementList.get(0);
			// Sets the button's position to mTX - mWidth, then animates toward it from the
			// button's current mX.
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime,
					0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ 3 * aAnimationTime, 0.0, mInterpolator);
			break;

		case 1:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime, 0.0,
					mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);
			break;

		case 2:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime, 0.0,
					mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ aAnimationTime, 0.0, mInterpolator);
			break;

		case 3:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ 3 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX - mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeOutTime, 0.0,
					mInterpolator);
			break;
		}
	}

	/**
	 * Mirror of hide: the fade lasts only aFadeInTime, and buttons move by +mWidth, with the same
	 * stagger outward from aOption.
	 */
	public void show(int aOption, int aFadeInTime, int aAnimationTime)
	{
		mVideoProducer.fadeIn(aFadeInTime);

		switch (aOption)
		{
		case 0:
			oMenuElement = mMenuElementList.get(0);
			// init places each button at mCenterX - mWidth, so adding mWidth to that x lands it on
			// mCenterX.
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime, 0.0,
					mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ 3 * aAnimationTime, 0.0, mInterpolator);
			break;

		case 1:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime, 0.0,
					mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);
			break;

		case 2:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime, 0.0,
					mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ aAnimationTime, 0.0, mInterpolator);
			break;

		case 3:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ 3 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ 2 * aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime
					+ aAnimationTime, 0.0, mInterpolator);

			oMenuElement = mMenuElementList.get(3);
			oMenuElement.setPosition(oMenuElement.mTX + mWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, aFadeInTime, 0.0,
					mInterpolator);
			break;
		}
	}
	
	/**
	 * Loop scratch fields shared by getInFraction, processTouchEvent, show, hide, step,
	 * isFadingOut and draw; each loop sets oIdx back to 0, so none of these may call another from
	 * inside its loop.
	 */
	float oInFraction = 0.0f;
	MenuElement oMenuElement;
	int oIdx;
	/**
	 * Returns the largest getInFraction of any button, or 0 when the list is empty, as it is
	 * before init.
	 */
	public float getInFraction()
	{
		oInFraction = 0.0f;
		for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
		{
			oMenuElement = mMenuElementList.get(oIdx);
			oInFraction = Math.max(oMenuElement.getInFraction(), oInFraction);
		}
		
		return oInFraction;
	}
	
	/**
	 * loop this method to produce one frame.
	 */
	public void step()
	{
		// Elapsed milliseconds since the last frame, capped at 200 so that a stall or the first
		// call (mLastT 0) cannot make the animations jump.
		mStep = Math.min(System.currentTimeMillis() - mLastT, 200);

		mLastT = System.currentTimeMillis();

		// take care of game events 
		if (mTouchEvent.isNew())
			processTouchEvent();

		// the menu elements only start animating after the startup delay
		mVideoProducer.step(mStep);
		// Until the 33 ms delay has passed, only the fade advances; after it, every button steps
		// by the same mStep.
		if (mStartupCounter < mStartupDuration)
		{
			mStartupCounter += mStep;
		}
		else
		{
			// animate the menu elements
			for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
			{
				oMenuElement = mMenuElementList.get(oIdx);
				oMenuElement.step(mStep);
			}
		}
	}
	
	
	/**
	 * Returns true while any button is still animating, including during show, so it reports
	 * motion in both directions.
	 */
	public boolean isFadingOut()
	{
		for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
		{
			oMenuElement = mMenuElementList.get(oIdx);
			if (oMenuElement.isAnimating()) return true;
		}
		
		return false;
		
	}

	/**
	 * Needs setDimensions to have run first, because init sizes everything from the stored
	 * dimensions.
	 */
	public void draw(GL10 gl)
	{	
		if (!init) init(gl);
		
		// Depth testing is turned off, so the overlay is drawn in call order: the background
		// first, then the buttons over it.
		mVideoProducer.testDepth(gl, false);

		gl.glLoadIdentity();
		// The eye sits on the -z axis looking at the origin, which mirrors x; processTouchEvent
		// negates the touch x to match.
		GLU.gluLookAt(gl, 0.0f, 0.0f, -mCenterZ, 0, 0, 0, 0.0f, 1.0f, 0.0f);
		gl.glTranslatef(mCenterX, mCenterY, 0);

		mVideoProducer.setLighting(gl, false);
		mVideoProducer.setBlendingMode(gl, VideoProducer.BLEND_TRANSPARENCY);
		mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE); 
		
		// Black at 0.85 alpha with transparency blending, so the game shows faintly behind the
		// menu.
		mBgRenderer.draw(gl, mVideoProducer, false);

		for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
		{
			oMenuElement = mMenuElementList.get(oIdx);
			gl.glLoadIdentity();
			// Each button gets a fresh matrix: the view from its own depth mZ, a move to (mX, mY),
			// then rotations about x, y and z in that order.
			GLU.gluLookAt(gl, 0.0f, 0.0f, -oMenuElement.mZ, 0, 0, 0, 0.0f, 1.0f, 0.0f);
			gl.glTranslatef(oMenuElement.mX, oMenuElement.mY, 0);
			gl.glRotatef(oMenuElement.mAngleX, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(oMenuElement.mAngleY, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(oMenuElement.mAngleZ, 0.0f, 0.0f, 1.0f);
			
			mVideoProducer.setLighting(gl, false);
			mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE); 
			
			// Switches the shared renderer to this button's texture.
			mButtonRenderer.setTexture(oMenuElement.mTexId);
			mButtonRenderer.draw(gl, mVideoProducer, false);
		}
	}
	
	/**
	 * Empties the list and runs init again, so every bitmap is decoded and bound anew and every
	 * button returns to its offscreen start.
	 */
	public void reinit(GL10 gl)
	{
		init = false;
		mMenuElementList.clear();
		
		doInit(gl);
		
	}

	/**
	 * Runs init without checking the flag, so a second call binds the textures again and replaces
	 * the buttons.
	 */
	public void doInit(GL10 gl)
	{
		init(gl);
	}
	
	/**
	 * Builds the layout, the two renderers, the four textures and the buttons, then sets init.
	 */
	private void init(GL10 gl)
	{
		// Example with mHeight 2: the margins take 0.68, the buttons and gaps take 1.32, and the
		// three gaps take 0.36.
		float lSpaceHeight = mHeight * (1.0f - HEIGHT_FRACTION);
		float lHeight = mHeight - lSpaceHeight;
		float lSlackHeight = mHeight * (3 * MARGIN_FRACTION);
        float lElementWidth, lElementHeight;

		// Each of the four buttons is (1.32 - 0.36) / 4 = 0.24 high, or 0.12 of mHeight, and 0.24
		// * 8 = 1.92 wide.
		lElementHeight = (lHeight - lSlackHeight) * 0.25f;
		lElementWidth = lElementHeight * WH_RATIO;
		
		// Half of the unused share, 0.34 / 2 = 0.17, whatever mHeight is; it is multiplied by
		// mHeight again wherever it is used as a distance.
		INITIAL_MARGIN_BOTTOM = lSpaceHeight / (mHeight) * 0.5f;
		
		mMainMenuElementHeight = lElementHeight;
		mMainMenuElementWidth = lElementWidth;
		
		mMenuElementList.clear();
		
		ModelRectangleZPlane lBgModel = new ModelRectangleZPlane(mWidth, mHeight, 1.0f, 1.0f);
		mBgRenderer = new TriFanOptimalRenderer(lBgModel, GL10.GL_TRIANGLE_FAN);
		mBgRenderer.setFill(true);
		mBgRenderer.setFillColor(0.0f, 0.0f, 0.0f, 0.85f);
		
		MenuElement lMenuElement = new MenuElement();
		lMenuElement.setPosition(mCenterX, mCenterY, mCenterZ, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, true);

		// The button quad is centred like the background, so the y values below are button
		// centres.
		ModelRectangleZPlane lButtonModel = new ModelRectangleZPlane(lElementHeight * WH_RATIO, lElementHeight, 1.0f, 1.0f);
		mButtonRenderer = new TriFanOptimalRenderer(lButtonModel, GL10.GL_TRIANGLE_FAN);
		
		BitmapFactory.Options lOptions = new BitmapFactory.Options();
		Bitmap lBitmap;
		lOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Screens under 500 px wide decode each bitmap at half width and half height; ARGB_8888
		// keeps the alpha channel used for blending.
		if (mWidthPx < 500)
			lOptions.inSampleSize = 2;
		else lOptions.inSampleSize = 1;
		
		lBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.resume, lOptions);
		mResumeTexId = TextureUtils.bindTexture(gl, lBitmap, false);
		lBitmap.recycle();
		float lX = mCenterX - mWidth;
		// The top centre is 3.5 button heights plus all three gaps plus the bottom margin above
		// mBottom. With mHeight 2 and mBottom -1: -1 + 0.84 + 0.36 + 0.34 = 0.54, so the top edge
		// is at 0.66, leaving a 0.34 top margin equal to the bottom one.
		float lY = mBottom + 3.5f * lElementHeight + lSlackHeight + INITIAL_MARGIN_BOTTOM * mHeight;
		float lZ = mCenterZ;
		MenuElement lResumeElement = new MenuElement();
		lResumeElement.setPosition(lX, lY, lZ, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, true);
		lResumeElement.mTexId = mResumeTexId;
		lResumeElement.setSize(this.mMainMenuElementWidth, this.mMainMenuElementHeight);

		lBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.retry, lOptions);
		mRetryTexId = TextureUtils.bindTexture(gl, lBitmap, false);
		lBitmap.recycle();
		lX = mCenterX - mWidth;
		// Two gaps below the second button give -1 + 0.6 + 0.24 + 0.34 = 0.18 in the same example;
		// the centres are always one button height plus one gap apart.
		lY = mBottom + 2.5f * lElementHeight + 2 * MARGIN_FRACTION * mHeight + INITIAL_MARGIN_BOTTOM * mHeight;

		MenuElement lRetryElement = new MenuElement();
		lRetryElement.setPosition(lX, lY, lZ, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, true);
		lRetryElement.mTexId = mRetryTexId;
		lRetryElement.setSize(this.mMainMenuElementWidth, this.mMainMenuElementHeight);

		lBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.mainmenu, lOptions);
		mMainMenuTexId = TextureUtils.bindTexture(gl, lBitmap, false);
		lBitmap.recycle();
		lX = mCenterX - mWidth;
		// One gap below the third button gives -1 + 0.36 + 0.12 + 0.34 = -0.18.
		lY = mBottom + 1.5f * lElementHeight + MARGIN_FRACTION * mHeight + INITIAL_MARGIN_BOTTOM * mHeight;
		
		MenuElement lMainMenuElement = new MenuElement();
		lMainMenuElement.setPosition(lX, lY, lZ, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, true);
		lMainMenuElement.mTexId = mMainMenuTexId;
		lMainMenuElement.setSize(this.mMainMenuElementWidth, this.mMainMenuElementHeight);

		lBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exit, lOptions);
		mExitTexId = TextureUtils.bindTexture(gl, lBitmap, false);
		lX = mCenterX - mWidth;
		// The lowest button has no gap below it, only the bottom margin: -1 + 0.12 + 0.34 = -0.54,
		// which makes the stack symmetric about mCenterY 0.
		lY = mBottom + 0.5f * lElementHeight + INITIAL_MARGIN_BOTTOM * mHeight;
		MenuElement lExitElement = new MenuElement();
		lExitElement.setPosition(lX, lY, lZ, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, true);
		lExitElement.mTexId = mExitTexId;
		lExitElement.setSize(this.mMainMenuElementWidth, this.mMainMenuElementHeight);
		
		// Insertion order sets the indices that processTouchEvent, show and hide depend on.
		mMenuElementList.add(lResumeElement); 
		mMenuElementList.add(lRetryElement); 
		mMenuElementList.add(lMainMenuElement); 
		mMenuElementList.add(lExitElement); 
		
		// Set before the exit bitmap is recycled; that bitmap is still held in lBitmap after its
		// texture was bound.
		init = true;
		lBitmap.recycle();
		
		
	}
}
