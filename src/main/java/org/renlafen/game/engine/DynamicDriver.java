package org.renlafen.game.engine;

/*
 * Base class for the drivers that move a dynamic element. An element can be
 * composed of several drivers, each giving the three x,y,z speed components.
 */

abstract public class DynamicDriver {
	/**
	 * These are stored in mType. DynamicElement switches on these values and finds drivers by
	 * them, so they must stay distinct.
	 */
	static final int ACCELEROMETER_DRIVER = 0;
	static final int HELPER_DRIVER = 1;
	static final int COLLISION_DRIVER = 2;
	static final int FORCE_DRIVER = 3;
	static final int SPEED_MULTIPLIER_DRIVER = 4;
	static final int GELLO_DRIVER = 5;
	
	/*
	 * keeps track the type of driver so we can 
	 * differentiate among them in a list of drivers
	 */

	int mType;
	
	public float 
		mAngleH = 0.0f, //horizontal angle 
		mAngleV = 0.0f; //vertical angle 
		
	float mAccTotal = 0.0f; //total acceleration
	float mSpeedTotal = 0.0f;
	float mSpeedX = 0.0f;
	float mSpeedY = 0.0f;
	float mSpeedZ = 0.0f;
	
	/**
	 * Getters
	 * @return the current angle
	 */
	
	public abstract float getHorizAngleDegrees();  
	public abstract float getVertAngleDegrees();  
	
	public abstract void setHorizAngleDegrees(float angle);  
	public abstract void setVertAngleDegrees(float angle);  	
	
	public abstract float getSpeedX();
	public abstract float getSpeedY();
	public abstract float getSpeedZ();
	
	/**
	 * This is called once per update, before the speed getters are read, so the getters return the
	 * components from this call.
	 */
	public abstract void updateSpeedComponents(double deltaT);
}
