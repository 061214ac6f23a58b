/*
 * Applies text style and drawing tool commands to the work screen's whiteboard canvas. A few fixed
 * commands each make one canvas or work screen call and return. Any other command is treated as a
 * shape name and resolved through ShapeFactory into a cursor type. Most branches end the current
 * text edit first.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.shapes.StepBreak;
import com.belvitor.belroto.utils.text.TextPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * For handling text style control actions for the drawing shapes.
 */
public final class TextStyleActionListener extends AbstractWorkScreenListener
		implements ActionListener {
	/**
	 * Constructs a new ActionListener associated with the given WorkScreen.
	 */
	public TextStyleActionListener(WorkScreenProvider c) {
		super(c);
	}

	/**
	 * @see java.awt.event.ActionListener
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			e.getSource();
			String command = e.getActionCommand();

			// Commands are matched in order, and the first match wins.
			if (command.equals("superscript")) {
				getWorkScreen().getCanvas().selectCurrentStyle();
				return;
			} else if (command.equals("subscript")) {
				getWorkScreen().getCanvas().selectDefaultStyle();
				return;
			} else if (command.equals("clear")) {
				// clear, undo and StepBreak end the text edit before changing the canvas, so they
				// never act on text still being edited.
				getWorkScreen().getCanvas().finishTextEdit(false);
				getWorkScreen().clearWhiteboard();
				return;
			} else if (command.equals("undo")) {
				getWorkScreen().getCanvas().finishTextEdit(false);
				getWorkScreen().getCanvas().resetCanvas();
				return;
			} else if (command.equals("StepBreak")) {
				getWorkScreen().getCanvas().finishTextEdit(false);
				getWorkScreen().getCanvas().setOverlayShape(
						new StepBreak());
				return;
			} else {

				WhiteboardCanvas canvas = getWorkScreen().getCanvas();
				e.getID();
				// Only BoxFill and OvalFill set fill; any other shape sets it to false, so picking
				// Box after BoxFill draws unfilled.
				boolean fill = command.equals("BoxFill")
						|| command.equals("OvalFill");

				// a type 2 command while a text pane is the current shape
				// goes to that text pane
				if ((ShapeFactory.typeOf(command) == 2
						&& canvas.getCurrentShape() != null
						&& canvas.getCurrentShape() instanceof TextPane)) {
					canvas.selectSecondStyle();
				} else {
					// The tool changes only in this branch: the edit is ended, then the type, fill
					// and cursor are set in that order.
					canvas.finishTextEdit(false); 
					canvas.setCursorType(ShapeFactory.typeOf(command));
					canvas.setFilled(fill);
					canvas.updateCursor();
				}
			}
		} catch (ShapeException exception) {
			// A ShapeException from any call above is logged, and the rest of that branch is
			// skipped.
			ClientLog.getDelegate().println(exception.getMessage(), exception);
		}
	}
}
