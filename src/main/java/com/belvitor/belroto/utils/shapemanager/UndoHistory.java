package com.belvitor.belroto.utils.shapemanager;

import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.event.ShapeEvent;
import com.belvitor.belroto.shapes.event.ShapeEventTag;

/**
 * Holds bounded undo and redo stacks for a ShapeManager and sends it an event after each push or
 * pop.
 */
public final class UndoHistory {
    private ShapeManager owner;
    private BoundedStack undoStack; // shapes that can be undone
    private BoundedStack redoStack; // shapes that can be redone

    public UndoHistory(ShapeManager owner) {
        this.owner = owner;
        undoStack = new BoundedStack();
        redoStack = new BoundedStack();
    }
    
    public final Shape2 popUndo() { // used in ShapeManager.undo();
        // pop on an empty stack throws, so callers check isUndoEmpty first.
        Shape2 v = (Shape2)undoStack.pop();
        notifyChange();
        return v;
    }

    public final Shape2 popRedo() { // used in ShapeManager.redo();
        Shape2 v = (Shape2)redoStack.pop();
        notifyChange();
        return v;
    }

    public final void pushUndo(Shape2 v) { // used in ShapeManager.addShape()
        undoStack.push(v);
        notifyChange();
    }
    
    public final void pushRedo(Shape2 v) { // used in ShapeManager.undo()
        redoStack.push(v);
        notifyChange();
    }
    
    public final boolean isUndoEmpty() {
        return undoStack.isEmpty();
    }
    
    public final boolean isRedoEmpty() {
        return redoStack.isEmpty();
    }
    
    /**
     * Clearing fires no event, unlike the push and pop methods.
     */
    public final void clearStacks() { // used in ShapeManager.clearAll()
        undoStack.clear();
        redoStack.clear();
    }
    
    public final ShapeEventTag currentState() { // used in ShapeManager.snapshot() and notifyChange()
        undoStack.isEmpty();
        redoStack.isEmpty();
        return new ShapeEventTag();
    }
    
    private void notifyChange() { // only used internally from pushUndo, pushRedo, popUndo, popRedo
    	ShapeEventTag currentState = currentState();
    	// Every change is reported with event code 9 and an empty text.
    	ShapeEvent e = new ShapeEvent(currentState, 9, "");
    	owner.fireEvent(e);
    }
}
