// Stand-in for the MOGA game controller SDK: the two sticks' axes.
package com.bda.controller;

public class MotionEvent {
	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	public static final int AXIS_Z = 11;
	public static final int AXIS_RZ = 14;

	private final float[] mAxes = new float[15];

	public MotionEvent(float x, float y, float z, float rz) {
		mAxes[AXIS_X] = x;
		mAxes[AXIS_Y] = y;
		mAxes[AXIS_Z] = z;
		mAxes[AXIS_RZ] = rz;
	}

	public float getAxisValue(int axis) {
		return mAxes[axis];
	}
}
