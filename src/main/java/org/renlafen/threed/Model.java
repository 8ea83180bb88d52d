package org.renlafen.threed;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A mesh with separate vertex, texture vertex, normal and face lists. Face points refer into these
 * lists by one-based index.
 */
public class Model
{
	/**
	 * -1 stays the default until a resource id is assigned.
	 */
	public int mTexResId = -1;
	public Bitmap mTex;

	/**Vertex section*/
	public ArrayList<Vertex> mVertexList;

	/**Texture vertex list section*/
	public ArrayList<TextureVertex> mTextureVertexList;

	/**Normal section*/
	public ArrayList<Normal> mNormalList;

	/**Face list*/
	public ArrayList<Face> mFaceList;
	
	
	public Model()
	{
		mTexResId = -1;
		mVertexList = new ArrayList<Vertex>();
		mTextureVertexList = new ArrayList<TextureVertex>();
		mNormalList = new ArrayList<Normal>();
		mFaceList = new ArrayList<Face>();
	}

	public int getVertexCount()
	{
		return mVertexList.size();
	}

	public int getTextureVertexCount()
	{
		return mTextureVertexList.size();
	}

	public int getNormalCount()
	{
		return mNormalList.size();
	}

	public int getFaceCount()
	{
		return mFaceList.size();
	}
	

	public void setTex(Bitmap bitmap) 
	{
		mTex = bitmap;
	}

}
