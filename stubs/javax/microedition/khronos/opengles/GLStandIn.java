// Stand-in for the GL context that GLSurfaceView's GL thread hands to the renderer (a renderer
// is not rebuilt). It implements GL10 and GL11, keeps only the state the code reads back (the
// current colour and the texture names that glGenTextures gives out) and counts what is drawn:
// the draw calls with their primitives and the textures bound while GL_TEXTURE_2D is on. Every other call
// does nothing and answers 0.
package javax.microedition.khronos.opengles;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GLStandIn implements InvocationHandler {
	public final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] { GL11.class }, this);

	public final float[] color = { 1, 1, 1, 1 };
	public int textureNames = 0;
	public int draws = 0;
	public final List<Integer> primitives = new ArrayList<Integer>();
	public final Set<Integer> texturesDrawn = new LinkedHashSet<Integer>();
	private int mBound = 0;
	private boolean mTexturing = false;

	public int bound() {
		return mBound;
	}

	/** Starts a new count of draws and textures drawn. */
	public void clearCounts() {
		draws = 0;
		primitives.clear();
		texturesDrawn.clear();
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		String name = m.getName();
		if (name.equals("glColor4f")) {
			for (int i = 0; i < 4; i++)
				color[i] = (Float) a[i];
		} else if (name.equals("glGenTextures")) {
			int n = (Integer) a[0];
			for (int i = 0; i < n; i++) {
				if (a[1] instanceof int[])
					((int[]) a[1])[(Integer) a[2] + i] = ++textureNames;
				else
					((IntBuffer) a[1]).put(++textureNames);
			}
		} else if (name.equals("glBindTexture")) {
			mBound = (Integer) a[1];
		} else if ((name.equals("glEnable") || name.equals("glDisable"))
				&& (Integer) a[0] == GL10.GL_TEXTURE_2D) {
			mTexturing = name.equals("glEnable");
		} else if (name.equals("glDrawArrays") || name.equals("glDrawElements")) {
			draws++;
			primitives.add((Integer) a[0]);
			if (mTexturing && mBound != 0)
				texturesDrawn.add(mBound);
		} else if (name.equals("glGetFloatv") && (Integer) a[0] == GL11.GL_CURRENT_COLOR) {
			if (a[1] instanceof float[])
				System.arraycopy(color, 0, (float[]) a[1], (Integer) a[2], 4);
			else
				((FloatBuffer) a[1]).put(color);
		} else if (name.equals("toString")) {
			return "GLStandIn";
		} else if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("equals")) {
			return proxy == a[0];
		}
		Class<?> r = m.getReturnType();
		if (r == boolean.class)
			return false;
		if (r == int.class)
			return 0;
		return null;
	}
}
