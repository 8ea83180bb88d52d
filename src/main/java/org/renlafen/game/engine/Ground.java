/*
 * Draws the lane floor as a textured plane, using either a fixed rectangle mesh or a
 * terrain-following dynamic plane depending on TerrainController.mEnabled. GL resources are
 * created on the first draw, which loads sharp and blurred lane textures and builds both
 * renderers. setBlurLevel then picks which texture each frame uses. updateCurrentZ moves the fixed
 * plane's centre, and updateGeometry extends the dynamic plane while the controller has terrain
 * data for it.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelDynamic;
import org.renlafen.threed.ModelRectangleYPlane;
import org.renlafen.threed.modelrenderers.ModelRenderer;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;
import org.renlafen.threed.models.DynamicHorizontalPlane;

public class Ground extends Platform {

	private static final float LANE_WIDTH = 0.1f;
	private static final float HALF_LANE_WIDTH = LANE_WIDTH * 0.5f;
	private static final String TAG = "Ground";

	float mCurrentZ = 0;

	ModelDynamic mDynamicGroundModel;
	TriFanOptimalRenderer mDebugRenderer;
	TriFanOptimalRenderer mLaneRendererDynamic;

	int oIdx;

	float mLaneCount = 0;
	float mLaneDepth = 0;

	boolean mScale = false;
	Context mContext;

	int mTextId = 0;
	int mTextBlurId = 0;
	int mBlurLevel = 0;


	public Ground(Context ctx, float laneCenterY, float laneCount, float laneDepth){
		mContext = ctx;
		mCenterY = laneCenterY;
		mLaneCount = laneCount;
		mLaneDepth = laneDepth;

		// Example: depth 60 gives an initial mCurrentZ of -50 + 30 = -20.
		mCurrentZ = -50 + laneDepth*0.5f ;
	}

	// The lane renderer is built on the first draw and again after a reload, so the colour and
	// stroke are also kept in the element's fields for initTexturedGround to apply.
	public void setColor(float r, float g, float b, float a){
		setFillColor(r, g, b, a);
		mFill = true;
		if (mLaneRenderer != null) mLaneRenderer.setFillColor(r, g, b, a);
	}

	public void setBlurLevel(int level){
		mBlurLevel = level;
	}

	public void disableStroke() {
		mStroke = false;
		if (mLaneRenderer != null) mLaneRenderer.setStroke(false);
	}
	public void setStroke(float red, float green, float blue, float alpha) {
		setStrokeColor(red, green, blue, alpha);
		mStroke = true;
		if (mLaneRenderer != null) {
			mLaneRenderer.setStroke(true);
			mLaneRenderer.setStrokeColor(red, green, blue, alpha);
		}
	}

	public void updateCurrentZ(float currentZ) {
		mCurrentZ = currentZ;
		// Replaces rather than adds. Example: depth 100, currentZ 10 gives a centre at 10 + 50 - 50
		// = 10.
		mCenterZ = mCurrentZ + (mLaneDepth*0.5f - 50);
	}

	public void updateGeometry(float zDistance) {

		// There is nothing to extend when terrain is off, or before draw has built the dynamic
		// model.
		if (!TerrainController.mEnabled || mDynamicGroundModel == null) return;

		if (mDynamicGroundModel.canAddGeometry(zDistance)){

			// Growth stops at the model's current max z whenever the controller has no terrain
			// there, so geometry only reaches as far as the terrain data.
			if (!TerrainController.hasTerrainFor(mDynamicGroundModel.getMaxZ())) return;

			// Fills the two reused points at the model's current max z and at its next z, then
			// passes both to the model.
			TerrainController.fillTerrainPoint(mDynamicGroundModel.getMaxZ(), oPreviousTerrainPoint);
			TerrainController.fillTerrainPoint(mDynamicGroundModel.getNextZ(), oNewTerrainPoint);
			mDynamicGroundModel.addTerrainPoint(oPreviousTerrainPoint, oNewTerrainPoint);

		}
	}

	/**
	 * These are reused on every update, so extending the geometry allocates no new points.
	 */
	TerrainControlPoint oPreviousTerrainPoint = new TerrainControlPoint();
	TerrainControlPoint oNewTerrainPoint = new TerrainControlPoint();

	@Override
	public void draw(GL10 gl, TrackCamera trackCam, VideoProducer videoProducer, boolean allowPointerCaching) {

		// Binding textures needs a GL handle, which draw has and the constructor does not.
		if (mLaneRenderer == null){
			initTexturedGround(gl);
		}

		// The push/pop pair keeps this element's transforms from affecting whatever is drawn next.
		gl.glPushMatrix();
		gl.glLoadIdentity();

		if (!TerrainController.mEnabled){

			// Do a Look At with ourselves
			trackCam.setLookAt(gl, this);

			// Shifts left by half of mLaneCount. Example: 4 lanes gives a shift of -2.
			gl.glTranslatef(-(mLaneCount*0.5f), 0, 0);

			if (mBlurLevel > 0){
				mLaneRenderer.setTexture(mTextBlurId);
			} else {
				mLaneRenderer.setTexture(mTextId);
			}

			mLaneRenderer.draw(gl, videoProducer, allowPointerCaching);
		} else {

			// With terrain on, the look-at uses a zero centre z, which overwrites whatever
			// updateCurrentZ set.
			mCenterZ = 0f;

			// Do a Look At with ourselves
			trackCam.setLookAt(gl, this);
			gl.glTranslatef(-(mLaneCount*0.5f), 0, 0);

			// Subtracts the current terrain point's mX0 and mY0 so that point sits at the local
			// origin.
			gl.glTranslatef(-TerrainController.mCurrentTerrainPoint.mX0, -TerrainController.mCurrentTerrainPoint.mY0, 0);

			if (mBlurLevel > 0){
				mLaneRendererDynamic.setTexture(mTextBlurId);
			} else {
				mLaneRendererDynamic.setTexture(mTextId);
			}

			mLaneRendererDynamic.setUseProbability(false);
			mLaneRendererDynamic.draw(gl, videoProducer, allowPointerCaching);

			// The dynamic plane is drawn five times in all, each copy one unit further along x
			// than the one before.
			float posDelta = 1;
			gl.glTranslatef(posDelta, 0, 0);
			mLaneRendererDynamic.draw(gl, videoProducer, allowPointerCaching);
			posDelta = 1;
			gl.glTranslatef(posDelta, 0, 0);
			mLaneRendererDynamic.draw(gl, videoProducer, allowPointerCaching);
			posDelta = 1;
			gl.glTranslatef(posDelta, 0, 0);
			mLaneRendererDynamic.draw(gl, videoProducer, allowPointerCaching);
			posDelta = 1;
			gl.glTranslatef(posDelta, 0, 0);
			mLaneRendererDynamic.draw(gl, videoProducer, allowPointerCaching);


		}


		gl.glPopMatrix();
	}

	ModelRenderer mLaneRenderer;
	private void initTexturedGround(GL10 gl) {

		// The last argument reduces to 0.3*mLaneCount because mLaneDepth cancels; 4 lanes gives
		// 1.2. When mLaneDepth is 0, the division gives NaN.
		ModelRectangleYPlane mesh = new ModelRectangleYPlane(mLaneCount, mLaneDepth, mLaneCount, 0.3f*mLaneDepth*mLaneCount/(mLaneDepth));
		TriFanOptimalRenderer renderer = new TriFanOptimalRenderer(mesh, GL10.GL_TRIANGLE_FAN);

		boolean mipmap = true;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Both textures are decoded as ARGB_8888 and bound with mipmaps, and their ids are kept so
		// draw can switch between them.
		Bitmap dataBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.laneswhite128, options);
		mTextId = TextureUtils.bindTexture(gl, dataBitmap, mipmap);

		dataBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.laneswhiteblur128, options);
		mTextBlurId = TextureUtils.bindTexture(gl, dataBitmap, mipmap);

		renderer.setTexture(mTextId);
		if (mFill) renderer.setFillColor(mFillRed, mFillGreen, mFillBlue, mFillAlpha);
		renderer.setStroke(mStroke);
		renderer.setStrokeColor(mStrokeRed, mStrokeGreen, mStrokeBlue, mStrokeAlpha);
		mLaneRenderer = renderer;

		// The dynamic model is drawn as separate triangles, unlike the fan used for the fixed
		// rectangle.
		mDynamicGroundModel = new DynamicHorizontalPlane(15, 30, 1, mLaneCount, 0, 0, mLaneCount, 1);
		TriFanOptimalRenderer renderer2 = new TriFanOptimalRenderer(mDynamicGroundModel, GL10.GL_TRIANGLES);

		renderer2.setUseProbability(false);
		mLaneRendererDynamic = renderer2;

	}


}
