/*
 * Draws models through TriFanOptimalRenderer into a GLStandIn and checks the primitives, bound
 * textures and colour it recorded. Each test gets its own GLStandIn, since JUnit builds a fresh
 * instance for each test.
 */
package org.renlafen.threed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GLStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renlafen.game.engine.VideoProducer;
import org.renlafen.threed.modelrenderers.TriFanOptimalRenderer;
import org.renlafen.threed.models.ZoeRM;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendererTest {
	GLStandIn gl = new GLStandIn();

	@Test
	public void aTexturedModelDrawsAFanPerFaceInTheProducersColour() throws Exception {
		Model model = new Model();
		ObjParser.parse(new ByteArrayInputStream("v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nf 1 2 3 4\nf 1 3 2\n"
				.getBytes("UTF-8")), model);
		// GLStandIn records texture 7 only if it is bound while GL_TEXTURE_2D is on.
		TriFanOptimalRenderer renderer = new TriFanOptimalRenderer(model, 7, GL10.GL_TRIANGLE_FAN);
		renderer.setFillColor(1, 0.5f, 0.25f, 1);
		VideoProducer vp = new VideoProducer();
		vp.setStronger(0.5f);
		renderer.draw(gl.gl, vp, false);
		assertEquals(Arrays.asList(GL10.GL_TRIANGLE_FAN, GL10.GL_TRIANGLE_FAN), gl.primitives);
		assertEquals(Arrays.asList(7), Arrays.asList(gl.texturesDrawn.toArray()));
		// Every component of the fill colour, alpha included, is scaled by the producer's 0.5, so
		// (1, 0.5, 0.25, 1) becomes (0.5, 0.25, 0.125, 0.5).
		assertArrayEquals(new float[] { 0.5f, 0.25f, 0.125f, 0.5f }, gl.color, 1e-6f);
	}

	@Test
	public void aCompactModelDrawsTrianglesAndAnEmptyModelNothing() {
		new TriFanOptimalRenderer(new ZoeRM(), GL10.GL_TRIANGLES).draw(gl.gl, null, false);
		assertEquals(Arrays.asList(GL10.GL_TRIANGLES), gl.primitives);
		assertEquals(0, gl.texturesDrawn.size());
		new TriFanOptimalRenderer(new Model(), GL10.GL_TRIANGLE_FAN).draw(gl.gl, null, false);
		// draws is not cleared between the two renders, so a count still at 1 means the empty
		// model issued no draw call.
		assertEquals(1, gl.draws);
	}
}
