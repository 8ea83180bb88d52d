/*
 * A face is an ordered list of face points; its point count is that list's size.
 */
package org.renlafen.threed;

import java.util.ArrayList;

public class Face
{
	public ArrayList<FacePoint> mFacePointList;
	
	
	public Face()
	{
		mFacePointList = new ArrayList<FacePoint>();
	}
	
	public int getFacePointCount()
	{
		return mFacePointList.size();
	}
}
