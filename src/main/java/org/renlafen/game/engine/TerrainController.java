/*
 * Builds a random winding path as z increases and samples its x/y offset at any z. Control points
 * are kept in a ring buffer of MAX_CONTROL_POINTS slots. Each new point sits one random curve
 * depth past the newest point and shifts x and y by a random amplitude in a random direction.
 * updateZ adds at most one point per call when the newest point is close, then refreshes
 * mCurrentTerrainPoint. fillTerrainPoint eases between the two points that bracket a z. init must
 * run before the other methods, because it creates the buffer.
 */
package org.renlafen.game.engine;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.Random;

public class TerrainController {
	
	private static final String TAG = "TerrainController";

	static boolean mEnabled = true;

	static int MAX_CONTROL_POINTS = 10; 
	public static float MAX_Z_DEPTH = 750f;
	
	static TerrainControlPoint [] mControlPoint;

	static float mCurveDepthAvg = 500.0f;
	static float mCurveDepthMaxDev = 200.0f; //total deviation
	
	static float mXCurveAmplitudeAvg = 20.0f; //20 units wide (1/2 to the left, 1/2 to the right)
	static float mXCurveAmplitudeMaxDev = 10.0f; //up to 10 units maximum deviation
	
	static float mYCurveAmplitudeAvg = 20.0f; //20 units wide
	static float mYCurveAmplitudeMaxDev = 10.0f; //up to 10 units maximum deviation

	static float mCurrentMaxZ = -10000000f;
	
	static int mCircularBufferIdx = -1; //when the first point is added, this becomes 0
											//each time new points are added, circ_idx = mod(circ_idx+1)
	
	public static TerrainControlPoint mCurrentTerrainPoint = new TerrainControlPoint ();
	
	private static Random mRandom = new Random();
	
	public static void init(float z0, 
							float depthAvg, float depthMaxDev,
							float xCurveAmplitudeAvg, float xCurveAmplitudeMaxDev,
							float yCurveAmplitudeAvg, float yCurveAmplitudeMaxDev) {

		// Seeding from the clock gives a different track on each init.
		mRandom.setSeed(System.currentTimeMillis());

		mCurveDepthAvg = depthAvg;
		mCurveDepthMaxDev = depthMaxDev;
		mXCurveAmplitudeAvg = xCurveAmplitudeAvg;
		mXCurveAmplitudeMaxDev = xCurveAmplitudeMaxDev;
		mYCurveAmplitudeAvg = yCurveAmplitudeAvg;
		mYCurveAmplitudeMaxDev = yCurveAmplitudeMaxDev; 

		mControlPoint = new TerrainControlPoint [MAX_CONTROL_POINTS];
		
		mCircularBufferIdx = -1;
		mCurrentMaxZ = z0;
		
		// Uses integer division: 10 / 2 = 5, so with depthAvg 500 the look-ahead is 2500.
		MAX_Z_DEPTH = MAX_CONTROL_POINTS / 2 * depthAvg;
		
		for (int i=0; i<MAX_CONTROL_POINTS; i++) {
			// The array was just created, so this check is always true here and every slot gets a
			// fresh point.
			if (mControlPoint[i] == null) {
				mControlPoint[i] = new TerrainControlPoint ();
			}
			
		}
		
	}
	
	public static boolean hasTerrainFor (float z) {
		// Example: with mCurrentMaxZ at 600, any z below 550 has terrain.
		return (mCurrentMaxZ > (50 + z));
	}

	public static void updateZ(float newZ) { //control points are NOT added at "precise" distances (different for every situation)
		// Adds a point when the buffer is empty or the newest point is less than MAX_Z_DEPTH ahead
		// of newZ.
		if (mCircularBufferIdx<0 || mControlPoint[mCircularBufferIdx].getZ() - newZ < MAX_Z_DEPTH) {
			
			addControlPoint (newZ + 0.1f * mCurveDepthAvg);
		
		}

		calculateCurrentTerrainPoint (newZ);
	}
		
