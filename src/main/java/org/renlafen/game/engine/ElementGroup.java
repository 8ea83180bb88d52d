/*
 * Collects elements taken from an ElementPool into one group that shares a type and a single
 * ElementGroupController; updatePositionAndBoost passes each step to that controller, which moves
 * the elements and cycles their speed boost. acquireElements appends pooled elements. reset
 * empties the list, restores TYPE_SINGLE and resets the controller. The z helpers scan the list to
 * find the group's extent.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

public class ElementGroup
{
  public static final int MAX_ELEMENTS_IN_GROUP = 20;

  ElementPool mElementPool;

  public static final int TYPE_SINGLE = 0;
  public static final int TYPE_FILLER = 1;
  public static final int TYPE_CRUSHER = 2;
  public static final int TYPE_GELLOER = 3;
  public static final int TYPE_FINISH_LINE = 4;
  public int mType = TYPE_SINGLE;

  Single mSingle = new Single();
  Filler mFiller = new Filler();
  Crusher mCrusher = new Crusher();
  Gelloer mGelloer = new Gelloer();

  private ElementGroupController mElementGroupController;

  ArrayList<Element> mElementList = new ArrayList<Element>();

  Scenario mScenario;

  public ElementGroup(Scenario scenario, ElementPool ep)
  {
    mScenario = scenario;
    mElementPool = ep;
    
    mElementGroupController = new ElementGroupController(this, mScenario);
  }

  /**
   * Returns the largest z2 of any element, starting from 0, so an empty group or one with only
   * negative depths yields 0.
   */
  public float getDeepestZ()
  {
    oDeepestZ = 0;

    oIdx = 0;
    while (oIdx < mElementList.size())
    {
      oElement = mElementList.get(oIdx);
      oZ = oElement.getDeepestZ();
      if (oZ > oDeepestZ)
      {
        oDeepestZ = oZ;
      }
      ++oIdx;
    }
    return oDeepestZ;
  }

  /**
   * Also takes the largest z1, again floored at 0; for example, elements starting at 4 and 7 give
   * 7.
   */
  public float getInitialZ()
  {
    oInitialZ = 0;

    oIdx = 0;
    while (oIdx < mElementList.size())
    {
      oElement = mElementList.get(oIdx);
      oZ = oElement.getInitialZ();
      if (oZ > oInitialZ)
      {
        oInitialZ = oZ;
      }
      ++oIdx;
    }
    return oInitialZ;
  }

  public void reset()
  {
    mType = TYPE_SINGLE;
    mElementList.clear();
    
    mElementGroupController.reset();
  }

  /**
   * Appends to the current list without clearing it and calls addedOne after each obtain; a
   * howMany of 0 or less adds nothing.
   */
  public void acquireElements(int howMany)
  {
    oIdx = 0;
    while (oIdx < howMany)
    {
      oElement = mElementPool.obtainFreeElement();
      mElementPool.addedOne();
      mElementList.add(oElement);
      ++oIdx;
    }
  }

  /**
   * Returns the live list, so changes made by callers affect the group and its controller.
   */
  public ArrayList<Element> getElementList()
  {
    return mElementList;
  }
  public int getElementCount()
  {
    return mElementList.size();
  }

  public ElementGroupController getController()
  {
    return mElementGroupController;
  }
  
  public void setType(int type)
  {
    mType = type;
  }

  public void setSingle()
  {
    mType = TYPE_SINGLE;
  }

  public void setFiller()
  {
    mType = TYPE_FILLER;
  }
  
  public void setCrusher()
  {
    mType = TYPE_CRUSHER;
  }
  
  public void setGelloer()
  {
    mType = TYPE_GELLOER;
  }
  
  public void updatePositionAndBoost(double dt, float playerZ)
  {
    if (mElementGroupController != null)
    {
      mElementGroupController.step(dt,playerZ);
    }
  }

  class Single
  {
    public Single()
    {

    }
  }

  class Gelloer
  {

  }

  /**
   * Filler and Crusher only store a center and size given through set; TYPE_FILLER on the group
   * changes how the controller boosts its elements.
   */
  class Filler
  {
    float mCenterY = 0;
    float mCenterX = 0;
    float mWidth = 0;
    float mHeight = 0;

    public void set(float x, float y, float w, float h)
    {
      mCenterX = x;
      mCenterY = y;
      mWidth = w;
      mHeight = h;
    }
  }
  class Crusher
  {
    float mCenterY = 0;
    float mCenterX = 0;
    float mWidth = 0;
    float mHeight = 0;

    public void set(float x, float y, float w, float h)
    {
      mCenterX = x;
      mCenterY = y;
      mWidth = w;
      mHeight = h;
    }
  }

  /**
   * Per-instance scratch values shared by the loops above instead of locals.
   */
  Element oElement;
  float oZ;
  float oDeepestZ;
  float oInitialZ;
  int oIdx;


}
