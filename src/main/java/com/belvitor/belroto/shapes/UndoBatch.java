/*
 * Collects ValueFlag entries for one undo batch and later feeds each to a listener's
 * onValueChanged.
 */
package com.belvitor.belroto.shapes;

import java.util.ArrayList;

final class UndoBatch {
	private ArrayList entries = new ArrayList();
	private boolean recording = true;

	UndoBatch() {
		UndoStack.batchCount++;
	}

	public final boolean addEntry(Object o, boolean val) {
		// Once replay has started, entries are rejected and false is returned, which
		// UndoStack.recordChange passes back to its caller.
		if (!recording)
			return false;
		entries.add(new ValueFlag(o, val));
		return true;
	}

	public final void replay(ShapeListener2 listener) {
		recording = false;
		if (entries.size() != 0) {
			ValueFlag[] params;
			do {
				params = (ValueFlag[])this.entries.toArray(UndoStack.emptyArray);
				this.entries.clear();
				for (int i = 0; i < params.length; i++) {
					listener.onValueChanged(params[i]);
				}
			}
			while (params.length > 0);
		}
	}

}
