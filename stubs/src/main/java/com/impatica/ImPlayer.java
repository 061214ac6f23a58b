package com.impatica;

import java.awt.Panel;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Impatica slide player (a component that plays a converted PowerPoint show),
 * which is not served anywhere. It has no slide engine: open() only checks that the show can be
 * read, and the panel stays blank.
 */
public class ImPlayer extends Panel {
	/** Opens the show named by file under base; false when it can't be read. */
	public boolean open(URL base, String file) {
		try {
			InputStream in = new URL(base, file).openStream();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void sizeSet(int width, int height) {
		setSize(width, height);
	}

	/** There is no slide engine, so starting and stopping the show change nothing. */
	public void start() {
	}

	public void stop() {
	}
}
