/*
 * Gives a one-time scaled speed multiplier to an element that reaches another element's near face.
 * Unlike the force generator, the z window scales with how far e moved in its last step, and the x
 * test uses e's center instead of its edges. As with the force generator, the first hit sets
 * mUsed, and every hit returns the same reused oSpeedMultiplier, copied from the inherited
 * template.
 */
package org.renlafen.game.engine;

public class SpeederSpeedMultiplierGenerator extends SpeedMultiplierGenerator {

    private static final String TAG = "SpeederSpeedMultiplierGenerator";
	SpeedMultiplier oSpeedMultiplier = new SpeedMultiplier ();
    float oFraction;
    float oOverlap;
    float oZDistance;
   
    @Override
	public boolean hasBeenPassedInTheLastInterval(Element g, Element e) {
		// Reuses the z-window test, so it also returns false once mUsed is set.
		return isZClose(g,e);
	}

	/**
	 * Returns 1 only when the z, x-center and y tests all pass, and records the hit in mUsed.
	 */
	private float calculateImpactZoneFraction (Element g, Element e) {
        float f = 1.0f;
        oOverlap = 1.0f;
        
        if (isZClose(g,e)) {
        	if (isXCenterInside(g,e)) {
        		if (isYClose(g,e)) {
        			mUsed = true;
        		} else {
        			f = 0;
        		}
        	} else {
    			f = 0;
        	}
        } else {
    			f = 0;
        }
        return f;
    }

    private boolean isZClose(Element g, Element e) {
        oZDistance = e.mBounds.z2 - g.mBounds.z1;
    	// Example: if e covered 8 units last step, a distance of 0 to 8.8 counts as close. An
    	// element that did not move gives an empty window.
    	return (!mUsed && oZDistance > 0 && oZDistance < (1.1f*e.getLastDistanceZCovered())); //1.1 because we are comparing how far is an object against distance covered in last step, so it can be up to 10% off
    }

    private boolean isXCenterInside(Element g, Element e) {
    	// The comparisons are strict, so a center exactly on g's x edge fails.
    	return e.mCenterX < g.mBounds.x2 && e.mCenterX > g.mBounds.x1;
    }

    private boolean isXTouching(Element g, Element e) {
    	return (e.mBounds.x1 < g.mBounds.x2 && e.mBounds.x1 > g.mBounds.x1) ||
          	  (e.mBounds.x2 > g.mBounds.x1 && e.mBounds.x2 < g.mBounds.x2);
    }

    private boolean isYClose(Element g, Element e) {
    	// Passes when the two y centers are less than half of g's height apart.
    	return Math.abs(e.mCenterY - g.mCenterY) < .5 * g.mShape.mHeight;
    }

	@Override
	public SpeedMultiplier calculateSpeedMultiplication (Element g, Element e) {
		SpeedMultiplier m = null;
		
		if (!mUsed) {
			oFraction = calculateImpactZoneFraction (g, e);
			if (oFraction > 0) {
				oSpeedMultiplier.reset();
				// Every component is scaled by the fraction, and the fade and effect timings are
				// copied unchanged.
				oSpeedMultiplier.setProperties(mSpeedMultiplier.mMultiplierX * oFraction, mSpeedMultiplier.mMultiplierY * oFraction, mSpeedMultiplier.mMultiplierZ * oFraction, mSpeedMultiplier.mFadeInTime, mSpeedMultiplier.mEffectTime, mSpeedMultiplier.mFadeOutTime);
				m = oSpeedMultiplier;
			}
		
		}
		return m;
	}
	
	@Override
	public void setSpeedMultiplierProperties (float multiplierX, float multiplierY, float multiplierZ) {		
		// This three-argument form leaves the timings to the SpeedMultiplier's own setProperties
		// overload.
		mSpeedMultiplier.reset();
		mSpeedMultiplier.setProperties(multiplierX, multiplierY, multiplierZ);		
	}
	
	@Override
	public void setSpeedMultiplierProperties (float multiplierX, float multiplierY, float multiplierZ, float fadeInTime, float effectTime, float fadeOutTime) {		
		mSpeedMultiplier.reset();
		mSpeedMultiplier.setProperties(multiplierX, multiplierY, multiplierZ, fadeInTime, effectTime, fadeOutTime);		
	}


}
