package com.zalnonor.returnzero;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a texture upload: GLUtils.texImage2D hands a bitmap to the texture bound on
 * the GL stand-in, so the start can name the textures that the frames draw.
 */
@Implements(GLUtils.class)
public class ShadowGLUtils {
	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		if (GameHost.current != null && level == 0)
			GameHost.current.uploaded(bitmap);
	}
}
