/*
 * Holds one level of tree rows, either the canvas's top level (null root) or one node's children,
 * and lays them out top to bottom. layout places each node by its depth and by the previous node's
 * rendered bottom, lets it paint and recurse, and records the total extent; the hit tests rely on
 * those positions.
 */
package com.belvitor.belroto.client.ui.tree;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

final
public class NodeList2 extends Vector
{
	private TreeCanvas owner;
	private TreeNode root;
	private Dimension size;
	public NodeList2(TreeCanvas owner,TreeNode root)
	{
		super(0,5);
		this.owner=owner;
		this.root=root;
	}
	void refresh()
	{
		layout(null,null);
	}
	void layout(Graphics g, Rectangle canvasBounds)
	{
		if(size()==0)
			return;
		// set xh to include its children as well.
		int xh=0;
		int yh=0;
		int y;

		// The top level starts half a row below the gap; a child list starts one row plus 5 pixels
		// below its parent's row.
		y = root==null ? owner.nodeGap+owner.rowHeight/2: root.y + owner.rowHeight+5;

		TreeNode n;


		for(int i=0;i<size();i++)
		{
			n = (TreeNode)elementAt(i);
			n.x = owner.indent+(n.depth)*owner.padding;
			n.y =y;

			n.paint(g,canvasBounds);
			if(root!=null){
				root.maxX = Math.max(root.maxX, n.maxX);
				xh=root.maxX;
				yh=root.maxY;
			}
			else {
				xh = Math.max(xh,n.maxX);
				yh = Math.max(yh,n.maxY);
			}

			y = n.maxY;
			if(i<size()-1)
				y += owner.rowHeight;
		}

		if(root!=null)
			root.maxY = y;
		if(size==null)
			size = new Dimension(xh,yh);
		else {
			size.width = xh;
			size.height = yh;
		}
	}
	public TreeNode nodeAt(int xAbs, int yAbs)
	{
		if(size()==0)
			return null;

		TreeNode n = null;
		TreeNode rv = null;

		for(int i=0; i<size(); i++)
		{
			n = (TreeNode)elementAt(i);
			// Rows are in ascending y, so once a row starts below the point, no later row can
			// match.
			if(n.top>yAbs)
				return null;
			if(xAbs>=n.left && xAbs<=n.maxX && yAbs>=n.top && yAbs<=n.maxY)
			{
				rv = n.findNodeAt(xAbs,yAbs);
				break;
			}
		}
		return rv;
	}
	public final TreeNode findNode(TreeNode node)
	{
		TreeNode rv = null;
		int idx=super.indexOf(node);
		if(idx==-1)
		{
			// check each child recursively:
			for(int i=0; i<size(); i++)
				if((rv=((TreeNode)elementAt(i)).getChildren().findNode(node))!=null)
					break;
		}
		else rv = (TreeNode)elementAt(idx);
		return rv;
	}
	public int getBottom()
	{
		if(size()>0)
			return ((TreeNode)elementAt(size()-1)).getBottom();
		else return root.maxY+root.bottom;
	}
	public Dimension getSize()
	{
		if(size==null){
			size = new Dimension();
			refresh();
		}
		return size;
	}
}
