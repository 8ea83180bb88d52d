/*
 * Moves an element by summing the speeds of its list of drivers. updateDynamicState first moves
 * the centre by the speed computed on the previous call, then calls updateSpeedAndDirection. That
 * method updates every driver and adds the speeds of the accelerometer, force, helper and
 * collision drivers. It scales the sum by the speed multiplier, the brake and the gello effect, in
 * that order, and averages the heading weighted by each driver's total speed. Driver lookups scan
 * the list by mType and return the first match, or null. Loop indices and found drivers live in
 * fields that all methods share.
 */
package org.renlafen.game.engine;

import android.util.Log;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.modelrenderers.ModelRenderer;

public class DynamicElement extends Element{
	public final String TAG = "DynamicElement";

	float mAccelX, mAccelY, mAccelZ; //acceleration derived from the last speed change
	
	float mAccelerometerAngleZ = 0; //angle in z of accelerometer so we can use that angle as an "horizon"
	
	int i,c; //integer variables to index for loops as we shall only instatiate once
	
	DynamicDriver d; //used to iterate through list and for temporary references to less access time
	public LinkedList<DynamicDriver> mDDriverList = new LinkedList<DynamicDriver>(); 
	
	ForceAndAssociatedSpeed forceAndSpeed;
	float strengthNormCount;
	ModelRenderer renderer;
	
	float speedX;
	float speedY;
	float speedZ;
	
	float mLastSpeedX;
	float mLastSpeedY;
	float mLastSpeedZ;
	
	boolean positionUpdated = false;
	
	public DynamicElement() {
		super();
		mIsDynamic = true;
	}

	/*
	 * get the first accelerometer driver that was added as a driver to this element
	 */
	public DynamicDriverAccelerometer getAccelerometerDriver(){
		for(i = 0; i < mDDriverList.size(); i++){
			d = mDDriverList.get(i);
			if(d.mType == DynamicDriver.ACCELEROMETER_DRIVER)
				return (DynamicDriverAccelerometer) d;	
		}	
		return null;
	}
	
	public void addDynamicDriver(DynamicDriver dd){
		mDDriverList.add(dd);
	}
	
	
	ForceDriver forceDriver;
	
	public ForceDriver getForceDriver(){
		for(i = 0; i < mDDriverList.size(); i++){
			
			if(mDDriverList.get(i).mType == DynamicDriver.FORCE_DRIVER){
				forceDriver = (ForceDriver) mDDriverList.get(i);
				return forceDriver;
			}
		}

		return null;
	}
	
	SpeedMultiplierDriver speedMultiplierDriver;
	
	public SpeedMultiplierDriver getSpeedMultiplierDriver(){
		for(i = 0; i < mDDriverList.size(); i++){
			
			if(mDDriverList.get(i).mType == DynamicDriver.SPEED_MULTIPLIER_DRIVER){
				speedMultiplierDriver = (SpeedMultiplierDriver) mDDriverList.get(i);
				return speedMultiplierDriver;
			}
		}

		return null;
	}
	
	GelloDriver gelloDriver;
	
	public GelloDriver getGelloDriver(){
		for(i = 0; i < mDDriverList.size(); i++){
			
			if(mDDriverList.get(i).mType == DynamicDriver.GELLO_DRIVER){
				gelloDriver = (GelloDriver) mDDriverList.get(i);
				return gelloDriver;
			}
		}

		return null;
	}

