/*
 * Keeps a drawable element tied to a World, whose position, angle and scale each move from a start
 * value to a target after a delay and over a duration. setPosition sets the targets, the
 * animate…From methods set the start values and restart the timers, step(millis) advances all
 * three channels each frame, and draw renders stacked textures through a ModelRenderer. Each
 * channel has its own counters, but all three share the oFraction scratch field.
 */
package org.renlafen.game.engine;

import android.view.animation.Interpolator;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.level.World;
import org.renlafen.threed.modelrenderers.ModelRenderer;

/**
 * This is a 3d world element. There is an associated image and it can be
 * animated and positioned automatically.
 * 
 */
public class WorldElement {

    @SuppressWarnings("unused")
    private static final String TAG = "WorldElement";
    
    static final float WORLD_IMAGE_FRACTION_H = 0.60f;
    static final float MARGIN_FRACTION = 0.10f;
    
    /**
     * Selects how draw places the element vertically: TOP hangs it from mHeight, BOTTOM stands it
     * on the origin.
     */
    static final int LAYOUT_TOP = 0;
    static final int LAYOUT_BOTTOM = 1;
    int mLayout = LAYOUT_TOP;
    
    /**
     * In draw, mLocked takes priority over mRequiresFullVersion when the icon texture is chosen.
     */
    boolean mLocked = false;
    boolean mRequiresFullVersion = false;
    /**
     * Texture ids stay -1 until set, and draw passes them to the renderer unchanged.
     */
    int mLockedTexId = -1;
    int mUnlockedTexId = -1;
    int mFullVersionTexId = -1;
    int mWorldImageTexId = -1;
    int mWorldNameTexId = -1;
    int mWorldRatingTexId = -1;
    
    private float mWidth;
    private float mHeight;
    World mWorld;
    
    /**
     * For each channel, the I-prefixed fields hold the start value, the plain fields the current
     * value and the T-prefixed fields the target; step interpolates current from start toward
     * target.
     */
    Interpolator mPosInterpolator;
    double mPosDuration = 0;
    double mPosCounter = 0;
    double mPosDelayDuration = 0;
    double mPosDelayCounter = 0;
    Interpolator mScaleInterpolator;
    double mScaleDuration = 0;
    double mScaleCounter = 0;
    double mScaleDelayDuration = 0;
    double mScaleDelayCounter = 0;
    Interpolator mAngleInterpolator;
    double mAngleDuration = 0;
    double mAngleCounter = 0;
    double mAngleDelayDuration = 0;
    double mAngleDelayCounter = 0;
    /**
     * Scratch fraction overwritten by each channel in step; after a step it holds the value from
     * the last channel that interpolated.
     */
    float oFraction; 
    
    /**
     * Scale defaults to 1 and position and angle to 0, so a fresh element draws unscaled at the
     * origin.
     */
    float mIScaleX = 1f;
    float mIScaleY = 1f;
    float mIScaleZ = 1f;
    float mScaleX = 1f;
    float mScaleY = 1f;
    float mScaleZ = 1f;
    float mTScaleX = 1f;
    float mTScaleY = 1f;
    float mTScaleZ = 1f;
    float mOffsetScaleX = 0f;
    float mOffsetScaleY = 0f;
    float mOffsetScaleZ = 0f;
    
    float mIX = 0f;
    float mIY = 0f;
    float mIZ = 0f;
    float mX = 0f;
    float mY = 0f;
    float mZ = 0f;
    float mTX = 0f;
    float mTY = 0f;
    float mTZ = 0f;
    float mOffsetX = 0f;
    float mOffsetY = 0f;
    float mOffsetZ = 0f;

    float mIAngleX = 0f;
    float mIAngleY = 0f;
    float mIAngleZ = 0f;
    float mAngleX = 0f;
    float mAngleY = 0f;
    float mAngleZ = 0f;
    float mTAngleX = 0f;
    float mTAngleY = 0f;
    float mTAngleZ = 0f;
    float mOffsetAngleX = 0f;
    float mOffsetAngleY = 0f;
    float mOffsetAngleZ = 0f;
    
    public WorldElement(World world) {
        mWorld = world;
    }
    
    public void setLayout(int layout) {
        mLayout = layout;
    }
    
