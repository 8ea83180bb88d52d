/*
 * Drives an element through a gello effect by handing work to a GelloEffect. setGelloEffect keeps
 * the current effect unless the new one has a different owner element. updateSpeedComponents only
 * steps that effect. The methods from getMultiplier on read the effect directly, so they need one
 * to be set, and clearGelloEffect ends driving.
 */
package org.renlafen.game.engine;

public class GelloDriver extends DynamicDriver {
    
    static final float DEGREES_PER_RADIAN=57.295776F;
    private static final String TAG = "GelloDriver";
    
    public GelloEffect mGelloEffect;
    
    public GelloDriver(){
        mType = GELLO_DRIVER;
        mSpeedTotal = 0;
    }
    public void setGelloEffect(GelloEffect ge){
        // A second effect from the same owner is ignored, so the one already running keeps its
        // progress.
        if(mGelloEffect==null || ge.mOwnerElement.isDifferentFrom(mGelloEffect.mOwnerElement)){
            mGelloEffect = ge;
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
        // Only stores the angle; unlike ForceDriver, the speed components are not recomputed.
        mAngleH = angle/DEGREES_PER_RADIAN;
    }

    @Override
    public void setVertAngleDegrees(float angle) {
        mAngleV = angle/DEGREES_PER_RADIAN;
    }

    int oIdx;
    
    boolean oChanged;
    double oCosH;
    double oSinH;
    double oCosV;
    double oSinV;
    
    boolean oSingleChange = false;

    public boolean isDriving() {
        return mGelloEffect!=null;
    }
    @Override
    public void updateSpeedComponents(double t) {
        // Leaves mSpeedX, mSpeedY and mSpeedZ unchanged; with no effect set the call does nothing.
        if(isDriving()){
            mGelloEffect.step(t);
        }
    }
    
    public float getMultiplier(){
        return mGelloEffect.mSpeedMultiplication;
    }
    public boolean isStillInsideGello(Element e){
        return mGelloEffect.isStillInsideGello(e);
    }
    public void startFadingOut(){
        mGelloEffect.mShouldFadeOut = true;
    }
    public boolean isFadingIn() {
        return mGelloEffect.isFadingIn();
    }
    public boolean hasFadedOut() {
        return mGelloEffect.hasFadedOut();
    }
    public void clearGelloEffect() {
        mGelloEffect = null;
    }
    
}
