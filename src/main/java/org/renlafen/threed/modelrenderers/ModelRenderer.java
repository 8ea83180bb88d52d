package org.renlafen.threed.modelrenderers;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.VideoProducer;
import org.renlafen.threed.ModelDynamic;

/**
 * Draws a model from direct vertex, normal and texture-coordinate buffers with a fill colour, an
 * optional texture and an optional stroke (a line loop round each face, drawn after the fill).
 * Defaults: fill on in white, stroke off, no texture. Subclasses fill the buffers.
 */
public class ModelRenderer {

	/** The model's bitmap and texture resource id, for callers that bind the texture themselves. */
	public Bitmap mTexture;
	public int mTextureResId = -1;

	/** The GL primitive of the fill. */
	protected int mGlMode;
	protected FloatBuffer mVertexBuffer, mNormalBuffer, mTexBuffer;

	/**
	 * First vertex and vertex count of each face. When mFaceFirst is null, faces are consecutive
	 * triangles and the fill is one draw of all of them.
	 */
	protected int[] mFaceFirst, mFaceCount;
	protected int mTriangleCount;

	/** Set for a dynamic model, whose buffers and face count are read at every draw. */
	protected ModelDynamic mDynamicModel;

	int mTextureId = 0;
	boolean mTextureInitialized = false;

	boolean mFill = true;
	float mFillRed = 1, mFillGreen = 1, mFillBlue = 1, mFillAlpha = 1;
	boolean mStroke = false;
	float mStrokeRed = 1, mStrokeGreen = 1, mStrokeBlue = 1, mStrokeAlpha = 1;

	boolean mUseProbability = false;

	public void setFill(boolean fill) {
		mFill = fill;
	}

	public void setFillColor(float r, float g, float b, float a) {
		mFillRed = r;
		mFillGreen = g;
		mFillBlue = b;
		mFillAlpha = a;
	}

	public void setStroke(boolean stroke) {
		mStroke = stroke;
	}

	public void setStrokeColor(float r, float g, float b, float a) {
		mStrokeRed = r;
		mStrokeGreen = g;
		mStrokeBlue = b;
		mStrokeAlpha = a;
	}

	public void setUseProbability(boolean useProbability) {
		mUseProbability = useProbability;
	}

	public void setTexture(int textureId) {
		mTextureId = textureId;
		mTextureInitialized = true;
	}

	public boolean isTextureInitialized() {
		return mTextureInitialized;
	}

	/**
	 * Forgets the texture name, for when the GL context has been lost.
	 */
	public void resetTexture() {
		mTextureId = 0;
		mTextureInitialized = false;
	}

	/**
	 * Draws untextured until setTexture is called again.
	 */
	public void disableTexture() {
		resetTexture();
	}

	/**
	 * With fill off, a textured model still draws, in white. The colour set is multiplied by the
	 * producer's when one is given. usePointersSet skips setting the array pointers, which then
	 * must already point at this renderer's buffers. Blending, lighting, depth and the texture
	 * environment are left as the caller set them.
	 */
	public void draw(GL10 gl, VideoProducer vp, boolean usePointersSet) {
		if (mDynamicModel != null) {
			mVertexBuffer = mDynamicModel.getVertexBuffer();
			mNormalBuffer = mDynamicModel.getNormalBuffer();
			mTexBuffer = mDynamicModel.getTexBuffer();
			mTriangleCount = mDynamicModel.getFaceCount();
		}
		if (!usePointersSet) {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormalBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		}

		boolean textured = mTextureId != 0;
		if (textured) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}

		if (mFill || textured) {
			if (mFill) {
				gl.glColor4f(mFillRed, mFillGreen, mFillBlue, mFillAlpha);
			} else {
				gl.glColor4f(1, 1, 1, 1);
			}
			if (vp != null) {
				vp.multiplyCurrentColor(gl);
			}
			if (mFaceFirst != null) {
				for (int i = 0; i < mFaceFirst.length; i++) {
					gl.glDrawArrays(mGlMode, mFaceFirst[i], mFaceCount[i]);
				}
			} else if (mTriangleCount > 0) {
				gl.glDrawArrays(mGlMode, 0, mTriangleCount * 3);
			}
		}

		if (mStroke) {
			// The outline is plain colour.
			if (textured) {
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			gl.glColor4f(mStrokeRed, mStrokeGreen, mStrokeBlue, mStrokeAlpha);
			if (vp != null) {
				vp.multiplyCurrentColor(gl);
			}
			if (mFaceFirst != null) {
				for (int i = 0; i < mFaceFirst.length; i++) {
					gl.glDrawArrays(GL10.GL_LINE_LOOP, mFaceFirst[i], mFaceCount[i]);
				}
			} else {
				for (int i = 0; i < mTriangleCount; i++) {
					gl.glDrawArrays(GL10.GL_LINE_LOOP, i * 3, 3);
				}
			}
		}
	}
}
