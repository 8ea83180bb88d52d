/*
 * Holds one touch gesture for the game: a type code from the constants, its position, scroll
 * distance and fling velocity, plus a flag marking whether it is new.
 */
package org.renlafen.game.engine;

public class GameTouchEvent {
    public static final int DOWN = 0;
    public static final int TAP = 1;
    public static final int SCROLL = 2;
    public static final int FLING = 3;
    public static final int UP = 4;
    public int mType;
    public float mX;
    public float mY;
    public float mDistX;
    public float mDistY;
    public float mVelX;
    public float mVelY;
    private boolean mIsNew = false;

    public void setNew(boolean isnew) {
        mIsNew = isnew;
    }
    public boolean isNew() {
        return mIsNew;
    }
}
