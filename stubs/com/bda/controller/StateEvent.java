// Stand-in for the MOGA game controller SDK: a change of the pad's state, such as its connection.
package com.bda.controller;

public class StateEvent {
	private final int mState;
	private final int mAction;

	public StateEvent(int state, int action) {
		mState = state;
		mAction = action;
	}

	public int getState() {
		return mState;
	}

	public int getAction() {
		return mAction;
	}
}
