package org.renlafen.threed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the v, vt, vn and f lines of an OBJ file into a Model; every other line is ignored. Face
 * points may be v, v/t, v//n or v/t/n, and their indices are kept one-based (0 when absent).
 */
public class ObjParser
{
	/**
	 * A missing or unreadable file leaves the model as it was, with no exception.
	 */
	public static void parse(File file, Model model)
	{
		try {
			InputStream stream = new FileInputStream(file);
			try {
				parse(stream, model);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			// A missing file is the usual case here; the model keeps whatever was read.
		}
	}

	public static void parse(InputStream stream, Model model) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		String line;
		while ((line = reader.readLine()) != null) {
			String[] tok = line.trim().split("\\s+");
			if (tok[0].equals("v")) {
				Vertex vertex = new Vertex();
				vertex.xyz = floats(tok, 3);
				model.mVertexList.add(vertex);
			} else if (tok[0].equals("vt")) {
				TextureVertex texVert = new TextureVertex();
				texVert.xy = floats(tok, 2);
				model.mTextureVertexList.add(texVert);
			} else if (tok[0].equals("vn")) {
				Normal normal = new Normal();
				normal.xyz = floats(tok, 3);
				model.mNormalList.add(normal);
			} else if (tok[0].equals("f")) {
				Face face = new Face();
				for (int i = 1; i < tok.length; i++) {
					String[] idx = tok[i].split("/");
					FacePoint fp = new FacePoint();
					fp.set(index(idx, 0), index(idx, 1), index(idx, 2));
					face.mFacePointList.add(fp);
				}
				model.mFaceList.add(face);
			}
		}
	}

	private static float[] floats(String[] tok, int count)
	{
		float[] values = new float[count];
		for (int i = 0; i < count; i++) {
			values[i] = Float.parseFloat(tok[i + 1]);
		}
		return values;
	}

	private static int index(String[] idx, int i)
	{
		return (i < idx.length && idx[i].length() > 0) ? Integer.parseInt(idx[i]) : 0;
	}
}
