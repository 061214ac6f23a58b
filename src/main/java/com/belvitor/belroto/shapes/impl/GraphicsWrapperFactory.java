/*
 * Decides once, at class load, which GraphicsWrapper subclass to build. It picks Graphics2DWrapper
 * when Version.compare ranks the running java.version at or above the given bound, and
 * GraphicsWrapper11 otherwise, then caches that class's Graphics constructor for createWrapper.
 * Clipping is switched off when NetImageUtils reports OS index 1.
 */
package com.belvitor.belroto.shapes.impl;

import com.belvitor.belroto.utils.NetImageUtils;
import com.belvitor.belroto.utils.version.Version;

import java.awt.Graphics;
import java.lang.reflect.Constructor;

public final class GraphicsWrapperFactory {

	private static boolean useGraphics2D = false;
	private static boolean clipEnabled   = true;

	private static Constructor wrapperConstructor = null;

	static {
		if (Version.compare(System.getProperty("java.version"), "") >= 0) {
			useGraphics2D = true;
		}

		if (NetImageUtils.getOsInfo().getOsIndex() == 1) {
			clipEnabled = false;
		}

		try {
			Class wrapperClass = null;
			if (useGraphics2D) {
				wrapperClass = Class.forName("com.belvitor.belroto.shapes.impl.Graphics2DWrapper");
			}
			else {
				wrapperClass = Class.forName("com.belvitor.belroto.shapes.impl.GraphicsWrapper11");
			}
			wrapperConstructor = wrapperClass.getConstructor(new Class[] {Graphics.class});
		}
		catch (Exception e) {
			e.printStackTrace();
			// If loading or lookup fails, isSupported reports false and the cached constructor can
			// stay null.
			useGraphics2D = false;
		}

		System.out.println(useGraphics2D);
	}

	public static boolean isSupported() {
		return useGraphics2D;
	}

	public static boolean isClipEnabled() {
		return clipEnabled;
	}

	public static GraphicsWrapper createWrapper(Graphics graphics) {
		GraphicsWrapper wrapper = null;

		try {
			// Any exception from construction, including one caused by a null constructor, is
			// printed and null is returned.
			wrapper = (GraphicsWrapper)wrapperConstructor.newInstance(new Object[] {graphics});
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return wrapper;
	}
}
