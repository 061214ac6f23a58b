package com.belvitor.belroto.utils.shapemanager;

import com.belvitor.belroto.message.MessageNames;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.WebFormClickedShape;
import com.belvitor.belroto.shapes.WebFormShape;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.SwitchToPowerPoint;
import com.belvitor.belroto.shapes.SwitchToWebForm;
import com.belvitor.belroto.shapes.ImageShape;
import com.belvitor.belroto.shapes.SizedImageShape;
import com.belvitor.belroto.shapes.ConfigurableItem;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Manages Shapes in the display, separating the list into a front layer of visible shapes
 * and a back layer of the other shapes.
 */
public final class ShapeLayers implements MessageNames
{
    private Vector frontShapes;         // Front Layer - List of Visible Shapes
    private Vector backShapes;          // Back Layer - List of the other Shapes
    
    /**
     * Unlike ShapeManager, this field holds the pending step shape.
     */
    private Shape2 lastStepShape;   // latest WebForm/Share Shape
    private Shape2 pendingStepShape;   // held step shape, cut back when the next WebForm OFF switch comes in
    
    private Shape2 lastToggleOff;   // last WebForm OFF switch, replaces one another
    private Shape2 lastToggleOn;    // last WebForm ON switch, replaces one another
    private Shape2 lastToggleOnAlt;    // last PowerPoint OFF switch, replaces one another
    private Shape2 lastOnToggleAlt;    // last PowerPoint ON switch, replaces one another
    
    private ConfigurableItem lastKeyedShape;  // last added keyed shape
    
    
    
    public ShapeLayers()
    {
        frontShapes = new Vector();
        backShapes = new Vector();
    }

    public final void addShape(Shape2 so)
    {
    	if (so instanceof SwitchToWebForm)
        {
            // indexOf(...)>0 needs "ON" after the first character; a leading "ON" counts as OFF.
            if(((SwitchToWebForm)so).getBodyText().indexOf("ON")>0) {
            	if(lastToggleOn != null) frontShapes.removeElement(this.lastToggleOn);
            	lastToggleOn = so;
            } else {
                
                if(lastToggleOn != null) frontShapes.removeElement(this.lastToggleOn);
            	// This is an OFF switch: remove the held step shapes, or else the previous OFF switch
                if(pendingStepShape!=null) {
                	int cutPos = frontShapes.indexOf(pendingStepShape);
                	if (cutPos>=0) {
	                	// Cuts from the held shape up to, but not including, the latest step
	                	// shape; if that shape is gone, size is -1 and nothing is removed.
	                	int size = frontShapes.indexOf(lastStepShape);
	                	// Walks backwards so removals do not shift the indices still to be
	                	// visited.
	                	for (int i=size-1; i>=cutPos; i--) { // remove the step shapes, keeping PowerPoint shapes
	                		Shape2 s = (Shape2)frontShapes.elementAt(i);
	                		if(!s.getType().equals("PowerPointChanged") &&
                                !s.getType().equals("PowerPointChanged") && !s.getType().equals("SwitchToPowerPoint"))
                                frontShapes.removeElementAt(i);
	                	}
                	}
                	pendingStepShape = null;
                } else if (lastToggleOff!=null) {
                	frontShapes.removeElement(lastToggleOff);
                }
                lastToggleOff = so; 
            }
    	}
    	else
    	if (so instanceof SwitchToPowerPoint)
        {
    		// Always remove the last ON switch
            if(lastOnToggleAlt != null) frontShapes.removeElement(this.lastOnToggleAlt);
    		if(((SwitchToPowerPoint)so).getBodyText().indexOf("ON")>0) {
            	// This is an ON switch to PowerPoint
            	lastOnToggleAlt = so;
            } else {
            	// This is an OFF switch to PowerPoint, replaces the last one
                if(lastToggleOnAlt != null) frontShapes.removeElement(this.lastToggleOnAlt);
            	lastToggleOnAlt = so; 
            }
        }
    	else if (so instanceof WebFormClickedShape||so instanceof WebFormShape||so instanceof ShareShape)
        {
        	// A held shape is kept only once an OFF switch exists, and only one is held at a time;
        	// any others are dropped from the front layer.
        	if (lastStepShape!=null){
        	    if (lastToggleOff==null) {
        	        frontShapes.removeElement(lastStepShape); // Remove any unused pending shapes
        	    } else {
	                if (pendingStepShape==null) {
	                    pendingStepShape = lastStepShape;  // Get this one later when the OFFToggle comes in!
	                } else {
	                    frontShapes.removeElement(lastStepShape); // Don't over build this list
	                }
        	    }
        	}
    		lastStepShape = so;
        }
        
        int layer = 0; // index to add the shape in the list
        Vector myShapes;
        // Visibility picks the layer; switch and step cleanup above only ever touches the front
        // layer.
        if (so.isVisible())
        {
        	layer = frontShapes.size();
        	myShapes = frontShapes;
        }
        else
        {
            layer = backShapes.size();
        	myShapes = backShapes;
        }
        
        synchronized (myShapes){
	        if (so instanceof ConfigurableItem){ // a shape with the last keyed shape's id takes its place
	            // lastKeyedShape is shared by both layers, so a match is only found when the old
	            // shape is in the same layer as the new one.
	            if (lastKeyedShape!=null && lastKeyedShape.getId().equals(((ConfigurableItem)so).getId())) {
                    int cutPos = myShapes.indexOf(lastKeyedShape);
                    if (cutPos!=-1) {
                        myShapes.removeElementAt(cutPos);
                        layer = cutPos;
                    }
	            }
	        }
		
	        if (!myShapes.contains(so))
	        {
	            // layer equals the size unless a keyed shape was replaced, in which case the new
	            // one takes its slot.
	            if (myShapes.size()<=layer) {
	            	myShapes.addElement(so);
	            }else {
	            	myShapes.insertElementAt(so, layer);
	            }
	        }
        }
        if (so instanceof ConfigurableItem) lastKeyedShape =(ConfigurableItem) so;
	}

