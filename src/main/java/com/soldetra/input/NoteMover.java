/*
 * Moves notes out of the cursor's end measure into the measure that the given element returns at
 * its next index, then sets a new cursor index. A first pass walks back from the cursor index and
 * moves notes until it meets one that is not movable. A second pass then either moves every note
 * still before the cursor (format) or appends each other note whose position is at or past the
 * element's.
 */
package com.soldetra.input;

import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;

import java.util.Iterator;

// Note mover.
public final class NoteMover {
	// Moves the contents.
	// @param cursor edit cursor
	// @param element graphical element
	// @param format format flag
	public static void moveNotes(EditCursor cursor, Element2 element, boolean format) {
        Measure measure = cursor.getEnd();
        int index = cursor.getIndex().intValue();

        // Move the movable notes before the cursor into the target measure.
        Measure measure2 = (Measure) element.getChild(element.nextIndex());
        // Each note is inserted at index 0 while walking backwards, so the moved run keeps its
        // order: with index 3, where notes 2 and 1 are movable and note 0 is not, note 2 then note
        // 1 move and index ends at 1.
        while (index > 0) {
            int index2 = index - 1;
            if (measure.isMovable(index2)) {
                Note note = measure.getChild(index2);
                measure.removeNote(index - 1);
                measure2.insertNote(0, note);
                index--;
            } else {
                break;
            }
        }
        cursor.setIndex(Integer.valueOf(index));

        // Push to measure.
        if (index >= 0) {
        	EditCursor cursor2 = cursor;
        	int index2 = cursor2.getIndex().intValue();
        	Measure measure3 = cursor2.getEnd();
        	Measure measure4 = (Measure) element.getChild(element.nextIndex());
        	int value;
            if (format) {
            	// Empties the measure up to the cursor into the front of the target, keeping
            	// order; the index then becomes 1.
            	while (index2 > 0) {
                    Note note = measure3.getChild(index2 - 1);
                    measure3.removeNote(index2 - 1);
                    measure4.insertNote(0, note);
                    index2--;
                }
                value = 1;
            } else {
                Iterator iterator = measure3.getNotes().iterator();
                while (iterator.hasNext()) {
                	Note note;
                    // Removal goes through the iterator so the list can shrink while it is walked;
                    // the element itself is never moved.
                    if ((note = (Note) iterator.next()) != element && note.getPosition() >= element.getPosition()) {
                        measure4.addNote(note);
                        iterator.remove();
                    }
                }
                value = element.getPosition() + 1;
            }
            cursor2.setIndex(Integer.valueOf(value));
        }
        
	}
}
