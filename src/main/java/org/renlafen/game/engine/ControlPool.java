/*
 * Draws every control in list order except the one at index 1, which is left out while
 * RacingTrackWorld reports zen mode.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ControlPool {
	ArrayList<Control> mControlList = null;
	
	public ControlPool(ArrayList<Control> controlList){
		mControlList = controlList;
	}
	
	int i;
	public void draw(GL10 gl, TrackCamera camera, VideoProducer v){
		for (i = 0; i < mControlList.size(); i++) {
			if (i == 1) {
				if (!RacingTrackWorld.isInZenMode())
					mControlList.get(i).draw(gl, camera, v, false);
			} else
				mControlList.get(i).draw(gl, camera, v, false);
		}
	}
}
