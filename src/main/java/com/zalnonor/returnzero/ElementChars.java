/*
 * Single-character element codes; several differ only by case ('C' and 'c', 'S' and 's', 'F' and
 * 'f'), so any comparison must stay case-sensitive.
 */
package com.zalnonor.returnzero;

public class ElementChars
{	
	public static final char SCENARIO_CAGE_CONFIG = 'T';

	public final static char FINISH_LINE_CHAR = 'E'; 
	
	public final static char CONCRETE_CHAR = 'C';
	public final static char CUBE_CHAR = 'c';
	
	public final static char SPEEDER_CHAR = 'S';
	public final static char SPEEDER_MISSABLE_CHAR = 's';
	
	public final static char FILLER_CHAR = 'F';
	public final static char FILLER_MISSABLE_CHAR = 'f';
}
