/*
 * Collects the views of one line, lays them out left to right from originX and originY, then
 * settles line height, vertical centring and float clearance. alignChildren can then shift the
 * line for centre or right alignment, and reset clears it for reuse. The shared float manager's
 * float bounds are read by layout and placeFloats, and both move its bounds down to the line's
 * bottom.
 */
package horst.webwindow;

import java.awt.Rectangle;
import java.util.Vector;

public final class LineLayout {  
	Vector children;
	int originX;
	int originY;
	/**
	 * 0 leaves the line as laid out, 1 centres it and 2 right-aligns it in alignChildren.
	 */
	int align;
	int lineIndex;
	int pendingWidth;
	int lineHeight;

	Rectangle bounds;
	/**
	 * Distance from originX to the right edge of the last child laid out.
	 */
	private int contentWidth;
	private int availWidth;
	private int startX;

	LineLayout() {
		children = new Vector(5);
		lineIndex = 0;
		align = 0;
		bounds = new Rectangle();
	}

	final void addChild(ViewNode viewnode) {
		children.addElement(viewnode);
	}

	/**
	 * Free space j is availWidth minus contentWidth and is used only when positive. If the first
	 * child can split text, only that child moves to the aligned start and the width grows by j.
	 * Otherwise the whole line shifts; for example, availWidth 500, content 300 and align 1 give a
	 * shift of 100.
	 */
	final void alignChildren() {
		ViewNode viewnode[] = getChildren();
		boolean texoff = (viewnode.length > 0 && viewnode[0].canSplitText());

		int j;
		if ((j = availWidth - contentWidth) > 0)
			if (texoff) {
				int k = originX;
				if (align == 1)
					k += j / 2;
				else if (align == 2)
					k += j;
				Rectangle rectangle;
				if ((rectangle = viewnode[0].getBounds()).x < k)
					viewnode[0].shift(k - rectangle.x, 0, true);
				
				bounds.width += j;
			} else {
				switch (align) {
				case 1: // '\001'
					shiftBy(j / 2, 0, true);
					break;

				case 2: // '\002'
					shiftBy(j, 0, true);
					break;

				default:
					break;
				}
			}
	}

	public final void reset() {
		children.removeAllElements();
		lineIndex = 0;
		align = 0;
		bounds.setBounds(0, 0, 0, 0);
	}

	final ViewNode[] getChildren() {
		ViewNode nodes[];
		nodes = new ViewNode[children.size()];
		children.copyInto(nodes);
		return nodes;
	}

	final boolean isEmpty() {
	 if(children.size() == 0) return true;
		return false;
	}

