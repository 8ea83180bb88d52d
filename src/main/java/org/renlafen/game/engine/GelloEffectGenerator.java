/*
 * Decides whether a subject element lies inside a generator element's impact zone and, if so,
 * returns one reusable GelloEffect built from the template set by setGelloProperties. Every hit
 * returns the same instance, so all callers share it. It is rebuilt only when it is uninitialised,
 * fading out or already faded out, so an effect that is still fading in or holding is left as it
 * is.
 */
package org.renlafen.game.engine;

public class GelloEffectGenerator {

	private final String TAG = "GelloEffectGenerator";

	private static final float OVERLAP = 0.5f;
	private GelloEffect mGelloEffect = new GelloEffect();

	boolean mUsed = false;

	float oZDistance;
	float oOverlap;

	GelloEffect oGelloEffect = new GelloEffect();

	float oFraction;

	public GelloEffectGenerator(){
	}

	public GelloEffect calculateGelloEffect(Element generator, Element subject) {
		oFraction = calculateImpactZoneFraction(generator, subject);

		if (oFraction > 0){
			if (!oGelloEffect.isInitialized() || oGelloEffect.isFadingOut() || oGelloEffect.hasFadedOut()){
				oGelloEffect.reset();
				oGelloEffect.setProperties(mGelloEffect.mTSpeedMultiplication*oFraction, mGelloEffect.mFadeInTime, mGelloEffect.mFadeOutTime);
				
				oGelloEffect.setOwnerElement(generator);
			}
			return oGelloEffect;
		}

		return null;
	}

	private float calculateImpactZoneFraction(Element generator, Element subject) {
		float fraction = 1;
		oOverlap = 1;
		oZDistance = subject.mBounds.z1 - generator.mBounds.z1;
		// The subject's front must be ahead of the generator's front by less than the generator's
		// depth. One of the subject's x edges must fall inside the generator, with an OVERLAP
		// margin on the left-edge test, and the vertical centres must be close. Any failure gives
		// 0; otherwise the fraction is 1.
		if (oZDistance > 0 && oZDistance < generator.mShape.mDepth){
			if ( (subject.mBounds.x1 < generator.mBounds.x2-OVERLAP && subject.mBounds.x1 > generator.mBounds.x1+OVERLAP )
					|| (subject.mBounds.x2 > generator.mBounds.x1 && subject.mBounds.x2 < generator.mBounds.x2) ){
				if (Math.abs(subject.mCenterY - generator.mCenterY) <= 0.83000004f){
					mUsed = true;
				} else {
					fraction = 0;
				}
			} else {
				fraction = 0;
			}
		} else {
			fraction = 0;
		}
		return fraction;
	}

	public void setGelloProperties(float tSpeedMultiplication, float fadeIn, float fadeOut) {
		mGelloEffect.reset();
		mGelloEffect.setProperties(tSpeedMultiplication, fadeIn, fadeOut);
	}
}