	static float oX0, oY0, oZ, oZFraction, oX, oY;
	static int oLastCircBufIdx;
	private static void addControlPoint (float newZ) {

		if (mCircularBufferIdx < 0) {
			// The first point reads slot 0's default values as its predecessor.
			oLastCircBufIdx = 0;
			mCircularBufferIdx = 0;			
		} else {
			oLastCircBufIdx = mCircularBufferIdx;
			mCircularBufferIdx = (mCircularBufferIdx+1) % MAX_CONTROL_POINTS;
		}
		
		// Example: on the first call with newZ 0 and avg 500, this gives about -999500. The max
		// below then raises it to 50, which is newZ plus 0.1 times the average depth.
		oZ = mControlPoint[oLastCircBufIdx].getZ() + (mCurveDepthAvg + (mRandom.nextFloat()*2-1f) * mCurveDepthMaxDev);
		oZ = Math.max(oZ, newZ); //make sure oZ > newZ. If it's not (which happens in case newZ has skipped a lot in just one step() - this will cause the terrain to "stall" until it catches up), make it equal
		
		// A coin flip picks the direction, and the size is avg ± maxDev; for example, 20 ± 10
		// gives a shift of 10 to 30 either way.
		if (mRandom.nextDouble() < .5d) {
			oX0 = mControlPoint[oLastCircBufIdx].getX0() + (mXCurveAmplitudeAvg + (mRandom.nextFloat()*2-1f) * mXCurveAmplitudeMaxDev);
		} else {
			oX0 = mControlPoint[oLastCircBufIdx].getX0() - (mXCurveAmplitudeAvg + (mRandom.nextFloat()*2-1f) * mXCurveAmplitudeMaxDev);
		}
		
		if (mRandom.nextDouble() < .5d) {
			oY0 = mControlPoint[oLastCircBufIdx].getY0() + (mYCurveAmplitudeAvg + (mRandom.nextFloat()*2-1f) * mYCurveAmplitudeMaxDev);
		} else {
			oY0 = mControlPoint[oLastCircBufIdx].getY0() - (mYCurveAmplitudeAvg + (mRandom.nextFloat()*2-1f) * mYCurveAmplitudeMaxDev);
		}		
		
		mCurrentMaxZ = oZ;
		Log.i(null, "Adding control point: " + oX0 + "," + oY0 + "," + oZ);
		mControlPoint[mCircularBufferIdx].set(oX0, oY0, oZ);
	
	}

	static int oIdx, oCircIdx, oNextCircIdx;
	private static void calculateCurrentTerrainPoint (float currentZ) {
		fillTerrainPoint (currentZ, mCurrentTerrainPoint);
	}
	
	private static AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator ();
	public static void fillTerrainPoint (float currentZ, TerrainControlPoint tPoint) {
		
		for (oIdx = 0; oIdx < mControlPoint.length-1;oIdx++) {
			
			// Walks the slots from the oldest (the one after the newest) toward the newest,
			// checking 9 adjacent pairs and skipping the newest-to-oldest wrap.
			oCircIdx = (mCircularBufferIdx+1+oIdx) % MAX_CONTROL_POINTS;
			oNextCircIdx = (oCircIdx+1) % MAX_CONTROL_POINTS;
			
			// The segment holds currentZ when z_i < currentZ ≤ z_next. If no segment holds it,
			// tPoint keeps its previous values.
			if (mControlPoint[oCircIdx].getZ() < currentZ && mControlPoint[oNextCircIdx].getZ() >= currentZ) {
				oZFraction = (currentZ - mControlPoint[oCircIdx].getZ()) / (mControlPoint[oNextCircIdx].getZ() - mControlPoint[oCircIdx].getZ());
				oZFraction = Math.max(0,  Math.min(1, oZFraction));

				// The ease-in-out curve makes the path flatten out at each control point.
				oX = mControlPoint[oCircIdx].getX0() + (mControlPoint[oNextCircIdx].getX0() - mControlPoint[oCircIdx].getX0())*mInterpolator.getInterpolation(oZFraction);
				oY = mControlPoint[oCircIdx].getY0() + (mControlPoint[oNextCircIdx].getY0() - mControlPoint[oCircIdx].getY0())*mInterpolator.getInterpolation(oZFraction);
				
				tPoint.set (oX, oY, currentZ);
			
			}
			
		}
		
	}
	
}
