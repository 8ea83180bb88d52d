/*
 * Gives a one-time scaled force to an element that reaches another element's near face.
 * calculateForce gates on the inherited mUsed flag and then runs the hit test. The hit test sets
 * mUsed on the first hit, so the generator fires at most once until something clears the flag.
 * Each hit returns the same reused oForce, filled from the inherited mForce template that
 * setForceProperties configures.
 */
package org.renlafen.game.engine;

import android.util.Log;

public class SpeederForceGenerator extends ForceGenerator {

    private static final String TAG = null;
	Force oForce = new Force ();
    float oFraction;
    float oOverlap;
    float oZDistance;
   
    /**
     * Returns 1 when the hit conditions hold and 0 otherwise. In x, one of e's edges must lie
     * strictly inside g's x-range, so an e wider than g on both sides never counts as a hit.
     */
    private float calculateImpactZoneFraction (Element g, Element e) {
        float f = 1.0f;
        oOverlap = 1.0f;
        // Positive when e's far z edge has passed g's near edge. For example, g.z1 = -50 and e.z2
        // = -45 give 5, which lies inside the 0..10 window.
        oZDistance = e.mBounds.z2 - g.mBounds.z1;
        
    	if (!mUsed && 
    			oZDistance > 0 && oZDistance < 10) {
          if (
        		  ((e.mBounds.x1 < g.mBounds.x2 && e.mBounds.x1 > g.mBounds.x1) ||
            	  (e.mBounds.x2 > g.mBounds.x1 && e.mBounds.x2 < g.mBounds.x2)) &&
            	  
            	  Math.abs(e.mCenterY - g.mCenterY) < .5 * g.mShape.mHeight
            ) {
          	// Latches the generator, so later calls return null right away.
          	mUsed = true;
          } else {
              f = 0;	
          }

        } else {
            f = 0;
        }
        return f;
    }
	
	@Override
	public Force calculateForce (Element g, Element e) {
		Force f = null;
		if (!mUsed) {
			oFraction = calculateImpactZoneFraction (g, e);
			
			if (oFraction > 0) {
				// oForce is shared between calls, so a caller that keeps the returned object will
				// see its values overwritten by the next hit.
				oForce.reset();
				oForce.setProperties(mForce.mStrengthX * oFraction, mForce.mStrengthY * oFraction, mForce.mStrengthZ * oFraction, mForce.mFadeInTimer, mForce.mEffectTime, mForce.mFadeOutTime);

				Log.i(TAG , "******************************");
				Log.i(TAG , "Impact fraction is: " + oFraction);
				Log.i(TAG , "\t- strengthX: " + mForce.mStrengthX );
				Log.i(TAG , "\t- strengthY: " + mForce.mStrengthY );
				Log.i(TAG , "\t- strengthZ: " + mForce.mStrengthZ );
				
				Log.i(TAG , "\t- strengthX: " + oForce.mStrengthX );
				Log.i(TAG , "\t- strengthY: " + oForce.mStrengthY );
				Log.i(TAG , "\t- strengthZ: " + oForce.mStrengthZ );
				Log.i(TAG , "++++++++++++++++++++++++++++++");
				f = oForce;
			}
		
		}
		return f;
	}
	
	@Override
	public void setForceProperties (float strengthX, float strengthY, float strengthZ, float fadeInTime, float effectTime, float fadeOutTime) {
		
		// Resets the template before setting it, so nothing from earlier settings carries over.
		mForce.reset();
		mForce.setProperties(strengthX, strengthY, strengthZ, fadeInTime, effectTime, fadeOutTime);
		
	}

}