    public final Vector getFrontShapes()
    {
        return frontShapes;
    }
    
    public final Vector getBackShapes()
    {
        return backShapes;
    }

    /**
     * Only front-layer shares and images are refreshed; back-layer shapes are dropped without a
     * refresh.
     */
    public final void clearAll()
    {
        Shape2 so;
        for (int i=0;i<frontShapes.size();i++) {
            so = (Shape2)frontShapes.elementAt(i);
            if (so instanceof ShareShape) ((ShareShape)so).refresh();
            else if (so instanceof ImageShape || so instanceof SizedImageShape) ((ImageShape)so).refresh();
        }
        frontShapes.removeAllElements();
        backShapes.removeAllElements();
    }

    /**
     * Inserts each shape of b into a before the first shape whose hit box top is at or below it,
     * so equal y values keep insertion order. For example, tops 10, 30 in a and 20 in b give 10,
     * 20, 30.
     */
    private static void mergeSortedByY(Vector a, Vector b)
    {
        for (int i=0;i<b.size();i++)
        {
            Shape2 o = (Shape2)b.elementAt(i);
            Rectangle hit = o.getHitBox();
            int h = a.size();
            for (int j=0;j<h;j++)
            {
                Shape2 d = (Shape2)a.elementAt(j);
                Rectangle hb = d.getHitBox();
                if (hb.y>=hit.y)
                {
                    h = j;
                    break;
                }
            }
            a.insertElementAt(o, h);    
        }
        System.out.println("=== Sorted Size .. "+a.size());
    }

    /**
     * Only the back layer is copied; the front layer is not included.
     */
    public final Vector sortedCopy()
    {
        Vector all = new Vector();
        mergeSortedByY(all,backShapes);
        return all;
    }
    
}
