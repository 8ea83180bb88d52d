/*
 * One normal's three components, filled from OBJ vn lines or preset.
 */
package org.renlafen.threed;

public class Normal
{
	public float[] xyz;
}
