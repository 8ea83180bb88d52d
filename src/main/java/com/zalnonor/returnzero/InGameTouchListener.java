/*
 * Turns raw touches on a view into game input. Each event goes through a GestureDetector whose
 * callbacks, chosen by LauncherActivity.getMode(), write taps, scrolls and flings into the static
 * touch events of PauseMenu or MenuManager and mark them new. Other callbacks call static
 * RacingTrackWorld methods for score taps, the up/down control and braking. onTouch keeps the
 * current view in a field only while the detector runs, so onDown can hit-test controls against
 * its size. Releases and cancels are handled directly.
 */
package com.zalnonor.returnzero;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.renlafen.game.engine.Control;
import org.renlafen.game.engine.GameTouchEvent;
import org.renlafen.game.engine.MenuManager;
import org.renlafen.game.engine.PauseMenu;
import org.renlafen.game.engine.RacingTrackWorld;

public class InGameTouchListener implements View.OnTouchListener {
	protected static final String TAG = "InGameTouchListener";

 	GestureDetector mGestureDetector;
 	GameTouchEvent mTouchEvent;
 	View mView;
 	
	GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
		double mLastTapTime = 0.0;
		// Taps closer than 666 ms to the previous accepted tap are dropped: with one accepted at
		// 1000 ms, a tap at 1500 ms is ignored and one at 1700 ms is accepted.
		final static double MIN_TAP_ITVL = 666; 
		double mLastDownTime = 0.0;
		
		@Override
		public void onShowPress(MotionEvent e) { }
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(System.currentTimeMillis() - mLastTapTime > MIN_TAP_ITVL) {
				mLastTapTime = System.currentTimeMillis();
				// The accepted tap goes to whichever screen owns the current mode; in modes not
				// listed it only updates the tap time.
				switch(LauncherActivity.getMode()) {
				case LauncherActivity.MODE_PAUSE:
					PauseMenu.mTouchEvent.mX = e.getX();
					PauseMenu.mTouchEvent.mY = e.getY();
					PauseMenu.mTouchEvent.mType = GameTouchEvent.TAP;
					PauseMenu.mTouchEvent.setNew(true);
					break;
				case LauncherActivity.MODE_MAIN_MENU:
				case LauncherActivity.MODE_MENU_WORLD:
				case LauncherActivity.MODE_MENU_LEVEL:
				case LauncherActivity.MODE_MENU_OPTIONS:
					MenuManager.mTouchEvent.mX = e.getX();
					MenuManager.mTouchEvent.mY = e.getY();
					MenuManager.mTouchEvent.mType = GameTouchEvent.TAP;
					MenuManager.mTouchEvent.setNew(true);
					break;
				case LauncherActivity.MODE_SCORE:
					RacingTrackWorld.setNewScoreTap(e.getX(), e.getY());
					break;
				}
				
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			// Scrolls only feed the menus; distanceX and distanceY are the detector's movement
			// since its previous scroll callback.
			switch(LauncherActivity.getMode()) {
			case LauncherActivity.MODE_MAIN_MENU:
			case LauncherActivity.MODE_MENU_WORLD:
			case LauncherActivity.MODE_MENU_LEVEL:
			case LauncherActivity.MODE_MENU_OPTIONS:
				MenuManager.mTouchEvent.mX = e2.getX();
				MenuManager.mTouchEvent.mY = e2.getY();
				MenuManager.mTouchEvent.mDistX = distanceX;
				MenuManager.mTouchEvent.mDistY = distanceY;
				MenuManager.mTouchEvent.mType = GameTouchEvent.SCROLL;
				MenuManager.mTouchEvent.setNew(true);
				break;
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
			// Flings likewise only feed the menus, carrying the detector's velocities.
			switch(LauncherActivity.getMode()) {
			case LauncherActivity.MODE_MAIN_MENU:
			case LauncherActivity.MODE_MENU_WORLD:
			case LauncherActivity.MODE_MENU_LEVEL:
			case LauncherActivity.MODE_MENU_OPTIONS:
				MenuManager.mTouchEvent.mX = e2.getX();
				MenuManager.mTouchEvent.mY = e2.getY();
				MenuManager.mTouchEvent.mVelX = velocityX;
				MenuManager.mTouchEvent.mVelY = velocityY;
				MenuManager.mTouchEvent.mType = GameTouchEvent.FLING;
				MenuManager.mTouchEvent.setNew(true);
				break;
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			if(System.currentTimeMillis() - mLastTapTime > 0) {
				mLastDownTime = System.currentTimeMillis();
				switch(LauncherActivity.getMode()) {
				case LauncherActivity.MODE_GAME:
					// The up/down control is tested first, so a touch inside both areas triggers
					// only doUpDown.
					if (Control.isUpDown(mView.getWidth(), mView.getHeight(), e.getX(), e.getY())) {
						RacingTrackWorld.doUpDown();
					} else if(Control.isBrake(mView.getWidth(),mView.getHeight(), e.getX(), e.getY())) {
						RacingTrackWorld.startBraking();
					}
					break;
				}		
			}
			return false;
		}
		
	};
	
	/**
	 * The detector sends its callbacks to mGestureListener, which reads mView, so events must
	 * arrive through onTouch.
	 */
	public InGameTouchListener(Context context) {
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Set before the detector runs because onDown reads this view's width and height; it is
		// cleared again on every return.
		mView = v;
		
		mGestureDetector.onTouchEvent(event);
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The detector has already handled this event, so a fling found on this release has
			// set the menu event type to FLING, and the scroll check below leaves it alone.
			switch(LauncherActivity.getMode()) {
			case LauncherActivity.MODE_GAME:
				// Lifting the finger, or a cancelled gesture, in mode 7 ends any braking started in onDown.
				if(RacingTrackWorld.isBraking()) {
					RacingTrackWorld.stopBraking();
				}
				break;
			case LauncherActivity.MODE_MAIN_MENU:
			case LauncherActivity.MODE_MENU_WORLD:
			case LauncherActivity.MODE_MENU_LEVEL:
			case LauncherActivity.MODE_MENU_OPTIONS:
				// a finished scroll becomes a stop event
				if(MenuManager.mTouchEvent.mType == GameTouchEvent.SCROLL) {
					MenuManager.mTouchEvent.mX = event.getX();
					MenuManager.mTouchEvent.mY = event.getY();
					MenuManager.mTouchEvent.mType = GameTouchEvent.UP;
					MenuManager.mTouchEvent.setNew(true);
				}
				break;
			}
			mView = null;
			// Returning true for every action keeps the view sending the rest of the gesture after
			// ACTION_DOWN.
			return true;
		}
		mView = null;
		return true;
	}	


}
