/*
 * Fills the caller's Model array on a background thread, slot by slot: one model type is built in
 * code, the rest are parsed from OBJ asset streams into the existing Model objects, then texture
 * ids are attached and a completion message is posted to the handler.
 */
package com.zalnonor.returnzero;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;

import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.ObjParser;

public class ModelLoaderThread extends Thread {
	private static final String TAG = "ModelLoaderThread";
	Handler mUiUpdateHandler;
	Context mContext;
	int[] mModelsId;
	int[] mTexIds;
	String[] mModelsPathString;
	Model[] mModels;
	boolean mStop = false;

	public ModelLoaderThread ( Context c,
							int[] modelsId,
							String[] modelsPathString, 
							int[] texIds,
							Model[] models,
							Handler uiUpdateHandler ) {
		if ( modelsPathString.length == models.length ) {
			mContext = c;
			mModelsId = modelsId;
			mTexIds = texIds;
			mModelsPathString = modelsPathString;
			mModels = models;
			mUiUpdateHandler = uiUpdateHandler;
		}
	}
	
	@Override
	public void run() {
		// mModelsId and mTexIds are indexed with the same i, so they must be at least as long as
		// mModels.
		for ( int i=0; i < mModels.length; i++ ) {
			try {
				// id 7 is the rectangle z-plane model, built in code instead of parsed
				if ( mModelsId[i] == ConstantsModels.MODEL_RECTANGLE ) {
					mModels[i] = new ModelRectangleZPlane(1,1,1,1);
				} else {
					// The stream is closed even when parsing throws.
					try (InputStream stream = mContext.getAssets().open(mModelsPathString[i])) {
						ObjParser.parse(stream, mModels[i]);
					}
				}

				if ( mTexIds != null )
					mModels[i].mTexResId = mTexIds[i];

			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// ping up the UI that loading is done
		if ( mUiUpdateHandler != null )
			mUiUpdateHandler.sendEmptyMessage(ConstantsModels.IPC_MODEL_LOADING_COMPLETE);
	}
}
