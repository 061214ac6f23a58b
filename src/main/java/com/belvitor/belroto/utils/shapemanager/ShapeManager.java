package com.belvitor.belroto.utils.shapemanager;

import com.belvitor.belroto.message.MessageNames;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.WebFormClickedShape;
import com.belvitor.belroto.shapes.WebFormShape;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.ShapeBase;
import com.belvitor.belroto.shapes.SwitchToPowerPoint;
import com.belvitor.belroto.shapes.SwitchToWebForm;
import com.belvitor.belroto.shapes.Refreshable;
import com.belvitor.belroto.shapes.ConfigurableItem;
import com.belvitor.belroto.shapes.edit.ShapeEdit;
import com.belvitor.belroto.shapes.event.ShapeEvent;
import com.belvitor.belroto.shapes.event.ShapeEventTag;
import com.belvitor.belroto.shapes.event.ShapeListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the ordered list of shapes on display, collapses repeated mode switches and pending step
 * shapes, and records added shapes for undo and redo.
 */
public final class ShapeManager implements MessageNames
{
    private Vector shapes;         // List of Visible Shapes
    
    private Shape2 currentShape;    // Pending WebForm/Share Shape
    private Shape2 lastStepShape;   // last WebForm OFF switch
    private Shape2 pendingStepShape;   // held step shape, cut back when the next WebForm OFF switch comes in
    
    private Shape2 lastOffToggle;   // last PowerPoint OFF switch, replaces one another
    
    private Shape2 lastOnToggle;    // last WebForm ON switch, replaces one another
    private Shape2 lastOnToggleAlt;    // last PowerPoint ON switch, replaces one another
    
    private ConfigurableItem lastKeyedShape;  // last added keyed shape
    
    private Map shapesByName;

    private UndoHistory history;
    private ShapeListener listener;
    
    public ShapeManager()
    {
        shapes = new Vector();
        
        shapesByName = new HashMap();
        
        history = new UndoHistory(this);
    }
    
