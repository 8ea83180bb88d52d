/*
 * Connects a gamepad from the com.bda.controller library to the racing game: init gets the
 * Controller instance and registers the nested listener, and pause, resume and destroy pass the
 * lifecycle on to it. Button and stick state is kept in the static mPlayer, which the listener's
 * events write, resume re-reads, and isConnected and hasPushedAButton read. Motion events write
 * the steering angle and target height into the static mDriver that setDriver installs. init must
 * run before pause, resume or destroy, because mController stays null until then.
 */
package com.zalnonor.returnzero;

import android.content.Context;
import android.util.Log;

import com.bda.controller.Controller;
import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

import org.renlafen.game.engine.DynamicDriverAccelerometer;
import org.renlafen.game.engine.RacingTrackWorld;

public class BDAController {

    private static final String TAG = "BDAController";

    /**
     * Set through setDriver when a level starts; destroy sets it back to null. Without it,
     * motion events steer nothing.
     */
    static DynamicDriverAccelerometer mDriver;

    // BDA Vars
    static ExamplePlayer mPlayer = new ExamplePlayer();
    /**
     * Null until init runs, so calling pause, resume or destroy first throws a
     * NullPointerException.
     */
    Controller mController;
    /**
     * Holds per-instance timing fields that persist from one motion event to the next.
     */
    BDAControllerListener mListener = new BDAControllerListener();

    public static void setDriver(DynamicDriverAccelerometer driver) {
        mDriver = driver;
    }

    // BDA Methods
    public void init(Context context) {
        // The listener is registered only after init, so it receives no events before the
        // controller is set up.
        mController = Controller.getInstance(context);
        mController.init();
        mController.setListener(mListener, null);
    }

    public void destroy() {
        mController.exit();
        // Clearing the driver makes onMotionEvent return early from then on, so no steering
        // reaches a finished level.
        mDriver = null;
    }

    public void pause() {
        mController.onPause();
    }

    public void resume() {
        // Re-reads buttons, axes and connection state, so mPlayer shows the controller as it is
        // now rather than values held from before the pause.
        mController.onResume();

        // Key codes: 96 = A, 97 = B, 108 = START, 109 = SELECT
        mPlayer.mConnection = mController.getState(Controller.STATE_CONNECTION);
        mPlayer.mButtonA = mController.getKeyCode(96);
        mPlayer.mButtonB = mController.getKeyCode(97);
        mPlayer.mButtonStart = mController.getKeyCode(108);
        mPlayer.mButtonSelect = mController.getKeyCode(109);
        mPlayer.mAxisX = mController.getAxisValue(MotionEvent.AXIS_X);
        mPlayer.mAxisY = mController.getAxisValue(MotionEvent.AXIS_Y);
        mPlayer.mAxisZ = mController.getAxisValue(MotionEvent.AXIS_Z);
        mPlayer.mAxisRZ = mController.getAxisValue(MotionEvent.AXIS_RZ);

    }

    //--- Aux Methods
    public static boolean isConnected() {
        // mConnection starts as ACTION_DISCONNECTED, so this is false until a connection state
        // event arrives or resume polls one.
        return mPlayer.mConnection == Controller.ACTION_CONNECTED;
    }

    // True if any of the buttons is currently held down (action 0)
    public static boolean hasPushedAButton(boolean reset) {
        // With reset true, a detected press clears all four buttons to ACTION_UP, so one press is
        // reported once; for example, A held gives true, and the next call gives false until a new
        // key event or resume sets a button down again.
        boolean pushed = !(mPlayer.mButtonStart != KeyEvent.ACTION_DOWN && mPlayer.mButtonSelect != KeyEvent.ACTION_DOWN && mPlayer.mButtonA != KeyEvent.ACTION_DOWN && mPlayer.mButtonB != KeyEvent.ACTION_DOWN);

        if (pushed && reset) {
            mPlayer.mButtonStart = KeyEvent.ACTION_UP;
            mPlayer.mButtonSelect = KeyEvent.ACTION_UP;
            mPlayer.mButtonA = KeyEvent.ACTION_UP;
            mPlayer.mButtonB = KeyEvent.ACTION_UP;
        }

        if (pushed) Log.i(TAG, "PUSHED: " + pushed);
        return pushed;
    }

    //--- Controller Integration
    public static class BDAControllerListener implements ControllerListener {

        /**
         * Caps the measured gap between motion events at 500 ms, so the first event, when mLastT
         * is still 0, does not count the whole clock value as its interval.
         */
        final long MAX_ITVL = 500;

        //--- Calibration for Accel Smoothing
        long mInitialT = -1;
        long mLastT = 0;
        /**
         * Weight gained per millisecond: a 16 ms gap gives 0.096, and any gap of about 167 ms or
         * more reaches the cap of 1.
         */
        float mSmooth = 0.006f;

        long oItvl;
        float oWeight;
        float oSensMultiplier;
        float dx;
        float dy;

