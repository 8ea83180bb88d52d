/*
 * Holds a level directory and the CSV file paths built on it.
 */
package org.renlafen.game.engine.level;

public class LevelDefinitions {
	static final String LEVEL_ROOT_DIR = "/sdcard/Zoe/levels/";
	static final String[] LEVEL_FILENAMES = {LEVEL_ROOT_DIR + "test_level.csv"};
}
