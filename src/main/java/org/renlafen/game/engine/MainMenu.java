/*
 * Draws and runs a three-button main menu (play, highscores, options) in OpenGL ES and reports the
 * chosen button to a Handler. setDimensions must run before the first draw, because draw lazily
 * calls init, which sizes and places the buttons from those extents and binds one texture per
 * button. Each frame, step applies pending taps: it maps the tap to GL coordinates, hit-tests
 * every element, starts the hide animation and posts a message with the chosen mode. It then
 * advances the elements' animations once a short startup delay has passed. The scratch fields
 * oIdx, oMenuElement and oInFraction are shared by these methods, so none of them can run
 * concurrently.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import com.openfeint.api.OpenFeint;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.beta.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class MainMenu
{
	/**
	 * Fractions of mHeight used in init: the gap between buttons, the band of the screen height
	 * the menu occupies, and the gap below the lowest button.
	 */
	public static final float MARGIN_FRACTION = 0.04f;
	public static final float HEIGHT_FRACTION = 0.525f;
	public static final float INITIAL_MARGIN_BOTTOM = 0.08f;
	
	
	/**
	 * Width-to-height ratio of a button, used by init for its GL width. The pixel width below
	 * works out to 64 * 8 = 512.
	 */
	private static int WH_RATIO = 8; 
	private static int BUTTON_HEIGHT_PX = 64;
	private static int BUTTON_WIDTH_PX = BUTTON_HEIGHT_PX * WH_RATIO;
	
	float mLeft;
	float mRight;
	float mTop;
	float mBottom;
	
	float mWidth;
	float mHeight;
	
	float mWidthPx;
	float mHeightPx;
	
	float mCenterX;
	float mCenterY;
	float mCenterZ;

	float mZNear;

	int mPlayTexId;
	int mOptionsTexId;
	int mHighscoreTexId;

	MenuElement oMenuElement;
	/**
	 * Scratch loop index and element shared by every loop in the class and by hide and show.
	 */
	int oIdx=0;
	float oInFraction;

	TriFanOptimalRenderer mButtonRenderer;
	VideoProducer mVideoProducer;
	Context mContext;

	/**
	 * Starts as an empty event so step can query it before setTouchEvent is called.
	 */
	private GameTouchEvent mTouchEvent = new GameTouchEvent();

	/**
	 * Button size in GL units, set by init and read by hide and show for their offsets.
	 */
	float mMainMenuElementWidth = 0;
	float mMainMenuElementHeight = 0;

	/**
	 * Times in milliseconds. Elements are not stepped until mStartupCounter reaches
	 * mStartupDuration.
	 */
	double mStartupDuration = 33;
	double mStartupCounter = 0;
	double mLastT = 0;
	double mStep = 0;

	DecelerateInterpolator mInterpolator = new DecelerateInterpolator();

	ArrayList<MenuElement> mMenuElementList = new ArrayList<MenuElement>();
	
	boolean init;

	Handler mEventHandler;

	/**
	 * Only stores collaborators. GL work waits for the first draw, because init is false here.
	 */
	public MainMenu(Context context, Handler handler)
	{
		init = false;
		mContext = context;
		mVideoProducer = new VideoProducer();
		mEventHandler = handler;
	}

	public void setTouchEvent(GameTouchEvent event)
	{
		mTouchEvent = event;
	}

	/**
	 * Doubles every GL extent and the depth by MAGIC_ZGL_MUL and derives the size and centre. For
	 * example, left -1, right 1 and centerZ -3 give mLeft -2, mWidth 4, mCenterX 0 and mCenterZ
	 * -6.
	 */
	public void setDimensions(float widthPx, float heightPx, float leftGL, float rightGL, float topGL, float bottomGL, float centerZGL)
	{
		float MAGIC_ZGL_MUL = 2.0F;

		mWidthPx = widthPx;
		mHeightPx = heightPx;

		mHeight = (topGL-bottomGL) * MAGIC_ZGL_MUL;
		mWidth = (rightGL- leftGL) * MAGIC_ZGL_MUL;

		mLeft = leftGL * MAGIC_ZGL_MUL;
		mRight = rightGL * MAGIC_ZGL_MUL; 
		mTop = topGL * MAGIC_ZGL_MUL;
		mBottom = bottomGL * MAGIC_ZGL_MUL;

		mCenterX = mLeft + mWidth / 2.0f;
		mCenterY = mBottom + mHeight / 2.0f;		
		mCenterZ = centerZGL * MAGIC_ZGL_MUL;
	}

	/**
	 * Only TAP events are handled and cleared here. A tap outside every button leaves idxActive at
	 * -1, so neither hide nor the switch does anything.
	 */
	private void processTouchEvent()
	{
		if (mTouchEvent.mType == GameTouchEvent.TAP)
		{
			int idxActive = -1;
			for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
			{
				oMenuElement = mMenuElementList.get(oIdx);
				// Converts the tap from pixels to GL units. The y value is flipped because pixel y
				// grows downward, and the x value is negated to match the negated x positions
				// stored in the elements. On a 480 px wide screen, a tap at x 240 maps to -(mLeft
				// + 0.5 * mWidth), the negated centre.
				if (oMenuElement.isTouchInside( -(mLeft + (mTouchEvent.mX / mWidthPx) * mWidth), mBottom + ((mHeightPx - mTouchEvent.mY) / mHeightPx) * mHeight))
				{
					idxActive = oIdx;
				}
			}

			Log.i(null,"idx: " + oIdx + " connected: " + OpenFeint.isNetworkConnected());
			// highscores need the network, so the menu stays in place without it
			if ((idxActive != 1)|| OpenFeint.isNetworkConnected())	hide(idxActive, 333, 66);

			// Indices follow the list order built in init: play, highscores, options. The message
			// for highscores is still sent when the network check above skips the hide.
			switch(idxActive)
			{
			case 0:
				// Play Selected
				openPlayOption();
				break;
			case 1:
				// Highscores Selected
				openHighscoresOption();
				break;
			case 2: 
				// Options Selected
				openOptionsOption();
				break;
			default:
				break;
			}
			mTouchEvent.setNew(false);
		}
	}

	public void openPlayOption()
	{
		// Each open method sends what = MODE_MAIN_MENU with the target mode in arg1. The Handler
		// decides what happens next.
		Message msg = mEventHandler.obtainMessage();
		msg.what = LauncherActivity.MODE_MAIN_MENU;
		msg.arg1 = LauncherActivity.MODE_MENU_WORLD;
		mEventHandler.sendMessage(msg);
	}
	public void openHighscoresOption()
	{
		Message msg = mEventHandler.obtainMessage();
		msg.what = LauncherActivity.MODE_MAIN_MENU;
		msg.arg1 = LauncherActivity.MODE_MENU_HIGHSCORES;
		mEventHandler.sendMessage(msg);
	}
	public void openOptionsOption()
	{
		Message msg = mEventHandler.obtainMessage();
		msg.what = LauncherActivity.MODE_MAIN_MENU;
		msg.arg1 = LauncherActivity.MODE_MENU_OPTIONS;
		mEventHandler.sendMessage(msg);
	}

	/**
	 * Slides all three buttons one button width left of their targets (mTX), animating from their
	 * current spot. Only the tapped index gets a start delay, so with 333 and 66 it waits 66 and
	 * passes 399, while the others start at once. Any index other than 0 to 2 leaves the list
	 * untouched.
	 */
	public void hide(int idxActive, int duration, int delay)
	{
		switch (idxActive)
		{
		case 0:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, delay, mInterpolator);
			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration, 0, mInterpolator);			
			break;
		case 1:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, delay, mInterpolator);
			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);			
			break;
		case 2:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(oMenuElement.mTX - mMainMenuElementWidth, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, delay, mInterpolator);
			break;
		}
	}

	/**
	 * Moves every button to startPosX and animates it back. The tapped index gets the plain
	 * duration, and the others get one or two extra delays added. Indices outside 0 to 2 do
	 * nothing.
	 */
	public void show(int idxActive, int duration, int delay)
	{
		float startPosX = -(mRight - mMainMenuElementWidth/2.0f);
		
		switch (idxActive)
		{
		case 0:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay * 2, 0, mInterpolator);			
			break;
		case 1:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay * 2, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);			
			break;
		case 2:
			oMenuElement = mMenuElementList.get(0);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(1);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration + delay, 0, mInterpolator);
			oMenuElement = mMenuElementList.get(2);
			oMenuElement.setPosition(startPosX, oMenuElement.mY, oMenuElement.mZ, false);
			oMenuElement.animatePositionFrom(oMenuElement.mX, oMenuElement.mY, oMenuElement.mZ, duration, 0, mInterpolator);
			break;
		}
	}

	/**
	 * Returns the largest in-fraction of any element, or 0 when the list is empty.
	 */
	public float getInFraction()
	{
		oInFraction = 0;
		for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
		{
			oMenuElement = mMenuElementList.get(oIdx);
			oInFraction = Math.max(oMenuElement.getInFraction(), oInFraction);
		}
		return oInFraction; 
	}

	public void step()
	{
		// Elapsed time is capped at 200 ms, so a long pause, or the first call when mLastT is
		// still 0, never causes a large jump. The first call therefore adds 200 to the startup
		// counter and clears the 33 ms delay at once, and elements start stepping on the next
		// call.
		mStep = Math.min(System.currentTimeMillis() - mLastT, 200);
		mLastT = System.currentTimeMillis();

		// Taps are handled even during the startup delay.
		if (mTouchEvent.isNew())
		{
			processTouchEvent();
		}
		if (mStartupCounter < mStartupDuration)
		{
			mStartupCounter += mStep;
		}
		else
		{
			for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
			{
				oMenuElement = mMenuElementList.get(oIdx);
				oMenuElement.step(mStep);				
			}
		}
	}

	/**
	 * True while any element is still animating, whether it is moving in or out.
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
	public void draw(GL10 gl)
	{
		// Textures need a live GL context, so building happens on the first draw rather than in
		// the constructor.
		if (!init) init(gl);

		for (oIdx = 0; oIdx < mMenuElementList.size(); oIdx++)
		{
			oMenuElement = mMenuElementList.get(oIdx);

			// Each button resets the modelview matrix. The camera sits on the z axis at distance
			// -mZ looking at the origin, and the button is then translated in x and y and rotated
			// about X, Y and Z in that order.
			gl.glLoadIdentity();  					
			GLU.gluLookAt(gl, 0, 0, -oMenuElement.mZ, 0, 0, 0, 0, 1, 0);

			gl.glTranslatef(oMenuElement.mX, oMenuElement.mY, 0);
			gl.glRotatef(oMenuElement.mAngleX, 1, 0, 0);
			gl.glRotatef(oMenuElement.mAngleY, 0, 1, 0);
			gl.glRotatef(oMenuElement.mAngleZ, 0, 0, 1);

			mVideoProducer.setLighting(gl, false);			
			mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE);
			// One rectangle renderer is shared by all buttons, with only its texture swapped per
			// element.
			mButtonRenderer.setTexture(oMenuElement.mTexId);			
			mButtonRenderer.draw(gl, null, false);
		}
	}

	/**
	 * Discards the elements and rebuilds textures and buttons against the given GL context.
	 */
	public void reinit(GL10 gl)
	{
		init = false;
		mMenuElementList.clear();
		doInit(gl);		
	}

	public void doInit(GL10 gl)
	{
		init(gl);
	}

	private void init(GL10 gl)
	{
		// Button height comes from the 0.525 band of the screen minus the bottom margin, split
		// into thirds. With mHeight 2, ha = 2 * (0.525 - 0.08) = 0.89, h is about 0.294 and w is
		// about 2.35.
		float MENU_RATIO = 1.0f - HEIGHT_FRACTION;
		float AVAILABLE_HEIGHT = mHeight * MENU_RATIO;
		float REAL_HEIGHT = mHeight - AVAILABLE_HEIGHT;
		float ha = REAL_HEIGHT - mHeight * INITIAL_MARGIN_BOTTOM;
		float h = ha * 0.33f;
		float w = h * WH_RATIO;

		mMenuElementList.clear();

		mMainMenuElementHeight = h;
		mMainMenuElementWidth = w;

		ModelRectangleZPlane buttonRectangle = new ModelRectangleZPlane(w, h, 1, 1);
		mButtonRenderer = new TriFanOptimalRenderer(buttonRectangle, GL10.GL_TRIANGLE_FAN);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// On screens under 500 px wide the bitmaps decode at half size in each dimension.
		if (mWidthPx < 500)	opt.inSampleSize = 2;
		else				opt.inSampleSize = 1;		
		boolean mipmap = false;
		boolean forceResult = true;

		Bitmap texBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.play, opt);
		mPlayTexId = TextureUtils.bindTexture(gl, texBmp, mipmap);
		texBmp.recycle();
		// Equals -(mRight + w/2), one button width beyond show's start position, so every button
		// begins out of view until show or its animation moves it in.
		float x = -(mRight - mMainMenuElementWidth/2.0f) - mMainMenuElementWidth;
		// Row centres stack from the bottom: row i (0 = lowest) sits at mBottom + (i + 0.5)h + (i
		// + 1) * margin * mHeight + the bottom margin. Play is the top row, options the middle and
		// highscores the bottom. With mHeight 2 and mBottom -1, the rows fall near 0.134, -0.239
		// and -0.613.
		float y = mBottom + 2.5f * h + 3.0f * MARGIN_FRACTION * mHeight + INITIAL_MARGIN_BOTTOM * mHeight;
		float z = mCenterZ;
		float rx = 0;
		float ry = 0;
		float rz = 0;
		MenuElement playMenuElement = new MenuElement();
		playMenuElement.setPosition(x,y,z,1,1,1,rx,ry,rz, forceResult);
		playMenuElement.mTexId = mPlayTexId;
		playMenuElement.setSize(mMainMenuElementWidth, mMainMenuElementHeight);

		texBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.options, opt);
		mOptionsTexId = TextureUtils.bindTexture(gl, texBmp, mipmap);
		texBmp.recycle();
		y = mBottom + 1.5f * h + 2.0f * MARGIN_FRACTION * mHeight + INITIAL_MARGIN_BOTTOM * mHeight;
		MenuElement optionsMenuElement = new MenuElement();
		optionsMenuElement.setPosition(x,y,z,1,1,1,rx,ry,rz, forceResult);
		optionsMenuElement.mTexId = mOptionsTexId;
		optionsMenuElement.setSize(mMainMenuElementWidth, mMainMenuElementHeight);

		texBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.highscores, opt);
		mHighscoreTexId = TextureUtils.bindTexture(gl, texBmp, mipmap);
		y = mBottom + 0.5f * h + MARGIN_FRACTION * mHeight + INITIAL_MARGIN_BOTTOM * mHeight;
		MenuElement highscoreMenuElement = new MenuElement();
		highscoreMenuElement.setPosition(x,y,z,1,1,1,rx,ry,rz, forceResult);
		highscoreMenuElement.mTexId = mHighscoreTexId;
		highscoreMenuElement.setSize(mMainMenuElementWidth, mMainMenuElementHeight);

		// List order (play, highscores, options) differs from the top-to-bottom screen order. The
		// index cases in processTouchEvent, hide and show depend on this order.
		mMenuElementList.add(playMenuElement);
		mMenuElementList.add(highscoreMenuElement);
		mMenuElementList.add(optionsMenuElement);

		init = true;
		// The highscores bitmap is recycled only here, after the flag is set.
		texBmp.recycle();
	}	
}
