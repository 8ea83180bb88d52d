/*
 * Holds two int values, side and top-bottom, both zero unless the constructor sets them.
 */
package org.renlafen.game.engine;

public class ScenarioCageConfigNg {

	int mTexSide = 0;
	int mTexTopBottom = 0;
	
	public ScenarioCageConfigNg()
	{}
	
	ScenarioCageConfigNg(int side, int topBottom)
	{
		mTexSide = side;
		mTexTopBottom = topBottom;
	}
}
