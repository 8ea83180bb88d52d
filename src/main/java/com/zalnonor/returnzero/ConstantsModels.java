/*
 * Lists numeric model ids, their OBJ asset paths or identifiers, texture resource ids, message
 * codes and external-storage paths. The three arrays at the end are parallel: position i of
 * MODEL_ARRAY holds model id i, and the same position in OBJ_ARRAY and TEX_ARRAY gives that
 * model's source and texture. The external-storage paths are resolved once, when the class
 * initializes.
 */
package com.zalnonor.returnzero;

import android.os.Environment;

import com.zalnonor.returnzero.beta.R;

public class ConstantsModels
{
	// Messages
	public static final int IPC_MODEL_LOADING_COMPLETE = 0;
	public static final int IPC_MODEL_LOADING_UPDATE = 1;
	
	// Zoe Model Files Local
	public static final int VEHICLE_ZOE = 0;	
	
	/**
	 * These ids run 0 to 8 without gaps and equal their positions in MODEL_ARRAY, so renumbering
	 * one means reordering all three arrays.
	 */
	public static final int MODEL_ZOE_BASE = 0;
	public static final int MODEL_ZOE_R1 = 1;
	public static final int MODEL_ZOE_R2 = 2;
	public static final int MODEL_ZOE_R3 = 3;
	public static final int MODEL_ZOE_L1 = 4;
	public static final int MODEL_ZOE_L2 = 5;
	public static final int MODEL_ZOE_L3 = 6;
	public static final int MODEL_RECTANGLE = 7;
	public static final int MODEL_PARALELIPIPED = 8;
	
	public static final String OBJ_ZOE_BASE = "models/Base.obj";
	public static final String OBJ_ZOE_R1 = "models/D1.obj";
	public static final String OBJ_ZOE_R2 = "models/D2.obj";
	public static final String OBJ_ZOE_R3 = "models/D3.obj";
	public static final String OBJ_ZOE_L1 = "models/E1.obj";
	public static final String OBJ_ZOE_L2 = "models/E2.obj";
	public static final String OBJ_ZOE_L3 = "models/E3.obj";

	/**
	 * Unlike the entries above, these two are plain identifiers and not paths under models/.
	 */
	public static final String OBJ_RECTANGLE = "rectangle";
	public static final String OBJ_PARALELIPIPED = "paralelipiped";
	
	public static final String MODEL_RECTANGLE_Y_ID = "ry";
	public static final String MODEL_RECTANGLE_Z_ID = "rz";
	public static final String MODEL_CUBE_ID = "c";	
	public static final String MODEL_PARALELIPIPED_ID = "p";	
	
	
	// Located on external storage
	public static final String OBJ_CUBE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zoe/cube/cubo.obj";
	
	// Zoe Textures
	public static final int TEX_ZOE = R.drawable.tex_zoe_256_bw_inverted;	
	public static final int TEX_RECTANGLE = -1;
	public static final int TEX_BG = R.drawable.world_background;
	public static final int TEX_LANE = R.drawable.floor;		
	public static final int TEX_PARALELIPIPED = -1;	
	
	// Located on external storage
	public static final String TEX_TIE_FIGHTER = null;
	public static final String TEX_CUBE = null;
	/**
	 * Built from the external storage directory at class initialization, so a later change to that
	 * directory is not picked up.
	 */
	public static final String TEX_ABIAO = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zoe/abiao/textures-large-192.jpg";
	
	// Vehicle Model Values
	public static final int[] MODEL_ARRAY = { MODEL_ZOE_BASE, MODEL_ZOE_R1, MODEL_ZOE_R2, MODEL_ZOE_R3, MODEL_ZOE_L1, MODEL_ZOE_L2, MODEL_ZOE_L3, MODEL_RECTANGLE, MODEL_PARALELIPIPED };	
	public static final String[] OBJ_ARRAY = { OBJ_ZOE_BASE, OBJ_ZOE_R1, OBJ_ZOE_R2, OBJ_ZOE_R3, OBJ_ZOE_L1, OBJ_ZOE_L2, OBJ_ZOE_L3, OBJ_RECTANGLE, OBJ_PARALELIPIPED };
	/**
	 * The seven vehicle parts share TEX_ZOE, while the last two entries carry -1, the same value
	 * as TEX_RECTANGLE and TEX_PARALELIPIPED.
	 */
	public static final int[] TEX_ARRAY = {	TEX_ZOE, TEX_ZOE, TEX_ZOE, TEX_ZOE, TEX_ZOE, TEX_ZOE, TEX_ZOE, TEX_RECTANGLE, TEX_PARALELIPIPED };
}
