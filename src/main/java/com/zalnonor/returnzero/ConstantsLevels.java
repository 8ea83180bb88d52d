/*
 * Defines the level table as a static array of Level objects, built once when the class is first
 * initialized and indexed first by world row and then by level within that row. Every entry gets
 * the same name string and the same image path, and entries differ only in their two indices and
 * their level file path.
 */
package com.zalnonor.returnzero;

import org.renlafen.game.engine.level.Level;

public class ConstantsLevels 
{
	/**
	 * Package-private, so only code in this package can read it.
	 */
	final static int LEVEL_DEMO = 0;

	/**
	 * There are 22 rows: rows 0 to 3 hold five levels each and rows 4 to 21 hold four, so 92
	 * entries in all, and callers must check each row's length, because LEVELS[4][4] throws
	 * ArrayIndexOutOfBoundsException. The first two constructor arguments equal the entry's own
	 * outer and inner indices, so LEVELS[w][l] is built with (w, l) and this order must be kept
	 * when adding entries. Rows 6 to 21 point to the same four files as the first four entries of
	 * row 1. The array reference is final, but its elements can still be reassigned at run time.
	 */
	public static final Level[][] LEVELS =
		{	    						
			{
				new Level(0, 0, "Demo - Level 1", "world/world_sample.png", "levels/0-0.csv.zip"),
				new Level(0, 1, "Demo - Level 1", "world/world_sample.png", "levels/0-1.csv.zip"),
				new Level(0, 2, "Demo - Level 1", "world/world_sample.png", "levels/0-2.csv.zip"),
				new Level(0, 3, "Demo - Level 1", "world/world_sample.png", "levels/0-3.csv.zip"),
				new Level(0, 4, "Demo - Level 1", "world/world_sample.png", "levels/0-3.csv.zip")
			},
			{
				new Level(1, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(1, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(1, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(1, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip"),
				new Level(1, 4, "Demo - Level 1", "world/world_sample.png", "levels/1-4.csv.zip")
			},
			{
				new Level(2, 0, "Demo - Level 1", "world/world_sample.png", "levels/2-0.csv.zip"),
				new Level(2, 1, "Demo - Level 1", "world/world_sample.png", "levels/2-1.csv.zip"),
				new Level(2, 2, "Demo - Level 1", "world/world_sample.png", "levels/2-2.csv.zip"),
				new Level(2, 3, "Demo - Level 1", "world/world_sample.png", "levels/2-3.csv.zip"),
				new Level(2, 4, "Demo - Level 1", "world/world_sample.png", "levels/2-4.csv.zip")
			},
			{
				new Level(3, 0, "Demo - Level 1", "world/world_sample.png", "levels/3-0.csv.zip"),
				new Level(3, 1, "Demo - Level 1", "world/world_sample.png", "levels/3-1.csv.zip"),
				new Level(3, 2, "Demo - Level 1", "world/world_sample.png", "levels/3-2.csv.zip"),
				new Level(3, 3, "Demo - Level 1", "world/world_sample.png", "levels/3-3.csv.zip"),
				new Level(3, 4, "Demo - Level 1", "world/world_sample.png", "levels/3-4.csv.zip")
			},
			{
				new Level(4, 0, "Demo - Level 1", "world/world_sample.png", "levels/4-0.csv.zip"),
				new Level(4, 1, "Demo - Level 1", "world/world_sample.png", "levels/4-1.csv.zip"),
				new Level(4, 2, "Demo - Level 1", "world/world_sample.png", "levels/4-2.csv.zip"),
				new Level(4, 3, "Demo - Level 1", "world/world_sample.png", "levels/4-3.csv.zip")
			},
			{
				new Level(5, 0, "Demo - Level 1", "world/world_sample.png", "levels/5-0.csv.zip"),
				new Level(5, 1, "Demo - Level 1", "world/world_sample.png", "levels/5-1.csv.zip"),
				new Level(5, 2, "Demo - Level 1", "world/world_sample.png", "levels/5-2.csv.zip"),
				new Level(5, 3, "Demo - Level 1", "world/world_sample.png", "levels/5-3.csv.zip")
			},
			{
				new Level(6, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(6, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(6, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(6, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(7, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(7, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(7, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(7, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(8, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(8, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(8, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(8, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(9, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(9, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(9, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(9, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(10, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(10, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(10, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(10, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(11, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(11, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(11, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(11, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(12, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(12, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(12, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(12, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(13, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(13, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(13, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(13, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(14, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(14, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(14, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(14, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(15, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(15, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(15, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(15, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(16, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(16, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(16, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(16, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(17, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(17, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(17, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(17, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(18, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(18, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(18, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(18, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(19, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(19, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(19, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(19, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(20, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(20, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(20, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(20, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			},
			{
				new Level(21, 0, "Demo - Level 1", "world/world_sample.png", "levels/1-0.csv.zip"),
				new Level(21, 1, "Demo - Level 1", "world/world_sample.png", "levels/1-1.csv.zip"),
				new Level(21, 2, "Demo - Level 1", "world/world_sample.png", "levels/1-2.csv.zip"),
				new Level(21, 3, "Demo - Level 1", "world/world_sample.png", "levels/1-3.csv.zip")
			}
		};
}
