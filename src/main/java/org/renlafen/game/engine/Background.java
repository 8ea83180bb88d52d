/*
 * Draws a textured rectangle as a distant backdrop that follows another element. The constructor
 * decodes the image to get its aspect ratio and builds a flat quad sized from the horizontal span.
 * The GL texture is created on the first draw, after which the bitmap is released.
 * updatePositionFromVehicle sets its position from an element, and draw renders it there through
 * the camera. Forces and other effects do not change it.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class Background extends Element {
	
	private static final String TAG = "Background";

	Bitmap mBgBm;
	float mBgRatio;
	float mWidth;
	float mHeight;
	float mZNear;
	
	boolean mInit = false;

	TriFanOptimalRenderer mRenderer;
	DynamicElement mVehicle;
	
	int mImageId;
	Context mContext;
	
	public Background(
			Context ctx
			,int imageId
			,float w
			,float h
			,float l
			,float r
			,float t
			,float b
			,float z
	) {
		super();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mImageId = imageId;
        mContext = ctx;
        mBgBm = BitmapFactory.decodeResource(ctx.getResources(), imageId, opts);
		// Height over width, so a 1024x512 image gives 0.5; the quad's height below is its width
		// times this ratio.
		mBgRatio = (float)(mBgBm.getHeight()) / (float)(mBgBm.getWidth());
		
		// Spans are taken from the edges: l = -2 and r = 2 give mWidth 4.
		mWidth = (r - l);
		mHeight = (t - b);
	
		mZNear = z;		
		
		mCenterZ = 0.0f;
		
		//Build Model
		Model m = new ModelRectangleZPlane(25 * mWidth * 1.5f, 25 * mWidth * mBgRatio * 1.5f, 1, 1);
		mRenderer = new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN);
	
	}
	
	/**
	 * The backdrop ignores forces, speed multipliers and gello effects, so these overrides do
	 * nothing.
	 */
	@Override
	void applyForce(Force f) {
		
	}

	@Override
	void applySpeedMultiplier(SpeedMultiplier sm) {
		
	}

	@Override
	void applyGelloEffect(GelloEffect gelloEffect) {
		
	}
	
	@Override
	public void reload(GL10 gl) {
		// The next draw then decodes the image again and uploads a new texture, for use after the
		// GL context has been recreated.
		mInit = false;
	}

	public void setVehicle(DynamicElement v) {
		mVehicle = v;		
	}
	
	@Override
	public void draw(GL10 gl, TrackCamera c, VideoProducer producer, boolean useCachedPointers) {
		// The texture is uploaded lazily on the first draw, where a GL context exists. The bitmap
		// is then recycled and nulled to free its memory, so after a reload it is decoded again.
		if (!mInit) {
			if (mBgBm == null) {
				mBgBm = BitmapFactory.decodeResource(mContext.getResources(), mImageId);
			}
			boolean useMipmap = false;
			int textId = TextureUtils.bindTexture(gl, mBgBm, useMipmap);
			mRenderer.setTexture(textId);
			
			mBgBm.recycle();
			mBgBm = null;
			mInit = true;
		}
		
		// Resets the current matrix so setLookAt starts from identity instead of building on the
		// previous element's transform.
		gl.glLoadIdentity();
		
		c.setLookAt(gl, this);
		mRenderer.draw(gl, producer, false);
	}

	/**
	 * Sits 50 units further along z than the element at a fixed height of 1.5 and follows its x.
	 * It turns by 30% of the element's z angle, so the backdrop tilts less than the element.
	 */
	public void updatePositionFromVehicle(Element element) {
		mCenterZ = element.mCenterZ + 50f;
		mCenterY = 1.5f;
		mCenterX = element.mCenterX;
		
		mAngleZ = 0.3f * element.mAngleZ;
	}

}
