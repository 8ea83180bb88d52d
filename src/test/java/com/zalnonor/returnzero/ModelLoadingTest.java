/*
 * Runs the activity past its logo, calls startLoadingModels directly and joins the loader thread
 * it stores in mModelLoaderThread. It then checks the models in mModels and that a second call
 * reuses both the thread and the array. The main looper is idled before the call, so messages
 * found there afterwards were queued during loading.
 */
package com.zalnonor.returnzero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.robolectric.RobolectricTestRunner;

/** LauncherActivity.startLoadingModels, which nothing in the app calls, on a running activity. */
@RunWith(RobolectricTestRunner.class)
public class ModelLoadingTest {
	GameHost host = new GameHost(System.out);

	@After
	public void close() {
		host.close();
	}

	@Test
	public void startLoadingModelsLoadsTheVehicleModelsOnceInTheBackground() throws InterruptedException {
		host.play("wait 300");
		assertNull(host.activity.mModels);
		shadowOf(Looper.getMainLooper()).idle();
		host.activity.startLoadingModels();
		ModelLoaderThread loader = host.activity.mModelLoaderThread;
		loader.join();
		// The join leaves messages on the main looper still to run.
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
		Model[] models = host.activity.mModels;
		Set<String> shapes = new HashSet<String>();
		// The seven quads each have four vertices, one normal and two faces; distinct first
		// vertices show seven different shapes.
		for (int i = 0; i < 7; i++) {
			assertEquals(4, models[i].getVertexCount());
			assertEquals(4, models[i].getTextureVertexCount());
			assertEquals(1, models[i].getNormalCount());
			assertEquals(2, models[i].getFaceCount());
			assertEquals(ConstantsModels.TEX_ZOE, models[i].mTexResId);
			shapes.add(Arrays.toString(models[i].mVertexList.get(0).xyz));
		}
		assertEquals(7, shapes.size());
		assertTrue(models[7] instanceof ModelRectangleZPlane);
		host.activity.startLoadingModels();
		assertSame(loader, host.activity.mModelLoaderThread);
		assertSame(models, host.activity.mModels);
		// Running those messages empties the looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}
}