        @Override
        public void onKeyEvent(KeyEvent event) {
            Log.i(TAG, "KEY_EVENT_ACTION_DOWN: " + (event.getAction() == KeyEvent.ACTION_DOWN));
            // Key codes other than these four are ignored and leave mPlayer unchanged.
            switch (event.getKeyCode()) {
                case 96: { // A
                    // The action is stored in every mode, but only a press during MODE_GAME calls
                    // doUpDown; a release does nothing more.
                    mPlayer.mButtonA = event.getAction();
                    if (LauncherActivity.getMode() == LauncherActivity.MODE_GAME && event.getAction() == KeyEvent.ACTION_DOWN) {
                        RacingTrackWorld.doUpDown();
                    }
                }
                break;
                case 97: { // B
                    // Pressing B starts braking and releasing it stops braking, but only in
                    // MODE_GAME; any other action changes only the stored value.
                    mPlayer.mButtonB = event.getAction();
                    if (LauncherActivity.getMode() == LauncherActivity.MODE_GAME) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            RacingTrackWorld.startBraking();
                        } else if (event.getAction() == KeyEvent.ACTION_UP) {
                            RacingTrackWorld.stopBraking();
                        }
                    }
                }
                break;
                case 108: { // START
                    mPlayer.mButtonStart = event.getAction();
                }
                break;
                case 109: { // SELECT
                    mPlayer.mButtonSelect = event.getAction();
                }
                break;
            }
        }

        @Override
        public void onMotionEvent(MotionEvent event) {

            if (mInitialT < 0) {
                mInitialT = System.currentTimeMillis();
            }

            //--- Calibration for Accel Smoothing
            oItvl = Math.min(MAX_ITVL, System.currentTimeMillis() - mLastT);
            mLastT = System.currentTimeMillis();

            oWeight = Math.min(mSmooth * oItvl, 1.f);

            // The timing values above are updated before this check, so mLastT stays current even
            // while no driver is attached.
            if (mDriver == null) {
                return;
            }

            // Maps sensitivity linearly: 0 gives 0.175, 1 gives 0.55.
            oSensMultiplier = 0.175f + 0.375f * BDAController.mDriver.mSensitivity;

            mPlayer.mAxisX = event.getAxisValue(MotionEvent.AXIS_X);
            mPlayer.mAxisY = event.getAxisValue(MotionEvent.AXIS_Y);

            mPlayer.mAxisZ = event.getAxisValue(MotionEvent.AXIS_Z);
            mPlayer.mAxisRZ = event.getAxisValue(MotionEvent.AXIS_RZ);

            // Both axis pairs are summed and negated, so either stick steers and both together add
            // up; for example, X = -1 and Z = -1 gives 2, which is clamped to 1.66, and at a
            // multiplier of 0.55 the angle becomes about 0.913.
            dx = -(mPlayer.mAxisX + mPlayer.mAxisZ);
            dx = Math.min(1.66f, Math.max(-1.66f, dx));
            // dy is not clamped, because it is only compared against the 0.9 threshold.
            dy = -(mPlayer.mAxisY + mPlayer.mAxisRZ);

            mDriver.mAngleH = oSensMultiplier * dx;

            // Strong vertical stick movement switches the target height, rate-limited
            if (Math.abs(dy) > 0.9f && System.currentTimeMillis() - DynamicDriverAccelerometer.mLastVerticalTriggerTime > 400 && Math.abs(System.currentTimeMillis() - RacingTrackWorld.mDoUpDownTime) > 1000) {
                // A switch needs |dy| above 0.9, at least 400 ms since the last switch, and more
                // than 1000 ms from the last doUpDown on either side. The timestamp sits on a
                // static field, so the limit holds across listener instances.
                DynamicDriverAccelerometer.mLastVerticalTriggerTime = System.currentTimeMillis();
                // dy is positive when Y + RZ falls below -0.9, and that selects the higher target
                // of 1.5.
                if (dy > 0) {
                    mDriver.mTargetY = 1.5f;
                } else {
                    mDriver.mTargetY = 0.5f;
                }
            }
        }

        @Override
        public void onStateEvent(StateEvent event) {
            switch (event.getState()) {
                case Controller.STATE_CONNECTION: {
                    // Only connection changes are recorded; other states are ignored.
                    mPlayer.mConnection = event.getAction();
                }
                break;
            }
        }

    }

    //--- Sample Player Class
    static class ExamplePlayer {
        /**
         * Button fields hold the last KeyEvent action seen, and the axis fields hold raw values
         * from the last event or poll.
         */
        int mConnection = Controller.ACTION_DISCONNECTED;

        int mButtonA = KeyEvent.ACTION_UP;
        int mButtonB = KeyEvent.ACTION_UP;
        int mButtonStart = KeyEvent.ACTION_UP;
        int mButtonSelect = KeyEvent.ACTION_UP;

        float mAxisX = 0.0f;
        float mAxisY = 0.0f;

        float mAxisZ = 0.0f;
        float mAxisRZ = 0.0f;
    }

}
