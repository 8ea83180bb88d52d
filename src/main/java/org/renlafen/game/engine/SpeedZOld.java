package org.renlafen.game.engine;

import org.renlafen.math.Sigmoid;

public class SpeedZOld {

	private static final String TAG = "Speed";
	
	static float mRegularSpeed = 0;
	static float mMaxSpeed = 0;
	static float mMinSpeed = 0;
	static final float MAX_MULTIPLIER = 7.5f; 	//times the regular speed
	static final float MIN_MULTIPLIER = .33f; 	//times the regular speed
	
	static float mAlpha = 1f;
	static float mBeta = 1f;
	
	static float mTOffset = 0;
	static float mTScale = 0;
	
	static Sigmoid mSigmoid;

	public static void init (int lanes, int level) {
		
		// Regular speed grows with lanes and shrinks with level. With alpha = beta = 1, 3 lanes at
		// level 2 give 3/3 = 1, so max is 7.5 and min is 0.33.
		mRegularSpeed = mAlpha * lanes  / ( 1 + mBeta*(level) );
		mMaxSpeed = MAX_MULTIPLIER * mRegularSpeed;
		mMinSpeed = MIN_MULTIPLIER * mRegularSpeed;

		//speed follows a sigmoid going from the minimum to the maximum speed;
		//scale and offset are fitted so that the regular speed sits on the curve
		float c1RegularSpeed, c2RegularSpeed;
		
		// Logit of where the regular speed sits between min and max. The multipliers fix this at
		// (1-0.33)/(7.5-0.33), about 0.093, whatever the lanes or level.
		c1RegularSpeed = (float) - Math.log(1.0f/((mRegularSpeed - mMinSpeed)/(mMaxSpeed - mMinSpeed)) + -1.0f);
		// Second fit point uses a speed a tenth of the way from regular toward maximum.
		c2RegularSpeed = (float) - Math.log(1.0f/((.10f * (mMaxSpeed - mRegularSpeed)+mRegularSpeed - mMinSpeed)/(mMaxSpeed - mMinSpeed)) + -1.0f);
		
		mTScale=(c2RegularSpeed - c1RegularSpeed) / (3.25f*mRegularSpeed);

		mTOffset= mRegularSpeed  - c1RegularSpeed/ mTScale;
		
		mSigmoid = new Sigmoid(mMinSpeed, mMaxSpeed-mMinSpeed, mTScale, mTOffset );
	}

	public static boolean isInitialized () {
		return (mSigmoid != null);
	}
	
	public static float transformSigmoid (float x) {
		
		// Returns 0 until init has run.
		return mSigmoid != null ? mSigmoid.getValue(x) : 0;
	}
	
}
