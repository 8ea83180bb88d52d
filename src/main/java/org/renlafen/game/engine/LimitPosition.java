/*
 * An empty class in the engine package with no members.
 */
package org.renlafen.game.engine;

public class LimitPosition {	
}