    public void setSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }
    
    /**
     * Only the horizontal distance is tested, with a strict bound: with mX = 100 and mWidth = 80,
     * any x from 61 to 139 counts as inside, whatever y is.
     */
    public boolean isTouchInside(float x, float y) {
        boolean touched = false;
        // The touch must be within the cover art:
        touched = Math.abs(x - mX) < mWidth * 0.5f;
        return touched;
    }
    
    /**
     * Also resets the target scale to 1 and the target angles to 0.
     */
    public void setPosition(float x, float y, float z, boolean instant) {
        this.setPosition(x, y, z, 1f, 1f, 1f, 0f, 0f, 0f, instant);
    }
    
    public void setPosition(
            float x, float y, float z,
            float sx, float sy, float sz,
            float ax, float ay, float az,
            boolean instant) {
        
        mTX = x;
        mTY = y;
        mTZ = z;
        // Without instant, only the target changes and the current value moves only if a running
        // animation interpolates toward it in step.
        if(instant) {
            mX = x;
            mY = y;
            mZ = z;
        }
        mTScaleX = sx;
        mTScaleY = sy;
        mTScaleZ = sz;
        if(instant) {
            mScaleX = sx;
            mScaleY = sy;
            mScaleZ = sz;
        }
        mTAngleX = ax;
        mTAngleY = ay;
        mTAngleZ = az;
        if(instant) {
            mAngleX = ax;
            mAngleY = ay;
            mAngleZ = az;
        }
        
    }
    
    /**
     * Sets the current position to the start value and restarts the delay and duration timers; the
     * end point is whatever mTX/mTY/mTZ hold when step runs. The interpolator must not be null
     * when duration is above zero, because step calls it. With a zero duration, step never
     * interpolates and the element stays at this start value.
     */
    public void animatePositionFrom(float x, float y, float z,
            double duration, double delay,
            Interpolator interpolator) {
        
        mIX = x;
        mIY = y;
        mIZ = z;
        mX = x;
        mY = y;
        mZ = z;
        mPosDuration = duration;
        mPosCounter = 0;
        mPosDelayDuration = delay;
        mPosDelayCounter = 0;
        mPosInterpolator = interpolator;
    }
    
    public void animateAngleFrom(float x, float y, float z,
            double duration, double delay,
            Interpolator interpolator) {
        
        mAngleX = x;
        mAngleY = y;
        mAngleZ = z;
        mIAngleX = x;
        mIAngleY = y;
        mIAngleZ = z;
        mAngleDuration = duration;
        mAngleCounter = 0;
        mAngleDelayDuration = delay;
        mAngleDelayCounter = 0;
        mAngleInterpolator = interpolator;
    }
    
    public void animateScaleFrom(float x, float y, float z,
            double duration, double delay,
            Interpolator interpolator) {
        
        mScaleX = x;
        mScaleY = y;
        mScaleZ = z;
        mIScaleX = x;
        mIScaleY = y;
        mIScaleZ = z;

        mScaleDuration = duration;
        mScaleCounter = 0;
        mScaleDelayDuration = delay;
        mScaleDelayCounter = 0;
        mScaleInterpolator = interpolator;
    }

    /**
     * Each channel first uses up its delay, then its duration. Time left over when a delay runs
     * out is dropped: with delay 100, delay counter 90 and millis 30, the delay counter clamps to
     * 100 and the animation begins on the next call.
     */
    public void step(double millis) {
        // Position:
        if(mPosDelayCounter < mPosDelayDuration) {
            mPosDelayCounter += millis;
            mPosDelayCounter = Math.min(mPosDelayCounter,mPosDelayDuration);
        } else {
            if(mPosCounter < mPosDuration) {
                mPosCounter += millis;
                // Clamping makes the last frame land exactly on fraction 1. For example, mIX = 0,
                // mTX = 10, duration 200, counter 50: the input is 0.25, and a linear interpolator
                // gives mX = 2.5.
                mPosCounter = Math.min(mPosCounter,mPosDuration);
                oFraction = mPosInterpolator.getInterpolation((float)(mPosCounter/mPosDuration));
                mX = mIX + (mTX - mIX) * oFraction;
                mY = mIY + (mTY - mIY) * oFraction;
                mZ = mIZ + (mTZ - mIZ) * oFraction;
            }
        }
        
        // Angle:
        if(mAngleDelayCounter < mAngleDelayDuration) {
            mAngleDelayCounter += millis;
            mAngleDelayCounter = Math.min(mAngleDelayCounter,mAngleDelayDuration);
        } else {
            if(mAngleCounter < mAngleDuration) {
                mAngleCounter += millis;
                mAngleCounter = Math.min(mAngleCounter,mAngleDuration);
                oFraction = mAngleInterpolator.getInterpolation((float)(mAngleCounter/mAngleDuration));
                mAngleX = mIAngleX + (mTAngleX - mIAngleX) * oFraction;
                mAngleY = mIAngleY + (mTAngleY - mIAngleY) * oFraction;
                mAngleZ = mIAngleZ + (mTAngleZ - mIAngleZ) * oFraction;
            }
        }
        
        // Scale:
        if(mScaleDelayCounter < mScaleDelayDuration) {
            mScaleDelayCounter += millis;
            mScaleDelayCounter = Math.min(mScaleDelayCounter,mScaleDelayDuration);
        } else {
            if(mScaleCounter < mScaleDuration) {
                mScaleCounter += millis;
                mScaleCounter = Math.min(mScaleCounter,mScaleDuration);
                oFraction = mScaleInterpolator.getInterpolation((float)(mScaleCounter/mScaleDuration));
                mScaleX = mIScaleX + (mTScaleX - mIScaleX) * oFraction;
                mScaleY = mIScaleY + (mTScaleY - mIScaleY) * oFraction;
                mScaleZ = mIScaleZ + (mTScaleZ - mIScaleZ) * oFraction;
            }
        }
    }

    /**
     * Delays are not checked separately, but while a delay runs its counter is still 0, so any
     * channel with a positive duration already reports true.
     */
    public boolean isAnimating() {
        return mPosCounter < mPosDuration ||
                mAngleCounter < mAngleDuration ||
                mScaleCounter < mScaleDuration;
    }
    
    /**
     * True once every channel has passed 66% of its duration; with duration 300 the counter must
     * reach 198. A channel with a zero duration always passes, because 0 >= 0.
     */
    public boolean isPartiallyFaded() {
        return mPosCounter >= mPosDuration * 0.66f &&
                mAngleCounter >= mAngleDuration * 0.66f &&
                mScaleCounter >= mScaleDuration * 0.66f;
    }
    
    public void draw(GL10 gl,
            ModelRenderer coverArtRenderer, ModelRenderer labelRenderer,
            VideoProducer videoProducer) {
        
        if(coverArtRenderer != null) {
            
            // Translate to location:
            gl.glPushMatrix();
            // The element is centred horizontally at -mX. With mWidth 2, mHeight 10 and mY 0,
            // BOTTOM puts the centre at y = 1 and TOP at y = 9.
            if(mLayout == LAYOUT_BOTTOM) {
                gl.glTranslatef(-mX, mWidth * 0.5f + mY, 0);
            } else if(mLayout == LAYOUT_TOP) {
                gl.glTranslatef(-mX, mHeight - mWidth * 0.5f + mY, 0);
            }
            // #1: World Image:
            coverArtRenderer.setFill(true);
            // The world image is tinted with the world's normalised colour, while the icon and
            // name that follow use opaque white.
            coverArtRenderer.setFillColor(mWorld.getRedNorm(), mWorld.getGreenNorm(), mWorld.getBlueNorm(), mWorld.getAlphaNorm());
            coverArtRenderer.setTexture(mWorldImageTexId);
            coverArtRenderer.draw(gl, videoProducer, false);
            // #2: Lock Icon:
            coverArtRenderer.setFill(true);
            coverArtRenderer.setFillColor(1.0f, 1.0f, 1.0f, 1.0f);
            if(mLocked) {
                coverArtRenderer.setTexture(mLockedTexId);
            } else if(mRequiresFullVersion) {
                coverArtRenderer.setTexture(mFullVersionTexId);
            } else {
                coverArtRenderer.setTexture(mUnlockedTexId);
            }
            coverArtRenderer.draw(gl, videoProducer, false);

            
            // Keep translating:
            if(mLayout == LAYOUT_BOTTOM) {
                // The name sits relative to the icon centre: with mWidth 2 it is at 1 + 1.6 = 2.6
                // for BOTTOM and 9 - 1.8 = 7.2 for TOP. Any other layout value gets no offset.
                gl.glTranslatef(0f, mWidth * 0.8f, 0);
            } else if(mLayout == LAYOUT_TOP) {
                gl.glTranslatef(0f, -mWidth * 0.9f, 0);
            }
            
            // #3: World Name Image:
            coverArtRenderer.setFillColor(1.0f, 1.0f, 1.0f, 1.0f);
            // Fill mode is still true from the icon draw, so it is not set again here.
            coverArtRenderer.setTexture(mWorldNameTexId);
            coverArtRenderer.draw(gl, videoProducer, false);

            // Pairs with glPushMatrix so that the translations above do not carry over to later
            // elements.
            gl.glPopMatrix();
        }

    }
    
}
