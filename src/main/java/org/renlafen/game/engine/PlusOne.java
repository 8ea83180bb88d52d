/*
 * Fades a textured lane highlight in and out, and shows a pair of signs for a new multiplier that
 * move along Z. plusOne and lessOne set an alpha target and restart a transition. step advances
 * that transition on a decelerating curve, then chains a fade back to zero, snaps X to the lane
 * centre chosen by updatePosition, and moves the signs. draw calls init itself on first use or
 * after reload. It borrows mCenterX and the producer's stronger value while drawing the signs, and
 * restores both before it returns.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleXPlane;
import org.renlafen.threed.ModelRectangleYPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class PlusOne extends Element
{

  /**
   * ALPHA_MAX reuses this value, so the highlight peaks at 0.66 opacity.
   */
  static float SCALE = 0.66f;
  static final int INTERMEDIATE_STAGES = 6;
  static final int LEVELS = 5;

  static float NORMAL_ALPHA = 0.0f;
  static float ALPHA_MAX = SCALE;
  static float ALPHA_MIN = 0.0f;
  static double ANIMATION_DURATION = 150;
  static double ANIMATION_FADE_OUT_DURATION = 150;

  /**
   * The transition runs from the start alpha in mIAlpha to the target in mTAlpha, and mAlpha is
   * the current value that step writes into the highlight's fill colour.
   */
  float mTAlpha = NORMAL_ALPHA;
  float mIAlpha = 0.0f;
  float mAlpha = 0.0f;
  double mTransitionCounter = 0.0;
  double mTransitionDuration = ANIMATION_DURATION;
  DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1.0f);
  float mTargetCenterX;
  /**
   * This copies the inherited mCenterX when the object is built; later updatePosition sets the
   * snapped lane centre that step moves X to.
   */
  float mTCenterX = mCenterX;
  float mTargetWidth;

  // Context
  Context mContext;

  // TopTexture
  int mTrackHighlightTexId;
  float oOldCenterX, oOldStronger;
  TriFanOptimalRenderer mTrackHighlight, mNewMultiplierRenderer;

  int mLevel = 0;
  int mStage = 0;

  static final float MULTIPLIER_SIGN_DISTANCE = 120f;
  static final float MULTIPLIER_SIGN_SPEED = 0.060000002f;
  static final float MULTIPLIER_SIGN_SPEED_ZEN = 0.010000001f;
  static final float MULTIPLIER_SIGN_SPEED_DISAPPEAR = 0.18f;
  
  int mNewMultiplier = -1;
  /**
   * Holds -10000 until showNewMultiplier resets it to 120; after that, step lowers it by speed
   * times elapsed time.
   */
  float mNewMultiplierZDiff = -10000f;
  float mNewMultiplierZSpeed = MULTIPLIER_SIGN_SPEED;
  
  boolean mInit = false;
  int oIdx = 0;

  public PlusOne(Context ctx)
  {
    mContext = ctx;

    // Create highlight model to draw after moving to a new lane.
    float w = 3.0f, d = 12.0f;
    ModelRectangleYPlane highlight =
      new ModelRectangleYPlane(w, d, 1.0f, 1.0f);
    // init builds a new renderer on the first draw and replaces this one, so any setting made here
    // only lasts until then.
    mTrackHighlight = new TriFanOptimalRenderer(highlight, GL10.GL_TRIANGLE_FAN);
    
    float laneHeight = 1.0f;
    float laneDepth = 2.0f;
    ModelRectangleXPlane m = new ModelRectangleXPlane (laneHeight, laneDepth, 1.0f, 1.0f);

    mNewMultiplierRenderer = new TriFanOptimalRenderer (m, GL10.GL_TRIANGLE_FAN);
    
  }

  /**
   * Fades from the current alpha up to ALPHA_MAX over 150 time units; when step reaches the end,
   * it chains a fade back to zero over another 150.
   */
  public void plusOne(float targetX, float width)
  {
    mTAlpha = ALPHA_MAX;
    mIAlpha = mAlpha;
    mTransitionCounter = 0;
    mTransitionDuration = ANIMATION_DURATION;
    mTargetCenterX = targetX;
    mTargetWidth = width;
  }
  
  public void lessOne(float targetX, float width)
  {
    mTAlpha = ALPHA_MIN;
    mIAlpha = mAlpha;
    mTransitionCounter = 0;
    // This is a fifth of the usual duration, 150 * 0.2 = 30 units, to reach ALPHA_MIN; the signs
    // also switch to the faster disappear speed.
    mTransitionDuration = ANIMATION_DURATION*0.2f;
    mTargetCenterX = targetX;
    mTargetWidth = width;
    mNewMultiplierZSpeed = MULTIPLIER_SIGN_SPEED_DISAPPEAR;
  }
  
  public void showNewMultiplier (int multiplier, Element trackHighlight)
  {
	  mNewMultiplier = multiplier;
	  mNewMultiplierZDiff = MULTIPLIER_SIGN_DISTANCE;
	  
	  // Values below 10 take 120 / 0.06 = 2000 time units to bring the offset to zero; 10 and
	  // above move at the slow speed, 120 / 0.01 = 12000.
	  if (mNewMultiplier < 10)
	  {
		  mNewMultiplierZSpeed = MULTIPLIER_SIGN_SPEED;
	  }
	  else
	  {
		  mNewMultiplierZSpeed = MULTIPLIER_SIGN_SPEED_ZEN;
	  }
  }

  /**
   * Moves the highlight to the lane of the given element.
   * 
   * @param trackHighlight
   *          The element whose lane is highlighted.
   */
  public void updatePosition (Element trackHighlight)
  {
	// Snaps to the middle of the element's lane: a centre of 2.7 gives floor 2 plus 0.5 = 2.5.
	float x = (float) Math.floor (trackHighlight.mCenterX) + 0.5f;
	  
    mCenterY = 0.05f;
    mPreRotateZ = 0.0f;
    mCenterZ = trackHighlight.mCenterZ;
    mTCenterX = x;
  }

	public void step (double t)
	{
	    // A factor of 1.0 makes X jump straight to the target each step instead of easing toward
	    // it.
	    mCenterX += (mTCenterX - mCenterX) * 1.0f;
	  
	    // Drive alpha
	    if (mTransitionCounter < mTransitionDuration)
	    {
	      mTransitionCounter += t;
	      // The clamp keeps the interpolation input at most 1, so the final alpha equals mTAlpha
	      // exactly and the equality test below fires.
	      mTransitionCounter = Math.min (mTransitionDuration,
		mTransitionCounter);
	      mAlpha = mIAlpha + (mTAlpha - mIAlpha)
		  * mInterpolator.getInterpolation ((float)(mTransitionCounter / mTransitionDuration));
		
	      if (mTransitionCounter == mTransitionDuration)
	      {
	        // The reached alpha becomes the new start and the target drops to NORMAL_ALPHA, so
	        // every flash ends invisible.
	        mIAlpha = mAlpha;
	        mTAlpha = NORMAL_ALPHA;
	        mTransitionCounter = 0.0;
	        mTransitionDuration =
		  ANIMATION_FADE_OUT_DURATION;
	      }
	    }

	    mTrackHighlight.setFillColor (1f, 1f, 1f, mAlpha);
	    
	    // This runs every step, even when no sign is shown, so the offset keeps falling until the
	    // next showNewMultiplier.
	    mNewMultiplierZDiff -= mNewMultiplierZSpeed * (float) t;
	}

  public void setLevelAndStage(int level, float percentage)
  {
    mLevel = level;
    
    // Only use up to INTERMEDIATE_STAGES stages.
    int stage = Math.min((int)Math.floor(INTERMEDIATE_STAGES * percentage),
        INTERMEDIATE_STAGES - 1);
    // Only the upper end is clamped: a percentage of 0.5 gives floor(3.0) = 3, while 1.0 gives 6,
    // which is cut to 5.
    mStage = stage;
  }

  @Override
  void applyForce(Force f)
  {

  }

  @Override
  public void draw(GL10 gl, TrackCamera c, VideoProducer p,
      boolean useCachedPointers)
  {
    if (!mInit)
    {
      init(gl);
    }
    gl.glLoadIdentity();
    c.setLookAt(gl, this);
    
    // Adjust scale a bit.
    gl.glTranslatef(0f, 0f, -4f);        
    // Together, translate -4, scale and translate 6 map a vertex at z to 2.5*z + 11, so z = 0
    // lands at 11 and depth is stretched.
    gl.glScalef(1.0f, 1.0f, 2.5f);
    gl.glTranslatef(0f, 0f, 6f);    
    
    gl.glRotatef(180, 0.0f, 1.0f, 0.0f);


    // Draw track highlight
    mTrackHighlight.setTexture(mTrackHighlightTexId);
    mTrackHighlight.draw(gl, p, useCachedPointers);
    
    // Draw NEW MULTIPLIER
	oOldStronger = p.getStronger();
	// The previous value was saved just before and is put back at the end of draw, so the 1.33
	// boost covers only the sign quads.
	p.setStronger(1.33f);
	
	// setLookAt places the model from mCenterX, so X is overwritten to -15 and 30 for the two
	// signs and restored afterwards.
	oOldCenterX = mCenterX;
	
    if (mNewMultiplier >= 1)
    {
    	// Left sign
    	mCenterX = -15f;
    	gl.glLoadIdentity();
        c.setLookAt(gl, this);
        
    	gl.glTranslatef(0.0f, 1.0f, mNewMultiplierZDiff);        
        gl.glScalef(1.0f, 8f, 8f);
        gl.glRotatef(-90.0f, 1f, 0.0f, 0.0f);
        gl.glRotatef(180.0f, 0.0f, 1f, 0.0f);
        gl.glRotatef(-45.0f, 0.0f, 1f, 0.0f);
        
        // For 10 and above no digit texture is set, so the quad keeps whatever texture the
        // renderer last had.
        if (mNewMultiplier < 10)
        {
        	mNewMultiplierRenderer.setTexture(HUD.mTextIds[mNewMultiplier]);
        }
        mNewMultiplierRenderer.draw(gl, p, useCachedPointers);
        
        // After the rotations, this moves one unit along the quad's local Y, so the multiplier
        // label sits beside the digit.
        gl.glTranslatef(0.0f, 1.0f, 0.0f);
        mNewMultiplierRenderer.setTexture(HUD.mMultiplierTextId);
        mNewMultiplierRenderer.draw(gl, p, useCachedPointers);
    	
        
        // Right sign
        mCenterX = 30f;
    	gl.glLoadIdentity();
        c.setLookAt(gl, this);
        
    	gl.glTranslatef(0.0f, 1.0f, mNewMultiplierZDiff);        
        gl.glScalef(1.0f, 8f, 8f);
        gl.glRotatef(90.0f, 1f, 0.0f, 0.0f);
        gl.glRotatef(45.0f, 0.0f, 1f, 0.0f);
        
        if (mNewMultiplier < 10)
        {
        	mNewMultiplierRenderer.setTexture(HUD.mTextIds[mNewMultiplier]);
        }
        mNewMultiplierRenderer.draw(gl, p, useCachedPointers);
        
        gl.glTranslatef(0.0f, 1.0f, 0.0f);
        mNewMultiplierRenderer.setTexture(HUD.mMultiplierTextId);
        mNewMultiplierRenderer.draw(gl, p, useCachedPointers);
        
        
    }

	mCenterX = oOldCenterX;
	p.setStronger(oOldStronger);
  }

  @Override
  public void reload(GL10 gl) {
    // Clearing the flag makes the next draw call init again, which decodes and binds the texture
    // anew.
    mInit = false;
  }
  
  /**
   * Decodes the highlight bitmap as ARGB_8888, binds it without mipmaps, and rebuilds the
   * highlight renderer around that texture id.
   */
  public void init(GL10 gl)
  {
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
    Bitmap bm = null;
    final boolean useMipmap = false;
    bm = BitmapFactory.decodeResource(mContext.getResources(),
	R.drawable.track_highlight, opts);
    mTrackHighlightTexId = TextureUtils.bindTexture(gl, bm, useMipmap);
    
    
	float w = 3.0f, d = 12.0f;
	ModelRectangleYPlane highlight = new ModelRectangleYPlane(w, d,
		1.0f, 1.0f);
	mTrackHighlight = new TriFanOptimalRenderer(highlight, GL10.GL_TRIANGLE_FAN);
	mTrackHighlight.setTexture(mTrackHighlightTexId);

	mInit = true;
  }  
  
  @Override
  void applySpeedMultiplier(SpeedMultiplier sm) {
    
  }

  @Override
  void applyGelloEffect(GelloEffect gelloEffect) {
    
  }
  
}
