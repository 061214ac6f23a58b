package com.belvitor.belroto.shapes;

import java.util.Stack;

/**
 * Represents a simple stack of undos.
 */
public final class UndoStack {
	static int batchCount = 0;
	final static ValueFlag[] emptyArray = new ValueFlag[0];
	private Stack batches = new Stack();

	/**
	 * Record a change.
	 */
	public final synchronized boolean recordChange(Object oldValue, boolean clearRedo) {
		// Changes made outside a batch are not recorded; false tells the caller that nothing was
		// stored.
		if(batches.isEmpty())
			return false;

		UndoBatch unit = (UndoBatch)batches.peek();
		return unit.addEntry(oldValue, clearRedo);
	}

	/**
	 * Begin recording a batch of undoable changes.
	 */
	public final synchronized void beginBatch() {
		UndoBatch unit = new UndoBatch();
		batches.push(unit);
	}

	/**
	 * Play a batch of undos.
	 */
	public final void endBatch(ShapeListener2 listener) {
		UndoBatch batch;
		synchronized (this) {
			if (batches.isEmpty())
				return;
			batch = (UndoBatch)batches.pop();
		}
		// Runs outside the lock so that listener callbacks can call recordChange without blocking.
		batch.replay(listener);
	}

}
