package org.renlafen.game.engine;

import java.util.ArrayList;

/**
 * A ring buffer of preallocated entries. The used span runs from mFirstUsedIdx up to, but not
 * including, mFirstFreeIdx, wrapping at capacity.
 */
public class ForceWithSpeedPool {
    ArrayList<ForceAndAssociatedSpeed> mForceSpeedList;

    /**
     * -1 means nothing is in use (nothing added yet, or all removed), so the whole pool is free.
     */
    int mFirstUsedIdx = -1;
    int mFirstFreeIdx = 0;
    
    public ForceWithSpeedPool(int capacity){
        mForceSpeedList = new ArrayList<ForceAndAssociatedSpeed>(capacity);
        for(int i=0;i<capacity;i++){
            mForceSpeedList.add(new ForceAndAssociatedSpeed());
        }
    }
    public int freeCount(){
        // Equal indices are read as full.
        if(mFirstFreeIdx==mFirstUsedIdx){
            return 0;
        }else if(mFirstUsedIdx<0){
            return mForceSpeedList.size();
        }else if(mFirstFreeIdx>mFirstUsedIdx){
            // With size 15, first used 3 and first free 7, 4 are used and 11 are free.
            return mForceSpeedList.size()-(mFirstFreeIdx-mFirstUsedIdx);
        }else{
            return mFirstUsedIdx-mFirstFreeIdx;
        }
    }
    public int usedCount(){
        return mForceSpeedList.size() - freeCount(); 
    }
    
    /**
     * return the first free ForceAndAssociatedSpeed, or null if the pool is full and reuse is not allowed
     * @param reuseIfNoFreeElements if there's no more space, overwrite the first one
     * @return ForceAndAssociatedSpeed object
     */
    public ForceAndAssociatedSpeed obtain(boolean reuseIfNoFreeElements)
    {
        ForceAndAssociatedSpeed freeForceAndSpeed=null;
        
        if(mFirstFreeIdx==mFirstUsedIdx){// pool is full: drop the oldest used element and hand out its slot
            if(reuseIfNoFreeElements){
                removeMany(1);
                freeForceAndSpeed = mForceSpeedList.get(mFirstFreeIdx);
            }
        }else{
            freeForceAndSpeed = mForceSpeedList.get(mFirstFreeIdx);
        }
        return freeForceAndSpeed;
    }
    
    /**
     * Drops entries from the oldest end without checking how many are in use.
     */
    public void removeMany(int howMany){
        mFirstUsedIdx+=howMany;
        mFirstUsedIdx%=mForceSpeedList.size();
        if(howMany>0 && mFirstUsedIdx==mFirstFreeIdx){// all removed: empty, not full
            mFirstUsedIdx=-1;
        }
    }
    public void addedOne(){
        if(mFirstUsedIdx<0){
            mFirstUsedIdx=mFirstFreeIdx;
        }
        mFirstFreeIdx++;
        mFirstFreeIdx%=mForceSpeedList.size();
    }
    
    int oRealIdx;
    /**
     * i counts from the oldest entry. With size 15, first used 13 and i=3, the real slot is 1.
     */
    public ForceAndAssociatedSpeed get(int i) {
        oRealIdx = (mFirstUsedIdx+i)%mForceSpeedList.size();
        return mForceSpeedList.get(oRealIdx);
    }
}
