/*
 * Renders a textured gate quad whose z position glides toward the z of the current target element.
 * setNewTarget records a new target and restarts a timed transition from the gate's current near
 * and far z to the new ones. step moves that transition forward each frame. draw loads the texture
 * on first use and then renders through the camera's look-at transform.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class TargetTunnel extends Element {
	
	private static final String TAG = "TargetTunnel";
	
	TriFanOptimalRenderer mRenderer, mDebug, mDebug2;
	
	/**
	 * Gap between the near edge z1 and the far edge z2 of the target area.
	 */
	private static float NORMAL_TARGET_AREA_DEPTH = 100; // the final part of the tunnel where the car needs to go through
	
	int mTexId =-1;
	Context mContext;
	
	boolean mInit = false;
	
	TriFanOptimalRenderer mGate;
	
	float mTargetX = 7.5f;
	float mTargetY = 1f;
	float mTargetZ = -200;
	float mTargetW = 7.5f;
	float mTargetH = 1f;
	float mTargetD = 0;
	float mTTargetZ1 = mTargetZ; //t for target tunnel
	float mTTargetZ2 = mTargetZ - NORMAL_TARGET_AREA_DEPTH;
	float mITargetZ1 = -1000; //i for initial
	float mITargetZ2 = mITargetZ1 - NORMAL_TARGET_AREA_DEPTH; 
	float mTargetZ1 = mITargetZ1;
	float mTargetZ2 = mITargetZ2;
	
	/**
	 * Measured in the same units as the frameTimeDelta passed to step. The transition is over once
	 * the counter reaches the duration.
	 */
	double mTargetCompressionDuration = 300;
	double mTargetCompressionCounter = 0;
	
	/**
	 * The near edge slows as it arrives, while the far edge starts slowly and speeds up, so the
	 * two move differently during a transition.
	 */
	DecelerateInterpolator mZ1Interpolator = new DecelerateInterpolator(1f);
	AccelerateInterpolator mZ2Interpolator = new AccelerateInterpolator(0.5f);

	float mAngleZ = 0;
	
	public TargetTunnel(Context ctx, float w, float h, float d, float x, float y, float z) {

		mContext = ctx;
		// The quad is sized from w and h by fixed factors. The element's own collision shape is
		// set to 1x1x1 below.
		ModelRectangleZPlane rectangle = new ModelRectangleZPlane (w*20f/15f, h*20f/2f, 1f,1f);
		mGate = new TriFanOptimalRenderer(rectangle, GL10.GL_TRIANGLE_FAN);

		mGate.setUseProbability (false);
		
		mCenterX = x;
		mCenterY = y;
		mCenterZ = z;

		mShape.mWidth = 1f;
		mShape.mHeight = 1f;
		mShape.mDepth = 1f;
		
		// Bounds are computed from the unit shape and the given center.
		computeBounds ();

	}
	
	/**
	 * The tunnel ignores physics effects, so these overrides do nothing.
	 */
	@Override
	void applyForce(Force force) {
	}

	@Override
	void applySpeedMultiplier(SpeedMultiplier sm) {
	}
	
	@Override
	void applyGelloEffect(GelloEffect gelloEffect) {
	}
	
	public void setNewTarget (Element e) {
		mTargetCompressionCounter = 0;
		// Duration is 1.5 time units per unit of z ahead of the old target, with a floor of 200.
		// For example, an old target at -200 and a new one at 200 give 400/200*300 = 600. A new
		// target at -400 gives -300, which the floor raises to 200.
		mTargetCompressionDuration = Math.max((e.mCenterZ - mTargetZ)/200f*300f,200);
		mTargetZ = e.mCenterZ;
		mTTargetZ1 = mTargetZ;
		mTTargetZ2 = mTargetZ - NORMAL_TARGET_AREA_DEPTH; 
		// The transition starts from the current interpolated edges, not the old targets, so a
		// retarget partway through continues without a jump.
		mITargetZ1 = mTargetZ1;
		mITargetZ2 = mTargetZ2; 
		
		mTargetW = e.mShape.mWidth;
		mTargetH = e.mShape.mHeight;
		
	}

	/**
	 * Returns how far e is in z from the target z, and also sets the tunnel's center to the
	 * current near edge.
	 */
	public float updateCurrentPosition (Element e) {
		mCenterZ = mTargetZ1;
		
		return e.mCenterZ - mTargetZ;
	}
	
	float oFraction;
	public void step (double frameTimeDelta) {
	
		if (mTargetCompressionCounter < mTargetCompressionDuration) {
		
			mTargetCompressionCounter += frameTimeDelta;
			// The clamp keeps the fraction at or below 1 on the last frame, so the edges land
			// exactly on their targets.
			mTargetCompressionCounter = Math.min(mTargetCompressionCounter, mTargetCompressionDuration) ;
			
			oFraction = (float) (mTargetCompressionCounter/mTargetCompressionDuration);
			
			mTargetZ1 = (mITargetZ1 + (mTTargetZ1 - mITargetZ1)*mZ1Interpolator.getInterpolation(oFraction)); 
			mTargetZ2 = (mITargetZ2 + (mTTargetZ2 - mITargetZ2)*mZ2Interpolator.getInterpolation(oFraction));
			
			mCenterZ = mTargetZ1;
			
		} 
	}
	
	@Override
	public void draw(GL10 gl, TrackCamera cam, VideoProducer videoProducer, boolean useCachedPointers) {

		// Texture loading needs the GL context, so it happens on the first draw, not in the
		// constructor.
		if (!mInit) {
			init (gl);
		}
		
        gl.glLoadIdentity();

        //Camera transforms
        cam.setLookAt(gl, this);
        
        //Rendering code
        mGate.setTexture(mTexId);
        mGate.draw(gl, videoProducer, useCachedPointers);
	}

	public void init(GL10 gl) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes the gate image as ARGB_8888 and binds it with mipmap generation. mTexId stays -1
        // until this runs.
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.target_gate_square, opts);

        boolean mipmapGen = true;
        mTexId = TextureUtils.bindTexture(gl, bm, mipmapGen);

        
        mInit = true;		
	}
	
}
