/*
 * Copies a model's geometry into direct float buffers that ModelRenderer.draw reads. The Model
 * constructor flattens every face's points in order and records where each face starts and how
 * many points it has, so draw issues one glDrawArrays per face. The compact constructor copies
 * three vertices per triangle straight from the model's arrays and leaves mFaceFirst null. The
 * dynamic constructor allocates nothing, and draw fetches that model's buffers at each frame.
 */
package org.renlafen.threed.modelrenderers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.renlafen.threed.Face;
import org.renlafen.threed.FacePoint;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelCompact;
import org.renlafen.threed.ModelDynamic;

/**
 * Builds a renderer's buffers once from a model. A Model's faces are laid out one after another,
 * each drawn as one primitive of glMode (GL_TRIANGLE_FAN); compact and dynamic models are drawn as
 * consecutive triangles (GL_TRIANGLES).
 */
public class TriFanOptimalRenderer extends ModelRenderer {

	/**
	 * Zeros written for an absent index; only its first two or three entries are read.
	 */
	private static final float[] NONE = new float[3];

	public TriFanOptimalRenderer(Model model, int glMode) {
		mGlMode = glMode;
		mTexture = model.mTex;
		mTextureResId = model.mTexResId;

		int faceCount = model.getFaceCount();
		mFaceFirst = new int[faceCount];
		mFaceCount = new int[faceCount];
		// Running total of points: faces of 3, 4 and 3 points start at 0, 3 and 7, and make 10 in
		// all.
		int points = 0;
		for (int i = 0; i < faceCount; i++) {
			mFaceFirst[i] = points;
			mFaceCount[i] = model.mFaceList.get(i).getFacePointCount();
			points += mFaceCount[i];
		}

		mVertexBuffer = newBuffer(points * 3);
		mNormalBuffer = newBuffer(points * 3);
		mTexBuffer = newBuffer(points * 2);
		for (Face face : model.mFaceList) {
			for (FacePoint fp : face.mFacePointList) {
				// Indices are one-based; 0 means the point has no such entry.
				mVertexBuffer.put(fp.mVertexIdx > 0 ? model.mVertexList.get(fp.mVertexIdx - 1).xyz : NONE, 0, 3);
				mNormalBuffer.put(fp.mNormalIdx > 0 ? model.mNormalList.get(fp.mNormalIdx - 1).xyz : NONE, 0, 3);
				mTexBuffer.put(fp.mTextureVertexIdx > 0
						? model.mTextureVertexList.get(fp.mTextureVertexIdx - 1).xy : NONE, 0, 2);
			}
		}
		// The puts left each position at its end, so each buffer is rewound for GL to read from
		// the first float.
		mVertexBuffer.position(0);
		mNormalBuffer.position(0);
		mTexBuffer.position(0);
	}

	public TriFanOptimalRenderer(Model model, int textureId, int glMode) {
		this(model, glMode);
		setTexture(textureId);
	}

	public TriFanOptimalRenderer(ModelCompact model, int glMode) {
		mGlMode = glMode;
		mTexture = model.mTex;
		mTextureResId = model.mTexResId;
		mTriangleCount = model.getFaceCount();

		int verts = mTriangleCount * 3;
		mVertexBuffer = newBuffer(verts * 3);
		mNormalBuffer = newBuffer(verts * 3);
		mTexBuffer = newBuffer(verts * 2);
		// Three vertices of three floats per triangle; only the first verts*3 floats of the
		// model's array are copied.
		mVertexBuffer.put(model.getBaseVerts(), 0, verts * 3).position(0);
		mNormalBuffer.put(model.getNormals(), 0, verts * 3).position(0);
		mTexBuffer.put(model.getBaseTextCoords(), 0, verts * 2).position(0);
	}

	public TriFanOptimalRenderer(ModelDynamic model, int glMode) {
		mGlMode = glMode;
		mTexture = model.mTex;
		mTextureResId = model.mTexResId;
		mDynamicModel = model;
	}

	/**
	 * Four bytes per float, in a direct buffer of native byte order for the GL pointer calls.
	 */
	private static FloatBuffer newBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
