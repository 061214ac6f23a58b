/*
 * Paints the top-level nodes and their expanded children into an off-screen image, shifted by the
 * TreeView's scrollbar values, and turns mouse releases into selection. Painting runs
 * NodeList2.layout, which both places and draws every row, so hit tests use the positions from the
 * last paint or refresh. A click toggles the hit node, scrolls it into view, resizes the
 * scrollbars and notifies the registered ItemActionListener.
 */
package com.belvitor.belroto.client.ui.tree;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ui.actions.ItemActionEvent2;
import com.belvitor.belroto.client.ui.actions.ItemActionListener;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;

public final
class TreeCanvas extends Canvas
{
	private TreeView view;

	// vars:
	int width;
	private int height;
	private Image buffer;
	/**
	 * Layout spacing in pixels, read by NodeList2 and TreeNode; each node's paint also rewrites
	 * rowHeight to the larger of font height and image height.
	 */
	int indent, nodeGap, padding, rowHeight;
	private String fontName;
	private FontMetrics fm;
	private int fontSize;
	private Font font;
	private NodeList2 nodes;
	TreeNode selected = null;
	private ItemActionListener listener;

	public final void setListener( ItemActionListener actionListener) {
		listener = actionListener;
	}

	public final int nodeCount() {
		return nodes.size();
	}

	/** Constructor.
	 * @param view This TreeView passed in by TreeView's constructor.
	 */
	public TreeCanvas( TreeView view)
	{
		nodes = new NodeList2(this,null);
		indent = 2;
		nodeGap = 10;
		padding=5;
		rowHeight=18;
		fontName = "Arial";
		fontSize = 12;
		font = new Font(fontName,Font.PLAIN, fontSize);
		this.view = view;
		width=280;
		height=250;
		setBackground(new Color(255,255,204));
		setForeground( new Color(0,128,255));
		new Color(255,0,0);
		Color white = Color.white;
		setSize(width, height);
		repaint();
	}

	/** Repaint the selected node.
	 */
	public final void repaintSelection() {
		ensureVisible(selected);
	}

	/**
	 * Rerunning layout without graphics first brings node positions up to date, so the top and
	 * bottom used below are current.
	 */
	private void ensureVisible(TreeNode selNode) {
		nodes.size();
		final TreeCanvas canvas = TreeCanvas.this;
		try {canvas.nodes.refresh();}
		catch(Exception mle){
			mle.printStackTrace();
		}
		final int horizontalBarHeight = view.getHorizontalBarHeight();
		// scroll down so that the bottom of the selected node becomes visible
		if( canvas.selected != null && selNode == canvas.selected && canvas.selected.getBottom() > canvas.view.getVerticalBar().getValue() + canvas.view.getSize().height - horizontalBarHeight) {
			int delta;
			// Scrolls by the amount the node overflows the visible height, unless that would push
			// its top above the view; then its top is aligned to the view's top instead. Example:
			// value 0, height 200, bar 20, top 150, bottom 230 gives overflow 50 and a new value
			// of 50.
			delta = canvas.selected.getBottom() - (canvas.view.getVerticalBar().getValue() + canvas.view.getSize().height - horizontalBarHeight) + canvas.view.getVerticalBar().getValue() > canvas.selected.top ? canvas.selected.top - canvas.view.getVerticalBar().getValue() : canvas.selected.getBottom() - (canvas.view.getVerticalBar().getValue() + canvas.view.getSize().height - horizontalBarHeight);
			canvas.view.getVerticalBar().setValue(canvas.view.getVerticalBar().getValue() + delta);
		}
		if (canvas.nodes.size() > 0) {
			TreeNode lastNode = (TreeNode) (canvas.nodes.lastElement());

			canvas.view.updateVerticalRange(lastNode.getBottom());
			canvas.view.updateHorizontalRange(canvas.nodes.getSize().width);
		}
		repaint();
	}
	public void resize(int w,int h)
	{
		super.resize(w,h);
		fm = Toolkit.getDefaultToolkit().getFontMetrics(loadFont());
	}
	public void setFont(Font f)
	{
		super.setFont(f);
		fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
	}
	public final TreeNode findNode(TreeNode obj)
	{
		return nodes.findNode(obj);

	}
	public void addNode( TreeNode obj)
	{
		obj.canvas = this;
		nodes.addElement(obj);
		ensureVisible(obj);
	}
	public void update(Graphics g)
	{
		paint(g);
	}
	/**
	 * Builds a fresh image the size of the canvas on every paint and copies it to the screen with
	 * one drawImage; update calls paint directly, so the background is filled only in the image.
	 */
	public synchronized void paint(Graphics g2d)
	{
		width = getSize().width;
		height = getSize().height;
		buffer = createImage(width, height);
		Graphics g = buffer.getGraphics();
		// compensate for scrollbar pos
		int xShift = view.getHorizontalBar().getValue();
		int yShift = view.getVerticalBar().getValue();
		Rectangle canvasBounds = new Rectangle(xShift, yShift, width, height);

		final Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
		// Translating by the scroll offsets lets nodes draw at absolute tree coordinates, while
		// canvasBounds tells them which rows fall inside the view.
		g.translate(-xShift,-yShift);
		font = loadFont();
		g.setFont(font);
		g.setColor(getBackground());
		g.fillRect(0,0,width,height);
		g.setColor(Color.black);

		g.setColor(getForeground());
		nodes.layout(g,canvasBounds);

		g2d.drawImage(buffer, 0, 0, null);
		g.dispose();

	}

	final public boolean mouseUp(final Event evt, final int x, final int y)
	{
		final int yOffset= view.getVerticalBar().getValue();
		final int xOffset= view.getHorizontalBar().getValue();

		// Mouse coordinates are converted to absolute tree coordinates before hit testing; a miss
		// sets selected to null.
		selected = nodes.nodeAt(xOffset+x,yOffset+y);

		ItemActionListener l = listener;
		if(selected!=null)
		{
			// Toggles between 0 (closed) and 1 (open), which also sets the visibility of every
			// descendant to the new state.
			selected.setState(1-selected.getState());
			repaintSelection();
			if(listener!=null)
			{
				try{
					l.onItemAction(new ItemActionEvent2(TreeCanvas.this,selected,evt.modifiers));
				}catch(Exception e)
				{
					ClientLog.getDelegate().println(e.getMessage(), e);
				}

			}
		}
		return true;
	}

	public boolean mouseDown(Event evt,int b,int c)
	{
		return true;
	}
	final FontMetrics getMetrics() {
		if(fm==null)
			fm=Toolkit.getDefaultToolkit().getFontMetrics(loadFont());
		return fm;
	}
	public void clear(){
		nodes = new NodeList2(this,null);
	}
	private Font loadFont()
	{
		if(font==null){
			font = new Font(fontName, Font.PLAIN, fontSize);
			setFont(font);
		}
		return font;
	}
}
