/*
 * Parses an in-memory OBJ text and checks the vertices, texture vertices, normals and faces the
 * Model holds. It then checks that a missing file leaves the model empty without an exception.
 */
package org.renlafen.threed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;

public class ObjParserTest {
	/**
	 * Comments, a blank line and an o line are mixed in, and the four faces use the index forms v,
	 * v/vt, v//vn and v/vt/vn.
	 */
	static final String OBJ = "# a quad\nv 1 2 3\nv -1 0 0.5\nv 0 1 0\n\nvt 0.25 0.75\nvn 0 0 -1\n"
			+ "o ignored\nf 1 2 3\nf 1/1 2/1 3/1\nf 1//1 2//1 3//1\nf 3/1/1 2/1/1 1/1/1\n";

	@Test
	public void readsVerticesTextureVerticesNormalsAndFaces() throws Exception {
		Model model = new Model();
		ObjParser.parse(new ByteArrayInputStream(OBJ.getBytes("UTF-8")), model);
		assertEquals(3, model.getVertexCount());
		assertArrayEquals(new float[] { -1, 0, 0.5f }, model.mVertexList.get(1).xyz, 0);
		assertArrayEquals(new float[] { 0.25f, 0.75f }, model.mTextureVertexList.get(0).xy, 0);
		assertArrayEquals(new float[] { 0, 0, -1 }, model.mNormalList.get(0).xyz, 0);
		assertEquals(4, model.getFaceCount());
		// Indices stay 1-based as written and an absent part reads 0: the third face's third
		// point, 3//1, gives {3, 0, 1}.
		int[][] expected = { { 1, 0, 0 }, { 2, 1, 0 }, { 3, 0, 1 }, { 1, 1, 1 } };
		for (int f = 0; f < 4; f++) {
			FacePoint p = model.mFaceList.get(f).mFacePointList.get(f == 3 ? 2 : f % 3);
			assertEquals(3, model.mFaceList.get(f).getFacePointCount());
			assertArrayEquals(expected[f], new int[] { p.mVertexIdx, p.mTextureVertexIdx, p.mNormalIdx });
		}
	}

	@Test
	public void aMissingFileLeavesTheModelEmpty() {
		Model model = new Model();
		ObjParser.parse(new File("no/such/cube.obj"), model);
		assertEquals(0, model.getVertexCount());
		assertEquals(0, model.getFaceCount());
	}
}
