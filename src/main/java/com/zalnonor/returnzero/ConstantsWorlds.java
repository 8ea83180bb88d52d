/*
 * Defines five worlds with ids 0 to 4 that match their array positions, each with a name, an
 * image, a flag that is true for the first three, and a fully opaque ARGB color.
 */
package com.zalnonor.returnzero;

import android.graphics.Color;

import org.renlafen.game.engine.level.World;

public class ConstantsWorlds
{
	public static final float MINIMUM_PERCENT = 0.5f;
	
	public static final World[] WORLDS = 
		{	    
			new World(0, "World 0", "world/world_a.png", true, Color.argb(255, 144, 196, 255)),
			new World(1, "World 1", "world/world_b.png", true, Color.argb(255, 255, 126, 64)),  
			new World(2, "World 2", "world/world_c.png", true, Color.argb(255, 32, 121, 255)),  
			new World(3, "World 3", "world/world_f.png", false, Color.argb(255, 248, 64, 36)),     
			new World(4, "World 4", "world/world_e.png", false, Color.argb(255, 150, 32, 255))
		};
}
