package org.renlafen.math;

public class LowPassFilter {


	private static final String TAG = "LowPassFilter";

	/**Decay factor*/
	float oAlpha;
	/**Time step*/
	float oDeltaT;
	/**Current time*/
	double oCurrentT;
	/**Last time value was set*/
	double mLastT = 0;

	float mLastValue = 0;
	float mDecayFactor;

	public LowPassFilter(float cutOffFreqInHertz) {

		mDecayFactor = 0.5f/((float)Math.PI * cutOffFreqInHertz);
	}

	
	public void setCutOffFreq(float cutOffFreqInHertz) {
		mDecayFactor = 0.5f/((float)Math.PI * cutOffFreqInHertz);
	}
	/**@param dt in milliseconds. Values above 300 are capped at 300*/
	public float step(float val, double dt) {

		oDeltaT = (float) dt;

		// The cap limits how far one step after a long pause jumps toward the input.
		if (oDeltaT > 300)
			oDeltaT = 300;  

		oDeltaT *= 0.001f;

		// With a time constant of 0.159 s and a 16 ms step, alpha is about 0.091, so each step
		// moves about 9% toward the input.
		oAlpha = oDeltaT/(mDecayFactor + oDeltaT);
		//Runs directly through the filter
		mLastValue = (  (oAlpha*val) + (1-oAlpha)*mLastValue);

		mLastT = oCurrentT;

		return mLastValue;
	}
}
