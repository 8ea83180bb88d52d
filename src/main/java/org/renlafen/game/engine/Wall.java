/*
 * Draws a static wall as stacked rectangular panels, one per level plus one more, at the element's
 * position. For each panel it resets the modelview, applies the camera, lifts the panel to its
 * level, flips it for a left wall, optionally jitters its scale, and draws it. Forces, speed
 * multipliers and gello effects have no effect on it.
 */
package org.renlafen.game.engine;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleXPlane;
import org.renlafen.threed.modelrenderers.ModelRenderer;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class Wall extends Element {
	public static final int RIGHT_WALL = 1;
	public static final int LEFT_WALL = 0;
	public static final int LEFTRIGHT_WALL = 2;


	private static final float HALF_LANE_HEIGHT = .125f;
	/**
	 * Each panel is 0.25 high.
	 */
	private static final float LANE_HEIGHT = HALF_LANE_HEIGHT*2f;
	ModelRenderer mLaneRenderer;

	int levelIndex;
	int mSide;
	float mLaneDepth;
	boolean mScale = false;
	float mCurrentZ;
	float mLevelCount;

	public Wall(float laneNumber, float levelCount, float laneDepth, int side) {
		mCenterX = laneNumber;
		mLevelCount = levelCount;
		mLaneDepth = laneDepth;
		// With a lane depth of 100 this starts at 0. mCenterZ is left unset until updateCurrentZ
		// runs.
		mCurrentZ = .5f*laneDepth - 50f; //centered from 0
		mSide = side;
		initLaneRenderer();
	}

	public void updateCurrentZ(float currentZ) {
		this.mCurrentZ = currentZ;
		// With currentZ 10, a depth of 100 gives 10, and a depth of 40 gives 10 + 20 - 50 = -20.
		mCenterZ = mCurrentZ + (mLaneDepth *.5f - 50f);
	}


	private void initLaneRenderer() {
		ModelRectangleXPlane laneModel = new ModelRectangleXPlane (LANE_HEIGHT,mLaneDepth, 1,1);
		mLaneRenderer = new TriFanOptimalRenderer (laneModel, GL10.GL_TRIANGLE_FAN);
	}

	public void setColor(float r,float g,float b,float a)  {
		mLaneRenderer.setFillColor(r, g, b, a);
	}

	public void disableStroke(){
		mLaneRenderer.setStroke(false);
	}

	public void setStroke(float r, float g, float b, float a) {
		mLaneRenderer.setStroke(true);
		mLaneRenderer.setStrokeColor(r, g, b, a);
	}


	@Override
	void applyForce (Force force) {
	}
	
	@Override
	void applySpeedMultiplier (SpeedMultiplier speedMultiplier) {

	}
	@Override
	void applyGelloEffect(GelloEffect gelloEffect) {

	}

	@Override
	public void draw (GL10 gl, TrackCamera cam, VideoProducer v, boolean useCachedPointers) {
		// Runs mLevelCount + 1 times, so 3 levels give panels 0 through 3.
		for (levelIndex = 0; levelIndex  < mLevelCount+1; levelIndex ++) {
			gl.glPushMatrix();
			// Identity drops any outer transform, so each panel starts from the camera alone; the
			// push/pop pair restores the caller's matrix.
			gl.glLoadIdentity();

			cam.setLookAt(gl, this); 

			// The last panel is lowered instead of raised; for 3 levels the panels are centered at
			// 0.125, 1.125, 2.125 and 2.875.
			if (levelIndex == mLevelCount)
				gl.glTranslatef(0, levelIndex - HALF_LANE_HEIGHT, 0);
			else
				gl.glTranslatef(0, levelIndex + HALF_LANE_HEIGHT, 0);

			// Only LEFT_WALL is flipped about Z; RIGHT_WALL and LEFTRIGHT_WALL draw unrotated.
			if (mSide == LEFT_WALL) {
				gl.glRotatef(180f, 0, 0, 1);
			}

			// Each axis gets a random factor in [0.9, 1.1), drawn again on every frame.
			if (mScale)
				gl.glScalef(1 + (-.1f+.2f*(float) Math.random()), 
						1 +  (-.1f+.2f*(float) Math.random()), 
						1 + (-.1f+.2f*(float) Math.random()));
			if (mFill)
				mLaneRenderer.setFill(true);
			else 
				mLaneRenderer.setFill(false);

			mLaneRenderer.draw(gl, v, useCachedPointers); 

			gl.glPopMatrix();
		}
	}



}
