/*
 * Shape whose constructor tags its type as SQUARE, with width, height and half-size fields.
 */
package org.renlafen.game.engine;

public class SquareShape extends Shape {

	float mWidth; //x
	float mHWidth, mHHeight;
	float mHeight; //y

	public SquareShape () {
		super();
		mType = SQUARE;
	}
	
}
