package org.renlafen.game.engine;

public class Force {
	/* Represents a force and its transient (fade in, effect, fade out variation) that can be
	 * added to a dynamic element. 
	 * In the graphic:
	 * I = Intensity;
	 * T1 = fadeInTimer;
	 * T2 = effectTime;
	 * T3 = fadeOutTime.
	 * 
	 * 
	 *   I ^
	 *     |    . .  (one force) . .                             ----> t
	 *     |      .                .      
	 * I_0 |----------.          .                                   
	 *     |           .        .
	 *     |             . . . .
	 *     |             |      |
     *     |_____________|______|
     *             T1        T3
	 * 		   T=0    T2     
	 *   
	 *   The final template force (I_0), fade in (T1), effect (T2) and fade out (T3) times are set
	 *   programmatically for each force.
	 */
	
	/* Base force parameters */
	float mStrengthX = 0;
	float mStrengthY = 0;
	float mStrengthZ = 0;
	
	/* Transient parameters */
	float mFadeInTimer = 0; // Time taken to fade in.
	float mFadeInCounter = 0; // Counter that counts how much was left to fade in during.
	float mEffectTime = 0; // Time in which all the force is constant.
	float mEffectCounter = 0; // Counter that counts how much was left to rock for.
	float mFadeOutTime = 0; // Time taken to fade out.
	float mFadeOutCounter = 0; // counter that counts how much was left to fade out during.
	
	/* Sets the force parameters and restarts its counters. */
	public void setProperties(
			float strengthX,
			float strengthY,
			float strengthZ,
			float fadeInTimer,
			float effectTime,
			float fadeOutTime
	) {
		this.mStrengthX = strengthX;
		this.mStrengthY = strengthY;
		this.mStrengthZ = strengthZ;
		this.mFadeInTimer = fadeInTimer;
		this.mFadeInCounter = this.mFadeInTimer;
		this.mEffectTime = effectTime;
		this.mEffectCounter = this.mEffectTime;
		this.mFadeOutTime = fadeOutTime;
		this.mFadeOutCounter = this.mFadeOutTime;
	}
	
	/**
	 * Zeroes the strengths and all times and counters, leaving a force with no strength and no
	 * duration.
	 */
	void reset() {
		mFadeInTimer = 0;
		mFadeInCounter = 0;
		mEffectTime = 0;
		mEffectCounter = 0;
		mFadeOutTime = 0;
		mFadeOutCounter = 0;
		mStrengthX = 0;
		mStrengthY = 0;
		mStrengthZ = 0;
	}
}
