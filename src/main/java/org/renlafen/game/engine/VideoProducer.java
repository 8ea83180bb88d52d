/*
 * Holds the color modulators applied to drawing: a world tint eased toward a tone, a fade alpha
 * that can pulse, and a list of obstacle tints that are multiplied together. step(delta) advances
 * all of them each frame, and multiplyCurrentColor reads the GL current color and multiplies it by
 * their factors and by mStronger. The current-color reads need the GL10 object to also be a GL11.
 * The class also holds thin wrappers for depth test, lighting, blending and texture env mode.
 */
package org.renlafen.game.engine;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class VideoProducer
{
	public static final int BLEND_DISABLED = 0;
	public static final int BLEND_TRANSPARENCY = 1;
	public static final int BLEND_TRANSLUCENCY = 2;
	public static final int BLEND_INVERSE_TRANSLUCENCY = 3;
	public static final int BLEND_SRC_ALPHA_BOTH = 4;

	ColorEngineer mColorEngineer = new ColorEngineer();
	ColorEngineer mFadeColorEngineer = new ColorEngineer();
	/**
	 * Eases toward the world tone. Its RGBA tints every draw that goes through
	 * multiplyCurrentColor.
	 */
	ColorEngineer mWorldColorEngineer = new ColorEngineer();
	/**
	 * One engineer per active obstacle effect. Each one tweens to its tint, then back to neutral,
	 * and is pruned in step.
	 */
	ArrayList<ColorEngineer> mObstacleColorEngineer = new ArrayList<ColorEngineer>();
	ColorPool mColorPool = new ColorPool();

	private boolean mUseColorEngineer = true;
	private boolean mUseObstacleColor = true;

	/**
	 * Channel-wise product of all obstacle engineers. step recomputes it from 1 on each call.
	 */
	private float[] mObstacleColors = new float[4];

	private static final float MIN_WORLD_COLOR = .75f;
	private static final float MAX_WORLD_COLOR = 1.25f;
	/**
	 * Trembling multiplies the tone by a value in [0.75, 1.25).
	 */
	private static final float WORLD_COLOR_RANGE = MAX_WORLD_COLOR - MIN_WORLD_COLOR;
	
	/**
	 * Allows the color to be a
	 * multiple off what is set in segments, 
	 * making the color more/less noticeable. 
	 * To completely disable segment/
	 * obstacle color see
	 * setColorEngineer 
	 */
	private float mStronger = 1f;
	/**
	 * -1 unpacks to 255 in every channel, so the default tone is opaque white.
	 */
	private int mWorldColorTone = -1;
	private boolean mPulsate = false;
	private boolean mTrembleWorldColor = false;
	private float mTrembleDuration = 100;

	public void setObstacleColor(boolean enabled) {
		mUseObstacleColor  =enabled;
	}

	public boolean isObstacleColorEnabled() {
		return mUseObstacleColor;
	}
	public static final float PULSE_DURATION = 1000f;
	public static final float PULSATE_MAX = .4f;
	public static final float PULSATE_MIN = .1f;
	float worldColorMultiplier;

	public void setWorldColorTone(int color) {
		mWorldColorTone = color;
		updateWorldColor();
	}

	public void setTrembleWorldColor (boolean state, float duration) {
		mTrembleWorldColor = state;
		mTrembleDuration = duration;
	}

	private float getWorldColorMultiplier () {
		// A random draw of 0.5 gives 0.75 + 0.5 * 0.5 = 1.0.
		return MIN_WORLD_COLOR + (float) Math.random() * WORLD_COLOR_RANGE;
	}

	private void updateWorldColor() {
		if (mTrembleWorldColor) {
			worldColorMultiplier= getWorldColorMultiplier();
		}
		else
			worldColorMultiplier = 1;

		// Each channel is scaled to 0..1 and then multiplied; a red of 204 with a multiplier of
		// 1.25 gives 0.8 * 1.25 = 1.0.
		mWorldColorEngineer.tweenTo(mTrembleDuration, 1, worldColorMultiplier*Color.red(mWorldColorTone)/255f,
				worldColorMultiplier*Color.green(mWorldColorTone)/255f, worldColorMultiplier*Color.blue(mWorldColorTone)/255f,
				worldColorMultiplier*Color.alpha(mWorldColorTone)/255f	);
	}

	public void fadeIn(float duration) {
		mFadeColorEngineer.tweenToNeutral(duration, 1);
	}

	public void fadeOut(float duration) {
		// Only the fade engineer's alpha is read when drawing, so fades change opacity alone.
		mFadeColorEngineer.tweenTo(duration, 1, 1, 1, 1, 0);
	}

	public void fade(float duration, float alpha) {
		mFadeColorEngineer.tweenTo(duration, 1, 1, 1, 1, alpha);
	}

	public void setPulsate (boolean state) {
		// Turning pulsing off fades back in. Turning it on starts toward PULSATE_MAX, and step
		// then alternates the two limits.
		mPulsate  = state;
		if (!mPulsate)
			fadeIn(PULSE_DURATION);
		else 
			fade(PULSE_DURATION, PULSATE_MAX);
	}

	public boolean isPulsating() {
		return mPulsate;
	}

	/**
	 * Disables color engineer calculations 
	 * affecting color and alpha fade.
	 * Does not disable GL_COLOR_ARRAY.
	 */
	public void setColorEngineer (GL10 gl, boolean state) {
		// Resets the current color to opaque white so no earlier tint stays applied.
		mUseColorEngineer = state;
		if (!mUseColorEngineer)
			gl.glColor4f(1, 1, 1, 1); 
	}

	public void setStronger(  float stronger) {
		mStronger = stronger;
	}

	public float getStronger() {
		return mStronger;
	}
	public void step(double delta) {
		if (!mWorldColorEngineer.isDone()) {
			mWorldColorEngineer.step(delta);
		}
		else {
			// When a world tween ends a new one starts, so trembling picks a fresh random
			// multiplier every mTrembleDuration.
			updateWorldColor();
		}
		

		
		if (mPulsate) {
			if (!mFadeColorEngineer.isDone()) { //if still fading, don't add new fader
				mFadeColorEngineer.step(delta);
			} else {
				// Alternates on each finished fade: an alpha below 0.4 goes to 0.4, and 0.4 goes
				// back to 0.1.
				if (mFadeColorEngineer.mA < PULSATE_MAX)
					fade(PULSE_DURATION, PULSATE_MAX);
				else
					fade(PULSE_DURATION, PULSATE_MIN);
			}
		} else {
			if (!mFadeColorEngineer.isDone()) { //fader if not finished
				mFadeColorEngineer.step(delta);
			} 
		}


		// Drops engineers that have finished their return to neutral. obstacleIndex is a field.
		for (obstacleIndex=0; obstacleIndex < mObstacleColorEngineer.size(); obstacleIndex++) {
			if (mObstacleColorEngineer.get(obstacleIndex).isDoneAndNeutral())
				mObstacleColorEngineer.remove(obstacleIndex);
		}
		
		// With no effects every factor stays 1.
		Arrays.fill(mObstacleColors, 1);
		for (ColorEngineer curObstacleColorEngineer : mObstacleColorEngineer) {
			if (!curObstacleColorEngineer.isDone()) { //if still fading, don't add new fader
				curObstacleColorEngineer.step(delta);
			} else {
				// An effect that finished away from neutral gets a 1000 tween back, after which it
				// is pruned on a later step.
				if(!curObstacleColorEngineer.isNeutral()) 
					curObstacleColorEngineer.tweenToNeutral(1000, 1);
			}

			// Factors multiply; two effects with red 0.5 and 0.8 give 0.4.
			mObstacleColors[0] *= curObstacleColorEngineer.mR;
			mObstacleColors[1] *= curObstacleColorEngineer.mG;
			mObstacleColors[2] *= curObstacleColorEngineer.mB;
			mObstacleColors[3] *= curObstacleColorEngineer.mA;
		}
	}

	float effectRed;
	float effectGreen;
	float effectBlue;
	float effectAlpha;
	/**
	 * Queues a new obstacle tint. Effects stack instead of replacing one another.
	 */
	public void addObstacleEffect(boolean fading, float size, float r, float g, float b, float a, float duration) {
		
			ColorEngineer	obstacleColorEngineer = new ColorEngineer();	

		if (!fading) {
			effectRed = r;
			effectGreen = g;
			effectBlue = b;
			effectAlpha = a;
		}
		else {
			// Divides by the tone's channel so that, once multiplied by a settled world tint, the
			// final factor is the requested value; with tone red 204 (0.8) and r of 0.4 the effect
			// red is 0.5, and 0.8 * 0.5 = 0.4.
			effectRed = r/(Color.red(mWorldColorTone)/255f);
			effectGreen = g/(Color.green(mWorldColorTone)/255f);
			effectBlue = b/(Color.blue(mWorldColorTone)/255f);
			effectAlpha = a/(Color.alpha(mWorldColorTone)/255f);
		}
		// A duration below 1 falls back to 250, split 187.5 and 62.5; a custom 400 splits 300 and
		// 100.
		if (duration <1f) {
			obstacleColorEngineer.tweenTo(OBSTACLE_EFFECT_DURATION*.75f, OBSTACLE_EFFECT_DURATION/4f,	 
					effectRed,effectGreen,effectBlue,effectAlpha);
		} else {
			//custom duration
			obstacleColorEngineer.tweenTo(duration*.75f, duration*.25f,	 
					effectRed,effectGreen,effectBlue,effectAlpha);
		}
		mObstacleColorEngineer.add(obstacleColorEngineer);
	}

	public void testDepth(GL10 gl,boolean state) {
		if (state)
			gl.glEnable(GL10.GL_DEPTH_TEST);
		else gl.glDisable(GL10.GL_DEPTH_TEST);
	}

	public void setLighting(GL10 gl, boolean state) {
		if (state)
			gl.glEnable(GL10.GL_LIGHTING);
		else 
			gl.glDisable(GL10.GL_LIGHTING);
	}

	public void setBlendingMode(GL10 gl, int mode) {
		// An unknown mode leaves the blend state unchanged.
		switch (mode) {
		case BLEND_DISABLED: gl.glDisable(GL10.GL_BLEND); break;
		case BLEND_TRANSPARENCY: 
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			break;
		case BLEND_TRANSLUCENCY:
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			break;
		case BLEND_INVERSE_TRANSLUCENCY:
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
			break;
		case BLEND_SRC_ALPHA_BOTH:
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_SRC_ALPHA);
			break;
		}
	}


	public void setTextureEnvMode(GL10 gl, float mode) {
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, mode);
	}

	/**
	 * Multiply color being set with current
	 * one.
	 */
	float[] currentColorBuffer = new float[4];
	float[] resultColorBuffer = new float[4];
	/**
	 * Multiplies the current color by the given factors and mStronger; does nothing while the
	 * color engineer is off.
	 */
	public void multiplyCurrentColorBy(GL10 gl,float r, float g, float b, float a) {
		if (mUseColorEngineer) {
			((GL11)gl).glGetFloatv(GL11.GL_CURRENT_COLOR,currentColorBuffer , 0);
			gl.glColor4f(currentColorBuffer[0] *r*mStronger,
					currentColorBuffer[1] *g *mStronger,
					currentColorBuffer[2] *b *mStronger,
					currentColorBuffer[3] *a *mStronger);
		}
	}
	private boolean mUseAlphaFade = true;

	public void setAlphaFade(boolean state) {
		mUseAlphaFade = state;
	}
	public void multiplyCurrentColor(GL10 gl) {
		if (mUseColorEngineer) {
			((GL11)gl).glGetFloatv(GL11.GL_CURRENT_COLOR,currentColorBuffer , 0);
			
			// Obstacle factors apply only when effects exist and obstacle color is enabled.
			if ((mObstacleColorEngineer.size() > 0)&&(mUseObstacleColor )) {
				resultColorBuffer[0] = currentColorBuffer[0] *(mWorldColorEngineer.mR*mObstacleColors[0]*mStronger);
				resultColorBuffer[1] = currentColorBuffer[1] * (mWorldColorEngineer.mG*mObstacleColors[1]*mStronger);
				resultColorBuffer[2] = currentColorBuffer[2]* (mWorldColorEngineer.mB*mObstacleColors[2]*mStronger);
				if (mUseAlphaFade) {
					// mStronger scales alpha too; a current alpha of 0.5 with every factor 1 and
					// mStronger 1.2 gives 0.6.
					resultColorBuffer[3] =  currentColorBuffer[3] * 
				  		(mFadeColorEngineer.mA*mWorldColorEngineer.mA*mObstacleColors[3]*mStronger);
				}
				else {
					resultColorBuffer[3] = currentColorBuffer[3] * (mWorldColorEngineer.mA*mObstacleColors[3]*mStronger);
				}
			} else {
				resultColorBuffer[0] = currentColorBuffer[0] *mWorldColorEngineer.mR *mStronger;
				resultColorBuffer[1] = currentColorBuffer[1] *mWorldColorEngineer.mG*mStronger;
				resultColorBuffer[2] = currentColorBuffer[2] *mWorldColorEngineer.mB*mStronger;
				if (mUseAlphaFade) {
					resultColorBuffer[3] = currentColorBuffer[3] * 
				  		mFadeColorEngineer.mA*mWorldColorEngineer.mA*mStronger;
				}
				else {
					resultColorBuffer[3] = currentColorBuffer[3] *mWorldColorEngineer.mA*mStronger;
				}
			}
			
			gl.glColor4f(resultColorBuffer[0],resultColorBuffer[1], resultColorBuffer[2], resultColorBuffer[3]);

		} 
		else {
			((GL11)gl).glGetFloatv(GL11.GL_CURRENT_COLOR,currentColorBuffer , 0);
			resultColorBuffer[0] =  currentColorBuffer[0] *mStronger;
			resultColorBuffer[1] = currentColorBuffer[1] *mStronger;
			resultColorBuffer[2] = currentColorBuffer[2] *mStronger;
			if (mUseAlphaFade) {
				resultColorBuffer[3] = currentColorBuffer[3] * 
						mFadeColorEngineer.mA*mStronger;
			} else {
				resultColorBuffer[3] =  currentColorBuffer[3] *mStronger;
			}
			
			gl.glColor4f(resultColorBuffer[0],resultColorBuffer[1], resultColorBuffer[2], resultColorBuffer[3]);
		}
	}


	static final int OBSTACLE_EFFECT_DURATION = 250;
	int obstacleIndex;
	private static final String TAG = "VideoProducer";
	public VideoProducer() {

	}



}
