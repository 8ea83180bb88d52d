/*
 * Positions a chase camera from a driver vehicle. updateCamVars smooths the vehicle's Z angle and
 * its X and Y centers through low-pass filters, eases a tilt angle and an eye distance toward
 * their targets, and places the eye in the Y-Z plane. setLookAt then uses that state to place each
 * element relative to the camera. setVehicle must be called before updateCamVars, which
 * dereferences the vehicle.
 */
package org.renlafen.game.engine;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.math.LowPassFilter;

public class TrackTurnWithDriverCamera extends TrackCamera {
	private final String TAG = "TrackTurnWithDriverCamera";
	/**
	 * Starts far out and closes a tenth of the gap per update, not scaled by time: 100, 90.5,
	 * 81.95, and so on toward 5.
	 */
	float mEyeDistanceToCenter = 100;
	final static float BRAKE_MAX_ANGLE = 0.125663706f; 
	final static float STEADY_CAM_ANGLE = 0.125663706f;
	

	
	float mTEyeDistanceToCenter = STEADY_DIST_TO_CENTER;
	float mTCamAngle = STEADY_CAM_ANGLE;
	float camAngle = 0.785398163f;
	float mCamSmooth = 0.002f;

	final static float STEADY_DIST_TO_CENTER = 5;
	float mBrakeFraction = 0;
	float mDriverY;

	Element mMainDriverVehicle;

	LowPassFilter mAngleZFilter;
	LowPassFilter mCenterXFilter;
	LowPassFilter mCenterYFilter;
	LowPassFilter mCenterZFilter;
	

	public TrackTurnWithDriverCamera() {
		super();
		mType = TYPE_TURN_WITH_DRIVER;
		mAngleZFilter = new LowPassFilter(.5f);
		mCenterXFilter = new LowPassFilter(15f);
		mCenterYFilter = new LowPassFilter(15f);
		mCenterZFilter = new LowPassFilter(15f);
	}

	public void setVehicle(Element vehicle) {
		mMainDriverVehicle = vehicle;
	}

	@Override
	public void setBrakeFraction(float fraction) {
		mBrakeFraction = fraction;
	}
	@Override
	public void bump() {
		// Raises the target tilt above the steady value and makes the easing four times faster.
		mTCamAngle = 0.15184365f; 
		mCamSmooth = 0.008f;
	}


	@Override
	public void updateCamVars(double timeDelta) {
		mAngleZ = mAngleZFilter.step(mMainDriverVehicle.mAngleZ, timeDelta);
		// Filtered X is scaled by 13/15 and shifted by 1, so a filtered 15 gives 14 and a filtered
		// 0 gives 1.
		mCenterX = 1 + mCenterXFilter.step(mMainDriverVehicle.mCenterX, timeDelta)*13f/15f;
		mCenterY = .5f;
		mDriverY = mCenterYFilter.step(mMainDriverVehicle.mCenterY, timeDelta);
		mCenterZ = mMainDriverVehicle.mCenterZ;

		// Closes a share of the gap equal to mCamSmooth times timeDelta; with 0.002 and a delta of
		// 16 that is 3.2 percent per update.
		camAngle += mCamSmooth*timeDelta*(mTCamAngle - camAngle);
		// back to the steady angle once within half a degree of the target
		if (Math.abs(mTCamAngle - camAngle) < 0.008726646259971648)
			mTCamAngle = STEADY_CAM_ANGLE;
		mTEyeDistanceToCenter = STEADY_DIST_TO_CENTER;
		mEyeDistanceToCenter += .1f*(mTEyeDistanceToCenter - mEyeDistanceToCenter);

		mEyeX = 0;
		// The eye sits mEyeDistanceToCenter from the origin at camAngle plus the brake tilt, so
		// full braking adds BRAKE_MAX_ANGLE; the negative Z puts the eye behind the origin.
		mEyeY = (float) (mEyeDistanceToCenter * Math.sin((camAngle + mBrakeFraction* BRAKE_MAX_ANGLE)));
		mEyeZ = -(float) (mEyeDistanceToCenter * Math.cos((camAngle + mBrakeFraction* BRAKE_MAX_ANGLE)));
	}

	@Override
	public void setLookAt(GL10 gl, Element element) {
		// Looks at the origin with Y up, then turns the element by its angle minus the filtered
		// camera angle and offsets it from the camera center; X is subtracted in the opposite
		// order to Y and Z.
		GLU.gluLookAt(gl, mEyeX, mEyeY, mEyeZ, 0, 0, 0, 0, 1, 0);
		gl.glRotatef(element.mAngleZ - mAngleZ, 0,
				0, 1);
		gl.glTranslatef(mCenterX - element.mCenterX,
				element.mCenterY - mCenterY,  
				element.mCenterZ - mCenterZ);

	}

}
