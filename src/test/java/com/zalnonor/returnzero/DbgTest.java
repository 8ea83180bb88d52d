package com.zalnonor.returnzero;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
	@Test
	public void dbg() throws Exception {
		GameHost h = new GameHost(System.out);
		h.play("wait 260"); for (int k=0;k<4;k++){ h.play("wait 30"); Object m0 = f(h.activity.mMenuManager, "mMainMenu"); System.out.println("elem x " + f(((java.util.List<?>)f(m0,"mMenuElementList")).get(0),"mX"));}
		Object mm = f(h.activity.mMenuManager, "mMainMenu");
		float left=(Float)f(mm,"mLeft"), width=(Float)f(mm,"mWidth"), bottom=(Float)f(mm,"mBottom"), height=(Float)f(mm,"mHeight");
		for (Object e : (java.util.List<?>) f(mm, "mMenuElementList")) {
			float x=(Float)f(e,"mX"), y=(Float)f(e,"mY"), w=(Float)f(e,"mWidth"), hh=(Float)f(e,"mHeight");
			// glX = -(left + px/800*width) ; glY = bottom + (480-py)/480*height
			float px = (-x - left) / width * 800, py = 480 - (y - bottom) / height * 480;
			System.out.println("elem center px=" + px + "," + py + " size px=" + (w/width*800) + "x" + (hh/height*480));
		}
	}
	static Object f(Object o, String n) throws Exception {
		Class<?> c = o.getClass();
		while (true) { try { java.lang.reflect.Field fl = c.getDeclaredField(n); fl.setAccessible(true); return fl.get(o);} catch (NoSuchFieldException e) { c = c.getSuperclass(); } }
	}
}
