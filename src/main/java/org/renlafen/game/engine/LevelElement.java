/*
 * Holds one level entry's layout, size, textures and its animated position, angle and scale, and
 * draws it with OpenGL ES 1.x. setPosition stores targets and can jump to them at once;
 * animatePositionFrom, animateAngleFrom and animateScaleFrom set the start values, duration, delay
 * and interpolator for each channel. step is then called each frame: it first uses up each
 * channel's delay, then moves the current values from start toward target. draw and isTouchInside
 * read those current values, and draw also needs setWorld to have been called, since it reads the
 * world's color.
 */
package org.renlafen.game.engine;

import android.view.animation.Interpolator;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.level.Level;
import org.renlafen.game.engine.level.World;
import org.renlafen.threed.modelrenderers.ModelRenderer;

public class LevelElement {  
	
	///////////////////////////////////////////////////////////////////////////////
  // Constants
  ///////////////////////////////////////////////////////////////////////////////
  /** Log name */
  private static final String TAG = LevelElement.class.getSimpleName();
  
  /** Layout top */
  static final int LAYOUT_TOP = 0;
  
  /** Layout bot */
  static final int LAYOUT_BOTTOM = 1;
  
  /** Margins (fraction of screen) */
  static final float MARGIN_FRACTION = 0.10f;
  
  /** Container image */
  static final float WORLD_IMAGE_FRACTION_H = 0.60f; 
  
	///////////////////////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////////////////////

  /** Level */
	Level mLevel;
	
	/** Level world */
	World mWorld;
		
  /** Level width (in ndc) */
  private float mWidth;
  
  /** Level height (in ndc) */
  private float mHeight; 
	
	/** Layout (0 - top, 1 - bot) */
	int mLayout = LAYOUT_TOP;
	
	/** World texture id */
	int mWorldTexId = -1;
	
	/** level ovly texture id */
	int mLevelOvlyTexId = -1;
	
	/** level description texture id */
	int mLevelDescTexId = -1;
	
	/** level name texture id */
	int mLevelNameTexId = -1;
	
	/** level rating texture id */
	int mLevelRatingTexId = -1;
	
  /** Mastered texture */
  int mLevelMasteredTexId = -1;
	
	/** Mastered */
	private boolean mMastered = false;
	
	/** Position duration (sec) */
	double mPosDuration = 0.0;
	
	/** Position counter */
	double mPosCounter = 0.0;
	
	/** Position delay duration (sec) */
	double mPosDelayDuration = 0.0;
	
	/** Position delay counter */
	double mPosDelayCounter = 0.0;	
	
	/** Scale duration (sec) */
	double mScaleDuration = 0.0;
	
	/** Scale counter */
	double mScaleCounter = 0.0;
	
  /** Scale delay duration (sec) */
  double mScaleDelayDuration = 0.0;
  
  /** Scale delay counter */
  double mScaleDelayCounter = 0.0;  
  
  /** Angle duration (sec) */
  double mAngleDuration = 0.0;
  
  /** Angle counter */
  double mAngleCounter = 0.0;
  
  /** Angle delay duration (sec) */
  double mAngleDelayDuration = 0.0;
  
  /** Angle delay counter */
  double mAngleDelayCounter = 0.0;  

	/** Interpolators */
	Interpolator mPosInterpolator;
	/**
	 * Each interpolator is called only while its channel's counter is below its duration, so it
	 * must be set by the matching animate*From call whenever that duration is above zero.
	 */
	Interpolator mScaleInterpolator;		
  Interpolator mAngleInterpolator;
	
	/** Initial scale */
	float mIScaleX = 1.0f;
	float mIScaleY = 1.0f;
	float mIScaleZ = 1.0f;
	
	/** Current scale */
	float mScaleX = 1.0f;
	float mScaleY = 1.0f;
	float mScaleZ = 1.0f;		

	/** Target scale */
	float mTScaleX = 1.0f;
	float mTScaleY = 1.0f;
	float mTScaleZ = 1.0f;
	
