/*
 * Holds a width, a height, a depth and an int type; mType defaults to 0, which equals SQUARE.
 */
package org.renlafen.game.engine;

public class Shape 
{
	float mWidth = 0;
	float mHeight = 0;
	float mDepth = 0;
	int mType;
	
	static final int SQUARE = 0;
}
