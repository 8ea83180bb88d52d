/*
 * Answers whether a touch lands in a square button region near the bottom left or bottom right of
 * the screen, and draws the control element with its own fixed view instead of the track camera.
 * Each hit test overwrites the shared static centre fields before comparing, and every size scales
 * with screen height. Textures are bound on the first draw that finds them unbound.
 */
package org.renlafen.game.engine;

import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

import org.renlafen.threed.modelrenderers.TextureUtils;

public class Control extends DynamicElement {
    public final static String TAG = "Control";
    
    // barrel roll
    public final static float BR_MARGIN_H = 0.13f;
    public final static float BR_MARGIN_V = 0.13f;
    public final static float BR_DIM = 0.20f;
    
    // emp
    public final static float EMP_MARGIN_H = 0.13f;
    public final static float EMP_MARGIN_V = 0.13f;
    public final static float EMP_DIM = 0.20f;

    /*
     * touchCenterX and touchCenterY correspond to the center of each button on
     * screen
     */
    private static float touchCenterX = 0;
    private static float touchCenterY = 0;

    /*
     * BARREL ROLL should be located bottom left
     */
    public static final boolean isBarrelRoll(int screenW, int screenH, float touchX, float touchY) {
        touchCenterX = 0.22999999f * screenH;
        touchCenterY = 0.77f * screenH;
        // The half-side is EMP_DIM * 1.25 * screenH. At 1280x720 the centre is (165.6, 554.4) and
        // the half-side is 180, so a touch at (100, 600) differs by 65.6 and 45.6 and hits. The
        // test is strict, so a touch exactly 180 away misses.
        if (Math.abs(touchX - touchCenterX) < (EMP_DIM * screenH * 1.25f))
            if (Math.abs(touchY - touchCenterY) < (EMP_DIM * screenH * 1.25f))
                return true;

        return false;
    }

    /**
     * Uses the same bottom-left square as isBarrelRoll.
     */
    public static final boolean isUpDown(int screenW, int screenH, float touchX, float touchY) {
        touchCenterX = 0.22999999f * screenH;
        touchCenterY = 0.77f * screenH;
        if (Math.abs(touchX - touchCenterX) < (EMP_DIM * screenH * 1.25f))
            if (Math.abs(touchY - touchCenterY) < (EMP_DIM * screenH * 1.25f))
                return true;

        return false;
    }

    /*
     * EMP should be located bottom right
     */
    public static final boolean isEmp(int screenW, int screenH, float touchX, float touchY) {
        // Mirrors the left square from the right edge: at 1280x720 the centre X is 1280 - 165.6 =
        // 1114.4.
        touchCenterX = screenW - 0.22999999f * screenH;
        touchCenterY = 0.77f * screenH;
        if (Math.abs(touchX - touchCenterX) < (EMP_DIM * screenH * 1.25f))
            if (Math.abs(touchY - touchCenterY) < (EMP_DIM * screenH * 1.25f))
                return true;

        return false;
    }

    /*
     * BRAKE should be located bottom right
     */
    public static final boolean isBrake(int screenW, int screenH, float touchX, float touchY) {
        // Uses the same bottom-right square as isEmp.
        touchCenterX = screenW - 0.22999999f * screenH;
        touchCenterY = 0.77f * screenH;
        if (Math.abs(touchX - touchCenterX) < (EMP_DIM * screenH * 1.25f))
            if (Math.abs(touchY - touchCenterY) < (EMP_DIM * screenH * 1.25f))
                return true;

        return false;
    }

    @Override
    public void draw(GL10 gl, TrackCamera camera, VideoProducer videoProducer, boolean renderCached) {
        checkTextures(gl);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The eye sits at (0, 0, -mCenterZ) looking at the origin with Y up, so mCenterZ sets the
        // viewing distance and the translate below shifts the control in the view plane.
        GLU.gluLookAt(gl, 0, 0, -mCenterZ, 0, 0, 0, 0, 1, 0);

        gl.glTranslatef(mCenterX, mCenterY, 0);

        for (int i = 0; i < mModelRenderer.size(); i++) {
            renderer = mModelRenderer.get(i);
            renderer.draw(gl, videoProducer, renderCached);
        }
    }

    public void checkTextures(GL10 gl) {

        // Only renderer 0's flag and bitmap are checked. Renderer 0's bitmap is bound once and
        // every renderer gets that texture id.
        if (!mModelRenderer.get(0).isTextureInitialized()) {
            if (mModelRenderer.get(0).mTexture != null) {
                final int texId = TextureUtils.bindTexture(gl, mModelRenderer.get(0).mTexture, false);
                for (int i = 0; i < mModelRenderer.size(); i++) {
                    mModelRenderer.get(i).setTexture(texId);
                }
                mModelRenderer.get(0).mTexture.recycle();
            }
        }
    }
}
