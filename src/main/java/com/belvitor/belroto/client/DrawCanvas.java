package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.InvalidShapeException;
import com.belvitor.belroto.shapes.ShapeList;
import com.belvitor.belroto.shapes.Shapes;
import com.belvitor.belroto.shapes.Symbol;
import com.belvitor.belroto.shapes.Text;
import com.belvitor.belroto.shapes.WebShare;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Shape;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a class that support drawing functions.
 * Originally extend from Canvas class, it supports
 * double-buffer with image.
 *
 */
public class DrawCanvas extends Canvas {

	private static boolean debug = true;   // for debug messages
	public static final int DEFAULT_WIDTH = 564;
	public static final int DEFAULT_HEIGHT = 416;

	MediaTracker tracker = null;
	Share share = null;  // handles network communications
	Image backg = null;
	Image dblBuffer = null; // double buffer image
	Image tempBuffer = null; //temp buffer image
	Vector shapes = null;
	Shapes currShape = null; // current shape under moving
	Shapes lastShape = null; // last shape before current
	Shapes hoverShape = null; // shape under hover state
	int anchorX, anchorY;	//anchor point, where mouse pressed
	int nextShape = 0; // next shape to draw
	Color nextColor = Color.black;   // color of next shape
	boolean nextFill = false; // set of next shape
	Font nextFont;   // font of next
	int lineWidth = 1;   // line width of next shape
	int nextAlign = 0;  // alignement of next shape, for text
	int snap = 1;    // snap to
	String host = "203.0.113.10";   // host to connect to
	int port = 5001; // port to connect to

	ShapeList shapeList; // shape name list
	String userTarget;
	String receiverTarget;
	Image symbolImage = null;
	Tool symbolTool = null;
	Hashtable symbolPalette;
	/**
	 *
	 * Name of the palette for current selected symbol.
	 */
	String palette;
	/**
	 *
	 * Current selected Symbol index in the paletten
	 */
	int index;

	boolean inDragMode;


	WorkScreen parentScreen;
	Image webShareImage = null;
	private int webShareIndex = -1;
	boolean isRepaint;
	private boolean isFocus;
	Text prevReceivedText;
	Text currentText;

	/**
	 * Set the tool to render symbol
	 * @param t
	 */
	public void setSymbolTool(Tool t) {
		symbolTool = t;
	}

	public WorkScreen getParentScreen() {
		return parentScreen;
	}

	/**
	 * Initialize the buffers, the default font and the connection share.
	 */
	public void init(Image bg, String sessionID,
					 Hashtable palette) {
		symbolPalette = palette;
		shapeList = new ShapeList();
		shapes = new Vector(10, 5);
		setBackground(Color.white);
		// Buffers are sized from the component at init time. reshape rebuilds them if the
		// component grows later.
		dblBuffer = createImage(size().width, size().height);
		tempBuffer = createImage(size().width, size().height);
		webShareImage = createImage(size().width, size().height);
		nextFont = new Font("Arial", Font.PLAIN, 18);
		share = new Share(host, port, sessionID);
		userTarget = "nobody";
		receiverTarget = "nobody";

		setColor(new Color(0, 0, 0));

	}

	/**
	 * If new size is larger than what is available, reshape,
	 * clean up.
	 */
	public void reshape(int x, int y, int w, int h) {

		if (dblBuffer != null) {
			// The buffers are only rebuilt when the canvas grows. When it shrinks, the larger
			// buffers stay as they are.
			if (w > dblBuffer.getWidth(this) ||
					h > dblBuffer.getHeight(this)) {
				dblBuffer.flush();
				tempBuffer.flush();
				webShareImage.flush(); // remove the web share image
				refreshDoubleBuffer(w, h);
				refresh();
			}
		}

		super.reshape(x, y, w, h);

	}

	/**
	 * Rebuild the buffers, falling back to the default size where the
	 * new size is smaller, and draw the given image into them.
	 */
	public void reshape(int x, int y, int w, int h, Image img) {

		if (dblBuffer != null) {
			// A width or height smaller than the current buffer falls back to the default size,
			// 564 by 416, rather than shrinking.
			if (w < dblBuffer.getWidth(this))
				w = DEFAULT_WIDTH;
			if (h < dblBuffer.getHeight(this))
				h = DEFAULT_HEIGHT;

			dblBuffer.flush();
			if (tempBuffer != null) tempBuffer.flush();
			// remove the web share information
			if (webShareImage != null) webShareImage.flush();

			refreshDoubleBuffer(w, h);
			Image temp = null;
			Graphics g = dblBuffer.getGraphics();
			// Only dblBuffer receives img. tempBuffer is refilled from it on the next paint.
			g.drawImage(img, 0, 0, this);
			g.dispose();
			g = null;
		}

		super.reshape(x, y, w, h);

	}

