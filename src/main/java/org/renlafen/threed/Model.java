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

	/**
	 * Appends one four-point face: its vertices and texture vertices in order, and one normal.
	 * Meant for a model built of separate quads.
	 */
	protected void addQuad(float[][] vertices, float[][] texCoords, float[] normal)
	{
		Normal n = new Normal();
		n.xyz = normal;
		mNormalList.add(n);

		Face face = new Face();
		for (int i = 0; i < 4; i++) {
			Vertex vertex = new Vertex();
			vertex.xyz = vertices[i];
			mVertexList.add(vertex);
			TextureVertex texVert = new TextureVertex();
			texVert.xy = texCoords[i];
			mTextureVertexList.add(texVert);
			FacePoint fp = new FacePoint();
			fp.set(mVertexList.size(), mTextureVertexList.size(), mNormalList.size());
			face.mFacePointList.add(fp);
		}
		mFaceList.add(face);
	}

}
