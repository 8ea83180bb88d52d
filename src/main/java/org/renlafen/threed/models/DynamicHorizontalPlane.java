package org.renlafen.threed.models;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.renlafen.game.engine.TerrainControlPoint;
import org.renlafen.threed.ModelDynamic;

/**
 * A road facing +Y, grown one segment at a time along +Z and kept in a ring of segmentCount
 * segments, the newest overwriting the oldest. Each segment is one quad (two triangles, three
 * vertices a face) laneWidth*laneCount wide, centred on its terrain points' x and y and
 * segmentDepth deep. The texture runs u0..u1 across (from +X to -X) and v0..v1 along each segment
 * (from far to near).
 */
public class DynamicHorizontalPlane extends ModelDynamic {

	int mSegmentCount;
	float mSegmentDepth;
	float mHalfWidth;

	/** Segments written so far, at most mSegmentCount, and the ring slot the next one takes. */
	int mFilled = 0;
	int mNextSegment = 0;
	float mMaxZ = 0;

	FloatBuffer mVertexBuffer, mNormalBuffer, mTexBuffer;

	public DynamicHorizontalPlane(int segmentCount, float segmentDepth, float laneWidth, float laneCount,
			float u0, float v0, float u1, float v1) {
		mSegmentCount = segmentCount;
		mSegmentDepth = segmentDepth;
		mHalfWidth = laneWidth * laneCount * .5f;

		mVertexBuffer = newBuffer(segmentCount * 6 * 3);
		mNormalBuffer = newBuffer(segmentCount * 6 * 3);
		mTexBuffer = newBuffer(segmentCount * 6 * 2);

		// Normals and texture coordinates are the same for every segment, so they are written once.
		// Corner order: near +X, near -X, far -X, then near +X, far -X, far +X.
		float[] tex = { u0, v1, u1, v1, u1, v0, u0, v1, u1, v0, u0, v0 };
		for (int i = 0; i < segmentCount * 6; i++) {
			mNormalBuffer.put(0).put(1).put(0);
			mTexBuffer.put(tex, (i % 6) * 2, 2);
		}
		mNormalBuffer.position(0);
		mTexBuffer.position(0);
	}

	private static FloatBuffer newBuffer(int floats) {
		return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	@Override
	public int getFaceCount() {
		return mFilled * 2;
	}

	@Override
	public FloatBuffer getVertexBuffer() {
		return mVertexBuffer;
	}

	@Override
	public FloatBuffer getTexBuffer() {
		return mTexBuffer;
	}

	@Override
	public FloatBuffer getNormalBuffer() {
		return mNormalBuffer;
	}

	/**
	 * Adds the quad from getMaxZ() to getNextZ(), taking x and y from the two points.
	 */
	@Override
	public void addTerrainPoint(TerrainControlPoint prevPoint, TerrainControlPoint newPoint) {
		float z0 = mMaxZ, z1 = getNextZ();
		float x0 = prevPoint.getX0(), y0 = prevPoint.getY0();
		float x1 = newPoint.getX0(), y1 = newPoint.getY0();
		float[] quad = { x0 + mHalfWidth, y0, z0, x0 - mHalfWidth, y0, z0, x1 - mHalfWidth, y1, z1,
				x0 + mHalfWidth, y0, z0, x1 - mHalfWidth, y1, z1, x1 + mHalfWidth, y1, z1 };

		mVertexBuffer.position(mNextSegment * 18);
		mVertexBuffer.put(quad);
		mVertexBuffer.position(0);

		mNextSegment = (mNextSegment + 1) % mSegmentCount;
		mFilled = Math.min(mFilled + 1, mSegmentCount);
		mMaxZ = z1;
	}

	/**
	 * True while the ring is not full, or once the oldest segment, which the next one replaces,
	 * lies wholly behind z.
	 */
	@Override
	public boolean canAddGeometry(float z) {
		return mFilled < mSegmentCount || mMaxZ - (mSegmentCount - 1) * mSegmentDepth <= z;
	}

	@Override
	public float getMaxZ() {
		return mMaxZ;
	}

	@Override
	public float getNextZ() {
		return mMaxZ + mSegmentDepth;
	}
}
