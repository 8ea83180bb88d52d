/*
 * Combines many timed forces into one driver speed. addForce loads a force into one of 15 pooled
 * slots, taking the oldest slot when the pool is full. Each updateSpeedComponents call steps every
 * pooled force and sums the speeds of those reporting a change. It then derives the total
 * magnitude and the angles, and drops expired forces from the oldest end. The angle setters work
 * the other way, rebuilding the components from the stored total speed; oForceAndSpeed, oIdx and
 * oChanged are scratch fields these methods share.
 */
package org.renlafen.game.engine;

import android.util.FloatMath;
import android.util.Log;

public class ForceDriver extends DynamicDriver {
    
    private static final String TAG = null;
    public ForceDriver(){
        mType=FORCE_DRIVER;
        mSpeedTotal=0;
        mForceWithSpeedPool = new ForceWithSpeedPool(15);
    }
   
    public ForceWithSpeedPool mForceWithSpeedPool;
    
    public void addForce(Force force){
        // Passing true makes a full pool give up its oldest force's slot instead of returning
        // null, so a new force always gets a slot.
        oForceAndSpeed = mForceWithSpeedPool.obtain(true);
        if(oForceAndSpeed!=null){
            oForceAndSpeed.mForce.reset();
            oForceAndSpeed.readFrom(force);
            // Marks the slot used only after it is filled; without this the slot stays free and
            // the next obtain hands out the same object again.
            mForceWithSpeedPool.addedOne();
        }
    }
    
    @Override
    public float getSpeedX() {
        return mSpeedX;
    }

    @Override
    public float getSpeedY() {
        return mSpeedY;
    }

    @Override
    public float getSpeedZ() {
        return mSpeedZ;
    }
    
    /**
     * Equals 180/π, for converting between radians and degrees.
     */
    static final float DEGREES_PER_RADIAN=57.295776F;

    @Override
    public float getHorizAngleDegrees() {
        return mAngleH*DEGREES_PER_RADIAN;
    }

    @Override
    public float getVertAngleDegrees() {
        return mAngleV*DEGREES_PER_RADIAN;
    }

    @Override
    public void setHorizAngleDegrees(float angle) {
        // Keeps the stored total speed and rebuilds the components from both angles. With total
        // 10, horizontal 90° and vertical 0°, X becomes 10 and Z and Y about 0.
        mAngleH = angle/DEGREES_PER_RADIAN;
        oCosH = FloatMath.cos(mAngleH);
        oSinH = FloatMath.sin(mAngleH);
        oCosV = FloatMath.cos(mAngleV);         
        oSinV = FloatMath.sin(mAngleV);
        mSpeedX = (float) (mSpeedTotal*(oSinH*oCosV));
        mSpeedZ = (float) (mSpeedTotal*(oCosH*oCosV));
        mSpeedY = (float) (mSpeedTotal*(oSinV*oCosH));
        
    }

    @Override
    public void setVertAngleDegrees(float angle) {
        mAngleV = angle/DEGREES_PER_RADIAN;
        oCosH = FloatMath.cos(mAngleH);
        oSinH = FloatMath.sin(mAngleH);
        oCosV = FloatMath.cos(mAngleV);
        oSinV = FloatMath.sin(mAngleV);
        mSpeedX = (float) (mSpeedTotal*(oSinH*oCosV));
        mSpeedZ = (float) (mSpeedTotal*(oCosH*oCosV));
        mSpeedY = (float) (mSpeedTotal*(oSinV*oCosH));
    }

    ForceAndAssociatedSpeed oForceAndSpeed;
    int oIdx;
    
    boolean oChanged;
    /**
     * Removes obsolete forces from the oldest end only. It stops at the first force that is still
     * active, so an expired force behind it waits. Returns true when a force was removed.
     */
    public  boolean trimForcePool(){
        oChanged = false;
        for(oIdx=mForceWithSpeedPool.usedCount();oIdx>0;oIdx--){
            // Always reads index 0, because each removal makes the next-oldest force index 0; the
            // loop count only bounds how many can go.
            oForceAndSpeed = mForceWithSpeedPool.get(0);
            if(oForceAndSpeed.isObsolete()){
                oChanged=true;
                mForceWithSpeedPool.removeMany(1);
            }else{
                break;
            }
        }
        return oChanged;
    }
    
    
    @Override
    public void updateSpeedComponents(double t) {
        // Totals are rebuilt from scratch each step out of the pooled forces.
        mSpeedX = 0;
        mSpeedY = 0;
        mSpeedZ = 0;
        oChanged = false;
        for(oIdx=mForceWithSpeedPool.usedCount()-1;oIdx>=0;oIdx--){
            oForceAndSpeed = mForceWithSpeedPool.get(oIdx);
            
            if(processForce(oForceAndSpeed, t)){
                oChanged=true;
            }
        }
  // Magnitude of the summed vector, which the angle setters reuse.
  mSpeedTotal = (float) Math.sqrt((mSpeedX*mSpeedX)+(mSpeedY*mSpeedY)+(mSpeedZ*mSpeedZ));
                
        // Logs the pool size and the speeds on about one call in twenty.
        if(Math.random()<0.05f){
            Log.i(TAG, "++++++++++++++++++++" + mForceWithSpeedPool.usedCount());
            Log.i(TAG, ""+mSpeedX+" "+mSpeedY+" "+mSpeedZ);
        }
        if(oChanged){

            if(mSpeedZ==0 && mSpeedX==0){
                mAngleH = 0;
            }else{
                // When Z is 0 but X is not, float division gives an infinity and atan returns
                // ±π/2, so a purely sideways speed reads as ±90°.
                mAngleH = (float) Math.atan(mSpeedX/mSpeedZ);
            }
            
            if(mSpeedZ==0 && mSpeedY==0){
                mAngleV = 0;
            }else{
                mAngleV = (float)Math.atan(mSpeedY/mSpeedZ);
            }
        }

        
        
        // Runs after summing, so a force that expired this step still contributed once.
        trimForcePool();
    }
    double oCosH;
    double oSinH;
    double oCosV;
    double oSinV;
    
    
    boolean oSingleChange = false;
    private boolean processForce(ForceAndAssociatedSpeed force, double time) {
        // A force's speed counts toward the totals only on steps where updateSpeed returns true.
        oSingleChange = force.updateSpeed(time);
        if(oSingleChange){
            mSpeedX+= force.mSpeedX;
            mSpeedY+= force.mSpeedY;
            mSpeedZ+= force.mSpeedZ;
        }
        return oSingleChange;
    }

 
    
    
}
