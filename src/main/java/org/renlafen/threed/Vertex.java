/*
 * One vertex position as three floats, referenced one-based by face points.
 */
package org.renlafen.threed;

public class Vertex
{
	public float[] xyz;
}