	float mOffsetScaleX = 0.0f;
	float mOffsetScaleY = 0.0f;
	float mOffsetScaleZ = 0.0f;

	/** Initial position */
	float mIX = 0.0f;
	float mIY = 0.0f;
	float mIZ = 0.0f;
	
	/** Current position */
	float mX = 0.0f;
	float mY = 0.0f;
	float mZ = 0.0f;		

	/** Target position */
	float mTX = 0.0f;
	float mTY = 0.0f;
	float mTZ = 0.0f;
	
  float mOffsetX = 0.0f;
  float mOffsetY = 0.0f;
  float mOffsetZ = 0.0f;
  
  /** Initial angle */
  float mIAngleX = 0.0f;
  float mIAngleY = 0.0f;
  float mIAngleZ = 0.0f;  
  
  /** Current angle */
  float mAngleX = 0.0f;
  float mAngleY = 0.0f;
  float mAngleZ = 0.0f;   

  /** Target angle */
  float mTAngleX = 0.0f;
  float mTAngleY = 0.0f;
  float mTAngleZ = 0.0f;
  
  float mOffsetAngleX = 0.0f;
  float mOffsetAngleY = 0.0f;
  float mOffsetAngleZ = 0.0f;	
	
	/** Auxiliar interpolation */
	float oFraction;	
	
  
  ///////////////////////////////////////////////////////////////////////////////
  // LevelElement methods
  ///////////////////////////////////////////////////////////////////////////////	
	public LevelElement(Level level) {
		mLevel = level;
	}
	
	/**
	 * Expects LAYOUT_TOP or LAYOUT_BOTTOM; any other value makes draw skip both layout
	 * translations.
	 */
	public void setLayout(int layout) {
		mLayout = layout;
	}

	/**
	 * Width and height are in normalized device coordinates and feed both the hit test and the
	 * layout offsets in draw.
	 */
	public void setSize(float w, float h) {
	  mWidth = w;
	  mHeight = h;
	}
	
	/**
	 * Only the horizontal distance is checked and ny is not used; with mX = 0.2 and mWidth = 0.4,
	 * any nx strictly between 0.0 and 0.4 counts as inside.
	 */
	public boolean isTouchInside(float nx, float ny) {
	  return Math.abs(nx - mX) < 0.5f * mWidth;
	}
	
	public void setPosition(float x, float y, float z, boolean instant) {
	  // Same as the full overload with scale 1 and zero angles on every axis.
	  setPosition(x, y, z, 1, 1, 1, 0, 0, 0, instant);
	}
	
	/**
	 * Targets are always replaced; the current values change only when instant is true, so a
	 * non-instant call moves the element only through step after an animate*From call has given
	 * the channel a duration.
	 */
	public void setPosition(float x, float y, float z, 
	                        float scaleX, float scaleY, float scaleZ, 
	                        float angleX, float angleY, float angleZ,
	                        boolean instant) {
	  // Target
    mTX = x;
    mTY = y;
    mTZ = z;
    
    // Instant
    if (!instant) {
    } else {
      mX = x;
      mY = y;
      mZ = z;
    }
    
    // Target
    mTScaleX = scaleX;
    mTScaleY = scaleY;
    mTScaleZ = scaleZ;
    
    // Instant
    if (!instant) {
    } else {
      mScaleX = scaleX;
      mScaleY = scaleY;
      mScaleZ = scaleZ;
    }
    
    // Target
    mTAngleX = angleX;
    mTAngleY = angleY;
    mTAngleZ = angleZ;
    
    // Instant
    if (!instant) {
    } else {
      mAngleX = angleX;
      mAngleY = angleY;
      mAngleZ = angleZ;
    }	  
	}
	
	/**
	 * Sets both the start and current position and restarts the counters; a zero duration means
	 * step never interpolates, leaving the element at this start point.
	 */
	public void animatePositionFrom(float x, float y, float z, double duration, double delay,
	                                Interpolator interpolator) {
	  mIX = x;
	  mIY = y;
	  mIZ = z;
	  mX = x;
	  mY = y;
	  mZ = z;
	  mPosDuration = duration;
	  mPosCounter = 0.0;
    mPosDelayDuration = delay;
    mPosDelayCounter = 0.0;
    mPosInterpolator = interpolator;		
	}
	
