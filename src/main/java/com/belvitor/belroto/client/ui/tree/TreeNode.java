/*
 * Represents one row of the tree: a label with source offsets, optional open and closed images, a
 * property map and a lazily created NodeList2 of children. State 1 means open and 0 means closed;
 * setState and addChild copy the state into every descendant's visible flag, and paint handles
 * only nodes whose flag is 1. paint records the row's geometry and, for open nodes, recurses
 * through the children list, so findNodeAt and getBottom read values left by the last layout.
 */
package com.belvitor.belroto.client.ui.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.HashMap;
import java.util.Map;

/** A tree node for displaying hierarchical source documents
 *
 */
final
public class TreeNode
{
	private int nodeId;
	private String label;
	private int startOffset, endOffset;
	private String hint;
	private NodeList2 children;
	private int index;
	private Map properties = new HashMap();
	private Image openImage, closedImage;
	private int state;
	private int visible;
	public int left;    // clickable area of the node
	private int right;
	public int top, bottom;
	public int depth;
	public int x, y; // position of the node row
	/**
	 * Bottom-right extent of the row and, through NodeList2.layout, of its open subtree; the next
	 * sibling starts at maxY.
	 */
	int maxX,maxY; // last x,y of rendering;
	TreeCanvas canvas;

	public final void setClosedImage(Image closedImage) {
		this.closedImage = closedImage;
	}

	public final void setOpenImage(Image openImage) {
		this.openImage = openImage;
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
		propagateVisible(state);
	}

	public TreeNode() {}

	public TreeNode(int nodeID,String label, int startOffset, int endOffset, int depth)
	{
		this(nodeID,label, startOffset, endOffset, "", depth);
	}

	public TreeNode(int nodeID,String label, int startOffset, int endOffset, String hint, int depth)
	{
		this();
		this.nodeId=nodeID;
		this.label=label;
		this.startOffset=startOffset;
		this.endOffset=endOffset;
		this.hint=hint;
		this.state=0; // closed
		this.visible=1; // visible by default
		this.depth=depth;
	}

	public final NodeList2 getChildren()
	{
		if(children==null)
			children=new NodeList2(canvas,this);
		return children;
	}

	public final void addChild(TreeNode child)
	{
		if(child==null)
			throw new NullPointerException();
		child.canvas = canvas;
		getChildren().addElement(child);
		// A new child takes its parent's state as its visibility, so children of a closed node
		// (state 0) stay hidden until the parent opens.
		child.visible = state;
		child.propagateVisible(state);
	}

	public final void setIndex(int i)
	{
		index = i;

	}
	public final int getIndex()
	{
		return index;
	}

	final public String toString()
	{
		return nodeId+" "+label+" "+state+" YL="+top+" Y= "+bottom+" XL="+left+" XH="+right+" totalX="+maxX+" totalY="+maxY;
	}

	public final void setNodeId(int id)
	{
		this.nodeId=id;
	}

	public final int getNodeId()
	{
		return nodeId;
	}

	public final String getLabel()
	{
		return label;
	}

	public final int getStartOffset()
	{
		return startOffset;
	}

	public final int getEndOffset()
	{
		return endOffset;
	}

	public final String getHint()
	{
		return hint;
	}

	public final void setProperty(String key, Object value)
	{
		properties.put(key, value);
	}

	public final Object getProperty(String key)
	{
		return properties.get(key);
	}

	/**
	 * Equality depends only on nodeId, so the indexOf in NodeList2.findNode matches any node with
	 * the same id.
	 */
	public final boolean equals(Object obj){
        if( obj instanceof TreeNode){
            if( this.nodeId == ((TreeNode)obj).nodeId){
                return true;
            }
            return false;
        }
        else {return false;}
    }

	private void propagateVisible(int state)
	{
		if(children==null)
			return;
		int size = children.size();
		TreeNode n;
		for(int i=0;i<size;i++)
		{
			n=(TreeNode)children.elementAt(i);
			n.visible=state;
			n.propagateVisible(state);
		}
	}

