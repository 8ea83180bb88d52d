/*
 * Holds a list of cameras and an index that picks the default one.
 */
package org.renlafen.game.engine;

import java.util.ArrayList;

public class TrackCameraPool {

	ArrayList<TrackCamera> mTrackCameraList;
	/**
	 * Zero unless the second constructor sets it.
	 */
	int mActiveCamIdx = 0; 
	
	public TrackCameraPool (ArrayList<TrackCamera> trackCamList) {
		mTrackCameraList = trackCamList;
	}

	public TrackCameraPool (ArrayList<TrackCamera> trackCamList, int activeCamIdx) {
		mTrackCameraList = trackCamList;
		mActiveCamIdx = activeCamIdx;
	}
	
	TrackCamera getDefaultCam () {
		// ArrayList.get throws IndexOutOfBoundsException if the index lies outside the list.
		return mTrackCameraList.get(mActiveCamIdx);
	}	
}
