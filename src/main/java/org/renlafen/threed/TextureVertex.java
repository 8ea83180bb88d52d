/*
 * One texture coordinate pair, filled from OBJ vt lines or preset.
 */
package org.renlafen.threed;

public class TextureVertex
{
	public float[] xy;
}
