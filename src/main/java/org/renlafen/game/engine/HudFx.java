/*
 * Drives HUD effects from game events: a spin angle eased with a decelerating curve, and world
 * colour tints sent to the VideoProducer it owns. setZen either starts a repeating 360-degree spin
 * with a zen tint, or unwinds the spin to 0 with the normal tint. plus5 flashes a red tint, which
 * is replaced by the normal tint when its duration ends. step must be called every frame with the
 * elapsed time, because it advances the producer and both timers.
 */
package org.renlafen.game.engine;

import android.graphics.Color;
import android.view.animation.DecelerateInterpolator;

import com.zalnonor.returnzero.ConstantsWorlds;

import org.renlafen.game.engine.level.Level;

public class HudFx {

	/**
	 * Each colour is kept as a packed int for setWorldColorTone and as 0..1 floats for the tween.
	 */
	static final int mColorZen = Color.argb(255, 224, 224, 127);
	static final float mColorZenRed = Color.red(mColorZen)/255.0f;
	static final float mColorZenGreen = Color.green(mColorZen)/255.0f;
	static final float mColorZenBlue = Color.blue(mColorZen)/255.0f;
	static final float mColorZenAlpha = Color.alpha(mColorZen)/255.0f;

	
	static final int mColorPlus5 = Color.argb(255, 255, 64, 64);
	static final float mColorPlus5Red = Color.red(mColorPlus5)/255.0f;
	static final float mColorPlus5Green = Color.green(mColorPlus5)/255.0f;
	static final float mColorPlus5Blue = Color.blue(mColorPlus5)/255.0f;
	static final float mColorPlus5Alpha = Color.alpha(mColorPlus5)/255.0f;
	
	int mColorNormal;
	
	float mColorNormalRed;
	float mColorNormalGreen;
	float mColorNormalBlue;
	float mColorNormalAlpha;
	

	private float mTAngleX = 0;
	private float mIAngleX = 0;
	private float mAngleX = 0;
	private float mTAngleY = 0;
	private float mIAngleY = 0;
	private float mAngleY = 0;
	private float mTAngleZ = 0;
	private float mIAngleZ = 0;
	private float mAngleZ = 0;

	private double mAngleDuration = 1;
	/**
	 * Because the counter starts equal to the duration, no spin runs until spin or resetSpin
	 * zeroes it.
	 */
	private double mAngleCounter = 1;

	private double mPlus5Duration = 1;
	/**
	 * The same start-at-duration rule applies here, so no flash runs until plus5 zeroes the
	 * counter.
	 */
	private double mPlus5Counter = 1;

	private boolean mIsZen = false;
	private int mElementCount = 6;

	private VideoProducer mVideoProducer;

	private DecelerateInterpolator mInterpolator = new DecelerateInterpolator(0.75f);

	public HudFx(Level level, int elementCount){
		mElementCount = elementCount;
		mVideoProducer = new VideoProducer();
		

		// The producer's base tone is first set to the world's tone 2. colorNormal then sets it to
		// tone 1 and starts a 2000 tween toward it.
		mColorNormal = ConstantsWorlds.WORLDS[level.mWorldId].getOverlayColorTone(1);
		
		readNormalColorComponents();
		mVideoProducer.setWorldColorTone(ConstantsWorlds.WORLDS[level.mWorldId].getOverlayColorTone(2));
		mVideoProducer.setTrembleWorldColor(false, 5000);
		
		colorNormal(2000);
	}
	
	private void readNormalColorComponents() {
		mColorNormalRed = Color.red(mColorNormal)/255.0f;
		mColorNormalGreen = Color.green(mColorNormal)/255.0f;
		mColorNormalBlue = Color.blue(mColorNormal)/255.0f;
		mColorNormalAlpha = Color.alpha(mColorNormal)/255.0f;
	}

	public VideoProducer getVideoProducer(){
		return mVideoProducer;
	}

	public float getAngle(int elementIdx){
		return mAngleX;
	}

	private void spin(double duration){
		// Adds a full turn to the target rather than setting it, and starts from the current
		// angle, so the spin carries on smoothly. Example: from 360 the next target is 720.
		mTAngleX += 360;
		mIAngleX = mAngleX;
		mAngleCounter = 0;
		mAngleDuration = duration;
	}

	private void resetSpin(double duration){
		// Unwinds to 0 from wherever the angle stands. Example: from 720 it turns back through 720
		// degrees over the given duration.
		mTAngleX = 0;
		mIAngleX = mAngleX;
		mAngleCounter = 0;
		mAngleDuration = duration;
	}
	
	private void colorZen(int duration){
		mVideoProducer.setWorldColorTone(mColorZen);
		mVideoProducer.mWorldColorEngineer.tweenTo(duration, 1.0f, mColorZenRed, mColorZenGreen, mColorZenBlue, mColorZenAlpha);
	}

	private void colorNormal(int duration){
		mVideoProducer.setWorldColorTone(mColorNormal);
		mVideoProducer.mWorldColorEngineer.tweenTo(duration, 1.0f, mColorNormalRed, mColorNormalGreen, mColorNormalBlue, mColorNormalAlpha);
	}
	
	private void colorPlus5(int duration){
		mVideoProducer.setWorldColorTone(mColorPlus5);
		mVideoProducer.mWorldColorEngineer.tweenTo(duration, duration, mColorPlus5Red, mColorPlus5Green, mColorPlus5Blue, mColorPlus5Alpha);
	}

	public void setZen(boolean isZen){
		// Only a change of state restarts the effects, so repeated calls with the same value leave
		// the running spin alone.
		if (isZen != mIsZen){
			mIsZen = isZen;
			if (mIsZen){
				spin(2000);
				colorZen(1000);
			} else {
				resetSpin(300);
				colorNormal(300);
			}
		}
	}

	public void plus5(double duration){
		mPlus5Duration = duration;
		mPlus5Counter = 0;
		// The int cast happens before the halving. Example: 301.7 becomes 301, then 150 after
		// integer division.
		colorPlus5((int)duration/2);
	}


	float oInterpolation;

	public void step(double dt) {
		mVideoProducer.step(dt);
		if (mAngleCounter < mAngleDuration){
			mAngleCounter += dt;	

			// Clamping lets the exact equality check below catch the end on the frame it is
			// reached.
			mAngleCounter = Math.min(mAngleDuration, mAngleCounter);

			// The decelerating curve makes the spin start fast and slow down as it nears the
			// target.
			oInterpolation = mInterpolator.getInterpolation((float)(mAngleCounter/mAngleDuration));

			mAngleX = mIAngleX + (mTAngleX - mIAngleX)*oInterpolation;
			mAngleY = mIAngleY + (mTAngleY - mIAngleY)*oInterpolation;
			mAngleZ = mIAngleZ + (mTAngleZ - mIAngleZ)*oInterpolation;

			//if has just ended
			if (mAngleCounter == mAngleDuration){
				//auto loop zen
				if (mIsZen){
					// Re-arming here keeps the zen spin looping, and each loop adds another 360 to
					// the target.
					spin(2000);	
				}
			}
		}
		
		if (mPlus5Counter < mPlus5Duration){
			mPlus5Counter += dt;
			
			mPlus5Counter = Math.min(mPlus5Counter, mPlus5Duration);
			
			// When the flash timer reaches its end, the tint eases back to normal over 3000.
			if (mPlus5Counter == mPlus5Duration){
				colorNormal(3000);
			}
		}
	}

}
