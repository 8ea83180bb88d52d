/*
 * Models the player vehicle: each update eases its height toward the accelerometer driver's target
 * Y, applies any active barrel roll, clamps it to the scenario and smooths the result through
 * low-pass filters. doUpDown flips that target between two heights, and setSpeedFraction feeds the
 * draw pass. draw renders each model part with the camera transform, placing parts with the gap
 * between the main and the jingle filtered positions so they trail at speed. Textures are bound
 * once, on the first draw.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.math.LowPassFilter;
import org.renlafen.threed.modelrenderers.TextureUtils;

public class ZoeVehicle extends DynamicElement {

	private static final String TAG = "ZoeVehicle";

	
	/**
	 * Return codes of doUpDown. These fields are not final, so any code can reassign them.
	 */
	public static int NONE=-1;
	public static int DOWN=0;
	public static int UP=1;


	

	/**
	 * Holds the roll started by doBarrelRoll; updatePosition steps it and reads its X and angle
	 * each frame.
	 */
	BarrelRoll mBarrelRoll = new BarrelRoll();



	Context mContext;
	
	/**
	 * Positions taken before filtering, so that both filter sets in updatePosition get the same
	 * raw input.
	 */
	float unfilteredX;
	float unfilteredY;
	float unfilteredZ;
	
	/**
	 * Speed fraction given by setSpeedFraction; draw scales part offsets and strength from it.
	 */
	float mSpeedFraction = 0; 
	
	/**
	 * Kept as fields rather than locals; oIdx is shared by draw and checkTextures.
	 */
	boolean positionResult;
	int oIdx;
	public ZoeVehicle(Context c) {
		super();
		mContext = c;
		setType(ConstantsElements.ELEMENT_VEHICLE);
		setBounds(7.0f, 8.0f, 0f, 1.0f, -0.5f, 0.5f);
	}

	/**
	 * Only starts the roll; updatePosition moves it forward on each update.
	 */
	public void doBarrelRoll(Element element) {
		mBarrelRoll.startBarrelRoll(this, element);

	}



	@Override
	public void updateSpeedAndDirection(double elapsedTime, Brake brake) {
		super.updateSpeedAndDirection(elapsedTime, brake);
	}



	/**
	 * First driver in mDDriverList, cached on first use; the cast requires that driver to be a
	 * DynamicDriverAccelerometer.
	 */
	DynamicDriverAccelerometer accDriver;

	/**
	 * Toggles the target height. A target of 0.5 is below 1.5, so it becomes 1.5 and UP is
	 * returned; a target of 1.5 or more becomes 0.5 and DOWN is returned. NONE is returned only
	 * when there are no drivers.
	 */
	public int doUpDown() {
		if (mDDriverList.size() > 0) {
			if (accDriver == null) {
				accDriver = (DynamicDriverAccelerometer)mDDriverList.get(0);
			}


			if (accDriver.mTargetY < 1.5f) {
				accDriver.mTargetY = 1.5f;
				return UP;
			} else if (accDriver.mTargetY > 0.5f) {
				accDriver.mTargetY = 0.5f;
				return DOWN;
			}

		}

		return NONE;
	}

	
	
	
	@Override
	public boolean updatePosition(double elapsedTime) {


		if (mDDriverList.size() > 0) {
			if (accDriver == null) 
				accDriver = (DynamicDriverAccelerometer) mDDriverList.get(0);


			// Each update closes a share min(delta*elapsedTime, 1) of the gap. An elapsedTime of
			// 16 gives 0.104, so a 1.0 gap shrinks by 0.104. Once the gap is within 0.005, Y snaps
			// to the target, which stops the easing from crawling forever.
			float delta = 0.0065f;

			if (Math.abs(accDriver.mTargetY - mCenterY) > 0.005f) {
				mCenterY += Math.min(delta*elapsedTime, 1.0f)*(accDriver.mTargetY - mCenterY);
				computeBounds();
			} else if (accDriver.mTargetY != mCenterY) {
				mCenterY = accDriver.mTargetY;
				computeBounds();

			}
		}

		positionResult = super.updatePosition(elapsedTime);

		// While the roll runs, it overrides X and adds its angle modulo 180; when it is done, X is
		// set to the roll's target mTX.
		if (mBarrelRoll.isActive()) {
			mBarrelRoll.step(elapsedTime);
			if (!mBarrelRoll.isDone()) {
				mCenterX = mBarrelRoll.getX();
				mAngleZ += mBarrelRoll.getAngle()%180;
			} else {
				mCenterX = mBarrelRoll.mTX;
				mAngleZ += 0;
			}
		}
		if (mScenario != null) {

			// Bounds are recomputed after the X and Y changes so that the scenario clamps the
			// current position.
			computeBounds();
			mScenario.boundPosition(this);
		}
		
		// Keep the unfiltered position as input for the filters
		unfilteredX = mCenterX;
		unfilteredY = mCenterY;
		
		// The main filters use 10 and the jingle filters use 9.33. draw uses the difference
		// between the two filtered X values to make parts trail.
		mCenterX = mFilterX.step(unfilteredX, elapsedTime);
		mCenterY = mFilterY.step(unfilteredY, elapsedTime);
		
		mJingleCenterX = mJingleFilterX.step(unfilteredX, elapsedTime);
		mJingleCenterY = mJingleFilterY.step(unfilteredY, elapsedTime);
		mJingleCenterZ = mCenterZ;
		mJingleAngleZ = mJingleFilterAngleZ.step(mAngleZ, elapsedTime);
		
		return positionResult;
	}
	
	public void setSpeedFraction(float sf) {
		mSpeedFraction = sf;
	}
	
	float elementDistanceFraction = 0;
	@Override
	public void draw(GL10 gl, TrackCamera c, VideoProducer vp, boolean useCache) {

		// Ranges from 0.25 at speed fraction 0 to 1.0 at speed fraction 1.
		elementDistanceFraction = (0.25f+0.75f*mSpeedFraction);
		
		checkTextures(gl);
		gl.glMatrixMode(GL10.GL_MODELVIEW);

		// Parts are drawn from the last index to the first. Part 4 skips the jingle offset: above
		// Y 1 it turns with the vehicle angle, otherwise with the camera angle.
		for (oIdx = mModelRenderer.size()-1; oIdx >= 0; oIdx--) {
			
			
			if (oIdx != 4) {
				gl.glLoadIdentity();
				GLU.gluLookAt(gl, c.mEyeX, c.mEyeY, c.mEyeZ, 0f, 0f,
						0f, 0f, 1.0f, 0.0f);
				gl.glRotatef(-c.mAngleZ, 0, 0, 1);

				gl.glTranslatef(c.mCenterX - mCenterX +elementDistanceFraction*(mCenterX-mJingleCenterX), mCenterY - 0.5f, 0);
				gl.glRotatef(2.0f*mJingleAngleZ, 0, 0, 1);
				
				// Tilts by 17.5 degrees per unit of height away from 1.5, so Y 0.5 gives -17.5
				// degrees.
				gl.glRotatef(((mCenterY-1.5f)/1f*17.5f), 1, 0, 0);
				
				// Cases 0 and 1 change the producer strength, so the value is saved here and
				// restored after each part.
				savedStronger = vp.getStronger();
				
				// Parts move by ±0.133 in X and up to ±0.075 in Z, scaled by the fraction; at
				// speed 0 this is a quarter of that. Parts 0 and 1 get strength 0.25+1.75*speed,
				// which reaches 2.0 at full speed. Indices above 8 get no offset.
				switch (oIdx) {
					case 0:
						vp.setStronger(0.25f+1.75f*mSpeedFraction);
						gl.glTranslatef(0.133f*elementDistanceFraction, 0, -0.075f*elementDistanceFraction);
						break;
					case 1:
						vp.setStronger(0.25f+1.75f*mSpeedFraction);
						gl.glTranslatef(-0.133f*elementDistanceFraction, 0, -0.075f*elementDistanceFraction);
						break;
					case 2:
						gl.glTranslatef(0.133f*elementDistanceFraction, 0, -0.075f*elementDistanceFraction);
						break;
					case 3:
						gl.glTranslatef(-0.133f*elementDistanceFraction, 0, -0.075f*elementDistanceFraction);
						break;
					
					case 5:
						gl.glTranslatef(0.133f*elementDistanceFraction, 0, 0.075f*elementDistanceFraction);
						break;
					case 6:
						gl.glTranslatef(0.133f*elementDistanceFraction, 0, 0);
						break;
					case 7:
						gl.glTranslatef(-0.133f*elementDistanceFraction, 0, 0.075f*elementDistanceFraction);
						break;
					case 8:
						gl.glTranslatef(-0.133f*elementDistanceFraction, 0, 0);
						break;
				}
				
				mModelRenderer.get(oIdx).draw(gl, vp, useCache);
				vp.setStronger(savedStronger);
			}	else if (mCenterY > 1) {
				gl
				.glLoadIdentity();
				GLU.gluLookAt(gl, c.mEyeX, c.mEyeY, c.mEyeZ, 0f, 0f, 0f, 0f,
						1.0f, 0.0f);
				gl.glRotatef(-c.mAngleZ, 0, 0, 1);
				gl.glTranslatef(c.mCenterX - mCenterX, mCenterY - 0.5f, 0);
				gl.glRotatef(2.0f*mAngleZ, 0, 0, 1);
				gl.glRotatef(((mCenterY-1.5f)/1f*17.5f), 1, 0, 0);
				mModelRenderer.get(oIdx).draw(gl, vp, useCache);
			} else if (mCenterY <= 1) {
				gl.glLoadIdentity();
				GLU.gluLookAt(gl, c.mEyeX, c.mEyeY, c.mEyeZ, 0f, 0f, 0f, 0f,
						1.0f, 0.0f);
				gl.glRotatef(-c.mAngleZ, 0, 0, 1);
				gl.glTranslatef(c.mCenterX - mCenterX, mCenterY - 0.5f, 0);
				gl.glRotatef(2.0f*c.mAngleZ, 0, 0, 1);
				gl.glRotatef(((mCenterY-1.5f)/1f*17.5f), 1, 0, 0);
				mModelRenderer.get(oIdx).draw(gl, vp, useCache);
			}
		}
		

	}

	/**
	 * Runs once, guarded by mInitGl. It decodes the texture resource of part 0 and gives that
	 * single texture id to every part, so at least one renderer must exist.
	 */
	public void checkTextures(GL10 gl) {
		if (!mInitGl) {
			final boolean useMipmap = false;
			

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap zBitmap = BitmapFactory.decodeResource(
					mContext.getResources(), mModelRenderer.get(0).mTextureResId, options);


			int texId = TextureUtils.bindTexture(gl, zBitmap, useMipmap);


			for (oIdx = 0; oIdx < mModelRenderer.size(); oIdx++) {
				mModelRenderer.get(oIdx).setTexture(texId);
			}

			mInitGl = true;
		}
	}

	/**
	 * mFilterZ and mJingleFilterZ are not stepped in updatePosition.
	 */
	LowPassFilter mFilterX = new LowPassFilter(10f);
	LowPassFilter mFilterY = new LowPassFilter(10f);
	LowPassFilter mFilterZ = new LowPassFilter(10f);
	
	LowPassFilter mJingleFilterX = new LowPassFilter(9.33f);
	LowPassFilter mJingleFilterY = new LowPassFilter(9.33f);
	LowPassFilter mJingleFilterZ = new LowPassFilter(9.33f);
	LowPassFilter mJingleFilterAngleZ = new LowPassFilter(9.30f);
	
	float mJingleCenterX = 0;
	float mJingleCenterY = 0;
	float mJingleCenterZ = 0;
	float mJingleAngleZ = 0;
	
	float savedStronger;
	
	
	
}
