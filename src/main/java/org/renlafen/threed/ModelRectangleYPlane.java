package org.renlafen.threed;

/**
 * A w (along X) by d (along Z) quad centred at the origin in the y=0 plane, front towards +Y.
 * Seen from above by a viewer on -Z, the texture runs 0..repeatW from +X to -X (screen left to
 * right) and 0..repeatD from +Z to -Z (far to near).
 */
public class ModelRectangleYPlane extends Model
{
	public ModelRectangleYPlane(float w, float d, float repeatW, float repeatD)
	{
		float x = w * .5f, z = d * .5f;
		// Counterclockwise seen from +Y: near +X, near -X, far -X, far +X.
		float[][] v = { { x, 0, -z }, { -x, 0, -z }, { -x, 0, z }, { x, 0, z } };
		float[][] t = { { 0, repeatD }, { repeatW, repeatD }, { repeatW, 0 }, { 0, 0 } };

		Normal normal = new Normal();
		normal.xyz = new float[] { 0, 1, 0 };
		mNormalList.add(normal);

		Face face = new Face();
		for (int i = 0; i < 4; i++) {
			Vertex vertex = new Vertex();
			vertex.xyz = v[i];
			mVertexList.add(vertex);
			TextureVertex texVert = new TextureVertex();
			texVert.xy = t[i];
			mTextureVertexList.add(texVert);
			FacePoint fp = new FacePoint();
			fp.set(i + 1, i + 1, 1);
			face.mFacePointList.add(fp);
		}
		mFaceList.add(face);
	}
}
