/*
 * Stores one open path as parallel coordinate arrays, where point i is (xs[i], ys[i]).
 */
package com.belvitor.belroto.shapes.solids;

public final class Polyline {
	
	int[] xs;
	int[] ys;
	
	/**
	 * Leaves both arrays null; drawPolylines reads xs.length, so both arrays must be set before
	 * the object is drawn.
	 */
	public Polyline() { }
	
	public Polyline(int[]xs, int[]ys) {
		this.xs = xs;
		this.ys = ys;
	}
}
