/*
 * Plays a timed logo animation in three phases (fade in, hold, then a flickering fade out) and
 * then posts a message to the finished handler. The caller runs step to advance the phase counters
 * by wall-clock time and draw to render the logo, and the two share mAlpha and the menu-init flag.
 * On its first call, draw builds the textured square and inits the menus on the GL thread once the
 * hold phase has begun. Sound loads when the hold phase starts and plays during the fade out, with
 * volume following alpha.
 */
package com.zalnonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.os.Handler;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zalnonor.returnzero.LauncherActivity;
import com.zalnonor.returnzero.beta.R;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.game.engine.MenuManager;
import org.renlafen.game.engine.PauseMenu;
import org.renlafen.game.engine.SoundProducer;
import org.renlafen.game.engine.VideoProducer;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TextureUtils;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;

public class WcfmLogoGl
{
   private static final String TAG = null;

   float mCenterX;

   float mCenterY;

   float mCenterZ;

   Handler mFinishedHandler;

   float mHeight;

   /**
    * Zero means no step has run yet, so the first step uses a tiny fixed time.
    */
   double mLastStepTimestamp = 0;

   double mDuration = 1000;

   double mDurationCounter = 0;

   double mInDuration = 1000;

   double mInDurationCounter = 0;

   double mOutDuration = 1000;

   double mOutDurationCounter = 0;

   Random mRandom = new Random(System.currentTimeMillis());

   ModelRectangleZPlane mModel;

   Context mContext;

   float mAlpha = 0f;

   Interpolator mInInterpolator = new DecelerateInterpolator(1f);
   /**
    * Its output starts near 1 and decays toward 0 with flicker, so the logo fades out unevenly.
    */
   Interpolator mOutInterpolator = new ChaoticSinInterpolator();
   
   double mStepTime = 0f;

   TriFanOptimalRenderer mRenderer;

   public static float SCREEN_FRACTION = 0.5f;

   float mWidth;

   /**
    * Set by step when the hold phase starts and cleared by draw after the menus are initialized.
    */
   boolean mShouldInitMenu = false;
   MenuManager mMenuManager;
   
   PauseMenu mPauseMenu;

   /**
    * Stays false until the first draw builds the model, texture and renderer.
    */
   boolean init = false;

   public WcfmLogoGl(Context ctx, Handler h, MenuManager menuManager,PauseMenu pauseMenu, double duration,
         double inDuration, double outDuration)
   {
      mContext = ctx;
      mVideoProducer = new VideoProducer();
      mDuration = duration;
      mDurationCounter = 0;
      mInDuration = inDuration;
      mInDurationCounter = 0;
      mOutDuration = outDuration;
      mOutDurationCounter = 0;
      mMenuManager = menuManager;
      mPauseMenu= pauseMenu;
      mFinishedHandler = h;
   }

   VideoProducer mVideoProducer;

   /**
    * Example: left -2, right 2, top 1, bottom -1 gives width 4, height 2 and center (0, 0).
    */
   public void setDimensions(float screenW, float screenH, float left, float right, float top, float bottom, float z)
   {
      mHeight = top - bottom;
      mWidth = right - left;
      mCenterX = left + 0.5f * mWidth;
      mCenterY = bottom + 0.5f * mHeight;
      mCenterZ = z;
      if (mMenuManager != null)
      {
         mMenuManager.setDimensions(screenW, screenH, left, right, top, bottom, z);
      }
      if (mPauseMenu != null)
      {
         mPauseMenu.setDimensions(screenW, screenH, left, right, top, bottom, z);
      }
   }

   /**
    * The next step restarts at the fade-in, and the sound is loaded again on reaching the hold
    * phase; the timestamp and alpha are kept.
    */
   public void resetCounters()
   {
      mOutDurationCounter = 0;
      mInDurationCounter = 0;
      mDurationCounter = 0;
   }