	public void animateAngleFrom(float x, float y, float z, double duration, double delay,
      Interpolator interpolator) {
    // Current angle is set along with the start angle so the first frames, including the delay,
    // already show the start value.
    mAngleX = x;
    mAngleY = y;
    mAngleZ = z;
    
    mIAngleX = x;
    mIAngleY = y;
    mIAngleZ = z;
    
    mAngleDuration = duration;
    mAngleCounter = 0.0;
    
    mAngleDelayDuration = delay;
    mAngleDelayCounter = 0.0;
    
    mAngleInterpolator = interpolator;    
  }	
	
	public void animateScaleFrom(float x, float y, float z, double duration, double delay,
	                             Interpolator interpolator) {
	  // As with the other channels, step interpolates from this start toward whichever target
	  // scale is stored at each frame.
	  mScaleX = x;
	  mScaleY = y;
	  mScaleZ = z;
	  
	  mIScaleX = x;
	  mIScaleY = y;
	  mIScaleZ = z;
	  
    mScaleDuration = duration;
    mScaleCounter = 0.0;
    
    mScaleDelayDuration = delay;
    mScaleDelayCounter = 0.0;
    
    mScaleInterpolator = interpolator;    
  }
	
	/**
	 * The three channels advance independently with the same pattern: delay first, then
	 * interpolation.
	 */
	public void step(double elapsed) {
	  // Position
	  if (mPosDelayCounter < mPosDelayDuration) {
	    mPosDelayCounter += elapsed;
	    mPosDelayCounter = Math.min(mPosDelayCounter, mPosDelayDuration);
	  } else if (mPosCounter < mPosDuration) {
      mPosCounter += elapsed;
      // Clamping keeps counter/duration at most 1.0, so the last frame passes exactly 1.0 to the
      // interpolator.
      mPosCounter = Math.min(mPosCounter, mPosDuration);
      
      // Calculate model position parameters (interpolation)
      oFraction = mPosInterpolator.getInterpolation(
        (float)(mPosCounter/mPosDuration));
      // Example: start -1.0, target 0.0 and fraction 0.5 give mX = -0.5.
      mX = mIX + (mTX - mIX)*oFraction;
      mY = mIY + (mTY - mIY)*oFraction;
      mZ = mIZ + (mTZ - mIZ)*oFraction;
    } 	  
	  
    if (mAngleDelayCounter < mAngleDelayDuration) {
      mAngleDelayCounter += elapsed;
      mAngleDelayCounter = Math.min(mAngleDelayCounter, mAngleDelayDuration);
    } else if (mAngleCounter < mAngleDuration) {
      mAngleCounter += elapsed;
      mAngleCounter = Math.min(mAngleCounter, mAngleDuration);
      
      // Calculate model angle parameters (interpolation)
      oFraction = mAngleInterpolator.getInterpolation(
        (float)(mAngleCounter/mAngleDuration));
      mAngleX = mIAngleX + (mTAngleX - mIAngleX)*oFraction;
      mAngleY = mIAngleY + (mTAngleY - mIAngleY)*oFraction;
      mAngleZ = mIAngleZ + (mTAngleZ - mIAngleZ)*oFraction;
    }
	  
    if (mScaleDelayCounter < mScaleDelayDuration) {
      mScaleDelayCounter += elapsed;
      mScaleDelayCounter = Math.min(mScaleDelayCounter, mScaleDelayDuration);
    } else if (mScaleCounter < mScaleDuration) {
      mScaleCounter += elapsed;
      mScaleCounter = Math.min(mScaleCounter, mScaleDuration);
			
      // Calculate model scale parameters (interpolation)
      oFraction = mScaleInterpolator.getInterpolation(
          (float)(mScaleCounter/mScaleDuration));
			
      mScaleX = mIScaleX + (mTScaleX - mIScaleX)*oFraction;
      mScaleY = mIScaleY + (mTScaleY - mIScaleY)*oFraction;
      mScaleZ = mIScaleZ + (mTScaleZ - mIScaleZ)*oFraction;		
    } 
	}
	