	/**
	 * Synchronized function to reset all double buffers
	 * @param int w
	 * @param int h
	 */
	private synchronized void refreshDoubleBuffer(int w, int h) {
		dblBuffer = null;
		tempBuffer = null;
		webShareImage = null;
		dblBuffer = createImage(w, h);
		tempBuffer = createImage(w, h);
		webShareImage = createImage(w, h);
	}

	/**
	 * Refreshes the graphics of the applet.
	 */
	public void refresh() {
		// need to synchronize this
		setRepaint(true);
		// Both buffers are cleared and every stored shape is redrawn into dblBuffer. paint later
		// copies the result to tempBuffer.
		Graphics g = dblBuffer.getGraphics();
		Graphics tmpG = tempBuffer.getGraphics();
		g.clearRect(0, 0, dblBuffer.getWidth(this),
				dblBuffer.getHeight(this));
		tmpG.clearRect(0, 0, dblBuffer.getWidth(this),
				dblBuffer.getHeight(this));
		Enumeration e = shapes.elements();
		while (e.hasMoreElements()) {
			Shapes s = (Shapes) e.nextElement();
			s.paint(g);
		}
		g.dispose();
		g = null;
		tmpG.dispose();
		tmpG = null;
		repaint();
		setRepaint(false);
	}

	/**
	 * Sets the user target.
	 */
	public void setUserTarget(String str) {
		userTarget = str;
	}


	/**
	 * Sets the receiver target.
	 */
	public void setReceiverTarget(String str) {
		receiverTarget = str;
	}

	/**
	 * Returns the user target.
	 */
	public String getUserTarget() {
		return userTarget;
	}

	/**
	 * Returns the receiver target.
	 */
	public String getReceiverTarget() {
		return receiverTarget;
	}

	/**
	 * Sets host for connection.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Sets port for connection.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Set line width
	 */
	public void setLineWidth(int l) {
		lineWidth = l;
	}

	/**
	 * Set next shape
	 */
	public void setShape(int t) {
		nextShape = t;
	}

	/**
	 * Set alignement for text
	 */
	public void setAlign(int a) {
		nextAlign = a;
	}

	/**
	 * Set next font. If it is text, create text segment.
	 */
	public void setFont(Font f) {
		nextFont = f;
		if (currShape instanceof Text) {
			((Text) currShape).createTextSegment(f);
		}
	}

	/**
	 * Return next font.
	 */
	public Font getFont() {
		return nextFont;
	}

	/**
	 * Sets fill or not for next shape. Ignored for text.
	 */
	public void setFill(boolean f) {
		nextFill = f;
	}

	/**
	 * Sets snap. If <= 1, there is no snap.
	 */
	public void setSnap(int s) {
		// Values of 1 or less all mean no snapping.
		if (s > 1) {
			snap = s;
		} else {
			snap = 1;
		}
	}

	/**
	 * Return a snap point of mouse position for symbol
	 * @param Point p The initial mouse position
	 * @param Shapes shape The symbol shape with hotspot defined
	 * @return Point p The displacement for the snap position
	 */
	public Point snapTo(Point p, Shapes shape, Shapes new_shape) {
		int snapX = 50;
		int snapY = 40;
		Point sp = null;
		if ((shape == null) || (shape instanceof Symbol) == false) {
			return new Point(snapTo(p.x), snapTo(p.y));
		} else {
			// The symbol grid cell is 50 by 40. If there is no hot spot, the raw point is used.
			sp = (((Symbol) shape).snapTo(p, snapX, snapY));
			if (sp != null) {
				AppletLog.getDefaultLog().println("Points are " +
						p.x + " " + p.y + " Hot spot points  are " +
						sp.x + "  " + sp.y);

			} else {
				// No hot spot information available
				sp = p; // Don't snap to grid
			}
			return sp;
		}
	}

	/**
	 * Return snap point of a coordinate
	 */
	public int snapTo(int v) {
		// Rounds to the nearest multiple of snap, with halves going up: snap 10 maps 14 to 10 and
		// 15 to 20. With snap 1 the value is unchanged. setSnap keeps snap at 1 or more, so there
		// is no division by zero.
		return (v + (snap / 2)) / snap * snap;
	}

	/**
	 * Return next color of drawing.
	 */
	public Color getColor() {
		return nextColor;
	}

