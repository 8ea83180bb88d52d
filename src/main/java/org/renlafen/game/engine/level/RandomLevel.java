package org.renlafen.game.engine.level;

import java.util.Random;

public class RandomLevel {
 /*
  * This class generates obstacles with certain maximum sizes in X and
  * Y after a certain distance in Z
  * 
  * 
  * This is only the distance between.
  * 
  */
	
	float mAvgDistanceBetweenElements = 50;
	
	
	//Probabilities of each type of objects
	float mSpeederPct = .33f;
	float mFillerPct = .33f;
	float mGelloerPct = .34f;//avoid rounding problems
	
	//Maximum size in percentage of each coordinate. 
	float mAvgWidthPct = .2f;
	float mAvgHeightPct = .5f;
	
	
	//current position (evolving as the game evolves)
	float mCurrentZ = 0;
	
	Random mRandom = new Random();
	
	public RandomLevel() {
		
	}
	
	public RandomLevel(float avgDistanceBetweenObstacles)
	{
		mAvgDistanceBetweenElements = avgDistanceBetweenObstacles;
	}
	
	public RandomLevel(float avgDistanceBetweenObstacles, float speederPct, float fillerPct, float gelloerPct,
                        float avgWidthPct, float avgHeightPct) {
                mAvgDistanceBetweenElements = avgDistanceBetweenObstacles;
                mSpeederPct = speederPct;
                mFillerPct = fillerPct;
                mGelloerPct = gelloerPct;
                mAvgWidthPct = avgWidthPct;
                mAvgHeightPct = avgHeightPct;
        }
	
	
	
	/** Updates the Z value of the next element of the level
	 * @return  z position of next object
	 */
	public float updateZ()
	{
		// Each gap is uniform in [0.5, 1.5) times the average distance, so the mean gap equals
		// mAvgDistanceBetweenElements. With 50, gaps fall between 25 and 75, and mCurrentZ only
		// grows while the average is positive.
		mCurrentZ += (0.5f+mRandom.nextFloat())*mAvgDistanceBetweenElements;
		return mCurrentZ;
	}

}
