package org.renlafen.math;

public class HighPassFilter {


	private static final String TAG = null;

	/**Decay factor*/
	float oAlpha;
	/**Time step*/
	float oDeltaT;
	/**Current time*/
	double oCurrentT;
	/**Last time value was set*/
	double mLastT = 0;

	float mLastValue = 0;
	
	/**Whenever the value changes, we use some stuff to have the high pass
	 * filter turn on
	 */
	float mLastRawValue = 0;
	float mDecayFactor;
	
	public HighPassFilter(float cutOffFreqInHertz) {

		// The decay factor is the time constant 1/(2*pi*fc), so 1 Hz gives about 0.159 s.
		mDecayFactor = 0.5f/((float)Math.PI * cutOffFreqInHertz);
	}

	public void setCutOffFreq(float cutOffFreqInHertz) {
		mDecayFactor = 0.5f/((float)Math.PI * cutOffFreqInHertz);
	}
	/**@param dt in milliseconds. Values above 300 are capped at 300*/
	public float step(float val, double dt) {

		oDeltaT = (float) dt;

		// The cap stops a long pause from producing one huge step.
		if (oDeltaT > 300)
			oDeltaT = 300;  

		oDeltaT *= 0.001f;

		oAlpha = mDecayFactor/(mDecayFactor + oDeltaT);

		// Keeps alpha of the previous output plus alpha of the raw change, so a constant input
		// decays toward zero.
		mLastValue = oAlpha*mLastValue + oAlpha*(val - mLastRawValue);

		mLastRawValue = val;
		mLastT = oCurrentT;

		return mLastValue;




	}
}
