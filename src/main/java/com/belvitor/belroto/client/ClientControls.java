/*
 * Operations the client exposes for its controls: the current selection and tools, adding shapes,
 * text, state, properties, counters and title, loading a URL with an upgrade listener, and reset.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.Paintable;
import com.belvitor.belroto.shapes.SizedPainter;

import java.net.MalformedURLException;

public interface ClientControls {
	SizedPainter getSelection();

	void setText(String title, String content);

	void addShapeItem(AbstractShape _item);

	void setState(int state);

	void setProperty(String key, String value);

	/**
	 * A malformed address string is reported as MalformedURLException.
	 */
	void loadUrl(String urlStr, UpgradeListener listener) throws MalformedURLException;

	void setFlags(boolean flag1, boolean flag2);

	void setCounter(String name, int count);

	void setIntValue(String key, int value);

	void setTitle(String title);

	void reset();

	Paintable getTools();

	boolean containsKey(String key);

	void showUrl(String address);
}