	/**
	 * Also true during a pending delay whenever that channel's duration is above zero, because its
	 * counter is still 0.
	 */
	public boolean isAnimating() {
	  return mPosCounter < mPosDuration ||
	         mAngleCounter < mAngleDuration ||
	         mScaleCounter < mScaleDuration;
	}
	
  /**
   * True once every channel has reached about a third of its duration; a channel with zero
   * duration always passes. Example: duration 0.9 requires counter ≥ 0.297.
   */
  public boolean isPartiallyFaded() {
    return mPosCounter >= mPosDuration*0.33f &&
           mAngleCounter >= mAngleDuration*0.33f &&
           mScaleCounter >= mScaleDuration*0.33f;
  }
	
	public void setWorldTextureId(int tId) {
		mWorldTexId = tId;
	}
	
	public void setLevelImageOverlayTextureId(int tId) {
	  mLevelOvlyTexId = tId;
  }	
	
	public void setWorld(World world) {
	  mWorld = world;
	}
	
	public void setMaster(boolean val, int texId) {
	  mMastered = val;
	  mLevelMasteredTexId = texId;
	}
	
	/**
	 * Nothing is drawn when levelImageRenderer is null; the same renderer is reused for three
	 * passes, so each pass resets fill, color and texture first.
	 */
	public void draw(GL10 gl, ModelRenderer levelImageRenderer,
			ModelRenderer labelRenderer, VideoProducer vp) {
		// Do we have a model?
		if (levelImageRenderer != null) {
			// Pushing here and popping at the end keeps the layout translations from changing what
			// other elements draw.
			gl.glPushMatrix();
			
			// Layout container
			if (mLayout == LAYOUT_BOTTOM) {
			  // Bottom layout: x is negated and the image center is raised by half the width, so
			  // its lower edge sits at mY.
			  gl.glTranslatef(-mX, 0.5f*mWidth + mY, 0); 
			} else if (mLayout == LAYOUT_TOP) {
			  // Top layout: the center sits half a width below mHeight, so the image's upper edge
			  // lands at mHeight + mY.
			  gl.glTranslatef(-mX, mHeight - 0.5f*mWidth + mY, 0);  
			}	
			
			// Use texture for world base
      levelImageRenderer.setFill(true);
      // The world texture is drawn with fill on, tinted by the world's normalized RGBA color.
      levelImageRenderer.setFillColor(mWorld.getRedNorm(), mWorld.getGreenNorm(), 
          mWorld.getBlueNorm(), mWorld.getAlphaNorm());
      levelImageRenderer.setTexture(mWorldTexId);
      levelImageRenderer.draw(gl, vp, false);
      
      // Use texture for level image
      levelImageRenderer.setFill(false);
      levelImageRenderer.setFillColor(1, 1, 1, 1);; 
      levelImageRenderer.setTexture(mLevelOvlyTexId);
      levelImageRenderer.draw(gl, vp, false);
      
			// Layout bottom text			
      if (mLayout == LAYOUT_BOTTOM) {
        // Further translation from the image center to the text position, scaled by width: 0.8
        // widths up for bottom layout, 0.735 widths down for top.
        gl.glTranslatef(0, 0.8f*mWidth, 0);   
      } else if (mLayout == LAYOUT_TOP) {
        gl.glTranslatef(0, -0.735f*mWidth, 0);   
      } 
      
      // No fill
			levelImageRenderer.setFillColor(1, 1, 1, 1);; 
			
			// Use texture for description
      levelImageRenderer.setTexture(mLevelDescTexId);
      levelImageRenderer.draw(gl, vp, false);
			
			gl.glPopMatrix();
		}		
	}
}