    public final void addShape(Shape2 so)
    {
    	if (so instanceof SwitchToWebForm)
        {
    		// indexOf(...)>0 needs "ON" after the first character; text that starts with "ON", or
    		// lacks it, takes the OFF branch.
    		if(((SwitchToWebForm)so).getBodyText().indexOf("ON")>0) {
            	if(lastOnToggle != null) shapes.removeElement(this.lastOnToggle);
            	lastOnToggle = so;
            } else {
                if(lastOnToggle != null) shapes.removeElement(this.lastOnToggle);
            	// This is an OFF switch: remove the held step shapes, or else the previous OFF switch
                if(pendingStepShape!=null) {
                	int cutPos = shapes.indexOf(pendingStepShape);
                	if (cutPos>=0) {
	                	// The cut runs from the held step shape up to, but not including, the
	                	// current pending shape; if currentShape is no longer in the list, size is
	                	// -1 and nothing is removed.
	                	int size = shapes.indexOf(currentShape);
	                	// Walks backwards so removeElementAt does not shift the indices still to
	                	// be visited.
	                	for (int i=size-1; i>=cutPos; i--) { // remove the step shapes, keeping PowerPoint shapes
	                		Shape2 s = (Shape2)shapes.elementAt(i);
	                		if(!s.getType().equals("PowerPointChanged") &&
                                !s.getType().equals("PowerPointChanged") && !s.getType().equals("SwitchToPowerPoint"))
                                shapes.removeElementAt(i);
	                	}
                	}
                	pendingStepShape = null;
                } else if (lastStepShape!=null) {
                	shapes.removeElement(lastStepShape);
                }
                lastStepShape = so; 
            }
    	}
    	else
    	if (so instanceof SwitchToPowerPoint)
        {
    		// Always remove the last ON switch
            if(lastOnToggleAlt != null) shapes.removeElement(this.lastOnToggleAlt);
    		if(((SwitchToPowerPoint)so).getBodyText().indexOf("ON")>0) {
            	// This is an ON switch to PowerPoint
            	lastOnToggleAlt = so;
            } else {
            	// This is an OFF switch to PowerPoint, replaces the last one
                if(lastOffToggle != null) shapes.removeElement(this.lastOffToggle);
            	lastOffToggle = so; 
            }
        }
    	else
        if ((so instanceof WebFormClickedShape)||(so instanceof WebFormShape)||(so instanceof ShareShape))
        {
        	// A new step shape decides the fate of the previous one: it is dropped when no OFF
        	// switch has been seen, kept as the single held shape otherwise, and any later ones
        	// are dropped.
        	if (currentShape!=null) {
        	    if (lastStepShape==null){
                    shapes.removeElement(currentShape); // Remove any unused pending shapes
                }else{
                    if (pendingStepShape==null) {
                        pendingStepShape = currentShape;  // Get this one later when the OFFToggle comes in!
                    } else {
                        shapes.removeElement(currentShape); // Don't over build this list
                    }
                }
        	}
        	currentShape = so;
        }
        
        // Defaults to appending at the end; it is moved to the replaced shape's slot when a keyed
        // shape with the same id is swapped out.
        int lastIndex = shapes.size();
        
        synchronized (this.shapes){
	        if (so instanceof ConfigurableItem){ // a shape with the last keyed shape's id takes its place
	            // Only the most recently added keyed shape can be replaced, so a matching id on an
	            // older one is added as a new entry.
	            if (lastKeyedShape!=null && lastKeyedShape.getId().equals(((ConfigurableItem)so).getId())) {
	                int cutPos = shapes.indexOf(lastKeyedShape);
	                if (cutPos!=-1) {
                        shapes.removeElementAt(cutPos);
                        lastIndex = cutPos;
	                }
	            }
	        }
	        if (!shapes.contains(so))
	        {
	            // Edits change the list through apply rather than being inserted themselves, but
	            // they are still pushed for undo.
	            if (so instanceof ShapeEdit)
	            {
	                ((ShapeEdit)so).apply(this);
	            }
	            else 
	            {
	                if (shapes.size()<=lastIndex)
	                	shapes.addElement(so);
	                else
	                	shapes.insertElementAt(so, lastIndex);
	                if (!(so instanceof ShapeBase)){
	               		shapesByName.put(so.getId(), so);
	                	
	                }
	            }
	            // ShapeBase shapes are neither indexed by id nor undoable.
	            if (!(so instanceof ShapeBase)) history.pushUndo(so);
	        }
        }
        // Set even when so was already in the list, so the next keyed shape compares against it.
        if (so instanceof ConfigurableItem) lastKeyedShape =(ConfigurableItem) so;
	}

    /**
     * Returns the live list, so callers see and can change the manager's own state.
     */
    public final Vector getShapes()
    {
        return shapes;
    }

    /**
     * Refreshable shapes are refreshed before the list is emptied; the undo and redo history is
     * wiped too.
     */
    public final void clearAll()
    {
        Shape2 so;
        for (int i=0;i<shapes.size();i++) {
            so = (Shape2)shapes.elementAt(i);
            if (so instanceof Refreshable) ((Refreshable)so).refresh();
        }
        shapes.removeAllElements();
        shapesByName.clear();
        history.clearStacks();
    }

    /**
     * Only removes from the display list; shapesByName and the undo history keep the shape.
     */
    public final boolean removeShape(Shape2 so)
    {
        return shapes.removeElement(so);
    }

    public final Shape2 undo()
    {
        // nothing to undo when the undo stack is empty
        if (history.isUndoEmpty()) return null;
        Shape2 so = history.popUndo();
        so.accept(this);
        history.pushRedo(so);
        return so;
    }

    public final Shape2 redo()
    {
        // nothing to redo when the redo stack is empty
        if (history.isRedoEmpty()) return null;
        
        Shape2 so = history.popRedo();
        // Redo re-adds through addShape, which pushes the shape back onto the undo stack unless it
        // is a ShapeBase.
        addShape(so);
        return so;
    }
    
    public final Shape2 findShape(String id) {
    	return (Shape2) shapesByName.get(id);
    }

    public final void setListener(ShapeListener listener) {
    	this.listener = listener;
    }
    public final void fireEvent(ShapeEvent e) {
    	if (listener!=null) listener.onEvent(e);
    }

	public final ShapeEventTag snapshot() {
		return history.currentState();
	}
}
