/*
 * Moves every element of one ElementGroup each step by a shared speed. When dynamic boost is
 * enabled, it also cycles the speed multiplier those elements carry between a boost and its
 * reciprocal. Sideways and vertical motion either wraps around the scenario's lanes and levels or
 * bounces off them, depending on mShouldInvert. The boost cycle is a linear transition lasting
 * mBoostTransitionDuration, then a hold for mBoostDuration, then a trigger that inverts the target
 * and starts the next transition from the current value. Timers accumulate dt in the same units as
 * the durations, and boosts change only after enableDynamicBoost.
 */
package org.renlafen.game.engine;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class ElementGroupController
{
  public static final double BOOST_TRANSITION_DURATION = 300;

  ElementGroup mGroup;
  Scenario mScenario;

  boolean mShouldInvert = false;
  private boolean mChangeBoost;

  private float mSpeedX=0;
  private float mSpeedY=0;
  private float mSpeedZ=0;

  private double mBoostTransitionDuration = BOOST_TRANSITION_DURATION;
  private double mBoostTransitionCounter = 0;

  private double mBoostDuration=1;
  private double mBoostCounter = 0;

  /**
   * Target, initial and current boost: each transition moves mBoost from mIBoost to mTBoost.
   */
  private float mTBoost=1;
  private float mIBoost=1;
  private float mBoost=1;

  AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();
  LinearInterpolator mBoostInterpolator = new LinearInterpolator();

  public ElementGroupController(ElementGroup eg, Scenario s)
  {
    mGroup = eg;
    mScenario = s;
  }

  public void disableDynamicBoost()
  {
    mChangeBoost = false;
    mTBoost=1;
    mIBoost=1;
    mBoost = 1;
  }

  /**
   * All three boosts start equal, so the first transition keeps mBoost constant and only fades the
   * colours. The first real change comes after the hold, when the target flips to 1/targetBoost.
   */
  public void enableDynamicBoost(float targetBoost,double boostDuration,double transitionDuration)
  {
    mChangeBoost = true;
    mBoostDuration = boostDuration;
    mBoostTransitionDuration = transitionDuration;
    mBoostCounter = 0;
    mBoostTransitionCounter = 0;
    mTBoost=targetBoost;
    mIBoost=targetBoost;
    mBoost = targetBoost;
  }

  public void setSpeed(float x, float y, float z, boolean shouldInvert)
  {
    mSpeedX=x;
    mSpeedY=y;
    mSpeedZ=z;
    mShouldInvert = shouldInvert;
  }

  /**
   * The boost bookkeeping runs inside the per-element loop: the first element picks the stage and
   * advances the timers by dt once per step, and the others follow it. An empty group never
   * advances them.
   */
  public void step(double dt,float playerZ)
  {
    oElementList = mGroup.mElementList;
    oIdx = 0;
    while (oIdx < oElementList.size())
    {
      oElement = oElementList.get(oIdx);
      oChanged = false;
      // Speeds are scaled by dt*0.001, so speed 2 with dt 16 moves 0.032. Without invert, an
      // element that leaves one side reappears just outside the other. For example, with mLanes 3
      // and width 1, a center of 2.6 puts the left edge at 2.1, past 2, so the center becomes 0.5.
      if (mSpeedX != 0)
      {
        oElement.mCenterX += (mSpeedX * dt * 0.001f);
        if (!mShouldInvert && mSpeedX > 0 && (oElement.mCenterX - oElement.mShape.mWidth * 0.5f) > (mScenario.mLanes - 1))
        {
          oElement.mCenterX = 1-(oElement.mShape.mWidth * 0.5f);
        }
        else if (mShouldInvert && ((oElement.mCenterX + (oElement.mShape.mWidth * 0.5f)) > mScenario.mLanes))
        {
          // mSpeedX is shared by the whole group, so one element bouncing reverses direction for
          // every element, including those still to be moved in this step.
          mSpeedX = -mSpeedX;
          oElement.mCenterX = mScenario.mLanes - (oElement.mShape.mWidth * 0.5f);
        }
        else if (!mShouldInvert && mSpeedX < 0 && ((oElement.mCenterX + (oElement.mShape.mWidth * 0.5f)) < 1)  )
        {
          oElement.mCenterX = mScenario.mLanes + (oElement.mShape.mWidth * 0.5f);
        }
        else if (mShouldInvert && ((oElement.mCenterX - (oElement.mShape.mWidth * 0.5f)) < 0))
        {
          mSpeedX = -mSpeedX;
          oElement.mCenterX = (oElement.mShape.mWidth * 0.5f);
        }
        oChanged = true;
      }
      if (mSpeedY != 0)
      {
        oElement.mCenterY += (mSpeedY * dt * 0.001f);
        // Vertical wrapping works like the lane wrap, but with 0.25 and mLevels-0.25 as the edges.
        if (!mShouldInvert && (oElement.mCenterY - (oElement.mShape.mHeight * 0.5f) > mScenario.mLevels - 0.25f))
        {
          oElement.mCenterY = 0.25f-(oElement.mShape.mHeight * 0.5f);
        }
        else if (mShouldInvert && ((oElement.mCenterY + (oElement.mShape.mHeight * 0.5f)) > mScenario.mLevels))
        {
          mSpeedY = -mSpeedY;
          oElement.mCenterY = mScenario.mLevels - (oElement.mShape.mHeight * 0.5f);
        }
        else if (!mShouldInvert && (oElement.mCenterY + (oElement.mShape.mHeight * 0.5f) < 0.25f))
        {
          oElement.mCenterY = mScenario.mLevels-0.25f + (oElement.mShape.mHeight * 0.5f);
        }
        else if (mShouldInvert && ((oElement.mCenterY - (oElement.mShape.mHeight * 0.5f)) < 0))
        {
          mSpeedY = -mSpeedY;
          oElement.mCenterY = (oElement.mShape.mHeight * 0.5f);
        }
        oChanged = true;
      }
      if (mSpeedZ != 0)
      {
        oElement.mCenterZ += (mSpeedZ * dt * 0.001);
        oChanged = true;
      }
      if (oChanged)
      {
        oElement.computeBounds();
      }
      // In the hold and trigger stages only the first element does anything; the others keep the
      // multiplier and colours from the last transition step.
      if (mChangeBoost)
      {
        if (oIdx == 0)
          oInTransition = mBoostTransitionCounter < mBoostTransitionDuration;
        //transition into the first boost
        if (oInTransition)
        {
          if (oIdx == 0)
          {
            mBoostTransitionCounter +=dt;
            mBoostTransitionCounter = Math.min(mBoostTransitionCounter, mBoostTransitionDuration);
          }
          // Linear fraction of the transition: with the counter at 150 of 300, mIBoost 2 and
          // mTBoost 0.5, mBoost = 2 + (0.5-2)*0.5 = 1.25.
          oBoostInterpolation =  mBoostInterpolator.getInterpolation((float)mBoostTransitionCounter/(float)mBoostTransitionDuration);
          mBoost = mIBoost + (mTBoost - mIBoost) * oBoostInterpolation;
          //set appropriate colour
          if (mTBoost >= 1)
          {
            oR = 0.7725f + ((0.49f-0.7725f)*oBoostInterpolation);
            oG = 0.2196f + ((0.8156f- 0.2196f)*oBoostInterpolation);
            oB = 0.1568f + ((0.8823f-0.1568f)*oBoostInterpolation);
            oInvR = 0.49f + ((0.7725f-0.49f)*oBoostInterpolation);
            oInvG = 0.8156f + ((0.2196f- 0.8156f)*oBoostInterpolation);
            oInvB  = 0.8823f + ((0.1568f-0.8823f)*oBoostInterpolation);
          }
          else
          {
            oInvR = 0.7725f + ((0.49f-0.7725f)*oBoostInterpolation);
            oInvG = 0.2196f + ((0.8156f- 0.2196f)*oBoostInterpolation);
            oInvB  = 0.1568f + ((0.8823f-0.1568f)*oBoostInterpolation);
            oR  = 0.49f + ((0.7725f-0.49f)*oBoostInterpolation);
            oG = 0.8156f + ((0.2196f- 0.8156f)*oBoostInterpolation);
            oB = 0.8823f + ((0.1568f-0.8823f)*oBoostInterpolation);
          }
          oA = 0.3f;
          oStrokeA = 1f;

          if (mGroup.mType != ElementGroup.TYPE_FILLER)
          {
            // Each element must have a speed multiplier generator whenever boost is enabled.
            oElement.mSpeedMultiplierGenerator.setSpeedMultiplierProperties(mBoost,0,mBoost);
            oElement.setFillColor(oR,(oG),oB,oA);
            oElement.setStrokeColor(oR,(oG),oB,oStrokeA);
          }
          else
          {
            //fillers boost only the first element
            if (oIdx == 0)
            {
              oElement.mSpeedMultiplierGenerator.setSpeedMultiplierProperties(mBoost,0,mBoost);
              oElement.setFillColor(oR,(oG),oB,oA);
              oElement.setStrokeColor(oR,(oG),oB,oStrokeA);
            }
            else
            {
              // Filler elements after the first get the reciprocal, for example 0.8 when mBoost is
              // 1.25, together with the inverse colour.
              oElement.mSpeedMultiplierGenerator.setSpeedMultiplierProperties(1f/mBoost,0,1f/mBoost);
              oElement.setFillColor(oInvR, (oInvG), oInvB, oA);
              oElement.setStrokeColor(oInvR, (oInvG), oInvB, oStrokeA);
            }
          }
        }
        //wait for a while with the set boost
        else if (oIdx == 0 && mBoostCounter < mBoostDuration)
        {
          mBoostCounter+=dt;
          mBoostCounter = Math.min(mBoostCounter, mBoostDuration);
        }
        //TRIGGER CHANGE
        else if (oIdx == 0)
        {
          Log.i(null,"Init boost change cycle");
          mBoostCounter = 0;
          mBoostTransitionCounter = 0;
          // Flips the target to its reciprocal, so 2 becomes 0.5, and starts the next transition
          // from the current boost. Later elements in this same step read oInTransition as false
          // and are left untouched.
          mTBoost = 1/mTBoost;
          mIBoost = mBoost;
        }
      }
      ++oIdx;
    }
  }

  /**
   * Stops motion and boosting but leaves mTBoost, mIBoost, mBoost and mShouldInvert as they were.
   * The transition duration becomes 1 rather than BOOST_TRANSITION_DURATION.
   */
  public void reset()
  {
    mSpeedX=0;
    mSpeedY=0;
    mSpeedZ=0;
    mChangeBoost = false;
    mBoostDuration=1;
    mBoostCounter = 0;
    mBoostTransitionDuration = 1;
    mBoostTransitionCounter = 0;
  }

  /**
   * Scratch fields reused by step instead of locals.
   */
  Element oElement;
  int oIdx;
  float oBoostInterpolation;
  ArrayList<Element> oElementList;
  boolean oChanged=false;
  boolean oInTransition;
  float oInvB;
  float oInvG;
  float oInvR;
  float oA;
  float oR;
  float oG;
  float oB;
  float oStrokeA;
  float oBoost;

}