	/**
	 * Set next color. If it is text, create text segment.
	 */
	public void setColor(Color c) {
		nextColor = c;
		if (currShape instanceof Text) {
			((Text) currShape).createTextSegment(c);
		}
	}

	/**
	 * Undo:
    	 * Refresh if needed. Send Undo command to other side.
	 */
	public void undo(boolean r) {
		if (shapes.size() > 0) {
			// check if it is last element of class WebShare
			if (currShape == null && shapes.lastElement() instanceof WebShare) {
				// get rid of image
				webShareIndex = -1;
				Image temp = ((WebShare) shapes.lastElement()).getImage();
				if (temp != null) // flush memory
					temp.flush();
				temp = null;
			}
			// A shape still being drawn is discarded first. Only when there is none is the last
			// committed shape removed from the list.
			if (currShape != null) {
				currShape = null;
			} else {
				shapes.removeElementAt(shapes.size() - 1);
			}
			System.gc();
			refresh();
		} else {
			if (currShape != null) {
				currShape = null;
			}
		}
		// A remote undo passes false so it is not echoed back to the sender.
		if (r) {
			String sMsg = "Draw:" + userTarget + ":" + receiverTarget +
					":" + parentScreen.getSessionID() +
					":Undo\n";
			share.send(sMsg, this);
		}
	}

	/**
	 * Clear:
	 * Refresh data structure. Send Clear command to other side.
	 */
	public void clear(boolean r) {
		shapes.removeAllElements();
		currShape = null;
		// remove image if there is an image inside
		// for webshare
		if (webShareIndex != -1) {
			// This runs after removeAllElements, so size is 0 and the flush below never runs here.
			// Only the reset of webShareIndex takes effect.
			int size = shapes.size();
			if (webShareIndex < size) {
				Image temp = ((WebShare) shapes.elementAt(webShareIndex)).getImage();
				if (temp != null) // flush memory
					temp.flush();
				temp = null;
			}
		}
		webShareIndex = -1;
		refresh();
		// if r == true then send to other side
		if (r) {
			String sMsg = "Draw:" + userTarget + ":" + receiverTarget +
					":" + parentScreen.getSessionID() +
					":Clear\n";
			share.send(sMsg, this);
		}
	}

	/**
	 * Resyncing the shared drawing.
	 */
	public void resync() {

		// Resync sends a Clear and then every shape, each marked with userTarget.
		share.send("Clear#" + userTarget + "\n", this);

		for (int i = 0; i < shapes.size(); i++) {
			Shape s = (Shape) shapes.elementAt(i);
			share.send(s.toString() + "#" + userTarget + "\n", this);
		}

	}


	/**
		 * Method used to paint the applet.
		 * Copies image to Graphic.
		 */
	public void paint(Graphics g) {
		// paint builds the frame in tempBuffer: a copy of the committed drawing plus the shape in
		// progress and the hover shape. This leaves dblBuffer holding only committed shapes.
		Graphics tmpG = tempBuffer.getGraphics();
		tmpG.drawImage(dblBuffer, 0, 0, this);

		if (currShape != null)
			currShape.paint(tmpG);

		if (hoverShape != null)
			hoverShape.paint(tmpG);
		g.drawImage(tempBuffer, 0, 0, this);
		tmpG.dispose();
		tmpG = null;
	}

	/**
	 * Overridden so AWT does not clear the background first, which would flicker.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Called for keyDown events. Only pass key info to the text shape.
	 */
	public boolean keyDown(Event evt, int k) {
		boolean retFlag = true;

		try {
			if ((char) k == '\n') { // for enter
				if (currShape != null) {
					addShape(currShape, true);
					// new line is created for received
					if (currShape instanceof Text) {
						// create a new shape and set
						// the same text ID with
						// current shape
						currShape = ((Text) currShape).getNextLineShape();
						currShape.setWorkScreen(parentScreen);
					} else {
						// set current shape to null for undo, etc..
						currShape = null;
					}
				}
			} else {
				if ((currShape != null) && (currShape instanceof Text)) {
					retFlag = currShape.keyDown(evt, k);
					repaint();
				}
			}
		} catch (Exception e) {
			AppletLog.getDefaultLog().println("Error", e);
		}
		return retFlag;
	}

