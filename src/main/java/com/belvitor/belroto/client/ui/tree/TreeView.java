/*
 * Frames a TreeCanvas with a vertical scrollbar on the east and a horizontal one on the south, and
 * keeps their ranges in step with the tree's size. The canvas reports the tree's extent through
 * the two update range methods, the listeners repaint the canvas on any scroll, and the canvas
 * reads the bar values back as paint offsets. invalidate resizes the canvas to leave room for both
 * bars and sets each bar's visible amount and block increment to the canvas size.
 */
package com.belvitor.belroto.client.ui.tree;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;

public final class TreeView extends Panel
{
	/**
	 * Created at field initialisation, before the constructor body runs, with this view as its
	 * owner.
	 */
	private TreeCanvas canvas = new TreeCanvas(this);

	private Scrollbar verticalBar, horizontalBar;

	public TreeView()
	{
		setLayout(new BorderLayout(1,1));

		horizontalBar = new Scrollbar(Scrollbar.HORIZONTAL);
		horizontalBar.reshape(0,0,getSize().width, 20);
		horizontalBar.setMaximum(getSize().width);
		horizontalBar.setUnitIncrement(40);
		horizontalBar.addAdjustmentListener(new HorizontalScrollListener(this));
		horizontalBar.setEnabled(false);
		add(horizontalBar,"South");

		verticalBar = new Scrollbar( Scrollbar.VERTICAL);
		verticalBar.setMaximum(getSize().height);
		verticalBar.setUnitIncrement(40);
		verticalBar.addAdjustmentListener(new VerticalScrollListener(this));
		verticalBar.setEnabled(false);
		add(verticalBar,"East");

		add(canvas,"Center");

	}

	public final TreeCanvas getViewer() {
		return canvas;
	}

	protected final void onVerticalScroll() {
		canvas.repaint();
	}

	protected final void onHorizontalScroll() {
		canvas.repaint();
	}

	/**
	 * A tree shorter than the canvas disables the bar and sets its maximum to 0. Otherwise the
	 * maximum is the tree bottom plus the horizontal bar's height plus 4, so the last row can
	 * scroll clear of that bar.
	 */
	public final void updateVerticalRange( int yMax) {
		if( yMax < canvas.getSize().height){
			verticalBar.setEnabled(false);
			verticalBar.setMaximum(0);
		} else {
			if( !verticalBar.isEnabled()){
				verticalBar.setEnabled(true);
			}
			int vRectHeight = verticalBar.getSize().height;
			int hRectHeight = horizontalBar.getSize().height;

			verticalBar.setMaximum( yMax +horizontalBar.getSize().height+4);
		}
		WindowUtils.getInstance().refresh(TreeView.this);
	}

	public final void updateHorizontalRange( int xMax) {
		if( xMax < canvas.getSize().width){
			horizontalBar.setEnabled(false);
			horizontalBar.setMaximum(0);
		} else {
			if( !horizontalBar.isEnabled()){
				horizontalBar.setEnabled(true);
			}
			int vRectWidth = horizontalBar.getSize().width;
			int hRectWidth = verticalBar.getSize().width;

			horizontalBar.setMaximum( xMax + verticalBar.getSize().width+4);
		}
		WindowUtils.getInstance().refresh(TreeView.this);
	}

	public final void invalidate(){
		super.invalidate();
		canvas.reshape(0,0,getSize().width-verticalBar.getWidth(),getSize().height - horizontalBar.getHeight());
		int cWidth = canvas.getSize().width;
		int cHeight = canvas.getSize().height;
		int hMax = horizontalBar.getMaximum();
		int vMax = verticalBar.getMaximum();
		// A bar is reset to 0 and disabled when the canvas is wider or taller than its range, and
		// is re-enabled otherwise.
		if( cWidth > hMax){
			horizontalBar.setValue(0);
			horizontalBar.setEnabled(false);
		} else if( !horizontalBar.isEnabled()) {
			horizontalBar.setEnabled(true);
		}
		if( cHeight > vMax){
			verticalBar.setValue(0);
			verticalBar.setEnabled(false);
		} else if( !verticalBar.isEnabled()) {
			verticalBar.setEnabled(true);
		}
		horizontalBar.setBlockIncrement(cWidth);
		verticalBar.setBlockIncrement(cHeight);
		horizontalBar.setVisibleAmount( cWidth);
		verticalBar.setVisibleAmount( cHeight);
	}


	public void reshape(int a,int b, int c, int d)
	{
		super.reshape(a,b,c,d);
	}

	final public Adjustable getHorizontalBar(){
		return this.horizontalBar;
	}

	public Adjustable getVerticalBar(){
		return this.verticalBar;
	}


	public int getHorizontalBarHeight() {
		return horizontalBar.getHeight();
	}

	public TreeCanvas getCanvas(){
		return canvas;
	}

}
