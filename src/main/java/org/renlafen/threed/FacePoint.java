package org.renlafen.threed;

public class FacePoint
{
	/**Starts on one*/
	public int mVertexIdx;
	
	/**Starts on one*/
	public int mTextureVertexIdx;
	
	/**Starts on one*/
	public int mNormalIdx;
	
	
	/**
	 * Indices are one-based, so subtract one before indexing a list.
	 */
	public void set(int v, int t, int n)
	{
		mVertexIdx = v;
		mTextureVertexIdx = t;
		mNormalIdx = n;
	}
}