	float speedNormCount;
	float speedNorm;
	public void updateSpeedAndDirection(double deltaT, Brake brake){

        speedX = 0;
        speedY = 0;
        speedZ = 0;
        
        mAngleX = 0;
        mAngleY = 0;
        mAngleZ = 0;
        
        speedNormCount = 0;
        
        for (i=0; i<mDDriverList.size(); i++){
        	d = mDDriverList.get(i);
        	// Every driver is updated, including multiplier and gello drivers that the switch does
        	// not add into the sum.
        	d.updateSpeedComponents(deltaT);
        	switch(d.mType){
    		case DynamicDriver.ACCELEROMETER_DRIVER:
    			// Stored in a field kept across calls, so a force driver later in the list follows
    			// this step's accelerometer angle, while one placed before it gets the previous
    			// step's angle.
    			mAccelerometerAngleZ = d.getHorizAngleDegrees();
    			speedX += d.getSpeedX();
            	speedY += d.getSpeedY();
            	speedZ += d.getSpeedZ();
    			break;
    		case DynamicDriver.FORCE_DRIVER :
    			
    			d.setHorizAngleDegrees(mAccelerometerAngleZ);
    			
    			speedX += d.getSpeedX();
            	speedY += d.getSpeedY();
            	speedZ += d.getSpeedZ();
    			
            	Log.d("DynamicElement", "X: " + d.getSpeedX() + " Z: " + d.getSpeedZ());
            	
    			break;
    		case DynamicDriver.HELPER_DRIVER:
    		case DynamicDriver.COLLISION_DRIVER:
    			speedX += d.getSpeedX();
            	speedY += d.getSpeedY();
            	speedZ += d.getSpeedZ();
    			break;
    		default:
    			break;
    		}
        	// Every driver with a nonzero total weights the heading, whether or not its speed was
        	// summed. For example, 0.045 at -17° and 0.015 at 0° average to -0.765 / 0.06 =
        	// -12.75°.
        	speedNorm = d.mSpeedTotal;
        	if (speedNorm != 0){
        		speedNormCount += d.mSpeedTotal;
        		mAngleZ += speedNorm *d.getHorizAngleDegrees();
        	}
        }
        
        // the speed multiplier is applied after all drivers
        speedMultiplierDriver = getSpeedMultiplierDriver();
        
        if (speedMultiplierDriver != null){
        	
        	// Once SpeedZ reports initialized, X and Z use the SpeedX and SpeedZ max multipliers
        	// instead of the driver's own, while Y keeps the driver's multiplier.
        	if (!SpeedZ.isInitialized()){
        		speedX *= speedMultiplierDriver.mMultiplierX;
	            speedY *= speedMultiplierDriver.mMultiplierY; 
	            speedZ *= speedMultiplierDriver.mMultiplierZ;
        	}else{
        		speedX *= SpeedX.getMaxMultiplier();
	            speedY *= speedMultiplierDriver.mMultiplierY; 
	            speedZ *= SpeedZ.getMaxMultiplier();
        	}

            
        }
       
		if(brake != null){
			// The brake scales only the Z speed.
			speedZ *= brake.mBrake;
		}    	
    		
		/*
		 * run gello last
		 */
		gelloDriver = getGelloDriver();
		// The gello multiplier applies after the brake, to all three axes.
		if(gelloDriver != null && gelloDriver.isDriving()){
						
			speedX *= gelloDriver.getMultiplier();
			speedY *= gelloDriver.getMultiplier();
			speedZ *= gelloDriver.getMultiplier();
			
			/*
			 * clear all other speed multipliers once the gello effect is no longer fading in 
			 */ 
			if(!gelloDriver.isFadingIn()){
				speedMultiplierDriver = getSpeedMultiplierDriver();
				if(speedMultiplierDriver != null)
					speedMultiplierDriver.clearMultipliers();
			}
			
			//we are out of the gello so begin fade out here
			if(!gelloDriver.isStillInsideGello(this)){
				gelloDriver.startFadingOut();
			}
			
			/*
			 * END of gello
			 */
			if(gelloDriver.hasFadedOut())
				gelloDriver.clearGelloEffect();
		} //end of gello
		
		
		// Without this guard, a step where no driver had any speed would compute 0/0 and leave
		// mAngleZ as NaN.
		if (speedNormCount != 0)
			mAngleZ/= speedNormCount; //middle angle
		
	 	// Acceleration is the finite difference from the previous call's speed, so deltaT must be
	 	// nonzero. For example, Z going from 0.040 to 0.043 over 0.016 gives 0.1875.
	 	mAccelX = (float) ((speedX - mLastSpeedX) / deltaT);
	 	mAccelY = (float) ((speedY - mLastSpeedY) / deltaT);
	 	mAccelZ = (float) ((speedZ - mLastSpeedZ) / deltaT);
	 	mLastSpeedX = speedX;
	 	mLastSpeedY = speedY;
	 	mLastSpeedZ = speedZ;
    }
	
