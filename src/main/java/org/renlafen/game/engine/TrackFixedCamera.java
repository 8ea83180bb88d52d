/*
 * Camera with a fixed eye offset that tracks the vehicle set by setVehicle. updateCamVars copies
 * the vehicle's position into the center fields, so setVehicle must run first. setLookAt then
 * places each element relative to that center.
 */
package org.renlafen.game.engine;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

public class TrackFixedCamera extends TrackCamera {

	private final String TAG = "TrackTurnWithDriverCamera";

	DynamicElement mMainDriverVehicle;
	float mEyeDistanceToCenter = 20;
	double mEyeToCenterAngleY = 0.3141592700403172;
	double mEyeToCenterAngleX = 0;
	
	
	public TrackFixedCamera () {
		super ();
		mType = TYPE_TURN_WITH_DRIVER;
	}
	
	public void setVehicle (DynamicElement vehicle){
		mMainDriverVehicle = vehicle;
	}
	
	@Override
	public void updateCamVars(double frameTimeDelta) {
		
		mUpX = mMainDriverVehicle.getSpeedX();
		mUpY = mMainDriverVehicle.getSpeedZ();
		mUpZ = 0;
		
		mCenterX = mMainDriverVehicle.mCenterX;
		mCenterY = mMainDriverVehicle.mCenterY;
		mCenterZ = mMainDriverVehicle.mCenterZ;
		
		// The eye stays at the same offset every frame and does not depend on the vehicle.
		mEyeX = 0;
		mEyeY = 5f;
		mEyeZ = -20f;
		
	}

	@Override
	public void setLookAt (GL10 gl, Element e) {
		// The element is rotated about z by its own angle and then moved by its offset from the
		// vehicle, with the z difference taken the other way round from x and y. Example: vehicle
		// z -100 and element z -300 give -200.
		GLU.gluLookAt (gl, mEyeX, mEyeY, mEyeZ, 
				0, 0, 0, 
				0.0f, 1.0f, 0.0f);
		
		// Rotations first
		gl.glRotatef(-e.mAngleZ, 0.0f, 0f, 1.0f);
		
 		//Translations second
 		gl.glTranslatef(mCenterX - e.mCenterX, mCenterY - e.mCenterY, (e.mCenterZ - mCenterZ));
	}
	
	@Override
	public void bump() {
	}
	

	@Override
	public void setBrakeFraction(float f) {
	}


}
