/*
 * View side of the client: its size and scroll offsets, rendering and canvas access, font metrics,
 * connection and load state, logging, adding shapes and switching modes, visibility and
 * editability, plus access to the client's controls.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.shapes.ShapeVisitor;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.utils.NetImageUtils;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

public interface ClientView {
	IndexProvider getRenderer();

	int getHeight();

	Dimension getSize();

	void repaint();

	int getWidth();

	EditorContext getState();

	ShapeVisitor getCanvas();

	boolean isLoaded();

	boolean isConnected();

	FontMetrics getFontMetrics(Font f);

	NetImageUtils getPrefs();

	TimestampedLogger getClientLog();

	void addShape(Shape2 s);

	void setVisibleFlag(boolean p1);

	void setMode(int p1, boolean p2);

	int getOffsetX();

	int getOffsetY();

	void scrollTo(int x, int y, boolean ignoreTracking);

	ClientControls getController();

	void setEditable(boolean bool);

	void setReadOnly(boolean old);
}
