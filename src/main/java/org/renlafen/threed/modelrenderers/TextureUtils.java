package org.renlafen.threed.modelrenderers;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class TextureUtils {

	/**
	 * Uploads the bitmap into a new texture name, left bound, with linear filtering (mipmapped when
	 * asked) and repeat wrapping, and returns the name. The bitmap is neither kept nor recycled.
	 */
	public static int bindTexture(GL10 gl, Bitmap bitmap, boolean mipmap) {
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, names[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				mipmap ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		if (mipmap) {
			// Each level halves the previous one, down to 1x1.
			Bitmap level = bitmap;
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			for (int i = 1; w > 1 || h > 1; i++) {
				w = Math.max(1, w / 2);
				h = Math.max(1, h / 2);
				Bitmap smaller = Bitmap.createScaledBitmap(level, w, h, true);
				if (level != bitmap) {
					level.recycle();
				}
				level = smaller;
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, i, level, 0);
			}
			if (level != bitmap) {
				level.recycle();
			}
		}
		return names[0];
	}
}