	/**
	 * Called when mouse down. Starts the current shape with the position.
	 */
	public boolean mouseDown(Event evt, int x, int y) {
		try {

			requestFocus();
			isFocus = true;
			inDragMode = true;

			// The shape in progress is committed before a new one is started. addShape ignores
			// null and invalid shapes.
			addShape(currShape, true);
			currShape = ShapeList.createShape(nextShape, symbolTool,
					palette, index);
			currShape.setForeground(nextColor);
			currShape.setFill(nextFill);
			currShape.setFont(nextFont);
			currShape.setAlign(nextAlign);
			currShape.setCanvas(this);
			currShape.setWorkScreen(parentScreen);

			// Snapping uses the previous shape: a Symbol gives its hot spot, otherwise the point
			// goes to the grid.
			Point p = snapTo(new Point(x, y), lastShape, currShape);
			anchorX = p.x;
			anchorY = p.y;
			currShape.addPoint(anchorX, anchorY, anchorX, anchorY);

			// if it is an Eraser, set it again to draw mode
			if (nextShape == 8)
				nextShape = 2;

			repaint();
			lastShape = currShape;

		} catch (Exception e) {
			AppletLog.getDefaultLog().println("Error", e);
		}
		return true;
	}

	/**
	 * Called when mouse dragged. Add another point of displacement.
	 */
	public boolean mouseDrag(Event evt, int x, int y) {
		try {
			if (currShape != null) {
				currShape.addPoint(anchorX, anchorY, snapTo(x), snapTo(y));
				repaint();
			}
		} catch (Exception e) {
			AppletLog.getDefaultLog().println("Error", e);
		}
		return true;
	}

	/**
	 * Called when mouse moved. Add another point of displacement.
	 */
	public boolean mouseMove(Event evt, int x, int y) {
		try {
			// Hover points are only tracked while no mouse button is held.
			if (inDragMode == false) { // user is not dragging
				if (hoverShape != null) { // if there is webshare shape
					hoverShape.addPoint(x, y);
					repaint();
				}
			}
		} catch (Exception e) {
			AppletLog.getDefaultLog().println("Error", e);
		}
		return true;
	}

	/**
	 * Called when mouse released. Add shape into the data structure.
	 */
	public boolean mouseUp(Event evt, int x, int y) {
		try {
			if (currShape != null) {
				currShape.addPoint(anchorX, anchorY, snapTo(x), snapTo(y));
				// will not add to shapes if it was text
				if (!(currShape instanceof Text)) {
					addShape(currShape, true);
					currShape = null;
				}

			}
			// set hover shape null
			hoverShape = null;
			inDragMode = false;
		} catch (Exception e) {
			AppletLog.getDefaultLog().println("Error", e);
		}
		return true;
	}

	/**
		 * Parse the string message received.
		 */
	public void parseMsg(String msg) {

		// undo the graphics
		if (msg.startsWith("Undo")) {
			undo(false);
		} else if (msg.startsWith("Clear")) {
			// clear the graphics
			clear(false);
		} else {
			try {
				Shapes s = ShapeList.createShape(msg, symbolTool, null, 0);
				s.setCanvas(this);
				s.setWorkScreen(parentScreen);
				// set before calling toShape()
				s.toShape(msg);

				if (s instanceof Symbol)
					((Symbol) s).loadImageFromTool(parentScreen.getParentClient().getDefaultToolSet());
				addShape(s, false);
				if (s instanceof Text)
					prevReceivedText = (Text) s;

			} catch (InvalidShapeException e) { // just ignore the invalid shape
			}
		}
	}


	public void addShape() {
		addShape(currShape, true);
	}


	public void addShape(boolean isSend) {

		if (isSend) {

			// if it is text, then check if there is already same shape

			if (currShape instanceof Text) {
				// isFocus is set on mouse down and cleared at the end of this method. This stops a
				// repeated Enter from removing the text again.
				if (isFocus) { // if text has been drawn on screen
					if (shapes.size() > 0 && currentText != null) {
						// now check if there is currText in
						// shapes vector, if so, just remove &
						// refresh screen

						if (currentText.getTextId() ==
								((Text) currShape).getTextId()) {
							int index = shapes.indexOf(currentText);
							if (index > -1) {
								shapes.removeElementAt(index);
								refresh();
							}
						}
					}
				}
			} else {
				addShape(currShape, true);
				currShape = null;
			}
		} else {
			addShape(currShape, true);
			currShape = null;
		}

		// set isFucus to false, so if hit enter again, it
		// will not allow creating a new line
		isFocus = false;

	}

	/**
		 * Remove previous webshare
		 */
	private void removePreviousWebShare() {
		int size = shapes.size();

		// The loop counts from webShareIndex up to the original size but always removes the last
		// element. So it trims the vector back to webShareIndex entries, dropping the web share
		// and every shape added after it.
		for (int i = webShareIndex; i < size; i++) {
			// check if it is last element of class WebShare
			if (shapes.lastElement() instanceof WebShare) {
				// get rid of image
				Image temp = ((WebShare) shapes.lastElement()).getImage();
				if (temp != null) // flush memory
					temp.flush();
				temp = null;
			}
			shapes.removeElement(shapes.lastElement());
		}
	}

