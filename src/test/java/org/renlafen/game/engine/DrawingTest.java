/*
 * Checks what the track's elements upload and draw, as seen by the host's GL recorder.
 * host.gl.textureNames grows by one for each texture name handed out. So a drawn name above the
 * count read before an action belongs to a texture created after it. clearCounts empties the draw
 * records.
 */
package org.renlafen.game.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnonor.returnzero.GameHost;
import com.zalnonor.returnzero.beta.R;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.threed.Model;
import org.renlafen.threed.ModelRectangleZPlane;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;
import org.robolectric.RobolectricTestRunner;

/** What the track's elements upload and draw through the GL stand-in, first and after a reload. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	GameHost host = new GameHost(System.out);

	@After
	public void close() {
		host.close();
	}

	@Test
	public void theBackgroundIsUploadedAndDrawnAgainAfterAReload() {
		host.play(GameTest.toLevel(144));
		int names = host.gl.textureNames;
		// A reload on the same GL makes the background upload again under a new name.
		host.world().mScenario.mBackground.reload(host.gl.gl);
		host.play("wait 2");
		assertTrue(host.gl.texturesDrawn.stream().anyMatch(t -> t > names && "world_background".equals(host.textures.get(t))));
	}

	@Test
	public void aControlOfTwoPartsUploadsItsBitmapOnceForBoth() {
		Bitmap bitmap = BitmapFactory.decodeResource(host.activity.getResources(), R.drawable.brake);
		// Two parts textured with the same bitmap.
		Control control = new Control();
		for (int i = 0; i < 2; i++) {
			Model m = new ModelRectangleZPlane(1, 1, 1, 1);
			m.setTex(bitmap);
			control.mModelRenderer.add(new TriFanOptimalRenderer(m, GL10.GL_TRIANGLE_FAN));
		}
		int names = host.gl.textureNames;
		host.gl.clearCounts();
		control.draw(host.gl.gl, null, null, false);
		// One new name and one drawn texture: the second part reuses the first part's upload.
		assertEquals(names + 1, host.gl.textureNames);
		assertEquals(1, host.gl.texturesDrawn.size());
	}

	@Test
	public void theGroundTakesAStrokeSetBeforeItIsBuilt() {
		host.play(GameTest.toLevel(144));
		// as on a new GL context: the ground's renderer is built again on its next draw
		host.world().mScenario.reload(host.gl.gl);
		// The stroke is set after the reload and before the next frame builds the renderer, and
		// that frame must draw the outline.
		host.world().mScenario.mGround.setStroke(1, 1, 1, 1);
		host.gl.clearCounts();
		host.play("wait 1");
		assertTrue(host.gl.primitives.contains(GL10.GL_LINE_LOOP));
	}
}
