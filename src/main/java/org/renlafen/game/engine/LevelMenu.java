/*
 * Shows one world's levels as a horizontally scrolling strip of OpenGL cards, each showing a level
 * picture, best time and completion percentage. setWorld and setDimensions feed world and screen
 * geometry, and draw lazily runs init, which builds the elements, then uploads the shared level
 * images, then renders the per-level score textures. step is called each frame to consume the
 * pending touch event, move the scroller with fling decay or elastic snap-back, and advance
 * element animations. Taps become a message to the event handler, show and hide slide cards in or
 * out with staggered durations, and updateHighScore redraws one card's score texture.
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
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.ConstantsLevels;
import com.zalnonor.returnzero.ConstantsWorlds;
import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.Utils;
import com.zalnonor.returnzero.beta.R;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.level.Level;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class LevelMenu {
	
	private static final String TAG = "LevelMenu";
	
	/**
	 * Fling decay per millisecond: each frame multiplies velocity by (1 - step*0.00375), so a 16
	 * ms frame keeps about 94 percent of it.
	 */
	static final float SMOOTH_FACTOR_VEL = 0.00375f;
	/**
	 * Fraction of the out-of-bounds gap closed per millisecond when released; a 16 ms frame closes
	 * 16 percent.
	 */
	static final float SMOOTH_FACTOR_ELASTIC = 0.01f;
	/**
	 * Largest visual overshoot in world units that transformElastic allows past either bound.
	 */
	static final float MAX_ELASTIC_OFFSET = 0.5f;
	static final float MIN_VELOCITY_X = 0.1f;
	static final float MAX_FLING_DIFF = 2f;
	private GameTouchEvent mTouchEvent = new GameTouchEvent();
	float mElementWidth=0;
	float mElementHeight=0;
	float mScrollerX=0;
	Bitmap[] mNumbers = new Bitmap[10];
	Bitmap mDot, mDotDot, mPercent, mHyphen;

	float mWidth, mHeight, mWidthPx, mHeightPx, mLeft, mRight, mTop, mBottom, mCenterX, mCenterY, mCenterZ, mZNear;
	
	/**
	 * Milliseconds after the first step before elements start receiving their own step calls.
	 */
	double mStartupDuration = 333f;
	
	double mStartupCounter = 0;
	
	double mLastT = 0;
	
	double mStep = 0;
	
	Typeface mCustomFont;
	Typeface mCustomFontBold;
	
	DecelerateInterpolator mInterpolator = new DecelerateInterpolator(0.9f);
	
	ArrayList<LevelElement> mLevelElementList = new ArrayList<LevelElement>(); 
	
	TriFanOptimalRenderer mWorldImageRenderer, mWorldLabelRenderer, mWorldRatingRenderer;
	
	Context mContext;
	
	VideoProducer mVideoProducer;
	
	int mWorldIdx = -1;
	
	int mWorldTexId = -1;
	/**
	 * Static, so every instance shares these nine level image texture ids; the element index used
	 * in draw must stay below 9.
	 */
	static int[] mLevelTexId = new int[9];
	int mMasteredTexId = -1;
	static int[] mLevelDescTexId;
	HighScore[] mHighscores;
	
	boolean initGl = false;
	boolean initNonGl = false;
	boolean initLevelDescGl = false;
	
	Handler mEventHandler;
	
	// touch event
	
	float mFlingVelocity = 0f;
	
	boolean mIsScrolling = false;	
	boolean mIsFlinging = false;	
	
	boolean mIsHidden = true;

	int mTexDim = -1;
	
	public LevelMenu(Context ctx, Handler eventHandler){
		mContext = ctx;
		mVideoProducer = new VideoProducer();
		mCustomFont = Typeface.createFromAsset(ctx.getAssets(), "fonts/orbitron-medium.otf");
		mCustomFontBold = Typeface.createFromAsset(ctx.getAssets(), "fonts/orbitron-bold.otf");
		mEventHandler = eventHandler;
		initNumbersAndSymbolBitmaps();
		for(int i=0; i<4; i++)
			mLevelTexId[i] = -1;
	}
	public void setTouchEvent(GameTouchEvent te) {
		mTouchEvent = te;
	}
	
	private void initNumbersAndSymbolBitmaps() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		for(int l=0; l<10; l++){
			try {
				mNumbers[l] = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.class.getField("ng_"+l).getInt(null), options);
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
		mDot = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ng_p, options);
		mDotDot = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ng_pp, options);
		mPercent = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ng_perc, options);
		mHyphen = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ng__, options);
	}
	
	public void setWorld(int worldIdx, int worldTexId) {
		mWorldIdx = worldIdx;
		mWorldTexId = worldTexId;
		initLevelDescGl = false;
		mLevelDescTexId = new int[ConstantsLevels.LEVELS[worldIdx].length];
		mHighscores = null;
		initNonGl();
	}
	
	/**
	 * Every bound is doubled before storing, so with worldLeft -1 and worldRight 1 the menu width
	 * is 4 and mCenterX is 0.
	 */
	public void setDimensions(float widthPx, float heightPx, float worldLeft, float worldRight, float worldTop, float worldBottom, float worldZ){

		
		mWidthPx = widthPx;
		mHeightPx = heightPx;
		mHeight = (worldTop-worldBottom)*2;
		mWidth = (worldRight-worldLeft)*2;
		mLeft = worldLeft*2;
		mRight = worldRight*2;
		mTop = worldTop*2;
		mBottom = worldBottom*2;
		mCenterX = mLeft+mWidth*0.5f;
		mCenterY = mBottom+mHeight*0.5f;
		mCenterZ = worldZ*2;
	}
	
	/**
	 * Loop index and element shared by step, draw, processTouchEvent and the isFadingOut and
	 * isPartiallyOut loops, so these must not run nested.
	 */
	int oIdx;
	LevelElement oLevelElement;
	
	/**
	 * A tap is mapped from pixels into menu space: with widthPx 800 and mWidth 4, x 400 gives 2
	 * units plus scroller and left offset, and y is flipped because screen y grows downward. If
	 * cards overlap, the last hit in list order wins.
	 */
	private void processTouchEvent(){		
		if(mTouchEvent.mType == GameTouchEvent.TAP){
			
			int levelIdx = -1;
			for(oIdx=0; oIdx < mLevelElementList.size(); oIdx++){
				oLevelElement = mLevelElementList.get(oIdx);
				if(oLevelElement.isTouchInside(mScrollerX + mLeft + mTouchEvent.mX/mWidthPx*mWidth,
						mBottom + (mHeightPx-mTouchEvent.mY)/mHeightPx*mHeight)){
					levelIdx = oIdx;
				}
			}				

			// In the free build a tap on a level beyond index 3 calls Utils.getFullVersion instead
			// of starting the level.
			if(Config.mIsFreeVersion && levelIdx > 3){
				Utils.getFullVersion(mContext);
			}
			else if(levelIdx >= 0){
				Message msg;
				msg = mEventHandler.obtainMessage();
				msg.what = LauncherActivity.MODE_MENU_LEVEL;
				msg.arg1 = LauncherActivity.MODE_GAME;
				msg.arg2 = levelIdx;
				mEventHandler.sendMessage(msg);
			}
		}
		else if(mTouchEvent.mType == GameTouchEvent.FLING){		
			// Pixel velocity becomes world units per second and is negated so content follows the
			// finger.
			mFlingVelocity = -mTouchEvent.mVelX/mWidthPx*mWidth;
			mIsFlinging = true;
			mIsScrolling = false;
		}
		else if(mTouchEvent.mType == GameTouchEvent.SCROLL){
			mScrollerX += mTouchEvent.mDistX/mWidthPx*mWidth; 
			mIsFlinging = false;
			mIsScrolling = true;
		}
		else if(mTouchEvent.mType == GameTouchEvent.UP){
			mIsScrolling = false;
		}
		
		// Marks the event consumed so step does not process it again.
		mTouchEvent.setNew(false);
	}
	
	public void step(){
		
		// Frame time in milliseconds, capped at 200 so the first call (mLastT is 0) or a long
		// pause cannot jump the scroller.
		mStep = Math.min(System.currentTimeMillis()-mLastT, 200f);
		mLastT = System.currentTimeMillis();
						
		if(mTouchEvent.isNew())
			processTouchEvent();
		
		updateScrollerX(mStep);
		
		if(mStartupCounter < mStartupDuration){
			mStartupCounter += mStep;
		}
		else{
			for(oIdx=0; oIdx < mLevelElementList.size(); oIdx++){
				oLevelElement = mLevelElementList.get(oIdx);
				oLevelElement.step(mStep);
			}
		}
	}
	
	/**
	 * Fling moves by velocity times seconds and decays, four times faster outside the bounds;
	 * below 0.1 units per second it stops. When neither scrolling nor flinging, an out-of-range
	 * scroller eases back toward the nearest bound.
	 */
	private void updateScrollerX(double step) {
		if(mIsFlinging){
			mScrollerX += mFlingVelocity*step*0.001f;
			if(mScrollerX<getMinScrollerX() || mScrollerX>getMaxScrollerX())
				mFlingVelocity -= 4*step*SMOOTH_FACTOR_VEL*mFlingVelocity; 
			else
				mFlingVelocity -= step*SMOOTH_FACTOR_VEL*mFlingVelocity; 
			
			if(Math.abs(mFlingVelocity) < MIN_VELOCITY_X){
				mFlingVelocity = 0;
				mIsFlinging = false;
			}
			else if((mScrollerX<getMinScrollerX() || mScrollerX>getMaxScrollerX()) 
					&& Math.abs(mFlingVelocity) < MIN_VELOCITY_X){
				mFlingVelocity = 0;
				mIsFlinging = false;
			}
		}
		else if(!mIsScrolling && !mIsFlinging){
			if(mScrollerX < getMinScrollerX()){
				mScrollerX += SMOOTH_FACTOR_ELASTIC*step*(getMinScrollerX()-mScrollerX);
			}
			else if(mScrollerX > getMaxScrollerX()){
				mScrollerX += SMOOTH_FACTOR_ELASTIC*step*(getMaxScrollerX()-mScrollerX);
			}
		}
	}
	
	/**
	 * Total strip width minus the visible width; it is negative when all cards fit on screen.
	 */
	public float getMaxScrollerX(){
		return mElementWidth*mLevelElementList.size() - mWidth;
	}
	
	public float getMinScrollerX(){
		return 0;
	}
	
	// past either bound the offset approaches MAX_ELASTIC_OFFSET exponentially
	public float transformElastic(float scrollerX) {

		// Inside the bounds the value passes through unchanged. Past a bound the offset is 0.5*(1
		// - e^-d); an overshoot of d = 1 below 0 gives about -0.316.
		if(scrollerX >= getMinScrollerX() && scrollerX <= getMaxScrollerX());
		else if(scrollerX < getMinScrollerX()){
			scrollerX = (float) (getMinScrollerX() - MAX_ELASTIC_OFFSET
								* (1-Math.pow(Math.E, (-1) * Math.abs(scrollerX-getMinScrollerX()))));
		}
		else if(scrollerX > getMaxScrollerX()){
			scrollerX = (float) (getMaxScrollerX()+ MAX_ELASTIC_OFFSET
					* (1-Math.pow(Math.E, (-1) * Math.abs(scrollerX-getMaxScrollerX()))));
		}
		
		return scrollerX;
	}
	
	public void draw(GL10 gl){
				
		// Initialization is repeated each frame until all three stages have finished for a chosen
		// world.
		if(!(initNonGl && initGl && initLevelDescGl) && mWorldIdx >= 0){
			init(gl);
		}
		
		for(oIdx=0; oIdx < mLevelElementList.size(); oIdx++){
			oLevelElement = mLevelElementList.get(oIdx);		
			gl.glLoadIdentity();

			// Each card gets its own camera placed at its negative z, looking at the origin.
			GLU.gluLookAt(gl, 0, 0, -oLevelElement.mZ, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
			gl.glTranslatef(transformElastic(mScrollerX), mBottom, 0.0f);
			
			mVideoProducer.setLighting(gl, false);
			mVideoProducer.setTextureEnvMode(gl, GL10.GL_MODULATE);

			oLevelElement.setWorld(ConstantsWorlds.WORLDS[mWorldIdx]);
			oLevelElement.mLevelOvlyTexId = mLevelTexId[oIdx];
			oLevelElement.setWorldTextureId(mWorldTexId);
			// mHighscores is only filled by initLevelSpecificGl, so drawing relies on init having
			// completed. A score of 100 percent or more marks the card mastered.
			if(mHighscores[oIdx]!=null && mHighscores[oIdx].mPercent>=1f)
				oLevelElement.setMaster(true, mMasteredTexId);
			else
				oLevelElement.setMaster(false, mMasteredTexId);
			oLevelElement.draw(gl, mWorldImageRenderer, null, mVideoProducer);
			
		}
	}
	
	/**
	 * Puts each card in its column and animates it in. Durations grow with distance from levelIdx,
	 * capped at two steps: with duration 300 and levelIdx 2, card 2 takes 300 ms, cards 1 and 3
	 * take 500, and all others take 700.
	 */
	public void show(int levelIdx, float duration){
		boolean instant = (duration <= 0);
		int gap = 200; 
		for(int i=0; i<mLevelElementList.size(); i++){
			LevelElement oLevelElement = mLevelElementList.get(i); 
			final float x = mLeft + mElementWidth*(i+0.5f);
			
			final float y;
			if(oLevelElement.mLayout == LevelElement.LAYOUT_TOP)
				y = -(mHeight - mElementWidth)*0.33f;
			else
				y = (mHeight - mElementWidth)*0.33f;
			final float z = mCenterZ;
			oLevelElement.setPosition(x, y, z, instant);		
			
			float thisDuration = 0;
			if(duration > 0)
				thisDuration = duration+Math.min(Math.abs(levelIdx-i),2)*gap;
			if(thisDuration>0){
				if(oLevelElement.mLayout == LevelElement.LAYOUT_TOP)
					oLevelElement.animatePositionFrom(x, oLevelElement.mY, z, thisDuration, 0, mInterpolator);
				else
					oLevelElement.animatePositionFrom(x, oLevelElement.mY, z, thisDuration, 0, mInterpolator);
			}
		}
		mIsHidden = false;
	}
	
	/**
	 * Same staggering as show, but targets y at twice the element height above or below, moving
	 * the cards out of view.
	 */
	public void hide(int levelIdx, float duration){
		boolean instant = (duration <= 0);
		int gap = 200;
		for(int i=0; i<mLevelElementList.size(); i++){
			LevelElement oLevelElement = mLevelElementList.get(i); 
			final float x = mLeft + mElementWidth*(i+0.5f);
			final float y;
			final float z = mCenterZ;
			if(oLevelElement.mLayout == LevelElement.LAYOUT_TOP)
				y = mElementHeight*2.0f;
			else
				y = -mElementHeight*2.0f;
			oLevelElement.setPosition(x, y, z, instant);
			
			float thisDuration = 0;
			if(duration > 0)
				thisDuration = duration+Math.min(Math.abs(levelIdx-i),2)*gap;
			if(thisDuration>0)
				oLevelElement.animatePositionFrom(oLevelElement.mX, 
						oLevelElement.mY, 
						oLevelElement.mZ, 
						thisDuration, 0, mInterpolator);
		}
		mIsHidden = true;
	}	
	
	/**
	 * True while any card is still animating; callers can use it to wait for show or hide to
	 * finish.
	 */
	public boolean isFadingOut(){
		for(oIdx=0; oIdx < mLevelElementList.size(); oIdx++){
			oLevelElement = mLevelElementList.get(oIdx);
			if(oLevelElement.isAnimating()){
				return true;
			}
		}
		return false;
	}
	
	public boolean isPartiallyOut(){
		for(oIdx=0; oIdx < mLevelElementList.size(); oIdx++){
			oLevelElement = mLevelElementList.get(oIdx);
			if(oLevelElement.isPartiallyFaded()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Clears all stages and the element list so the next init rebuilds everything for the current
	 * GL context.
	 */
	public void reinit(GL10 gl) {
		initNonGl = false;
		initGl = false;
		initLevelDescGl = false;
		mLevelElementList.clear();
		doInit(gl);
	}
	
	public void doInit(GL10 gl) {
		init(gl);
	}
	
	/**
	 * Order matters: elements must exist first, and the score textures use mTexDim, which is set
	 * while the level images are loaded.
	 */
	private void init(GL10 gl){

		if(mWorldIdx >= 0 && !initNonGl)
			initNonGl();
		
		if(mWorldIdx >= 0 && !initGl && gl!=null)
			initNonLevelSpecificGl(gl);

		if(mWorldIdx >= 0 && !initLevelDescGl)
			initLevelSpecificGl(gl);
	}
	
	/**
	 * Cards are 0.6 times the menu height wide, and all use the top layout. If indexing the level
	 * table fails, the flag stays false and init retries on the next draw.
	 */
	private void initNonGl(){

		final float height = mHeight;
		float width = mHeight*0.6f;
		
		mElementWidth = width;
		mElementHeight = height;

		mLevelElementList.clear();

		try{
			for(int i=0; i<ConstantsLevels.LEVELS[mWorldIdx].length; i++){
				Level oLevel = ConstantsLevels.LEVELS[mWorldIdx][i];
				LevelElement oLevelElement = new LevelElement(oLevel);
				oLevelElement.setSize(width, height);
				int layout = i%2;
				oLevelElement.setLayout(LevelElement.LAYOUT_TOP);
				mLevelElementList.add(oLevelElement);
			}
			// Places every card instantly in its hidden position until show is called.
			hide(0, 0f);
			initNonGl = true;
		}
		catch(IndexOutOfBoundsException e){
			initNonGl = false;
		}
	}
		
	private void initNonLevelSpecificGl(GL10 gl) {

		// Square quad, 0.8 of the card width, shared by every card's world image.
		Model m = new ModelRectangleZPlane(
				mElementWidth*0.8f, mElementWidth*0.8f, 1f, 1f);
		mWorldImageRenderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
			
		BitmapFactory.Options options;
		Bitmap cBm, bm;
		int textureId;
		Canvas c = new Canvas();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmFullVersion = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.full_version, options);

		// Each level drawable, found by reflection from its name plus the index, is copied into a
		// new ARGB bitmap before upload. A slot whose load fails is logged and keeps its previous
		// id.
		for(int i=0; i<mLevelTexId.length; i++){
			try{

				bm = BitmapFactory.decodeResource( mContext.getResources(),
						R.drawable.class.getField("level"+i).getInt(null), options);

				// The last loaded image width becomes the square size of the score description
				// bitmaps.
				mTexDim = bm.getWidth();

				cBm = Bitmap.createBitmap( bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
				c.setBitmap(cBm);
				c.drawBitmap(bm, 0f, 0f, p);

				// Free-build levels past index 3 get a 75 percent black rectangle and the
				// full-version badge drawn over their image.
				if(Config.mIsFreeVersion && i > 3){
					p.setColor(Color.argb(192, 0, 0, 0));
					c.drawRect(19, 0, bmFullVersion.getWidth()-18, bmFullVersion.getHeight(), p);
					p.setColor(Color.argb(255, 255, 255, 255));
					c.drawBitmap(bmFullVersion, 0f, 0f, p);
				}
				
				textureId = TextureUtils.bindTexture(gl, cBm, false);
				
				mLevelTexId[i] = textureId;
				
				cBm.recycle();
				bm.recycle();
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	
		initGl = true;
	}
	
	private void initLevelSpecificGl(GL10 gl) {
		BitmapFactory.Options options;
		Bitmap cBm = null;
		Canvas c = new Canvas();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		LevelElement oLevelElement;
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// Scores are reloaded from storage for every level of the current world.
		mHighscores = new HighScore[mLevelDescTexId.length];
			
		for(int i=0; i<mLevelDescTexId.length; i++){
			
			oLevelElement = mLevelElementList.get(i);
			
			// One scratch bitmap is created once, erased and redrawn for each level, and recycled
			// after the loop.
			if(cBm == null)
				cBm = Bitmap.createBitmap( mTexDim, mTexDim, Bitmap.Config.ARGB_8888);
			
			// update times as well

			if(mHighscores[i] == null)
				mHighscores[i] = HighScore.load(mContext, mWorldIdx, i);
			createLevelDescription(gl, mHighscores[i], oLevelElement, i, cBm, options, c, p);	
		}
		
		if(cBm != null)
			cBm.recycle();
		
		initLevelDescGl = true;
	}

	/**
	 * The bitmap is split into four bands of height/4. The top layout puts the time in band 0 and
	 * the percentage in band 1; the other layout uses bands 3 and 2. With mTexDim 256 the top
	 * layout draws the time at y 32 and the percentage at y 96.
	 */
	private void createLevelDescription(GL10 gl, HighScore highscore, LevelElement oLevelElement,
			int i, Bitmap cBm, BitmapFactory.Options options, Canvas c,
			Paint p) {
		// Set the font color
		p.setTypeface(mCustomFont);
		p.setColor(Color.argb(255, 224, 224, 224));
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize((cBm.getHeight()*0.25f)*0.6f);
		
		cBm.eraseColor(Color.TRANSPARENT);
		c.setBitmap(cBm);
		
		float bestTimeY, percentY;
		if(oLevelElement.mLayout == LevelElement.LAYOUT_TOP){
			bestTimeY = cBm.getHeight()*0.25f * 0.5f;
			percentY = cBm.getHeight()*0.25f * 1.5f;
		}
		else{
			bestTimeY = cBm.getHeight()*0.25f * 3.5f;
			percentY = cBm.getHeight()*0.25f * 2.5f;
		}
		
		drawBestTime(highscore, c, p, bestTimeY);
		drawPercent(highscore, c, p, percentY);
		
		// The new texture id is kept both in the shared array and on the card so draw uses it.
		mLevelDescTexId[i] = TextureUtils.bindTexture(gl, cBm, false);
		oLevelElement.mLevelDescTexId = mLevelDescTexId[i];		
	}
	
	/**
	 * Scores from other worlds are ignored. The old texture for that level is deleted through the
	 * array offset, then rebuilt from the new score.
	 */
	public void updateHighScore(GL10 gl, HighScore highscore){
		if(highscore.getWorldIdx() != mWorldIdx)
			return;
		Bitmap cBm = Bitmap.createBitmap( mTexDim, mTexDim, Bitmap.Config.ARGB_8888);
		LevelElement oLevelElement = mLevelElementList.get(highscore.getLevelIdx());
		BitmapFactory.Options options;
		Canvas c = new Canvas();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		mHighscores[highscore.getLevelIdx()] = highscore;
		gl.glDeleteTextures(1, mLevelDescTexId, highscore.getLevelIdx());
		createLevelDescription(gl, mHighscores[highscore.getLevelIdx()], oLevelElement, highscore.getLevelIdx(), cBm, options, c, p);
		cBm.recycle();
	}
	
	/**
	 * The bar is 6.4 digit widths wide, matching the time label so both line up. A faint
	 * background (alpha 96 with no score, else 160) is overlaid by a fill proportional to
	 * mPercent.
	 */
	private void drawPercent(HighScore highscore, Canvas c, Paint p, float offset) {
		int width = mNumbers[0].getWidth();
		int height = mNumbers[0].getHeight();
		float labelW = width*6+width*0.4f;
		float percW = 0;
		// Width of the number plus the percent sign: four digit widths at 100 percent, three from
		// 10 to 99, two below 10.
		if(highscore!=null){
			if(highscore.mPercent>= 1f)
				percW = width*4;
			else if(highscore.mPercent>= 0.1f)
				percW = width*3;
			else
				percW = width*2;
		}			
		float margin = (c.getWidth()-labelW)*0.5f;
		float percMargin = (c.getWidth()-percW)*0.5f;
		
		c.save();
		c.translate(0, offset-height*0.5f);
		
		c.save();
		
		c.translate(margin, 0);

		p.setColor(ConstantsWorlds.WORLDS[mWorldIdx].getColorTone());
		if(highscore!=null)
			p.setAlpha(160);
		else
			p.setAlpha(96);
		
		c.drawRect(0, height*0.25f, labelW, height*0.75f, p);
		
		if(highscore!=null){
			p.setAlpha(240);
			c.drawRect(0, height*0.25f, labelW*highscore.mPercent, height*0.75f, p);
		}
		p.setAlpha(255);
		
		c.restore();
		
		
		
		c.save();
		
		c.translate(percMargin, 0);

		if(highscore!=null){
			if(highscore.mPercent>= 1f){
				// Digits come from scaling to percent and taking one decimal place: 1.0 gives
				// hundreds 1, tens 0 and units 0, showing 100%; 0.5 gives tens 5 and units 0.
				int hundreds = (int)(highscore.mPercent*100f/100f % 10f);
				c.drawBitmap(mNumbers[hundreds], 0, 0, p);
				c.translate(width, 0);
			}
			if(highscore.mPercent>= 0.1f){
				int tens = (int)(highscore.mPercent*100f/10f % 10f);
				c.drawBitmap(mNumbers[tens], 0, 0, p);
				c.translate(width, 0);
			}
			{
				int units = (int)(highscore.mPercent*100f/1f % 10f);
				c.drawBitmap(mNumbers[units], 0, 0, p);
				c.translate(width, 0);
			}
			
			c.drawBitmap(mPercent, 0, 0, p);
		}
		
		c.restore();
		
		c.restore();
	}
	
	/**
	 * Draws the time as two minute digits, a colon, two second digits, a dot and two sub-second
	 * digits. A missing score draws hyphens at alpha 192 in each digit place.
	 */
	private void drawBestTime(HighScore highscore, Canvas c, Paint p, float offset) {
		int width = mNumbers[0].getWidth();
		int height = mNumbers[0].getHeight();
		float wRatio = 0.4f;
		float labelW = width*6+width*wRatio;
		float margin = (c.getWidth()-labelW)*0.5f;
		c.save();
		c.translate(0, offset-height*0.5f);
		c.translate(margin, 0);
		if(highscore!=null)
			c.drawBitmap(mNumbers[highscore.getTensOfMinutes()], 0, 0, p);
		else{
			p.setAlpha(192);
			c.drawBitmap(mHyphen, 0, 0, p);
			p.setAlpha(255);
		}
		c.translate(width, 0);
		if(highscore!=null)
			c.drawBitmap(mNumbers[highscore.getSubTensOfMinutes()], 0, 0, p);
		else{
			p.setAlpha(192);
			c.drawBitmap(mHyphen, 0, 0, p);
			p.setAlpha(255);
		}
		c.translate(width, 0);
		// Each separator is pulled back 0.4 digit widths and followed by a 0.6 step, so it takes
		// 0.2 widths in total and the whole label spans 6.4 widths, equal to labelW.
		c.translate(-width*wRatio, 0);
		c.drawBitmap(mDotDot, 0, 0, p);
		c.translate(width*0.6f, 0);
		if(highscore!=null)
			c.drawBitmap(mNumbers[highscore.getTensOfSeconds()], 0, 0, p);
		else{
			p.setAlpha(192);
			c.drawBitmap(mHyphen, 0, 0, p);
			p.setAlpha(255);
		}
		c.translate(width, 0);
		if(highscore!=null)
			c.drawBitmap(mNumbers[highscore.getSubTensOfSeconds()], 0, 0, p);
		else{
			p.setAlpha(192);
			c.drawBitmap(mHyphen, 0, 0, p);
			p.setAlpha(255);
		}
		c.translate(width, 0);
		c.translate(-width*wRatio, 0);
		c.drawBitmap(mDot, 0, 0, p);
		c.translate(width*0.6f, 0);
		if(highscore!=null)
			c.drawBitmap(mNumbers[highscore.getHundredsOfMiliseconds()], 0, 0, p);
		else{
			p.setAlpha(192);
			c.drawBitmap(mHyphen, 0, 0, p);
			p.setAlpha(255);
		}
		c.translate(width, 0);
		if(highscore!=null)
			c.drawBitmap(mNumbers[highscore.getTensOfMiliseconds()], 0, 0, p);
		else{
			p.setAlpha(192);
			c.drawBitmap(mHyphen, 0, 0, p);
			p.setAlpha(255);
		}
		c.translate(width, 0);
		c.restore();
	}
	
}
