/*
 * Turns accelerometer readings into smoothed steering angles and resolves the driver's total speed
 * along them. The listener registered in the constructor blends each reading into mAngleH, taken
 * from the axis that matches the display rotation, and into mAngleV, and it toggles mTargetY on a
 * strong vertical shake. updateSpeedComponents later reads mAngleH and mAngleV to produce the X, Y
 * and Z speeds. While BDAController reports a connection, the listener zeroes mAngleH once and
 * otherwise ignores the sensor. stop unregisters the listener and needs a Context to do so.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.FloatMath;
import android.view.Surface;
import android.view.WindowManager;

import com.zalnonor.returnzero.BDAController;
import com.zalnonor.returnzero.Utils;

import org.renlafen.math.HighPassFilter;

public class DynamicDriverAccelerometer extends DynamicDriver {
	final String TAG = "DynamicDriverAccelerometer";
	
	double cosH;
	double cosV;
	double sinH;
	double sinV;
	
	public final float 
	STEADY_INCLINATION = 5f,
	MAX_GRAVITATION = 10f, //a reasonable max acceleration
	HALF_PI_RADIAN_NORM = (float) (Math.PI/2) /MAX_GRAVITATION; //1g=90 degrees=pi/2 radians
	public final float TWO_PI = 2*(float)Math.PI;
	public final float DEGREES_PER_RAD = (float) (360.0f /(Math.PI*2));
	public float mSensitivity = 0.5f;
	
	/**
	 * This field is static, so every instance shares it. resetTargetYTimer sets it to 0 so that
	 * the next shake passes the 400 ms gap at once.
	 */
	public static double mLastVerticalTriggerTime = 0; //we just want one click every while	
	public float mTargetY = 0.5f;
	public int mReorentationAngle = 0;
	public HighPassFilter mHighFilter = null;
	public float mFilteredVertVal = 0;
	SensorEventListener mAccelerometerEventListener = new SensorEventListener() {
    	final long MAX_ITVL = 500;
    	long initialT = -1;
    	long lastT = 0, elapsedInterval;
    	float mSmooth = 0.006f;
    	boolean bDAConnected = false;
    	
    	float weight, sensMultiplier;
		@Override
		public void onSensorChanged(SensorEvent event) {
		
			if (BDAController.isConnected()){
				if (!bDAConnected){
					bDAConnected = true;
					mAngleH = 0.0f;
				}
			}else{
				if (initialT < 0)
					initialT = System.currentTimeMillis();
				
				elapsedInterval = Math.min(MAX_ITVL, (System.currentTimeMillis()-lastT));
				lastT = System.currentTimeMillis();
				// Each reading moves the angle by weight toward its target. A 20 ms gap since the
				// last reading gives 0.12. Gaps of about 167 ms or more give 1 and replace the
				// angle outright, and so does the first reading, because lastT starts at 0.
				weight = Math.min(mSmooth*elapsedInterval, 1.0f); //smooth but not past the value 
				sensMultiplier = 0.35f + mSensitivity;
				switch (mReorentationAngle){
				case Surface.ROTATION_0:
					mAngleH = weight *(sensMultiplier * event.values[0] * HALF_PI_RADIAN_NORM)  
							+ (1-weight)*mAngleH; 
					break;
				case Surface.ROTATION_90:
					mAngleH = weight *(sensMultiplier *-event.values[1] * HALF_PI_RADIAN_NORM)  
							+ (1-weight)*mAngleH; 
					break;
				case Surface.ROTATION_180:
					mAngleH = weight *(sensMultiplier * -event.values[0] * HALF_PI_RADIAN_NORM)  
							+ (1-weight)*mAngleH; 
					break;
				case Surface.ROTATION_270:
					mAngleH = weight *(sensMultiplier * event.values[1] * HALF_PI_RADIAN_NORM)  
							+ (1-weight)*mAngleH; 
					break;
				}
					
				// Measured from STEADY_INCLINATION, so a Z reading of 5 gives a target of 0.
				mAngleV = weight *(sensMultiplier * (event.values[2]-STEADY_INCLINATION) * HALF_PI_RADIAN_NORM)
						+ (1-weight)*mAngleV; 

                	mFilteredVertVal = mHighFilter.step(event.values[2],
    						elapsedInterval);
    				
    				// a strong vertical shake toggles the target height
    				if (mFilteredVertVal > 1.7f
    						|| mFilteredVertVal < -1.7f) {
    					// A shake counts only if 400 ms have passed since the previous one and it
    					// is at least 1 s away from RacingTrackWorld.mDoUpDownTime. Each accepted
    					// shake flips mTargetY, for example from 0.5 to 1.5 and back.
    					if(
    						(System.currentTimeMillis() - mLastVerticalTriggerTime) > 400 &&
    						Math.abs (System.currentTimeMillis()-
    								RacingTrackWorld.mDoUpDownTime) > 1000)
    					{
    						mLastVerticalTriggerTime = System.currentTimeMillis();
    						if (mTargetY < 1.0f)
    							mTargetY += 1.0f;
    						else
    							mTargetY -= 1.0f;
    					}
    				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}
	};

	public void stop(Context c){
		SensorManager sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE); 
		sensorManager.unregisterListener(mAccelerometerEventListener);
	}
	
    public void setTargetY(float y){
    	mTargetY = y;
    }

    public void resetTargetYTimer(){
    	mLastVerticalTriggerTime = 0;
    }

    public DynamicDriverAccelerometer(Context c) {
    	super();
		mType = ACCELEROMETER_DRIVER;
		mSpeedTotal = 0.045f;
    	/*
         * Init filter to filter DC component which is present in accelerometer
         * values
         */
        mHighFilter = new HighPassFilter(4.0f);

        mSensitivity = Utils.getSensitivityPreference(c);
		SensorManager sensorManager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE); 
		sensorManager.registerListener( mAccelerometerEventListener, sensorManager.getDefaultSensor (Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		// The display rotation is read only once here, so later rotation changes do not change
		// which axis steers.
		mReorentationAngle  = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		BDAController.setDriver(this);
    }

	boolean useVerticalDriving = false;
	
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
	public void updateSpeedComponents(double deltaT) {
		
		if (mAccTotal != 0)
			mSpeedTotal += (mAccTotal)*deltaT;
		
		// Example: mSpeedTotal 0.045 and mAngleH 0.3 rad give X = -0.045 * 0.296 = -0.0133 and Z =
		// 0.045 * 0.955 = 0.0430. With useVerticalDriving false, cosV is 1 and Y stays 0, so the
		// motion stays level.
		cosH = (FloatMath.cos(mAngleH));
		sinH = (FloatMath.sin(mAngleH));
		
		if (useVerticalDriving){
			cosV = (FloatMath.cos(mAngleV));
			sinV = (FloatMath.sin(mAngleV));
		}else{
			cosV=1;
			sinV=1;
		}
		
		mSpeedX = (float) (mSpeedTotal * -sinH * cosV);
		mSpeedZ = (float) (mSpeedTotal * cosH * cosV);
		
		if (useVerticalDriving){
			mSpeedY = (float) (mSpeedTotal * sinV * cosH);
		}else
			mSpeedY = 0;
	}
	
	
	@Override
	public float getHorizAngleDegrees() {
		return -mAngleH*DEGREES_PER_RAD;
	}

	@Override
	public float getVertAngleDegrees() {
		return mAngleV*DEGREES_PER_RAD;
	}


	@Override
	public void setHorizAngleDegrees(float angle) {		
	}


	@Override
	public void setVertAngleDegrees(float angle) {		
	}
}
