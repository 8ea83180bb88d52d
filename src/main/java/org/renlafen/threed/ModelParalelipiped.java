package org.renlafen.threed;

/**
 * A closed w by h by d box centred at the origin: six four-point faces, each counterclockwise
 * seen from outside, with one outward normal each and the whole texture on every face.
 */
public class ModelParalelipiped extends Model
{
	public ModelParalelipiped(float w, float h, float d)
	{
		float x = w * .5f, y = h * .5f, z = d * .5f;
		float[][] v = { { -x, -y, -z }, { x, -y, -z }, { x, y, -z }, { -x, y, -z },
				{ -x, -y, z }, { x, -y, z }, { x, y, z }, { -x, y, z } };
		float[][] t = { { 0, 0 }, { 0, 1 }, { 1, 1 }, { 1, 0 } };
		float[][] n = { { 0, 0, -1 }, { 0, 0, 1 }, { -1, 0, 0 }, { 1, 0, 0 }, { 0, -1, 0 }, { 0, 1, 0 } };
		// One-based vertex indices of each face, in the order of the normals above.
		int[][] f = { { 1, 4, 3, 2 }, { 5, 6, 7, 8 }, { 1, 5, 8, 4 }, { 2, 3, 7, 6 }, { 1, 2, 6, 5 }, { 4, 8, 7, 3 } };

		for (int i = 0; i < v.length; i++) {
			Vertex vertex = new Vertex();
			vertex.xyz = v[i];
			mVertexList.add(vertex);
		}
		for (int i = 0; i < t.length; i++) {
			TextureVertex texVert = new TextureVertex();
			texVert.xy = t[i];
			mTextureVertexList.add(texVert);
		}
		for (int i = 0; i < f.length; i++) {
			Normal normal = new Normal();
			normal.xyz = n[i];
			mNormalList.add(normal);

			Face face = new Face();
			for (int j = 0; j < 4; j++) {
				FacePoint fp = new FacePoint();
				fp.set(f[i][j], j + 1, i + 1);
				face.mFacePointList.add(fp);
			}
			mFaceList.add(face);
		}
	}
}
