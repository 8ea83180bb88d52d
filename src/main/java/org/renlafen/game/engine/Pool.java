/*
 * An empty abstract type with no members; it adds nothing beyond Object.
 */
package org.renlafen.game.engine;

public abstract class Pool
{
}
