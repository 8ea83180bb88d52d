/*
 * An element that never moves: it marks itself not dynamic, has an empty state update, and ignores
 * forces, speed multipliers and gello effects. Drawing loads the identity matrix, then draws each
 * model renderer in list order.
 */
package org.renlafen.game.engine;

import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public class FixedElement extends Element {
	
	private final static String TAG = null;
	
	private int oIdx;
	
	public FixedElement() {
		this.mIsDynamic = false;
	}
	
	public void updateDynamicState(double elapsedTime, Brake brake) {}
	
	@Override
	public void draw(GL10 gl, TrackCamera c, VideoProducer videoProducer, boolean usePathPointers) {
        Log.i(TAG, "CX: " + mCenterX + " CY: " + mCenterY + " CZ: " + mCenterZ);
		
		
		gl.glLoadIdentity();
		
		for(oIdx = 0; oIdx < mModelRenderer.size(); oIdx++) {
			mModelRenderer.get(oIdx).draw(gl, videoProducer, usePathPointers);
		}
	}

	@Override
	void applyForce(Force f) {}

	@Override
	void applySpeedMultiplier(SpeedMultiplier sm) {}

	@Override
	void applyGelloEffect(GelloEffect gelloEffect) {}
}