	final Rectangle layout(int i, int j, FloatManager floatmanager) {
		int origX = originX;
		int origY = originY;
		int k = 0;
		int h = 0;
		availWidth = j;
		contentWidth = 0;

		ViewNode viewnode[] = getChildren();
		// Left edge past the left float; a child that is not collapsible and starts left of it
		// moves there, and so does originX, so contentWidth is measured from the new start.
		int boundy = originX + floatmanager.leftHeight;
		startX = 0;
		// a line holding only a line break gets a fixed height
		if (viewnode.length == 1 && (viewnode[0] instanceof BreakView)) {
			lineHeight = 14;
			setBounds(originX, originY, 0, 0);
			viewnode[0].layout(originX, originY, 0, floatmanager);
			return bounds;
		}
		for (int i1 = 0; i1 < viewnode.length; i1++) {
			ViewNode child = viewnode[i1];
			// Each child is offered the full width i, not what remains on the line.
			int w = i;
			if (!child.isCollapsible() && origX < boundy) {
				startX = boundy;
				origX = startX;
				originX = origX;
			}
			Rectangle rectangle = child.layout(origX, origY, w,
					   floatmanager);

			int rectheight = rectangle.height;
			origX = rectangle.x + rectangle.width;
			origY = originY;
			contentWidth = origX - originX;
			// k keeps the deepest descent and h the tallest child; without float shifts the line
			// height is h plus k.
			k = Math.max(k, child.getDescent2());
			h = Math.max(h, rectheight);
		}

		int i2 = h;
		int j2;
		// Vertical centring applies only when the line has several children; shorter children not
		// of type 10 move. A text view is placed by its ascent about the midline, and any other
		// view drops half the gap, e.g. h 20 and a child 10 tall moves 5.
		if ((j2 = viewnode.length) > 1)
		{
			for (int k1 = 0; k1 < viewnode.length; k1++) {
				ViewNode child = viewnode[k1];
				int l1;
				if ((l1 = h - child.getBounds().height) > 0)
					if (l1 > 0 && !child.isType(10))
						if (child instanceof TextView)
							child.shift(
									0,
									(int) Math.floor(h / 2F)
											- (((TextView) child).getMetrics()
													.getAscent() - 1), false);
						else	
							child.shift(0, (int) Math.floor(l1 / 2F), true);
			}

		}
		// Children that cannot split and overlap the float are pushed below its bottom if they fit
		// the page height; then the height is measured from originY to the lowest child bottom.
		if (floatmanager.enabled) {
			boolean shifted = false;
			for (int k2 = 0; k2 < viewnode.length; k2++) {
				ViewNode child = viewnode[k2];
				int i3;
				if (!child.canSplit()
						&& child.bounds.intersects(floatmanager.floatBounds)
						&& (i3 = (floatmanager.floatBounds).y
								+ (floatmanager.floatBounds).height
								- child.bounds.y) > 0
						&& child.getPreferredSize(0) <= floatmanager.pageHeight) {
					child.shift(0, i3, false);
					shifted = true;
				}
			}

			if (shifted) {
				int j3 = originY;
				int l3 = originY;
				for (int l2 = 0; l2 < viewnode.length; l2++)
					l3 = Math.max(l3, viewnode[l2].bounds.y
							+ viewnode[l2].bounds.height);
				lineHeight = l3 - j3;
			} else {
				lineHeight = i2 + k;

			}
			floatmanager.adjustBounds(originY + lineHeight);
		} else {
			lineHeight = i2 + k;
		}
		lineIndex = 0;
		setBounds(originX, originY, contentWidth, lineHeight);
		floatmanager.adjustBounds(originY + lineHeight);
		
		return bounds;
	}

	final void shiftBy(int i, int j, boolean flag) {
		ViewNode nodes[] = getChildren();
		for (int k = 0; k < nodes.length; k++)
			nodes[k].shift(i, j, flag);

		bounds.x += i;
		bounds.y += j;
	}

	/**
	 * Repeats float clearance after layout: children that cannot split are pushed below the float,
	 * and those that can go through getOffset. The height is then recomputed from the lowest
	 * child, and the method returns how much the line grew, never less than 0.
	 */
	final int placeFloats(FloatManager floatmanager) {
		Rectangle rectangle = new Rectangle(bounds);
		floatmanager.adjustBounds(rectangle.y);
		ViewNode nodes[] = getChildren();
		int k;
		for (int i = 0; i < nodes.length; i++) {
			if (!nodes[i].canSplit()) {
				int j;
				if (nodes[i].bounds.intersects(floatmanager.floatBounds)
						&& (j = (floatmanager.floatBounds).y
								+ (floatmanager.floatBounds).height
								- nodes[i].bounds.y) > 0
						&& nodes[i].getPreferredSize(0) <= floatmanager.pageHeight)
					nodes[i].shift(0, j, false);
			} else {
				nodes[i].getOffset(floatmanager);
			}
		}

		k = rectangle.y;
		for (int j1 = 0; j1 < nodes.length; j1++)
			k = Math.max(k, nodes[j1].bounds.y
					+ nodes[j1].bounds.height);

		lineHeight = k - rectangle.y;
		bounds.setBounds(rectangle.x, rectangle.y, rectangle.width, lineHeight);
		return Math.max(0, bounds.height - rectangle.height);
	}

	private void setBounds(int i, int j, int k, int l) {
		bounds.x = i;
		bounds.y = j;
		bounds.width = k;
		bounds.height = l;
	}
}
