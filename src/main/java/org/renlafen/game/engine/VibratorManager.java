/*
 * Wraps the system vibrator service and buzzes it for 111 milliseconds on request, doing nothing
 * when the service is unavailable.
 */
package org.renlafen.game.engine;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {
		Vibrator mVibrator;

		public VibratorManager(Context context) {
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); 
		}
	 
		void vibrate() {
			if (mVibrator != null) {
				mVibrator.vibrate(111);	
			}
		}


	 
}