   public void step()
   {
      if (mLastStepTimestamp == 0)
      {
         mStepTime = 0.001;
      }
      else
      {
         // Elapsed time is capped at 40 ms, so a 100 ms stall advances the phases by only 40 ms.
         mStepTime = Math.min(40, System.currentTimeMillis() - mLastStepTimestamp);
      }
      mLastStepTimestamp = System.currentTimeMillis();

      // This runs before the counters advance, so the message is sent on the step after the fade
      // out completes and on each later step.
      if (mOutDurationCounter >= mOutDuration)
      {
         if (LauncherActivity.mSound)
         {
            SoundProducer.stopWcfmIntro();
         }
         mFinishedHandler.sendEmptyMessage(LauncherActivity.MODE_WCFM_LOGO);
      }
      // Each step advances only one phase, in the order fade-in, hold, fade-out.
      if (mInDurationCounter < mInDuration)
      {
         mInDurationCounter += mStepTime;
         // Clamping makes the ratio reach exactly 1, so the phase ends at the final alpha.
         mInDurationCounter = Math.min(mInDurationCounter, mInDuration);
         mAlpha = 1f * mInInterpolator.getInterpolation((float) (mInDurationCounter / mInDuration));
      }
      else if (mDurationCounter < mDuration)
      {
         // While the counter is still zero the hold phase has just started, which is when the
         // sound is loaded and the menu init is requested.
         if (mDurationCounter == 0)
         {
            SoundProducer.loadWcfmIntro(mContext);
            mShouldInitMenu = true;
         }
         mDurationCounter += mStepTime;
         mDurationCounter = Math.min(mDurationCounter, mDuration);
      }
      else if (mOutDurationCounter < mOutDuration)
      {
         if (mOutDurationCounter == 0 && LauncherActivity.mSound)
         {
            SoundProducer.playWcfmIntro(true);
            SoundProducer.controlWcfmVol(1f, 1f);
         }
         mOutDurationCounter += mStepTime;
         mOutDurationCounter = Math.min(mOutDurationCounter, mOutDuration);
         mAlpha = 1f * mOutInterpolator.getInterpolation((float) (mOutDurationCounter / mOutDuration));
         if (LauncherActivity.mSound)
         {
            // The right channel is also scaled by alpha squared: alpha 0.8 gives 0.4 left and 0.32
            // right.
            SoundProducer.controlWcfmVol(mAlpha * 0.5f, mAlpha * 0.5f * mAlpha);
         }
      }

   }

   public void draw(GL10 _gl)
   {
      // step() only sets this flag; the init calls must run here, where the GL handle is
      // available. Either menu may be absent, as in setDimensions.
      if (mShouldInitMenu)
      {
         if (mMenuManager != null)
         {
            mMenuManager.init(_gl);
         }
         if (mPauseMenu != null)
         {
            mPauseMenu.doInit(_gl);
         }
         mShouldInitMenu = false;
      }
      if (!init)
      {
         init(_gl);
      }

      // Places the eye at -mCenterZ on the Z axis, looking at the origin with +Y up.
      GLU.gluLookAt(_gl, 0, 0, -mCenterZ, 0, 0, 0f, 0f, 1.0f, 0.0f);

      _gl.glTranslatef(mCenterX, mCenterY, 0f);

      mVideoProducer.setLighting(_gl, false);
      mVideoProducer.setTextureEnvMode(_gl, GL10.GL_MODULATE);

      // Opacity stays between 0.66 and 0.99, so at alpha 0.5 it is 0.825.
      mRenderer.setFillColor(1f, 1f, 1f, (0.66f + (mAlpha) * 0.33f));

      mRenderer.draw(_gl, null, false);
   }

   private void init(GL10 _gl)
   {
      float modelSize;
      // The square's side is half the shorter dimension, so width 4 and height 2 give 1.
      if (mWidth > mHeight)
      {
         modelSize = mHeight * 0.5f;
      }
      else
      {
         modelSize = mWidth * 0.5f;
      }
      mModel = new ModelRectangleZPlane(modelSize, modelSize, 1f, 1f);
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.wcfmlogo, opts);
      // The texture must be uploaded before the renderer that uses its id is created.
      int textureId = TextureUtils.bindTexture(_gl, bitmap, false);
      mRenderer = new TriFanOptimalRenderer(mModel, textureId, GL10.GL_TRIANGLE_FAN);
      mRenderer.setFill(true);
      init = true;
   }
}
