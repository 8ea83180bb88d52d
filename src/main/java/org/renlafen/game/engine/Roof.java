/*
 * Draws track lane lines as laneCount + 1 thin rectangles, each 0.1 wide and laneDepth long,
 * placed relative to the camera's look-at. One shared renderer draws every line and takes the
 * colour and stroke settings. updateCurrentZ moves the whole set along Z.
 */
package org.renlafen.game.engine;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleYPlane;
import org.renlafen.threed.modelrenderers.ModelRenderer;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class Roof extends Platform
{

  private static final String TAG = Roof.class.getSimpleName();

  private static final float LANE_WIDTH = 1.0f / 10.0f;
  private static final float HALF_LANE_WIDTH = LANE_WIDTH / 2;

  int oIdx;
  ModelRenderer mLaneRenderer;
  float mLaneCount;
  float mLaneDepth;
  float mCurrentZ = 0;
  boolean mScale = false;

  public Roof(float centerY, float laneCount, float laneDepth)
  {
    mCenterY = centerY;
    mLaneCount = laneCount;
    mLaneDepth = laneDepth;
    mCurrentZ = 0.5f * laneDepth - 50.0f;
    initLaneRenderer();
  }

  public void setColor(float r, float g, float b, float a)
  {
    mLaneRenderer.setFillColor(r, g, b, a);
  }

  public void disableStroke()
  {
    mLaneRenderer.setStroke(false);
  }

  public void setStroke(float r, float g, float b, float a)
  {
    mLaneRenderer.setStroke(true);
    mLaneRenderer.setStrokeColor(r, g, b, a);
  }

  public void updateCurrentZ(float z)
  {
    mCurrentZ = z;
    // The centre sits half a lane depth on, minus 50: a depth of 100 and z of 10 give 10 + 50 - 50
    // = 10.
    mCenterZ = mCurrentZ + (mLaneDepth * 0.5f - 50.0f);
  }

  private void initLaneRenderer()
  {
    ModelRectangleYPlane laneModel =
        new ModelRectangleYPlane(LANE_WIDTH, mLaneDepth, 1, 1);
    mLaneRenderer = new TriFanOptimalRenderer(laneModel, GL10.GL_TRIANGLE_FAN);
  }

  @Override
  public void draw(GL10 gl, TrackCamera c, VideoProducer p,
      boolean useCachedPointers)
  {
    // mLaneCount is a float: for 3 the loop runs 0 to 3, drawing four lines, and the equality test
    // below matches only for a whole-number count.
    for (oIdx = 0; oIdx < mLaneCount + 1; oIdx++)
    {
      // Push and pop keep each line's transform separate. For 3 lanes, the X offsets are -0.05,
      // -1.05, -2.05 and, for the last, -2.95.
      gl.glPushMatrix();
      gl.glLoadIdentity();
      c.setLookAt(gl, this);
      // The last line is shifted inwards so it stays within the track.
      if (oIdx == mLaneCount)
        gl.glTranslatef(-(oIdx - HALF_LANE_WIDTH), 0.0f, 0.0f);
      else
        gl.glTranslatef(-(oIdx + HALF_LANE_WIDTH), 0.0f, 0.0f);
      gl.glRotatef(180.0f, 0f, 0f, 1f);

      if (mScale)
      {
        // Each axis gets its own random factor in [0.67, 1.33), drawn anew for every line in every
        // frame.
        gl.glScalef((float) Math.random() * 0.66f + -0.33f + 1.0f,
            (float) Math.random() * 0.66f + -0.33f + 1.0f,
            (float) Math.random() * 0.66f + -0.33f + 1.0f);
      }

      // The inherited mFill flag is copied to the shared renderer before each line is drawn.
      if (mFill)
        mLaneRenderer.setFill(true);
      else
        mLaneRenderer.setFill(false);

      mLaneRenderer.draw(gl, p, useCachedPointers);

      gl.glPopMatrix();
    }
  }
}
