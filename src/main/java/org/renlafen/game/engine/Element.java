/*
 * Base for scene objects in the engine: holds the center, shape and bounds, fill and stroke
 * colours, rotation, and optional generators that produce forces, speed multipliers and gello
 * effects for another element. Position and size changes go through computeBounds, which rebuilds
 * mBounds from the center and mShape, so the z extents read by getDeepestZ and getInitialZ are
 * current only after it runs. Subclasses supply drawing and how forces, multipliers and gello
 * effects are applied. The dynamic flag gates the casts to DynamicElement in resetDynamicState and
 * updateDynamicState. Shrinking runs over several updateSize calls, copying the Shrinker's size
 * into mShape at each step.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.modelrenderers.ModelRenderer;

public abstract class Element
{
  /**
   * Set this to true only on DynamicElement instances, because resetDynamicState and
   * updateDynamicState cast this when it is set.
   */
  public boolean mIsDynamic = false;
  private static final String TAG = "Element";
 
  public boolean isDynamic()
  {
    return mIsDynamic;
  }
  /**
   * 
   * Adding new fields here? Add them to the isDifferentFrom method below!
   *
   */
  public float mCenterX = 0;
  public float mCenterY = 0;
  public float mCenterZ = 0;

  float mLastDistanceXCovered = 0;
  float mLastDistanceZCovered = 0;

  private boolean mShrink=false;
  private Shrinker mShrinker = new Shrinker();

  Shape mShape = new Shape();
  Bounds mBounds = new Bounds();

  boolean mFill = false;
  boolean mStroke = false;
  float mFillRed;
  float mFillGreen;
  float mFillBlue;
  float mFillAlpha;
  float mStrokeRed;
  float mStrokeGreen;
  float mStrokeBlue;
  float mStrokeAlpha;

  float mAngleX = 0;
  float mAngleY = 0;
  float mAngleZ = 0;
  public float mPreRotateX=0;
  public float mPreRotateY=0;
  public float mPreRotateZ=0;

  public int mType;

  private boolean mMissable = false;

  Scenario mScenario;

  ForceGenerator mForceGenerator;
  SpeedMultiplierGenerator mSpeedMultiplierGenerator;
  GelloEffectGenerator mGelloEffectGenerator;
  
  public ArrayList<ModelRenderer> mModelRenderer = new ArrayList<ModelRenderer>();
  
  protected boolean mInitGl=false;
  
  public boolean isMissable()
  {
    return mMissable;
  }

  public void setMissable(boolean m)
  {
    mMissable = m;
  }
  
  //once reloaded, when must force gl stuff to be reloaded too
  public void reload(GL10 gl){
    mInitGl=false;
    for(ModelRenderer mr:mModelRenderer){
      mr.resetTexture();
    }
  }

  public void resetDynamicState()
  {
    if (mIsDynamic)
    {
      DynamicElement de = (DynamicElement)this;
      de.mDDriverList.clear();
    }
  }

  /**
   * Compares only the center and the shape size; colours, rotation, type and generators play no
   * part in the result.
   */
  public boolean isDifferentFrom(Element otherElement)
  {
    return (mCenterX != otherElement.mCenterX || 
        mCenterY != otherElement.mCenterY || 
        mCenterZ != otherElement.mCenterZ ||
        mShape.mWidth != otherElement.mShape.mWidth ||
        mShape.mHeight != otherElement.mShape.mHeight ||
        mShape.mDepth != otherElement.mShape.mDepth);            
  }

  public void setFillColor(float r, float g, float b, float a)
  {
    mFillRed = r;
    mFillGreen = g;
    mFillBlue = b;
    mFillAlpha = a;
  }

  public void setStrokeColor(float r, float g, float b, float a)
  {
    mStrokeRed = r;
    mStrokeGreen = g;
    mStrokeBlue = b;
    mStrokeAlpha = a;
  }

  public void setFill(boolean f)
  {
    mFill = f;
  }

  public void setStroke(boolean s)
  {
    mStroke = s;
  }

  public void setScenario(Scenario scenario)
  {
    mScenario = scenario;
  }

  public void setType(int type)
  {
    mType = type;
  }

  public void setForceGenerator(ForceGenerator fgen)
  {
    mForceGenerator = fgen;
  }
  public void setSpeedMultiplierGenerator(SpeedMultiplierGenerator smgen)
  {
    mSpeedMultiplierGenerator = smgen;
  }
  public void setGelloMultiplierGenerator(GelloEffectGenerator ggen){
    mGelloEffectGenerator=ggen;
  }

  public float getDeepestZ()
  {
    return mBounds.z2;
  }
  public float getInitialZ()
  {
    return mBounds.z1;
  }

  abstract void applyForce(Force f);

  abstract void applySpeedMultiplier(SpeedMultiplier sm);
  
  abstract void applyGelloEffect(GelloEffect g);

  public float getLastDistanceZCovered()
  {
    return mLastDistanceZCovered;
  }
  public float getLastDistanceXCovered()
  {
    return mLastDistanceXCovered;
  }
  public boolean generatesForce()
  {
    return (mForceGenerator != null);
  }
  public boolean multipliesSpeed()
  {
    return (mSpeedMultiplierGenerator != null);
  }
  public boolean gelloes(){
    return (mGelloEffectGenerator != null);
  }

  /**
   * Requires a force generator to be set (generatesForce() true); with none set, the call throws
   * NullPointerException. The speed and gello getters below have the same precondition for their
   * own generators.
   */
  public Force getImpactForce(Element e)
  {
    return mForceGenerator.calculateForce(this,e);
  }

  /**
   * Short-circuits, so a missable element returns false without touching the generator; for any
   * other element a speed multiplier generator must be set.
   */
  public boolean isPositiveAndHasBeenMissed(Element player) 
  {
    return (!this.isMissable() && mSpeedMultiplierGenerator.isPositive() && mSpeedMultiplierGenerator.hasBeenPassedInTheLastInterval(this, player));
  }

  public SpeedMultiplier getSpeedMultiplier(Element player)
  {
    return mSpeedMultiplierGenerator.calculateSpeedMultiplication(this,player);
  }
  
  public GelloEffect getGelloEffect(Element player)
  {
    return mGelloEffectGenerator.calculateGelloEffect(this,player);
  }

  public void computeBounds()
  {
    mBounds.updateBounds(mCenterX, mCenterY, mCenterZ, mShape);
  }

  public void moveX(float dxref)
  {
    mCenterX += (dxref);
    computeBounds();
  }

  /**
   * Treats y1 as the top edge, so height is y1-y2. For example, x 0..2, y1=3, y2=1 and z 5..9 give
   * a 2x2x4 shape centered at (1, 2, 7). The center is derived from the given bounds here, and
   * computeBounds is not called.
   */
  public void setBounds(float x1, float x2, float y1, float y2, float z1, float z2)
  {
    mBounds.x1 = x1;
    mBounds.x2 = x2;
    mBounds.y1 = y1;
    mBounds.y2 = y2;
    mBounds.z1 = z1;
    mBounds.z2 = z2;
    mShape.mWidth = (x2-x1);
    mShape.mHeight = (y1-y2);
    mShape.mDepth = (z2-z1);

    mCenterX = x1 + (0.5f*mShape.mWidth);
    mCenterY = y1 - (0.5f*mShape.mHeight);
    mCenterZ = z1 + (0.5f*mShape.mDepth);
  }

  public abstract void draw(GL10 gl,TrackCamera c,VideoProducer vp,boolean usePointersSet);

  /**
   * Bounds are recomputed after each shrink step because mShape has changed.
   */
  public void updateSize(double dt)
  {
    if (mShrink)
    {
      shrinkStep(dt);
      computeBounds();
    }
  }

  public void updateDynamicState(double dt, Brake b) 
  {
    // Bounds are refreshed first; then, for dynamic elements with a scenario, the scenario bounds
    // the position.
    computeBounds();
    if (mScenario != null)
    {
      if (isDynamic())
      {
        DynamicElement de = (DynamicElement)this;
        mScenario.boundPosition(de);
      }
    }
  }

  /**
   * The target size is the current size scaled by w and h, so width 2 with w 0.5 shrinks toward 1.
   * shrinkTime and fadeOutTime are passed to the Shrinker unchanged.
   */
  public void startShrinking(float shrinkTime, float fadeOutTime, float w, float h)
  {
    mShrink = true;
    mShrinker.start(shrinkTime, fadeOutTime, mShape.mWidth, mShape.mHeight, mShape.mWidth * w,mShape.mHeight * h);
  }
  public boolean isShrinking()
  {
    return mShrink;
  }

  /**
   * Copies the Shrinker's current width and height into mShape. It clears mShrink once the
   * Shrinker reports done, which stops updateSize from stepping it.
   */
  private void shrinkStep(double dt)
  {
    mShrinker.step(dt);
    mShape.mWidth = mShrinker.mW;
    mShape.mHeight = mShrinker.mH;
    if (mShrinker.isDone())
    {
      mShrink  = false;
    }
  }
}
