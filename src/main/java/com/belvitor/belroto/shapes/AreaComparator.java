/*
 * Orders Shape2 objects by the area of their hit boxes, width times height, smallest first; equal
 * areas compare as 0.
 */
package com.belvitor.belroto.shapes;

import java.awt.Rectangle;
import java.util.Comparator;

final class AreaComparator implements Comparator
{
	private AreaComparator()
	{
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public final int compare(Object a, Object b)
	{
		Shape2 af = (Shape2)a,
			 bf = (Shape2)b;
	
		Rectangle aff = af.getHitBox(),
				  bbb = bf.getHitBox();
	
		int aArea = aff.width * aff.height,
			bArea = bbb.width * bbb.height;
	
		if (aArea < bArea)
		{
			return -1;
		}
		else if (aArea == bArea)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	/**
	 * The byte argument is ignored; this constructor only gives package code a way to reach the
	 * private one.
	 */
	AreaComparator(byte unused)
	{
		this();
	}
}
