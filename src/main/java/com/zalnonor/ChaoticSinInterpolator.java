/*
 * Maps animation progress to a value decaying from near 1 toward 0, scaled by a sine factor
 * between 0.2 and 1 that oscillates faster toward both ends.
 */
package com.zalnonor;

import android.view.animation.Interpolator;

public class ChaoticSinInterpolator implements Interpolator
{

   private static final String TAG = null;
   final float T_RANGE = 5f;

   @Override
   public float getInterpolation(float input)
   {

      // Both endpoints are nudged inward because the sine argument divides by input and by one
      // minus input.
      if (input == 0f)
      {
         input = 0.001f;
      }
      if (input == 1f)
      {
         input = 0.999f;
      }
      return (float) ((1f - exp(input)) * (0.2f + 0.8f * Math.abs(Math.sin((1f / input) * (1f / (1f - input))))));
   }

   private float exp(float input)
   {
      return (float) Math.min(1.0, Math.pow(Math.E, -T_RANGE + input * T_RANGE + 1f) / (float) Math.E);
   }

   private float invexp(float input)
   {
      return (float) (1.0 - Math.min(1.0, Math.pow(Math.E, -2f * input)));
   }

}
