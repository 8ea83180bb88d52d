// Stand-in for the MOGA game controller SDK (a device, not rebuilt). With no pad attached it
// reports disconnected, every button up and every axis at 0. dispatch plays the pad's side: it
// keeps the state the events carry and hands them to the listener while the app is not paused.
package com.bda.controller;

import android.content.Context;
import android.os.Handler;

public class Controller {
	public static final int STATE_CONNECTION = 1;
	public static final int ACTION_DISCONNECTED = 0;
	public static final int ACTION_CONNECTED = 1;

	private ControllerListener mListener;
	private boolean mPaused = false;
	private int mConnection = ACTION_DISCONNECTED;
	private final int[] mKeys = new int[256];
	private MotionEvent mMotion = new MotionEvent(0, 0, 0, 0);

	public static Controller getInstance(Context context) {
		return new Controller();
	}

	public boolean init() {
		java.util.Arrays.fill(mKeys, KeyEvent.ACTION_UP);
		return true;
	}

	public void setListener(ControllerListener listener, Handler handler) {
		mListener = listener;
	}

	public void exit() {
		mListener = null;
	}

	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
	}

	public int getState(int state) {
		return state == STATE_CONNECTION ? mConnection : 0;
	}

	public int getKeyCode(int keyCode) {
		return mKeys[keyCode];
	}

	public float getAxisValue(int axis) {
		return mMotion.getAxisValue(axis);
	}

	public void dispatch(Object event) {
		if (event instanceof StateEvent && ((StateEvent) event).getState() == STATE_CONNECTION)
			mConnection = ((StateEvent) event).getAction();
		else if (event instanceof KeyEvent)
			mKeys[((KeyEvent) event).getKeyCode()] = ((KeyEvent) event).getAction();
		else if (event instanceof MotionEvent)
			mMotion = (MotionEvent) event;
		if (mListener == null || mPaused)
			return;
		if (event instanceof StateEvent)
			mListener.onStateEvent((StateEvent) event);
		else if (event instanceof KeyEvent)
			mListener.onKeyEvent((KeyEvent) event);
		else if (event instanceof MotionEvent)
			mListener.onMotionEvent((MotionEvent) event);
	}
}