	final void paint(Graphics g, Rectangle canvasBounds)
	{
		if(visible!=1){
			return;
		}
		Image image=null;
		if(state==1)
			image=openImage;
		else if(state==0)
			image=closedImage;

		Dimension bitMapDimension;
		if(image!=null)
			bitMapDimension = new Dimension(image.getWidth(canvas),image.getHeight(canvas));
		else bitMapDimension = new Dimension(0,0);

		int fontHeight=canvas.getMetrics().getHeight();
		int offset=(fontHeight-canvas.getMetrics().getDescent())/2;
		int prevRowHeight = canvas.rowHeight;
		// The shared row height becomes the larger of font height and image height; if it grew,
		// this row's y moves down by the difference. For example, a previous height of 18 and an
		// image of 24 shift y by 6.
		canvas.rowHeight = Math.max(fontHeight,bitMapDimension.height);
		int padding = canvas.padding;
		int rowHeight = canvas.rowHeight; // row height may change depending on font and bitmap dimension
		int heightDiff;
		if(rowHeight>prevRowHeight){
			heightDiff = rowHeight-prevRowHeight;
			y=y+heightDiff;
		}

		// The clickable area starts 5 pixels right of half the padding and spans half a row above
		// and below y.
		left = x+padding/2+5;
		top = y-rowHeight/2;
		bottom = y - 6 + (fontHeight+1)/ 2;
		bottom = y + rowHeight / 2;
		int drawX,drawY;

		drawY = y+offset;
		drawX = x+padding/2+10 ;
		FontMetrics fm = canvas.getMetrics();
		int labelLenInPixels = fm.stringWidth(label);


		// Only rows whose top lies within the visible bounds are drawn; with null bounds the
		// geometry is computed and nothing is drawn.
		if(canvasBounds!=null &&
		   (top >= canvasBounds.y && top < canvasBounds.y+canvasBounds.height))
		{

			Rectangle clipRect = g.getClipBounds();
			if(image!=null){
				drawX = x+padding/2+10 + image.getWidth(canvas);
			}

			if( canvas.selected==this){

				Graphics2D g2 = ((Graphics2D)(g));

				FontMetrics fontMetrics = g.getFontMetrics();
				final int hei = fontMetrics.getHeight()+1;

				int hh = hei/2;

				// The highlight is a rounded rectangle filled in two clipped halves with opposite
				// gradients, then outlined; it spans at least the canvas width.
				g2.setPaint(new GradientPaint(x, y - 6, new Color(241, 247, 254), x, y - 6 + hh, new Color(214, 232, 254), false));
				int width=drawX+labelLenInPixels+padding;
				int width2=Math.max(canvas.width,width);


				g2.setClip( 0, y-6,width2,hh);
				RoundRectangle2D.Float roundRectangle = new RoundRectangle2D.Float(2, top, width2,hei,3,3);
				g2.fill(roundRectangle);

				g2.setClip( 0, y -6 +hh,width2,hh);
				g2.setPaint(new GradientPaint(x, y - 6, new Color(214, 232, 254), x, y - 6 + hei, new Color(241, 247, 254), false));
				g2.fill( roundRectangle);
				g2.setClip( clipRect);

				g2.setColor(new Color( 132, 172, 221));
				g2.draw(roundRectangle);

				g2.setColor( Color.black);
			}
			else {
				g.setColor( canvas.getForeground());
			}

			if(image!=null)
				g.drawImage(image,left,y-bitMapDimension.height/2,null);

			g.drawString(label, drawX ,drawY);



		}

		right=drawX+fm.stringWidth(label);
		// A closed or childless node ends at its text baseline; for an open node, its children
		// list sets maxX and maxY.
		if(state==0 || getChildren().size()==0) { // leaf node or collapsed node
			maxY = drawY;
			maxX = right;
			return;
		}

		getChildren().layout(g,canvasBounds);



	}

	/**
	 * Checks this row's area first and searches the children only when the node is open, so rows
	 * under a closed node never match.
	 */
	final public TreeNode findNodeAt(int xAbs, int yAbs)
	{
		TreeNode n = this;
		if(xAbs>=n.left && xAbs<=n.right && yAbs>=n.top && yAbs<=n.bottom)
			return n;
		else if(n.state==1)
			return n.getChildren().nodeAt(xAbs,yAbs);
		else return null;
	}
	private int rowHeight()
	{
		return canvas.getMetrics().getHeight();
	}
	/**
	 * For an open node with children, the bottom is the last child's bottom, found recursively;
	 * otherwise it is one font height below maxY. A children bottom of 0 also falls back to maxY
	 * plus one font height.
	 */
	public final int getBottom()
	{
		if(state==1)
		{
			if(children!=null && children.size()>0){
				int y = children.getBottom();
				if(y==0)
					return maxY + rowHeight();
				else return y;
			}
			else return maxY+rowHeight();
		}
		else return maxY + rowHeight();
	}
}
