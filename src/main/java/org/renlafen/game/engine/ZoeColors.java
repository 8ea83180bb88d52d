/*
 * Holds RGBA color components as float constants in the 0 to 1 range, grouped as a stroke and a
 * fill color for each kind of element. The class has no methods or state, so callers read these
 * static fields directly.
 */
package org.renlafen.game.engine;

public class ZoeColors {
	/**
	 * End colors are opaque white for the stroke, while the fill keeps the same white at alpha 0.6
	 * so it shows partly transparent.
	 */
	public static final float END_STROKE_RED = 1f;
	public static final float END_STROKE_GREEN = 1f;
	public static final float END_STROKE_BLUE = 1f;
	public static final float END_STROKE_ALPHA = 1f;
	public static final float END_FILL_RED = 1f;
	public static final float END_FILL_GREEN = 1f;
	public static final float END_FILL_BLUE = 1f;
	public static final float END_FILL_ALPHA = 0.6f;
	/**
	 * Concrete uses one tint for both stroke and fill; only the alpha differs, 1 for the stroke
	 * and 0.8 for the fill.
	 */
	public static final float CONCRETE_STROKE_RED = 0.9607f;
	public static final float CONCRETE_STROKE_GREEN = 0.9843f;
	public static final float CONCRETE_STROKE_BLUE = 0.6117f;
	public static final float CONCRETE_STROKE_ALPHA = 1f;
	public static final float CONCRETE_FILL_RED = 0.9607f;
	public static final float CONCRETE_FILL_GREEN = 0.9843f;
	public static final float CONCRETE_FILL_BLUE = 0.6117f;
	public static final float CONCRETE_FILL_ALPHA = 0.8f;

    /**
     * Lane roof stroke and fill are both fully opaque white, so stroke and fill look the same.
     */
    public static final float LANE_ROOF_STROKE_RED = 1f;
	public static final float LANE_ROOF_STROKE_GREEN = 1f;
	public static final float LANE_ROOF_STROKE_BLUE = 1f;
	public static final float LANE_ROOF_STROKE_ALPHA = 1f;
    public static final float LANE_ROOF_FILL_RED = 1f;
	public static final float LANE_ROOF_FILL_GREEN = 1f;
	public static final float LANE_ROOF_FILL_BLUE = 1f;
	public static final float LANE_ROOF_FILL_ALPHA = 1f;

    /**
     * Lane wall colors match the lane roof exactly: every component is 1.
     */
    public static final float LANE_WALL_STROKE_RED = 1f;
	public static final float LANE_WALL_STROKE_GREEN = 1f;
	public static final float LANE_WALL_STROKE_BLUE = 1f;
	public static final float LANE_WALL_STROKE_ALPHA = 1f;
    public static final float LANE_WALL_FILL_RED = 1f;
	public static final float LANE_WALL_FILL_GREEN = 1f;
	public static final float LANE_WALL_FILL_BLUE = 1f;
	public static final float LANE_WALL_FILL_ALPHA = 1f;

	/**
	 * All eight components here are 1, so this element draws opaque white for both stroke and
	 * fill.
	 */
	public static final float ZOE_STROKE_RED = 1f;
	public static final float ZOE_STROKE_GREEN = 1f;
	public static final float ZOE_STROKE_BLUE = 1f;
	public static final float ZOE_STROKE_ALPHA = 1f;
	public static final float ZOE_FILL_RED = 1f;
	public static final float ZOE_FILL_GREEN = 1f;
	public static final float ZOE_FILL_BLUE = 1f;
	public static final float ZOE_FILL_ALPHA = 1f;
	/**
	 * The speeder has a MIN and a MAX color set. Each set keeps stroke and fill equal in RGB, and
	 * its fill alpha is lower: 0.75 for MIN, 0.3 for MAX.
	 */
	public static final float SPEEDER_MIN_STROKE_RED = 0.7725f;
	public static final float SPEEDER_MIN_STROKE_GREEN = 0.2196f;
	public static final float SPEEDER_MIN_STROKE_BLUE = 0.1568f;
	public static final float SPEEDER_MIN_STROKE_ALPHA = 1f;
	public static final float SPEEDER_MIN_FILL_RED = 0.7725f;
	public static final float SPEEDER_MIN_FILL_GREEN = 0.2196f;
	public static final float SPEEDER_MIN_FILL_BLUE = 0.1568f;
	public static final float SPEEDER_MIN_FILL_ALPHA = 0.75f;
	/**
	 * MAX uses a different tint from MIN, and its fill is the most transparent fill in this class
	 * at alpha 0.3.
	 */
	public static final float SPEEDER_MAX_STROKE_RED = 0.49f;
	public static final float SPEEDER_MAX_STROKE_GREEN = 0.8156f;
	public static final float SPEEDER_MAX_STROKE_BLUE = 0.8823f;
	public static final float SPEEDER_MAX_STROKE_ALPHA = 1f;
	public static final float SPEEDER_MAX_FILL_RED = 0.49f;
	public static final float SPEEDER_MAX_FILL_GREEN = 0.8156f;
	public static final float SPEEDER_MAX_FILL_BLUE = 0.8823f;
	public static final float SPEEDER_MAX_FILL_ALPHA = 0.3f;
}
