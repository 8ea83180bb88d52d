/*
 * Builds and runs a six-item OpenGL options panel for sound, sensitivity and vibration, restoring
 * and saving each setting through Utils preferences. setDimensions must run before the first draw,
 * because draw lazily calls init, which lays out rows, binds textures and fills the element list
 * from the stored dimensions. Each frame, step consumes any new touch from the shared
 * GameTouchEvent, toggles or adjusts a setting, then advances element animations; draw renders
 * each element with its own camera and transform. show and hide slide all six elements by one
 * element width, and every method addresses elements by fixed list index, so the order built in
 * init is a contract.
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
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.Utils;
import com.zalnonor.returnzero.beta.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class OptionsMenu {

	private static final String TAG = "OptionsMenu";
	
	//Menu Container size ratios wrt to the screen size
	private static final float HEIGHT_FRACTION = 0.391125f;
	/**
	 * Row gap in menu units is this times mHeight; with mHeight 4 each gap is about 0.184.
	 */
	private static final float MARGIN_FRACTION = 0.045999996f; //to be multiplied by global height
	/**
	 * Extra offset of the lowest row above mBottom, as a fraction of mHeight (0.32 when mHeight is
	 * 4).
	 */
	private static final float INITIAL_MARGIN_BOTTOM = 0.08f;
	
	//option buttons
	private static int WH_RATIO = 8;
	/**
	 * A check is WH_ON_RATIO_RATIO/WH_RATIO, i.e. a quarter, of a title's width, which makes it
	 * twice the item height wide.
	 */
	private static int WH_ON_RATIO_RATIO = 2;
	
	//button label textures
	private static int BUTTON_HEIGHT_PX = 64;
	/**
	 * 64 * 8 = 512.
	 */
	private static int BUTTON_WIDTH_PX = BUTTON_HEIGHT_PX*WH_RATIO;
		
	
	/**
	 * Pixel sizes are only used to turn touch coordinates into the fractions that are scaled by
	 * the menu-unit mWidth and mHeight.
	 */
	float mWidthPx, mHeightPx;
	float mHeight, mWidth;
	
	VideoProducer mVideoProducer;
	/**
	 * Loop cursors shared by every method; each loop overwrites them, so code inside one loop must
	 * not call another method that iterates.
	 */
	int mIndex;
	float mLeft, mRight, mTop, mBottom, mCenterX, mCenterY;
	float mCenterZ;
	float mZNear;
	
	MenuElement mMenuElement;
	
	Context mContext;
	
	//custom touch event mechanism
	private GameTouchEvent mTouchEvent = new GameTouchEvent();
	
	//render components
	TriFanOptimalRenderer mOptionTitleRenderer, mOptionCheckRenderer;
	
	//GL stuff for the texture check box on/off
	float mMainMenuElementWidth = 0;
	float mMainMenuElementHeight = 0;
	float mMainMenuElementSmallWidth = 0;
	float mOptionValueWidth=0;
	int mSoundTexId, mOnTexId;
	int mSensitivityTexId, mSensitivityBarTexId;
	int mVibrateTexId;
	int mOffTexId, mGraphicsTexId, mGraphicsLowTextId, mGraphicsHighTextId;
	/**
	 * Milliseconds of accumulated step time before element animations start advancing.
	 */
	double mStartupDuration = 33.0;
	double mStartupCounter = 0.0f;
	double mLastT = 0;
	double mStep = 0;
	
	DecelerateInterpolator mInterpolator = new DecelerateInterpolator();
	
	//predefined audio option
	boolean mSoundEnabled = true;
	boolean mVibrateEnabled = false;
	/**
	 * Static, so all instances share it; processTouchEvent keeps it clamped to [0, 1].
	 */
	static float mSensitivity =  0.5f;
	
	Handler mEventHandler;
	
	ArrayList<MenuElement> mMenuElementList = new ArrayList<MenuElement>();
	
	public OptionsMenu(Context mContext, Handler mEventHandler){
		this.mContext = mContext;
		this.mVideoProducer = new VideoProducer();
		this.mEventHandler = mEventHandler;
		
		//init audio option state
		this.mSoundEnabled = Utils.getSoundPreference(mContext);
		this.mSensitivity = Utils.getSensitivityPreference(mContext);		
		this.mVibrateEnabled = Utils.getVibratePreference(mContext);
	}
	
	/**
	 * step polls this object and processTouchEvent clears its new flag, so the caller can keep
	 * writing into the same instance.
	 */
	public void setTouchEvent(GameTouchEvent mTouchEvent) {
		this.mTouchEvent = mTouchEvent;
	}
	
	/**
	 * Every bound is doubled: left -1 and right 1 give mLeft -2, mWidth 4 and mCenterX 0. init
	 * reads these values, so this call has to come before the first draw or reinit.
	 */
	public void setDimensions(float mWidthPx, float mHeightPx,
			float mLeft, float mRight, float mTop, float mBottom, float mCenterZ) {
		this.mWidthPx = mWidthPx;
		this.mHeightPx = mHeightPx;
		//the menu view is two times wider than the current screen panel view
		this.mHeight = 2*(mTop-mBottom);
		this.mWidth = 2*(mRight-mLeft);
		
		this.mLeft = 2*mLeft;
		this.mRight = 2*mRight;
		this.mTop = 2*mTop;
		this.mBottom = 2*mBottom;
		this.mCenterX = this.mLeft + 0.5f*this.mWidth;
		this.mCenterY = this.mBottom + 0.5f*this.mHeight;
		this.mCenterZ = 2*mCenterZ;		
	}
	
	/**
	 * Screen x is negated when mapped, so larger menu x lies further toward the screen's left;
	 * placements in init use the same flip. Elements overlap in pairs, and the list order decides
	 * which index wins.
	 */
	private void processTouchEvent(){
		if (mTouchEvent.mType == GameTouchEvent.SCROLL || mTouchEvent.mType == GameTouchEvent.DOWN  || mTouchEvent.mType == GameTouchEvent.TAP){
			int hitIndex = -1;
			for(mIndex = 0; mIndex < mMenuElementList.size();mIndex++){
				mMenuElement = mMenuElementList.get(mIndex);
				//map the screen position into menu space; the last element hit wins
				if (mMenuElement.isTouchInside(-(mLeft+(mTouchEvent.mX/mWidthPx)*mWidth), mBottom + ((mHeightPx-mTouchEvent.mY)/mHeightPx)*mHeight)){
					hitIndex = mIndex;					
				}
			}
			//audio
			if ((hitIndex == 0) || (hitIndex == 1)){
				if ((mTouchEvent.mType == GameTouchEvent.TAP)){
					if (mSoundEnabled){
						mSoundEnabled = false;
					}else{
						mSoundEnabled = true;
					}
					Utils.setSoundPreference(mContext, mSoundEnabled);
					LauncherActivity.toggleSound(mContext, mSoundEnabled);
				}			
			}else if ((hitIndex == 4) || (hitIndex == 5)){
				if ((mTouchEvent.mType == GameTouchEvent.TAP)){
					if (mVibrateEnabled){
						mVibrateEnabled = false;
					}else{
						mVibrateEnabled = true;
					}
					Utils.setVibratePreference(mContext, mVibrateEnabled);
					LauncherActivity.toggleVibrate(mContext, mVibrateEnabled);
				}
			}else if (hitIndex == 3){
				mMenuElement = mMenuElementList.get(3);
				float centerX = mMenuElement.mX+0.5f*mMainMenuElementWidth;
				//tap position, mapped as in the hit test above
				float tapX = -(mLeft+(mTouchEvent.mX/mWidthPx)*mWidth);
				// centerX is the bar's end at mX plus half its width, which x being negated puts
				// on the screen's left. The tap's distance in from that end as a fraction of bar
				// width, clamped to [0, 1], gives the value: a tap a quarter of the bar in gives
				// 0.25. Unlike the toggles, this applies on down and scroll too.
				mSensitivity = (centerX-tapX)/mMainMenuElementWidth;
				mSensitivity = Math.min(1.0f, mSensitivity);
				mSensitivity = Math.max(0, mSensitivity);
				Utils.setSensitivityPreference(mContext, mSensitivity);
			}
			
			// Clearing the flag stops step from handling the same event again on the next frame.
			mTouchEvent.setNew(false);			
		}
		
	}
	
	/**
	 * Requires init to have run; otherwise the list is empty and get throws
	 * IndexOutOfBoundsException. Each element jumps one element width toward smaller x from its
	 * mTX and animates from there over baseDuration with a decelerating curve.
	 */
	public void show(int optionNumber, int baseDuration){

		mMenuElement = mMenuElementList.get(0);
		mMenuElement.setPosition(mMenuElement.mTX-mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);
		mMenuElement = mMenuElementList.get(1);
		mMenuElement.setPosition(mMenuElement.mTX-mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);		

		mMenuElement = mMenuElementList.get(2);
		mMenuElement.setPosition(mMenuElement.mTX-mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);

		mMenuElement = mMenuElementList.get(3);
		mMenuElement.setPosition(mMenuElement.mTX-mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);		

		mMenuElement = mMenuElementList.get(4);
		mMenuElement.setPosition(mMenuElement.mTX-mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);

		mMenuElement = mMenuElementList.get(5);
		mMenuElement.setPosition(mMenuElement.mTX-mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);
		
		mIsVisible = true;

		
	}
	
	/**
	 * Mirror of show: same offset size toward larger x, which is off the screen's left side in
	 * menu space.
	 */
	public void hide(int optionNumber, int baseDuration){

		mMenuElement = mMenuElementList.get(0);
		mMenuElement.setPosition(mMenuElement.mTX+mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);
		mMenuElement = mMenuElementList.get(1);
		mMenuElement.setPosition(mMenuElement.mTX+mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);		

		mMenuElement = mMenuElementList.get(2);
		mMenuElement.setPosition(mMenuElement.mTX+mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);

		mMenuElement = mMenuElementList.get(3);
		mMenuElement.setPosition(mMenuElement.mTX+mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);		

		mMenuElement = mMenuElementList.get(4);
		mMenuElement.setPosition(mMenuElement.mTX+mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);

		mMenuElement = mMenuElementList.get(5);
		mMenuElement.setPosition(mMenuElement.mTX+mMainMenuElementWidth, mMenuElement.mY, mMenuElement.mZ, false);
		mMenuElement.animatePositionFrom(mMenuElement.mX, mMenuElement.mY, mMenuElement.mZ, baseDuration, 0, mInterpolator);
		mIsVisible = false;

		
	}
	
	/**
	 * Touch is handled before animations advance, so a setting changed this frame is drawn this
	 * frame.
	 */
	public void step(){
		// Elapsed time is capped at 200 ms, so a pause of several seconds advances animations by
		// only 200 ms. On the first call mLastT is 0, so the step is exactly 200.
		mStep = Math.min((System.currentTimeMillis()-mLastT), 200);
		mLastT = System.currentTimeMillis();
		if (mTouchEvent.isNew())
			processTouchEvent();
		
		// That first 200 ms step already takes the counter past 33, so in practice elements begin
		// stepping on the second call.
		if (mStartupCounter < mStartupDuration ){
			mStartupCounter += mStep;
		}else{
			for (mIndex=0; mIndex<mMenuElementList.size(); mIndex++){
				mMenuElement = mMenuElementList.get(mIndex);
				mMenuElement.step(mStep);
			
			}
		}
	
	}
	
	boolean mIsVisible = false;
	float mInFraction;	
	/**
	 * Largest in-fraction of any element, or 0 when the list is empty.
	 */
	public float getInFraction(){
		mInFraction = 0;
		for (mIndex=0; mIndex<mMenuElementList.size(); mIndex++){
			mMenuElement = mMenuElementList.get(mIndex);
			mInFraction = Math.max(mMenuElement.getInFraction(), mInFraction);
		}
		return mInFraction;
	}
	
	/**
	 * True while any element is still animating, whether it is sliding in or out.
	 */
	public boolean isFadingOut(){
		//check all animation 
		for (mIndex=0; mIndex<mMenuElementList.size(); mIndex++){
			mMenuElement = mMenuElementList.get(mIndex);
			if (mMenuElement.isAnimating()){
				return true;
			}
		}
		return false;
	}
	
	public void draw(GL10 gl){
		// lazy initialisation on first draw
		if (!init) {
			init(gl);
		}
		for (mIndex=0; mIndex<mMenuElementList.size(); mIndex++){
			mMenuElement = mMenuElementList.get(mIndex);
			
				gl.glLoadIdentity();
				// The modelview is reset per element and the eye is placed at -mZ on the z axis,
				// so depth comes from the camera rather than from a translation.
				GLU.gluLookAt(gl, 0.0f, 0.0f, -mMenuElement.mZ, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
				
				//the element depth is set by the camera, so the button is rendered onto the zero plane
				gl.glTranslatef(mMenuElement.mX, mMenuElement.mY, 0);
			
			// Rotations are applied X, then Y, then Z; changing the order changes the result for
			// combined angles.
			gl.glRotatef(mMenuElement.mAngleX, 1.0f, 0.0f, 0.0f);
			gl.glRotatef(mMenuElement.mAngleY, 0.0f, 1.0f, 0.0f);
			gl.glRotatef(mMenuElement.mAngleZ, 0.0f, 0.0f, 1.0f);
				
			mVideoProducer.setLighting(gl, false);
			mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE);
			
			// Checks are skipped when their setting is off, so only the title stays visible.
			if (mIndex == 1){
				if (mSoundEnabled){
					mOptionCheckRenderer.setTexture(mMenuElement.mTexId);
					mOptionCheckRenderer.draw(gl, mVideoProducer,false);
					
				}
			}else if (mIndex == 5){
				if (mVibrateEnabled){
					mOptionCheckRenderer.setTexture(mMenuElement.mTexId);
					mOptionCheckRenderer.draw(gl, mVideoProducer,false);
				}				
			}else if (mIndex == 0 || mIndex == 2 || mIndex == 4 ){
				mOptionTitleRenderer.setTexture(mMenuElement.mTexId);
				mOptionTitleRenderer.draw(gl, mVideoProducer,false);
				
			}else if (mIndex == 3){
				// First pass draws the whole bar as a 40% alpha track.
				mOptionTitleRenderer.setFillColor(1.0f, 1.0f, 1.0f, 0.4f);
				mOptionTitleRenderer.setFill(true);
				mOptionTitleRenderer.setTexture(mMenuElement.mTexId);
				mOptionTitleRenderer.draw(gl, mVideoProducer,false);
				
				// If the bar spans plus and minus W/2 about the element, as the hit test assumes,
				// scaling by s and shifting by W(1-s)/2 keeps the +x end fixed. With s 0.25 the
				// opaque part spans 0.25W to 0.5W, growing from the same end that
				// processTouchEvent treats as 0.
				gl.glTranslatef(0.5f*mMainMenuElementWidth*(1.0f-mSensitivity), 0, 0);
				gl.glScalef(mSensitivity, 1.0f, 1.0f);

				mOptionTitleRenderer.setFillColor(1.0f, 1.0f, 1.0f, 1.0f);
				mOptionTitleRenderer.setFill(true);
				mOptionTitleRenderer.setTexture(mMenuElement.mTexId);
				mOptionTitleRenderer.draw(gl, mVideoProducer,false);
				// Fill is turned off again so later title draws use plain texturing.
				mOptionTitleRenderer.setFill(false);
				
			}
			
		}		
	}
	
	/**
	 * Clears the list and flag, then rebuilds everything, binding fresh texture ids in the current
	 * GL context.
	 */
	public void reinit(GL10 gl){
		init = false;
		mMenuElementList.clear();
		
		doInit(gl);
	}
	
	public void doInit(GL10 gl){
		init(gl);
	}
	
	/**
	 * Positions are computed once from the dimensions; calling setDimensions later has no effect
	 * until reinit.
	 */
	private void init(GL10 gl) {
		
		
	    float mMainMenuFreeH = mHeight*(1.0f-HEIGHT_FRACTION);
	    float mMainMenuUsedH = mHeight-mMainMenuFreeH;
	    //a single item height is a third of the used height minus two margins
	    float itemH = (mMainMenuUsedH-2.0f*MARGIN_FRACTION*mHeight)*(0.33f);
	    float itemW = WH_RATIO*itemH;    		
		
	    mMenuElementList.clear();
	    mMainMenuElementHeight=itemH; mMainMenuElementWidth = itemW;
	    // Equals itemW / 4, which is 2 * itemH, matching the check rectangle's width (about 0.79
	    // in the example).
	    mMainMenuElementSmallWidth = WH_ON_RATIO_RATIO*itemW/WH_RATIO;
	    mOptionValueWidth = mWidth-mMainMenuElementWidth;
	    		
		//generate rect button
		ModelRectangleZPlane mTitle = new ModelRectangleZPlane(WH_RATIO*itemH, itemH, 1.0f, 1.0f);
		mOptionTitleRenderer = new TriFanOptimalRenderer(mTitle, GL10.GL_TRIANGLE_FAN);
		
		ModelRectangleZPlane mCheck = new ModelRectangleZPlane(WH_ON_RATIO_RATIO*itemH, itemH, 1.0f, 1.0f);
		mOptionCheckRenderer = new TriFanOptimalRenderer(mCheck, GL10.GL_TRIANGLE_FAN);
		
		//load own local font
				Typeface mCustomFont = Typeface.createFromAsset(mContext.getAssets(),"fonts/orbitron-medium.otf");
				Typeface mCustomFontBold = Typeface.createFromAsset(mContext.getAssets(),"fonts/orbitron-bold.otf");
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
				paint.setTypeface(mCustomFont);
				paint.setColor(Color.WHITE);

				paint.setTextSize(BUTTON_HEIGHT_PX);

				Canvas mCanvas = new Canvas();

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// A sample size of 2 decodes each bitmap at half width and height, on screens
				// under 500 px wide.
				if (mWidthPx < 500){				
					opts.inSampleSize = 2;
				}else{
					opts.inSampleSize = 1;
				}		
				Bitmap bm;
				boolean mipmap = false;
				boolean forceResult = true;

				//SOUND
				bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sound,opts);
				mSoundTexId = TextureUtils.bindTexture(gl, bm, mipmap);
				float x, y,z; float mAngleX, mAngleY, mAngleZ;		
				// The title is centred at 0.5W - mLeft, so it spans from -mLeft, the screen's left
				// edge in the flipped space, to one width beyond it. With mLeft -2 and W 3.159 it
				// covers 2 to 5.16.
				x = -(mLeft + 0.5f*mMainMenuElementWidth-mMainMenuElementWidth);
				// Rows stack upward from vibrate (0.5 itemH, one gap) to sound (3.5 itemH, four
				// gaps), each step adding itemH plus one gap above the bottom offset.
				y = mBottom + 3.5f*itemH + 4.0f*mHeight*MARGIN_FRACTION + INITIAL_MARGIN_BOTTOM*mHeight;
				z = mCenterZ;
				mAngleX = (0); mAngleY = (0); mAngleZ = (0);		
				MenuElement mTitleSound = new MenuElement();		
				mTitleSound.setPosition(x, y, z, 1.0f, 1.0f, 1.0f, mAngleX, mAngleY, mAngleZ, forceResult);
				mTitleSound.mTexId = mSoundTexId;
				mTitleSound.setSize(mMainMenuElementWidth, mMainMenuElementHeight);
				
				bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.on,opts);
				mOnTexId = TextureUtils.bindTexture(gl, bm, mipmap);
				// The centre works out to 0.685 * small width - mLeft, so the check covers 0.185
				// to 1.185 of its own width from the -mLeft end of the title. Its size is set to
				// the full title, so its hit area is title-sized.
				x = -(mLeft + (mMainMenuElementWidth-1.185f*mMainMenuElementSmallWidth)+0.5f*mMainMenuElementSmallWidth-mMainMenuElementWidth);
				y = mBottom + 3.5f*itemH + 4.0f*mHeight*MARGIN_FRACTION + INITIAL_MARGIN_BOTTOM*mHeight;
				mAngleX = (0); mAngleY = (0); mAngleZ = (0);
				MenuElement mSoundOn = new MenuElement();		
				mSoundOn.setPosition(x, y, z, 1.0f, 1.0f, 1.0f, mAngleX, mAngleY, mAngleZ, forceResult);
				mSoundOn.mTexId = mOnTexId;
				mSoundOn.setSize(mMainMenuElementWidth, mMainMenuElementHeight);

				
				//SENSITIVITY
				bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sensitivity,opts);
				mSensitivityTexId = TextureUtils.bindTexture(gl, bm, mipmap);
				
				x = -(mLeft + 0.5f*mMainMenuElementWidth-mMainMenuElementWidth);
				y = mBottom + 2.5f*itemH + 3.0f*mHeight*MARGIN_FRACTION + INITIAL_MARGIN_BOTTOM*mHeight;
				mAngleX = (0); mAngleY = (0); mAngleZ = (0);
				MenuElement mTitleSensitivity = new MenuElement();		
				mTitleSensitivity.setPosition(x, y, z, 1.0f, 1.0f, 1.0f, mAngleX, mAngleY, mAngleZ, forceResult);
				mTitleSensitivity.mTexId = mSensitivityTexId;
				mTitleSensitivity.setSize(mMainMenuElementWidth, mMainMenuElementHeight);
				
				//SENSITIVITY BAR
				bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sensitivity_bar,opts);
				mSensitivityBarTexId = TextureUtils.bindTexture(gl, bm, mipmap);
				
				x = -(mLeft + 0.5f*mMainMenuElementWidth-mMainMenuElementWidth);
				y = mBottom + 1.5f*itemH + 2.0f*mHeight*MARGIN_FRACTION + INITIAL_MARGIN_BOTTOM*mHeight;
				mAngleX = (0); mAngleY = (0); mAngleZ = (0);
				MenuElement mTitleSensitivityBar = new MenuElement();		
				mTitleSensitivityBar.setPosition(x, y, z, 1.0f, 1.0f, 1.0f, mAngleX, mAngleY, mAngleZ, forceResult);
				mTitleSensitivityBar.mTexId = mSensitivityBarTexId;
				mTitleSensitivityBar.setSize(mMainMenuElementWidth, mMainMenuElementHeight);
				
				
				//VIBRATE
				bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.vibrate,opts);
				mVibrateTexId = TextureUtils.bindTexture(gl, bm, mipmap);
				
				x = -(mLeft + 0.5f*mMainMenuElementWidth-mMainMenuElementWidth);
				y = mBottom + 0.5f*itemH + 1.0f*mHeight*MARGIN_FRACTION + INITIAL_MARGIN_BOTTOM*mHeight;
				mAngleX = (0); mAngleY = (0); mAngleZ = (0);
				MenuElement mTitleVibrate = new MenuElement();		
				mTitleVibrate.setPosition(x, y, z, 1.0f, 1.0f, 1.0f, mAngleX, mAngleY, mAngleZ, forceResult);
				mTitleVibrate.mTexId = mVibrateTexId;
				mTitleVibrate.setSize(mMainMenuElementWidth, mMainMenuElementHeight);
				
				//VIBRATE ON
				x = -(mLeft + (mMainMenuElementWidth-1.185f*mMainMenuElementSmallWidth)+0.5f*mMainMenuElementSmallWidth-mMainMenuElementWidth);
				y = mBottom + 0.5f*itemH + 1.0f*mHeight*MARGIN_FRACTION + INITIAL_MARGIN_BOTTOM*mHeight;
				mAngleX = (0); mAngleY = (0); mAngleZ = (0);
				MenuElement mVibrateOn = new MenuElement();		
				mVibrateOn.setPosition(x, y, z, 1.0f, 1.0f, 1.0f, mAngleX, mAngleY, mAngleZ, forceResult);
				mVibrateOn.mTexId = mOnTexId;
				mVibrateOn.setSize(mMainMenuElementWidth, mMainMenuElementHeight);

				
				//assemble option panel
				mMenuElementList.add(mTitleSound);
				
				mMenuElementList.add(mSoundOn);
				
				mMenuElementList.add(mTitleSensitivity);
				mMenuElementList.add(mTitleSensitivityBar);
				
				mMenuElementList.add(mTitleVibrate);
				mMenuElementList.add(mVibrateOn);
				
				init = true;

				bm.recycle();
				
		
		
		
	}
	
	boolean init = false;
	
}
