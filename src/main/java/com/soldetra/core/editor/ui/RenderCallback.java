package com.soldetra.core.editor.ui;

import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;
import com.soldetra.input.EditCursor;
import com.soldetra.core.render.image.PaintCallback;
import com.soldetra.core.render.image.graphics.GraphicsContext;
import com.soldetra.core.render.platform.desktop.picture.Picture;

import java.awt.Graphics2D;

// Score view callback.
final class RenderCallback implements PaintCallback {
	// Score view
	private EditorPanel view;
	
	// Constructs a callback.
	// @param view score view
	RenderCallback(EditorPanel view) {
		this.view = view;
	}

	// Paints the element at the cursor position onto the view.
	@Override
	public final void onPaint(Picture picture) {
		Measure measure = this.view.controller.getScore().getMeasure();
		GraphicsContext context = new GraphicsContext((Graphics2D) this.view.getGraphics());
		EditCursor cursor = this.view.getEditCursor();
		int octave = this.view.octave;
		
		// Determine whether the end measure is defined.
		Measure measure2;
		// With no end measure the whole score measure is painted instead of a single element.
		if ((measure2 = cursor.getEnd()) == null) {
			measure.paint(context);
			return;
		}
		
		// Determine whether the note index is defined.
		Integer index;
		// Negative index means no caret position; nothing is painted. A null index here would
		// throw.
		if ((index = cursor.getIndex()).intValue() < 0) {
			return;
		}
		
		// Paint the whole measure when it is empty.
		if (measure2.getChildCount() == 0) {
			measure2.paint(context);
			return;
		}
		
		// Paint the whole measure when the index is past its end.
		if (index.intValue() >= measure2.getChildCount()) {
			measure2.paint(context);
			return;
		}
		
		// Otherwise paint the note at the index.
		Note note;
		// getChild may yield null for the index, in which case nothing is painted.
		if ((note = measure2.getChild(index)) != null) {
			note.paint(context);
		}
	}
}
