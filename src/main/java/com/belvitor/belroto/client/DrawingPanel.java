/*
 * Whiteboard panel that keeps two shape boards from ShapeFactory3, one for selecting and one for
 * drawing, both reporting to the client's shape event handler, and switches which one is active as
 * the cursor mode changes. Each switch clears the newly active board and copies the other board's
 * shapes into it under a shared lock, so the shapes stay visible across the change. Each shape
 * added here also goes through onShapeChanged, which may send it to the session.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeFactory3;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.SlideBreak;
import com.belvitor.belroto.shapes.StepBreak;
import com.belvitor.belroto.shapes.event.ShapeEventHandler;

public final class DrawingPanel extends ShapeWhiteboard {
	private ShapeBoard selectTool;
	private ShapeBoard drawTool;

	public DrawingPanel(WorkScreen boardRef) {
		super(boardRef);
		ShapeFactory3 factory = new ShapeFactory3();
		selectTool = ShapeFactory3.create(1);
		selectTool.setClient(this);
		selectTool.addListener((ShapeEventHandler) boardRef.getClient().getShapeEventHandler());
		drawTool = ShapeFactory3.create(0);
		drawTool.setClient(this);
		drawTool.addListener((ShapeEventHandler) boardRef.getClient().getShapeEventHandler());
		// The select board is the active one at first.
		this.slides = selectTool;
	}

	@Override
	public final void addShape(Shape2 shape, boolean ownShape) {
		super.addShape(shape, ownShape);
		// Routing through onShapeChanged means an added shape is broadcast the same way as one
		// that was moved or resized.
		onShapeChanged(shape);
	}

	// Shapes drawn, moved or resized here go to the others in the session, in the line
	// WhiteboardPanel sends: "Draw:owner:sessionKey:shapeId:shape".
	@Override
	public final void onShapeChanged(Shape2 shape) {
		// Shapes that cannot be selected, and ShareShape instances, are never sent.
		if (shape.isSelectable() && !(shape instanceof ShareShape)) {
			getContext().getClient().hasFeature("Draw:" + getOwnerId() + ":" + getSessionKey() + ":"
					+ shape.getId() + ":" + shape + "\n");
		}
	}

	@Override
	public final void updateCursor() {
		// Mode 1 shows the busy cursor; other modes use the parent's cursor.
		if (getMode() == 1) {
			setCursor(getCursorCache().getBusyCursor());
		} else {
			super.updateCursor();
		}
	}

	@Override
	public final void unsupportedStepBreak() {
		currentShape = new StepBreak();
		// A break spans the full panel width and keeps its own height.
		currentShape.setSize(getSize().width, currentShape.getHitBox().height);
		addShape(currentShape);
	}

	@Override
	public final void unsupportedSlideBreak() {
		currentShape = new SlideBreak();
		currentShape.setSize(getSize().width, currentShape.getHitBox().height);
		addShape(currentShape);
		repaint();
	}

	// Mode 1 switches to the drawing tool, mode 2 to the selection tool; the shapes
	// of the previous tool are carried over
	@Override
	protected final void onCursorAction(int contentMode) {
		switch (contentMode) {
		case 1:
			resizeToCanvas();
			break;
		case 2:
			synchronized (lock) {
				slides = selectTool;
				slides.clear();
				slides.addShapes(drawTool.getAllItems(), false);
			}
			break;
		default:
			break;
		}
		// Whatever the mode, the first slide is then selected and the cursor and display are
		// refreshed.
		slides.selectFirstSlide();
		updateCursor();
		refresh();
	}

	private Object lock = new Object();

	public final void resizeToCanvas() {
		// Makes the draw board active, filled with the select board's shapes.
		synchronized (lock) {
			slides = drawTool;
			slides.clear();
			slides.addShapes(selectTool.getShapes(), false);
		}
	}

	@Override
	public final void setLocked(boolean b) {
		// Holding the lock keeps a tool switch from running between these three calls, so both
		// boards and the panel end up in the same locked state.
		synchronized (lock) {
			selectTool.setLocked(b);
			drawTool.setLocked(b);
			super.setLocked(b);
		}
	}
}