	/**
	 * Add a shape into the data structure. If it is to local, send message to socket.
	 */
	public void addShape(Shapes s, boolean isSend) {
		if (s != null) {
			// text committed on focus loss is committed again later: drop the first copy
			if (s == currentText)
				shapes.removeElement(s);
			if (s.valid()) {
				Graphics g = dblBuffer.getGraphics();
				if (s instanceof WebShare) { // if s is a web share
					// The check on shapes.size() skips removal when the recorded index is past the
					// end, as after undo or clear has shrunk the vector.
					if (webShareIndex > -1 && shapes.size() > webShareIndex) {
						// there is webshare image in shape already
						removePreviousWebShare();
					}
					// The web share goes in at the current end, so webShareIndex is its position.
					// removePreviousWebShare and clear rely on this index.
					webShareIndex = shapes.size();
					shapes.addElement(s);
				} else {
					// if this is last drawn received text
					// need to remove element or replace
					if ((s instanceof Text) &&
							prevReceivedText != null) {
						// A received text line with the same text ID as the last received one
						// replaces it in place. This keeps the drawing order and avoids a
						// duplicate line.
						if (prevReceivedText.
								getTextId() == ((Text) s).getTextId()) {
							int index = shapes.indexOf(prevReceivedText);
							if (index != -1) {
								shapes.removeElementAt(index);
								shapes.insertElementAt(s, index);
							} else {
								shapes.addElement(s);
							}
							// refresh canvas and
							// goto next line
							refresh();
						} else {
							shapes.addElement(s);
						}
					} else {
						shapes.addElement(s);
					}
					// The shape is drawn straight onto the double buffer, so it appears without a
					// full refresh. A web share is not drawn here and is not sent to the other
					// side.
					s.paint(g);
					g.drawOval(0, 0, 0, 0);
					if (isSend) {
						String sMsg = "Draw:" + userTarget + ":" +
								receiverTarget + ":" + getParentScreen().getSessionID() +
								":" + s.toString() + "\n";
						share.send(sMsg, this);
					}
					repaint();
				}

				g.dispose();
				g = null;
			}
		}
	}

	/**
		 * Return the image of current Symbol
		 */
	public Image getSymbolImage() {
		return symbolImage;
	}

	/**
		 * Set the current Symbol image
		 */
	public void setSymbolImage(Image img) {
		symbolImage = img;
	}

	/**
		 * Return the index file of current Symbol
		 */
	public int getIndex() {
		return index;
	}

	/**
		 * Return the palette file of current Symbol
		 */
	public String getPalette() {
		return palette;
	}

	/**
		 * Store the index file of current Symbol
		 */
	public void setIndex(int i) {
		index = i;
	}

	/**
		 * Store the palette file of current Symbol
		 */
	public void setPalette(String s) {
		palette = s;
	}

	/**
		 * Get the Symbol palette - Return the hashtable of loaded Symbols
		 */
	public Hashtable getSymbolPalette() {
		return symbolPalette;
	}

	/**
		 * Store a list of loaded symbols into this Hashtable
		 */
	public void setSymbolPalette(Hashtable h) {
		symbolPalette = h;
	}

	public static void debugMsg(String str) {
		if (debug) {
			AppletLog.getDefaultLog().println(str);
		}
	}

	/**
	 * Last focus is lost
	 * @param evt java.awt.Event
	 * @param what java.lang.Object
	 */
	public boolean lostFocus(java.awt.Event evt, java.lang.Object what) {
		try {
			if ((currShape != null) && (currShape instanceof Text)) {
				if (isFocus) {
					// On focus loss, unfinished text is committed and remembered as currentText,
					// so addShape(boolean) can find and remove it later.
					addShape(currShape, true);
					currentText = ((Text) currShape);
				}
			}
		} catch (Exception e) {
			AppletLog.getDefaultLog().println("Error", e);
		}
		return true;
	}

	public Vector getShapes() {
		return shapes;
	}

	public Image getDblBuffer() {
		return dblBuffer;
	}

	public void setRepaint(boolean b) {
		isRepaint = b;
	}

	public boolean getRepaint() {
		return isRepaint;
	}

	public void resume() {
		requestFocus();
		if (currShape != null) {
			requestFocus();
		}
	}
	
	public DrawCanvas(WorkScreen ws)
	{
		super();
		
		parentScreen= ws;
	}
}
