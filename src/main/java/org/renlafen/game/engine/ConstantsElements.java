/*
 * Distinct integer codes, 0 through 6, naming each kind of game element, from speeder to finish
 * line.
 */
package org.renlafen.game.engine;

public class ConstantsElements {

	public static final int ELEMENT_SPEEDER = 0;
	public static final int ELEMENT_CONCRETE = 1;
	public static final int ELEMENT_PLATFORM = 2; 
	public static final int ELEMENT_BEAM = 3;
	public static final int ELEMENT_VEHICLE = 4;	
	public static final int ELEMENT_CONTROL = 5;	
	public static final int ELEMENT_FINISH_LINE = 6;

}
