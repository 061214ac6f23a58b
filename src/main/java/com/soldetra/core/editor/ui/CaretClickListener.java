package com.soldetra.core.editor.ui;

import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;
import com.soldetra.input.EditCursor;
import com.soldetra.core.render.platform.desktop.Application;
import com.soldetra.core.render.platform.desktop.layout.ComponentInfo;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// Listener that moves the edit cursor to where the mouse is released.
public final class CaretClickListener implements MouseListener {
	// Editor panel.
	private EditorPanel panel;
	
	// Constructs a new listener.
	// @param panel viewer panel
	public CaretClickListener(EditorPanel panel) {
		this.panel = panel;
	}

	// Invoked when the mouse button has been clicked.
	// @param e event details
	@Override
	public final void mouseClicked(MouseEvent e) {
	}
	
	// Invoked when a mouse button has been pressed.
	// @param e event details
	@Override
	public final void mousePressed(MouseEvent e) {
	}
	
	// Invoked when a mouse button has been released.
	// @param e event details
	@Override
	public final void mouseReleased(MouseEvent e) {
	    EditCursor cursor = panel.getEditCursor();
	    Measure measure = panel.getScore().getMeasure();
	    
	    // The event y is shifted down by 10 pixels before hit-testing, at scale 1 and the panel's
	    // current octave; a miss returns null.
	    Note element = measure.findAt(Application.instance.getDisplay().locate(e.getX(), e.getY() + 10, 1d, panel.getOctave()));
	    // A miss only moves the caret when it lies right of the measure's bounds; any other empty
	    // spot leaves the cursor and display unchanged.
	    if (element == null) {
	        ComponentInfo info = measure.view.getBounds();
	        if (e.getX() > info.getX() + info.getWidth()) {
	            cursor.setEnd(measure);
	            // Index equal to the note count places the caret after the last note, e.g. 4 notes
	            // gives index 4.
	            cursor.setIndex(Integer.valueOf(measure.getNotes().size()));
	            panel.refresh();
	        }
	        return;
	    }
	    
	    // Assign the measure and index to the end caret.
	    if (element instanceof Measure) {
	        cursor.setEnd((Measure) element);
	        cursor.setIndex(Integer.valueOf(0));
	    } else {
	        // Scan up to the closest measure.
	        Element2 next = element.getParent();
	        // Assumes every note has a Measure ancestor; reaching the root without one makes
	        // getParent return null and the loop then fails.
	        while (!(next instanceof Measure)) {
	            next = next.getParent();
	        }
	        cursor.setEnd((Measure) next);
	        
	        // Sum the positions of the ancestors above the parent to compute the index.
	        Note note = element;
	        // The index is the note's own position plus the position of each ancestor up to and
	        // including the enclosing measure.
	        int index = 0;
	        next = note.getParent();
	        index += note.getPosition();
	        while (!(next instanceof Measure)) {
	            Element2 e2 = next.getParent();
	            next = e2;
	            index += next.getPosition();
	        }
	        cursor.setIndex(Integer.valueOf(index));
	    }
	    // Refresh runs for every hit so the new caret position is redrawn.
	    panel.refresh();
	}
	
	// Invoked when the mouse enters
	// a component.
	// @param e event details
	@Override
	public final void mouseEntered(MouseEvent e) {
	}
	
	// Invoked when the mouse exits
	// a component.
	// @param e event details
	@Override
	public final void mouseExited(MouseEvent e) {
	}
}