	public boolean updatePosition(double deltaT){

		/*
		 * update the position
		 */
		positionUpdated  = false;
		
		// mLastDistanceXCovered keeps its old value when speedX is 0, while the Z distance is
		// reset to 0.
		if (speedX != 0){
			positionUpdated = true;
			mLastDistanceXCovered = (float) (speedX*deltaT);
			mCenterX+=speedX*deltaT;
		}	
		
		if (speedY != 0){
			positionUpdated = true;
			mCenterY+=speedY*deltaT;
		}			
		
		if (speedZ != 0){
			positionUpdated = true;
			mLastDistanceZCovered = (float) (speedZ*deltaT);
			mCenterZ+=speedZ*deltaT;
		}else
			mLastDistanceZCovered = 0;
		
		return positionUpdated;
	}
	
	@Override
	public void updateDynamicState(double deltaT, Brake brake){
		
		// Position moves first, using the speed from the previous call, so the first call after
		// construction moves nothing. The parent update runs only when the centre moved.
		if (updatePosition(deltaT))
			super.updateDynamicState(deltaT, brake);

		updateSpeedAndDirection(deltaT, brake);
	}

	
	public float getSpeedX() {
		return speedX;
	}

	public float getSpeedY() {
		return speedY;
	}

	public float getSpeedZ() {
		return speedZ;
	}

	int j; // running index
	@Override
	public void draw(GL10 gl, TrackCamera camera, VideoProducer videoProducer, boolean renderCached) {
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        
        //let the camera set the look-at for this element
    	camera.setLookAt(gl, this);
    	
        // OpenGL applies the last issued transform first, so a vertex is scaled by the shape
        // first, then rotated about Z, Y and X in turn.
        if (mPreRotateX != 0)
        	gl.glRotatef(mPreRotateX, 1, 0, 0);
        if (mPreRotateY != 0)
        	gl.glRotatef(mPreRotateY, 0, 1, 0);
        if (mPreRotateZ != 0)
        	gl.glRotatef(mPreRotateZ, 0, 0, 1);
        
        gl.glScalef(mShape.mWidth, mShape.mHeight, mShape.mDepth);
            
        //now we draw all the model renderers
        for (j = 0; j < mModelRenderer.size(); j++){
        	renderer  = mModelRenderer.get(j);
        	
        	/*
        	 * Note: We handle the coloring here since we want each modelRenderer
        	 * to react to stroke and fill colors independently.
        	 */
        	if (mFill){
	        	renderer.setFillColor(mFillRed, mFillGreen, mFillBlue, mFillAlpha);
	        	renderer.setFill(true);
        	}else
	        	renderer.setFill(false);
        	
        	if (mStroke){
	        	renderer.setStrokeColor(mStrokeRed, mStrokeGreen, mStrokeBlue, mStrokeAlpha);
	        	renderer.setStroke(true);
        	}else
	        	renderer.setStroke(false);
        	
        	renderer.draw(gl, videoProducer, renderCached);
        }   
	}
	@Override
	void applyForce(Force f){
		// With no force driver the force is dropped; applySpeedMultiplier below behaves the same
		// way.
		forceDriver = getForceDriver();
		if (forceDriver != null){
			forceDriver.addForce(f);
		}
	}
	
	@Override
	void applySpeedMultiplier(SpeedMultiplier sm){
		speedMultiplierDriver = getSpeedMultiplierDriver();
		if (speedMultiplierDriver != null){
			speedMultiplierDriver.addSpeedMultiplier(sm);
		}
	}
	
	@Override
	void applyGelloEffect(GelloEffect gelloEffect){
		
		// Requires a gello driver in the list, since getGelloDriver returns null when there is
		// none.
		gelloDriver = getGelloDriver();
		gelloDriver.setGelloEffect(gelloEffect);
	}
}
