/*
 * Builds one flat textured quad as a Model with four vertices, four texture vertices, one normal
 * and one face. The face refers to list entries by fixed 1-based positions, so the init methods
 * must add entries in the TL, TR, BR, BL order they use.
 */
package org.renlafen.threed;

import java.util.ArrayList;

public class ModelHorizontalPlane extends Model
{
    float mWidth;
    float mHeight;
    
    float mRepeatW;
    float mRepeatH;
    
    
    /**
     * Builds a w by h quad centred at the origin in the z=0 plane. repeatW and repeatH give the
     * texture extent across it.
     */
    public ModelHorizontalPlane(float w, float h, float repeatW, float repeatH)
    {
	mWidth = w;
	mHeight = h;
	mRepeatW = repeatW;
	mRepeatH = repeatH;
	
	// Replaces the lists that the Model constructor has already created.
	mVertexList = new ArrayList<Vertex>();
	mTextureVertexList = new ArrayList<TextureVertex>();
	mNormalList = new ArrayList<Normal>();
	mFaceList = new ArrayList<Face>();
        	
	initVertexList();
	initTextureVertexList();
	initNormalList();
	initFaceList();

    }


    private void initFaceList() {
	
	ArrayList<FacePoint> fpList = new ArrayList<FacePoint>();
	FacePoint fp;
	
	// Point indices are 1-based: (1,1,1) means the first vertex, first texture vertex and the only
	// normal.
	fp = new FacePoint();
	//TL
	fp.set(1,1,1);
	fpList.add(fp);
	
	fp = new FacePoint();
	//TR
	fp.set(2,2,1);
	fpList.add(fp);
	
	fp = new FacePoint();
	//BR
	fp.set(3,3,1);
	fpList.add(fp);
	
	
	fp = new FacePoint();
	//BL
	fp.set(4,4,1);
	fpList.add(fp);
	
	Face face;
	
	face = new Face();
	face.mFacePointList = fpList;
	mFaceList.add(face);
        
    }


    private void initNormalList() {
	Normal normal;
	normal = new Normal();
	//Normal along negative Z
	normal.xyz = new float[]{0,0,-1};
	mNormalList.add(normal);
    }


    private void initTextureVertexList() {
	TextureVertex texVert;
	
        //TL
	texVert = new TextureVertex();
	// u is mRepeatW on the left edge and 0 on the right, so the texture runs mirrored along x; v
	// goes from 0 at the top to mRepeatH at the bottom.
	texVert.xy = new float[] {mRepeatW, 0};
	mTextureVertexList.add(texVert);
	//TR
	texVert = new TextureVertex();
	texVert.xy = new float[] {0,0};
	mTextureVertexList.add(texVert);
	//BR
	texVert = new TextureVertex();
	texVert.xy = new float[] {0, mRepeatH};
	mTextureVertexList.add(texVert);
	//BL
	texVert = new TextureVertex();
	texVert.xy = new float[] {mRepeatW, mRepeatH};
	mTextureVertexList.add(texVert);

    }


    private void initVertexList() {

	Vertex vertex;

	//TL
	vertex = new Vertex();
	// With w=10 and h=4 the corners come out at (±5, ±2, 0).
	vertex.xyz = new float[] {-mWidth*.5f,mHeight*.5f,0};
	mVertexList.add(vertex);

	//TR
	vertex = new Vertex();
	vertex.xyz = new float[] {mWidth*.5f,mHeight*.5f,0};
	mVertexList.add(vertex);

	//BR
	vertex = new Vertex();
	vertex.xyz = new float[] {mWidth*.5f,-mHeight*.5f,0};
	mVertexList.add(vertex);

	//BL
	vertex = new Vertex();
	vertex.xyz = new float[] {-mWidth*.5f,-mHeight*.5f,0};
	mVertexList.add(vertex);

    }

}
