/*
 * Holds one step's shapes in two ShapeManager lists, the inherited children and the secondary
 * shapes, and several methods pick one by their boolean flag: true for the secondary list, false
 * for the children. draw paints the secondary list and then the children, clipped to the given
 * bounds, and records in extent the lowest hit-box bottom it has seen. The step itself is a
 * hidden, light gray horizontal band at positionY that spans from x 0 across its width.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.shapes.event.ShapeEventTag;
import com.belvitor.belroto.shapes.event.ShapeListener;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * StepBreak implementation of Shape2.
 */
public class StepBreak extends ShapeBase
{
    /**
     * Only y is used; in this class it is raised, never lowered.
     */
    protected Point extent = new Point();
    protected ShapeListener stepStyle;
    private ShapeManager secondaryShapes; // Tools/Templates

    public StepBreak()
    {
        this("StepBreak");
    }

    public StepBreak(String type)
    {
        super(type);
        setHeight(margin);

        this.visible = false;
        setColor(Color.lightGray);
        secondaryShapes = new ShapeManager();
    }

    public final void setStepStyle(ShapeListener step)
    {
        // Both managers are given the same listener as the step.
        this.stepStyle = step;

        // update children
        children.setListener(step);
        secondaryShapes.setListener(step);
    }

    /**
     * Takes a snapshot of either the secondary shapes or the children.
     */
    public final ShapeEventTag snapshot(boolean showTools)
    {
        if (showTools)
        {
            return secondaryShapes.snapshot();
        }
        else
        {
            return children.snapshot();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#paint(com.belvitor.belroto.shapes.Graphics2)
     */
    public final void paint(Graphics2 g)
    {
        g.setColor(getColor());
        // Drawn at x 0 with height 3, whatever positionX and the stored height are.
        g.drawRect(0, positionY, width, 3);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#paintSelection(com.belvitor.belroto.shapes.Graphics2)
     */
    public final void paintSelection(Graphics2 g)
    {
        // A step shows no selection handles.
        return;
    }

    public final Rectangle getHitBox()
    {
        if (hitBox == null)
        {
            hitBox = new Rectangle();
        }

        // positionX is forced to 0, so the step always starts at the left edge.
        positionX = 0;
        hitBox.x = 0;

        // y is updated only for a positive positionY and the height only for a positive height;
        // positionY 100 with margin 2 gives y 98 and height 9.
        if (positionY > 0)
        {
            hitBox.y = positionY - margin;
        }

        hitBox.width = width;

        if (getHeight2() > 0)
        {
            hitBox.height = 3 + (3 * margin);
        }

        return hitBox;
    }

    /* (non-Javadoc)
     * @see com.belvitor.belroto.shapes.Shape2#addChild(com.belvitor.belroto.shapes.Shape2)
     */
    public void addChild(Shape2 child)
    {
        addShape(child, false);
    }

    /**
     * Adds a shape to the secondary shapes or to the children.
     */
    public void addShape(Shape2 shape, boolean showTools)
    {
        if (showTools)
        {
            secondaryShapes.addShape(shape);
        }
        else
        {
            children.addShape(shape);
        }
    }

    public Shape2 undo(boolean showTools)
    {
        if (showTools)
        {
            return secondaryShapes.undo();
        }
        else
        {
            return children.undo();
        }
    }

    public Shape2 redo(boolean showTools)
    {
        if (showTools)
        {
            return secondaryShapes.redo();
        }
        else
        {
            return children.redo();
        }
    }

    public void clear(boolean showTools)
    {
        if (showTools)
        {
            secondaryShapes.clearAll();
        }

        // Children are cleared in both cases; the secondary list only when the flag is true.
        children.clearAll();
    }

    public boolean removeShape(Shape2 shape, boolean showTools)
    {
        if (showTools)
        {
            secondaryShapes.removeShape(shape);
        }

        // The result reports the children's removal only, even when the flag also removes from the
        // secondary list.
        return children.removeShape(shape);
    }

    public List findShapes(String name, Rectangle rect, boolean showMsg)
    {
        List vct = new ArrayList();

        for (Iterator its=getShapes(showMsg).iterator();its.hasNext();)
        {
        	Shape2 shape = (Shape2)its.next();
        	
            // A blank name matches every type; the shape must also intersect rect.
            if (((Utilities.isBlank(name)) || (shape.getType().equals(name))) &&
                shape.intersectsBounds(rect))
            {
                vct.add(shape);
            }
        }

        return vct;
    }

    /* (non-Javadoc)
     * @see com.belvitor.belroto.shapes.Shape2#getChildren()
     */
    public Vector getChildren()
    {
        return getShapes(false);
    }

    /**
     * Returns the secondary shapes or the children.
     */
    public Vector getShapes(boolean showTools)
    {
        if (showTools)
        {
            return secondaryShapes.getShapes();
        }
        else
        {
            return children.getShapes();
        }
    }

    /**
     * Paints the secondary shapes and then the children.
     * 
     * @return the extent reached by the painted shapes
     */
    public Point draw(Graphics2 g, Rectangle bounds, boolean clip)
    {
        // Paint secondary shapes
        paintShapes(g, bounds, true);

        // Paint Children
        paintShapes(g, bounds, false);

        // The accumulated extent object itself is returned.
        return extent;
    }

    private void paintShapes(Graphics2 g, Rectangle bounds, boolean showMsg)
    {
        Vector vct = getShapes(showMsg);
        Shape2 actor = null;

        for (int i = 0; i < vct.size(); i++)
        {
            actor = (Shape2)vct.elementAt(i);

            // An exception from one shape is printed and painting moves on to the next.
            try
            {
                actor.paintClipped(g, bounds);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // calculate extent of the painted shapes
            int sy = actor.getHitBox().y + actor.getHitBox().height;

            // Example: a hit box at y 200 with height 30 raises extent.y to 230 if it was lower.
            if (sy > extent.y)
            {
                extent.y = sy;
            }

            if (actor.isSelected())
            {
                // Selection handles come after the shape so they are drawn over it.
                actor.paintSelection(g);
            }
        }

        return;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#reset()
     */
    protected final void reset()
    {
        // Reset leaves both lists as they are.
        return;
    }

    /**
     * Searches for the shape with the specified shapeID in this step. Returns
     * null if shape is not found.
     * 
     * @param shapeId The ID value which uniquely identifies the actor
     */
    public Shape2 findShape(String shapeId)
    {
        // The secondary list is searched first, so an id found in both resolves to the secondary
        // shape; each hit is looked up a second time to return it.
        if (secondaryShapes.findShape(shapeId) != null)
        {
            return secondaryShapes.findShape(shapeId);
        }
        else if (children.findShape(shapeId) != null)
        {
            return children.findShape(shapeId);
        }
        else
        {
            return null;
        }
    }
}
