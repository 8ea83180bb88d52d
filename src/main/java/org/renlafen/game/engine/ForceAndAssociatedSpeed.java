/*
 * Models one force's effect on a moving thing as a speed that changes in phases. readFrom loads a
 * force's strengths and durations and refills its counters. updateSpeed is then called each step
 * with the elapsed time. It moves through fade-in, hold and fade-out, and updates the speed, its
 * magnitude and its angles. checkPeak records the largest speeds, which fade-out scales down from,
 * and isObsolete reports when every counter has run out so a pool can recycle the object.
 */
package org.renlafen.game.engine;

public class ForceAndAssociatedSpeed {

    Force mForce = new Force();
    
    float mSpeedX=0;
    float mSpeedY=0;
    float mSpeedZ=0;
    float mSpeedNorm=-1;
    float mAngleH=0;
    float mAngleV=0;
    

    float mPeakSpeedX=-1;
    float mPeakSpeedY=-1;
    float mPeakSpeedZ=-1;
    
    boolean oChanged=false;
    
    public boolean updateSpeed(double time){
        
        // Fade-in: speed grows by strength times elapsed time, so a strength of 4 over a step of
        // 0.25 adds 1. The counter is reduced before speed is added, so the step that takes it
        // below zero still accelerates.
        if(mForce.mFadeInCounter>0){
          mForce.mFadeInCounter -= time;
          
          if(mForce.mStrengthX!=0){
              oChanged = true;
              mSpeedX += mForce.mStrengthX*time;
          }

          if(mForce.mStrengthY!=0){
            oChanged = true;
            mSpeedY += mForce.mStrengthY*time;
        }

          if(mForce.mStrengthZ!=0){
              oChanged = true;
              mSpeedZ += mForce.mStrengthZ*time;
          }
          
        }else if(mForce.mEffectCounter>0){
            mForce.mEffectCounter -= time;
        }else if(mForce.mFadeOutCounter>0){
            mForce.mFadeOutCounter -= time;
            if(mSpeedX!=0){
                oChanged = true;
                // This equals peak times the remaining fraction of fade-out. With peak 10,
                // fade-out time 2 and counter 0.5 it gives 10 × 0.25 = 2.5, reaching 0 as the
                // counter ends. Components already at zero are skipped.
                mSpeedX=mPeakSpeedX-mPeakSpeedX*(1.0f-(mForce.mFadeOutCounter/mForce.mFadeOutTime) );
            }
            if(mSpeedY!=0){
                oChanged = true;
                mSpeedY=mPeakSpeedY-mPeakSpeedY*(1.0f-(mForce.mFadeOutCounter/mForce.mFadeOutTime) );
            }
            if(mSpeedZ!=0){
                oChanged = true;
                mSpeedZ=mPeakSpeedZ-mPeakSpeedZ*(1.0f-(mForce.mFadeOutCounter/mForce.mFadeOutTime) );
            }
        }else{
            // Every counter is spent, so all speed is zeroed.
            oChanged = true;
            mSpeedX=0;
            mSpeedY=0;
            mSpeedZ=0;
        }
        
        if(oChanged){
            mSpeedNorm = (float)Math.sqrt(Math.pow(mSpeedX,2)+Math.pow(mSpeedY,2)+Math.pow(mSpeedZ,2));
            
            // With no Z component both angles are set to 0 rather than dividing by zero. Otherwise
            // the horizontal angle is atan(X/Z) and the vertical angle is atan(Y/Z), in radians.
            if(mSpeedZ==0){
                mAngleH = 0;
                mAngleV = 0;
            }else{
                mAngleH = (float)Math.atan(mSpeedX/mSpeedZ);
                mAngleV = (float)Math.atan(mSpeedY/mSpeedZ);
            }
        }
        checkPeak();
        return oChanged;
    }
    
    /**
     * Peaks only grow in size, so a component that stays negative keeps its most negative speed as
     * its peak.
     */
    public void checkPeak(){
        if(Math.abs(mSpeedX)>Math.abs(mPeakSpeedX)){
            mPeakSpeedX=mSpeedX;
        }
        if(Math.abs(mSpeedY)>Math.abs(mPeakSpeedY)){
            mPeakSpeedY=mSpeedY;
        }
        if(Math.abs(mSpeedZ)>Math.abs(mPeakSpeedZ)){
            mPeakSpeedZ=mSpeedZ;
        }
    }

    public boolean isObsolete(){
        if(mForce.mEffectCounter<=0 && mForce.mFadeInCounter<=0 && mForce.mFadeOutCounter<=0){
            return true;
        }else{
            return false;
        }        
    }
    public void reset()
    {
        mSpeedX=0;
        mSpeedY=0;
        mSpeedZ=0;
        mSpeedNorm=0;
        
        mPeakSpeedX=0;
        mPeakSpeedY=0;
        mPeakSpeedZ=0;
        
        mAngleH=0;
        mAngleV=0;   
        mForce.reset();
    }
    /**
     * Copies the strengths and the three durations from f and starts each counter at its full
     * duration, so the next updateSpeed begins in fade-in.
     */
    public void readFrom(Force f)
    {
        reset();
        
        mForce.mFadeInTimer = f.mFadeInTimer;
        mForce.mFadeInCounter = mForce.mFadeInTimer;
        
        mForce.mEffectTime = f.mEffectTime;
        mForce.mEffectCounter = mForce.mEffectTime;
        
        mForce.mFadeOutTime = f.mFadeOutTime;
        mForce.mFadeOutCounter = mForce.mFadeOutTime;
        

        mForce.mStrengthX = f.mStrengthX;
        mForce.mStrengthY = f.mStrengthY;
        mForce.mStrengthZ = f.mStrengthZ;
        
    }
    
}
