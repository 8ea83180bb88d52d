/*
 * Draws a layered menu backdrop with OpenGL ES 1.0: a background image, an overlay, a logo and,
 * when Config.mIsFreeVersion is set, a "get full" image, each from its own camera and translation.
 * setDimensions must run before the first draw, because the lazy init sizes its quads from
 * mHeight. step advances frame timing and the VideoProducer, fadeIn and fadeOut pass fades to it,
 * and isFullVersionLink maps a touch in pixels into game units to hit-test the drawn link.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.Handler;
import android.view.animation.AnticipateOvershootInterpolator;

import com.zalnonor.returnzero.Config;
import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class MenuBg {

	float mWidthPx, mHeightPx;
	float mHeight, mWidth; //Size in game units
	float mLeft, mRight, mTop, mBottom; //Corners in game units
	float mCenterX, mCenterY, mCenterZ; //Center of bg in game units
	float mHeightZoom, mWidthZoom; //Size in game units
	float mLeftZoom, mRightZoom, mTopZoom, mBottomZoom; //Corners in game units
	float mCenterXZoom, mCenterYZoom, mCenterZZoom; //Center of bg in game units
	float oXOffset;
	
	//Full version
	float mGetFullWidth = 2.2f; //Size in game units
	float mGetFullHeight = 0.55f;
	float mGetFullX = 1.85f; 
	float mGetFullY = 2.4f; //Position in game units
	
	//Textures
	int mBgTextId, mBgOverlayTextId, mLogoTextId, mGetFullTexId;	
	/**
	 * Width/height ratio of the background bitmap, measured in init; the background quad is this
	 * many mHeight units wide.
	 */
	float mBgWHRatio = 1.0f;
	/**
	 * Pan factor used by draw; at the default 1 the background factor is 0.35 and the overlay and
	 * logo factor is 0.5.
	 */
	float mXOffset = 1.0f;
	
	//Renderer
	Context mContext;
	TriFanOptimalRenderer mBgRenderer, mLogoRenderer, mGetFullRenderer;
	VideoProducer mVideoProducer;
    /**
     * Milliseconds; mStep is the last frame delta after clamping.
     */
    double mStartupDuration = 333.0,
    	   mStartupCounter = 0,
    	   mLastT = 0, mStep = 0;
    AnticipateOvershootInterpolator mInterpolator = 
    	new AnticipateOvershootInterpolator(1.f, 1.f);
    boolean init = false;

	public MenuBg(Context pContext, Handler pHandler) 
	{
		mContext = pContext;
		mVideoProducer = new VideoProducer();
	}
	
	/**
	 * Scales the given bounds into two sets: by 4.0 for the background camera and by 3.3 for the
	 * overlay, logo and link camera. For example pLMin = -1 and pLMax = 1 give mWidth = 8 and
	 * mWidthZoom = 6.6. Note that the top bound is passed before the bottom bound.
	 */
	public void setDimensions(float pWPx, float pHPx, 
						      float pLMin, float pLMax, 
						      float pTMax, float pTMin, 
						      float pCZ)
	{
		float lRatio = 4.0f;
		mWidthPx = pWPx;
		mHeightPx = pHPx;
		mHeight = (pTMax - pTMin) * lRatio;
		mWidth = (pLMax - pLMin) * lRatio;
		mLeft = pLMin * lRatio;
		mRight = pLMax * lRatio;
		mTop = pTMax * lRatio;
		mBottom = pTMin * lRatio;
		mCenterX = mLeft + mWidth * 0.5f;
		mCenterY = mBottom + mHeight * 0.5f;
		mCenterZ = pCZ * lRatio;
		
		lRatio = 3.3f;
		mHeightZoom = (pTMax - pTMin) * lRatio;
		mWidthZoom = (pLMax - pLMin) * lRatio;
		mLeftZoom = pLMin * lRatio;
		mRightZoom = pLMax * lRatio;
		mTopZoom = pTMax * lRatio;
		mBottomZoom = pTMin * lRatio;
		mCenterXZoom = mLeftZoom + mWidthZoom * 0.5f;
		mCenterYZoom = mBottomZoom + mHeightZoom * 0.5f;
		mCenterZZoom = pCZ * lRatio;
	}
	
	public void step()
	{		
		// On the first call mLastT is 0, so the raw delta is the whole clock value; the 200 ms cap
		// keeps that call, and any long stall, from jumping the animation.
		mStep = Math.min(System.currentTimeMillis() - mLastT, 200.0);
		mLastT = System.currentTimeMillis();
		//Startup effect
    	if (mStartupCounter < mStartupDuration) 
    		mStartupCounter += mStep;
    	
    	mVideoProducer.step(mStep);
	}
	
	public void fadeOut()
	{
		mVideoProducer.fade(333f, 0.2f);
	}
	
	public void fadeIn()
	{
		mVideoProducer.fade(333f, 1f);
	}
	
	/**
	 * Must run on the GL thread, since the first call uploads textures.
	 */
	public void draw(GL10 pGL)
	{
    	if(!init)
    		init(pGL);
    	
    	 //Common
		pGL.glLoadIdentity();
		
		//1st part - bg
		GLU.gluLookAt(pGL, 
			   0, 0, -mCenterZ,
			   0, 0, 0,
			   0, 1, 0);
		// The background is wider than the view by (mBgWHRatio * mHeight - mWidth), and the offset
		// pans across that excess. For example, ratio 2, mHeight 6 and mWidth 8 give an excess of
		// 4; with mXOffset = 1 the factor is 0.35, so the offset is 1.4.
		oXOffset = (mBgWHRatio * mHeight - mWidth) *
		  		   (-0.35f + 0.7f * mXOffset);
		pGL.glTranslatef(oXOffset,
						 mCenterY,
						 0);
		// These states are set once here and not reset; the overlay, logo and link draws below
		// rely on them.
		mVideoProducer.setColorEngineer(pGL, false);
		mVideoProducer.setLighting(pGL, false);
		mVideoProducer.setBlendingMode(pGL, VideoProducer.BLEND_TRANSPARENCY);
		mVideoProducer.setTextureEnvMode(pGL, GL10.GL_MODULATE);
		
		mBgRenderer.setFillColor(1f, 1f, 1f, 1f);
		mBgRenderer.setTexture(mBgTextId);
		mBgRenderer.draw(pGL, mVideoProducer, false); 
		
		//2nd part - overlay
		pGL.glLoadIdentity();
		
		GLU.gluLookAt(pGL, 
				   0, 0, -mCenterZZoom,
				   0, 0, 0,
				   0, 1, 0);
		oXOffset = (mBgWHRatio * mHeight - mWidthZoom) *
  				   (mXOffset -0.5f);
		pGL.glTranslatef(oXOffset, 
						 mCenterYZoom, 
						 0);

		// The overlay reuses the background quad, so it has the same size and aspect and only the
		// texture changes.
		mBgRenderer.setFillColor(1f, 1f, 1f, 1f);
		mBgRenderer.setTexture(mBgOverlayTextId);
		mBgRenderer.draw(pGL, mVideoProducer, false);
		
		//3rd part - logo
		pGL.glLoadIdentity();
		
		GLU.gluLookAt(pGL, 
				   0, 0, -mCenterZZoom,
				   0, 0, 0,
				   0, 1, 0);
		oXOffset = (mBgWHRatio * mHeight - mWidthZoom) *
		  		   (mXOffset -0.5f);
		pGL.glTranslatef(oXOffset,
						 mCenterYZoom - 0.32f,
						 0);
		
		mLogoRenderer.setFillColor(1f, 1f, 1f, 1f);
		mLogoRenderer.setTexture(mLogoTextId);
		mLogoRenderer.draw(pGL, mVideoProducer, false);

    	//4th part - full version link
    	if (Config.mIsFreeVersion)
    	{
    		pGL.glLoadIdentity();
    		GLU.gluLookAt(pGL, 
    				   0, 0, -mCenterZZoom,
    				   0, 0, 0,
    				   0, 1, 0);
			// The link is placed at fixed game coordinates, not relative to the computed bounds.
			pGL.glTranslatef(mGetFullX,
					         mGetFullY, 
					         0);
    		
			mGetFullRenderer.setFillColor(1f, 1f, 1f, 1f);
			mGetFullRenderer.setTexture(mGetFullTexId);
			mGetFullRenderer.draw(pGL, mVideoProducer, false);
    	}
	}
	
	public boolean isFullVersionLink(GameTouchEvent pTouch)
	{
    	// The camera looks toward +Z, so screen-right is -X; that is why the mapped x is negated.
    	// Screen y grows downward, so it is flipped first, then shifted by 0.4. The hit box spans
    	// ±1.452 by ±0.4125 around the link. For example, with mWidthPx = 800, mX = 400, mLeft =
    	// -4 and mWidth = 8, x maps to 0; |0 - 1.85| = 1.85 exceeds 1.452, so it misses.
    	return (Math.abs(-(mLeft + (pTouch.mX / mWidthPx) * mWidth) - mGetFullX) 
    			< mGetFullWidth * 0.66f)
    	&& 
    	(Math.abs(mBottom + ((mHeightPx - pTouch.mY) / mHeightPx) * mHeight - 0.4f - mGetFullY) 
    			< mGetFullHeight * 0.75f);
	}
	
    /**
     * Rebuilds all textures and renderers even if init already ran.
     */
    public void reinit(GL10 pGL) 
    {
    	init = false;
    	doInit(pGL);
    }
    
    public void doInit(GL10 pGL)
    {
    	init(pGL);
    }
	
	private void init(GL10 pGL) 
	{
		Bitmap bmp;
		
		BitmapFactory.Options lOps = new BitmapFactory.Options();
		lOps.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// A sample size of 2 halves each bitmap dimension (a quarter of the pixels) when the
		// scaled width is under 500 units.
		if (mWidth < 500)
			lOps.inSampleSize = 2;
		else 
			lOps.inSampleSize = 1;
		
		//General background
		boolean lMipmap = false;
		bmp = BitmapFactory.decodeResource(mContext.getResources(), 
										   R.drawable.background);
		mBgTextId = TextureUtils.bindTexture(pGL, bmp, lMipmap);
		mBgWHRatio = ((float)bmp.getWidth() / (float)bmp.getHeight());
		
		// If setDimensions was never called, mHeight is 0 and this quad has zero size.
		ModelRectangleZPlane lBgModel = new ModelRectangleZPlane(mHeight * mBgWHRatio, 
																 mHeight, 
																 1, 1);
		mBgRenderer = new TriFanOptimalRenderer(lBgModel, GL10.GL_TRIANGLE_FAN);
		// The bitmap is only needed until bindTexture has uploaded it.
		bmp.recycle();

		bmp = BitmapFactory.decodeResource(mContext.getResources(), 
				   						   R.drawable.menu_bg_overlay);
		mBgOverlayTextId = TextureUtils.bindTexture(pGL, bmp, lMipmap);
		
		bmp.recycle();
	
		//Logo
		bmp = BitmapFactory.decodeResource(mContext.getResources(), 
					 R.drawable.logo);
		mLogoTextId = TextureUtils.bindTexture(pGL, bmp, lMipmap);
		float lLogoSizeRatio = 0.525f;
		ModelRectangleZPlane lLogoModel = new ModelRectangleZPlane(mHeight * lLogoSizeRatio, 
																	   	   mHeight * lLogoSizeRatio, 
																	   	   1, 1);
		mLogoRenderer = new TriFanOptimalRenderer(lLogoModel, GL10.GL_TRIANGLE_FAN);
		bmp.recycle();
		
    	//full version link
    	if (Config.mIsFreeVersion)
    	{
        	bmp = BitmapFactory.decodeResource(mContext.getResources(), 
        			R.drawable.get_full);
    		mGetFullTexId = TextureUtils.bindTexture(pGL, bmp, lMipmap);
    		ModelRectangleZPlane lModel = new ModelRectangleZPlane(mGetFullWidth, 
    															   mGetFullHeight, 
    															   1, 1);
    		mGetFullRenderer = new TriFanOptimalRenderer(lModel, GL10.GL_TRIANGLE_FAN);
    		bmp.recycle();
    	}

		
		init = true;
	}
}
