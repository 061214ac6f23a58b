package com.soldetra.input;

import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Measure;

// Cursor mover.
public final class CursorMover {
	// Updates a start-position cursor.
	// @param cursor edit cursor
	// @param element graphical element
	public static void moveToStart(EditCursor cursor, Element2 element) {
		Element2 element2 = element;
		// Descends through the child at offset -1 until a Measure is reached; a non-Measure leaf
		// would loop on getChild.
		while (element2 instanceof Measure == false) {
			element2 = (Element2) element2.getChild(element2.offsetIndex(-1));
		}
		cursor.setEnd((Measure) element2);
		cursor.setIndex(Integer.valueOf(0));
	}
	
	// Updates an end-position cursor.
	// @param cursor edit cursor
	// @param element graphical element
	public static void moveToEnd(EditCursor cursor, Element2 element) {
		Element2 element2 = element;
		while (element2 instanceof Measure == false) {
			// Descends through the last child at each level so the caret lands in the innermost
			// trailing measure.
			element2 = (Element2) element2.getChild(element2.lastIndex());
		}
		Measure measure = (Measure) element2;
        cursor.setEnd(measure);
        // Index equal to the child count places the caret after the last note.
        cursor.setIndex(Integer.valueOf(measure.getChildCount()));
	}
}
