package com.belvitor.belroto.shapes;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A containing shape which uses StepBreaks to navigate through its contained
 * shapes.
 */
public final class SlideBreak extends StepBreak
{
    /**
     * Blue is set in the constructor, so every slide break starts highlighted this way.
     */
    private static final Color HIGHLIGHT_COLOR = Color.blue;
    private StepBreak currentStep;
    private String url;

    public SlideBreak()
    {
        this("SlideBreak");
    }

    private SlideBreak(String type)
    {
        super(type);
        setColor(HIGHLIGHT_COLOR);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#addChild(com.belvitor.belroto.shapes.Shape2)
     */
    public final void addChild(Shape2 shape)
    {
        addShape(shape, false);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#insertChild(com.belvitor.belroto.shapes.Shape2,
     *      boolean, boolean)
     */
    public final Shape2 insertChild(Shape2 shape, boolean showMsg, boolean insert)
    {
        if (insert)
        {
            insertShape(shape, showMsg);
        }
        else
        {
            // A StepBreak goes straight into the children and becomes current, but only if no step
            // already sits at the same y; a duplicate is dropped without notice.
            if ("StepBreak".equals(shape.getType()))
            {
                // ensure that there is only one StepBreak at
                // each position on 'Y' axis (vertical)
                if (!hasStepAt(shape))
                {
                    children.addShape(shape);
                    currentStep = (StepBreak)shape;
                }
            }
            else
            {
                // Any other shape goes into the current step, which is created first if there are
                // no steps at all.
                ensureStep().addShape(shape, showMsg);
            }
        }

        return shape;
    }

    /* (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#addShape(com.belvitor.belroto.shapes.Shape2, boolean)
     */
    public final void addShape(Shape2 shape, boolean showMsg)
    {
        insertChild(shape, showMsg, false);
    }

    /**
     * The new step copies this slide's bounds shifted 3 pixels down and shares its step style
     * listener.
     */
    private StepBreak createStep()
    {
        StepBreak step = new StepBreak();
        step.setStepStyle(stepStyle);

        Rectangle aRect = getHitBox();
        step.setBounds(aRect.x, aRect.y + 3, aRect.width, aRect.height);

        return step;
    }

    public final Vector getChildren()
    {
        if (children == null)
        {
            return null;
        }

        return children.getShapes();
    }

    /* (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#getShapes(boolean)
     */
    public final Vector getShapes(boolean showMsg)
    {
        if (children == null)
        {
            return null;
        }

        return children.getShapes();
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#findShapes(java.lang.String,
     *      java.awt.Rectangle, boolean)
     */
    public final List findShapes(String name, Rectangle rect, boolean showMsg)
    {
        List vct = new ArrayList();

        // Assumes every child is a StepBreak; a non-step child throws ClassCastException.
        for (Iterator its = getChildren().iterator();its.hasNext();)
        {
        	StepBreak step = (StepBreak)its.next();
        	
            vct.addAll(step.findShapes(name, rect, showMsg));
        }

        return vct;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#removeShape(com.belvitor.belroto.shapesShape2,
     *      boolean)
     */
    public final boolean removeShape(Shape2 shape, boolean showMsg)
    {
        Vector vct = getChildren();
        boolean rb = false;

        // Stops at the first step whose removeShape returns true, so a shape is taken out of one
        // step at most.
        for (int i = 0;i < vct.size() && (!(rb = ((StepBreak)vct.elementAt(i))
                .removeShape(shape, showMsg)));i++)
        {
            ;
        }

        return rb;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#clear(boolean)
     */
    public final void clear(boolean showMsg)
    {
        Vector vct;

        if ((vct = getChildren()) == null)
        {
            return;
        }

        for (int i = 0;i < vct.size();i++)
        {
            ((StepBreak)vct.elementAt(i)).clear(showMsg);
        }

        // Each step is cleared either way, but the steps themselves are dropped only when showMsg
        // is true.
        if (showMsg)
        {
            vct.removeAllElements();
            currentStep = null;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#draw(com.belvitor.belroto.shapes.Graphics2,
     *      java.awt.Rectangle, boolean)
     */
    public final Point draw(Graphics2 g, Rectangle rect, boolean showMsg)
    {
        // Only steps up to and including the current one are drawn; later steps stay hidden until
        // selected.
        if (currentStep != null)
        {
            int index = getChildren().indexOf(currentStep);
            Point p = null;

            for (int i = 0;i <= index;i++)
            {
                StepBreak step = (StepBreak)getChildren().elementAt(i);
                // A fresh origin point is kept if the step's draw throws, so extent still updates
                // with a y of 0.
                p = new Point(0, 0);

                try
                {
                    p = step.draw(g, rect, showMsg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Extent only grows; it is never reset between draws.
                if (p.y > extent.y)
                {
                    extent.y = p.y;
                }
            }
        }

        return extent;
    }

    /**
     * Returns the first StepBreak in the SlideBreak. If no StepBreaks have been
     * added, a new one will be added.
     * 
     * @return the first step in this SlideBreak.
     */
    public final StepBreak getFirstStep()
    {
        // An empty slide gets a step created here, so the first step always exists after this
        // call.
        if (getChildren().size() == 0)
        {
            children.getShapes().addElement(createStep());
        }

        currentStep = (StepBreak)getChildren().elementAt(0);

        return currentStep;
    }

    /**
     * Retrieves the current step (highlighted). If no step is set and this
     * SlideBreak has no steps yet, a new step is created and becomes current.
     * 
     * @return the current highlighted step in this SlideBreak.
     */
    public final StepBreak ensureStep()
    {
        Vector steps;

        // A new step is made only when there is no current step and no steps; if steps exist but
        // none is current, the first step becomes current.
        if ((currentStep == null) && (steps = children.getShapes()).size() == 0)
        {
            currentStep = createStep();
            steps.addElement(currentStep);
        }
        else if (currentStep == null)
        {
            currentStep = (StepBreak)children.getShapes().elementAt(0);
        }

        return currentStep;
    }

    /**
     * Two steps collide when their hit boxes share the same top y, even if their other bounds
     * differ.
     */
    private boolean hasStepAt(Shape2 elem)
    {
        boolean rb = false;
        Vector vct = children.getShapes();
        Rectangle aRect = elem.getHitBox();

        for (int i = 0;i < vct.size();i++)
        {
            Rectangle bRect = ((AbstractShape)vct.elementAt(i)).getHitBox();

            if (aRect.y == bRect.y)
            {
                rb = true;

                break;
            }
        }

        return rb;
    }

    /**
     * Inserts a shape into the step that lies above its vertical position.
     * 
     * @param incoming The shape to insert
     * @param showMsg Whether the shape goes to the secondary shapes
     */
    public final void insertShape(Shape2 incoming, boolean showMsg)
    {
        // StepBreak object passed in is only added at one position.
        if ("StepBreak".equals(incoming.getType()))
        {
            // ensure that there is only one StepBreak for
            // each position on 'Y' axis (vertical)
            if (!hasStepAt(incoming))
            {
                children.addShape(incoming);

                return;
            }
        }
        else
        {
            Rectangle aRect = incoming.getHitBox();
            Vector vct = children.getShapes();
            StepBreak match = null;
            StepBreak prospect = null;
            StepBreak step = null;

            if (vct.size() != 0)
            {
                // Steps are scanned in list order and the last one whose top lies above the shape
                // wins, so this relies on steps being kept sorted by y.
                for (int i = 0, len = vct.size();i < len;i++)
                {
                    prospect = (StepBreak)vct.elementAt(i);

                    if (prospect.getHitBox().y < aRect.y)
                    {
                        match = prospect;
                        prospect = null;
                    }
                    else
                    {
                        break;
                    }
                }

                // use the step above the incoming shape, else the first step
                if (match != null)
                {
                    step = match;
                }
                else
                {
                    // Inside the non-empty branch the size is always above zero, so the shape
                    // falls back to the first step.
                    if (vct.size() > 0)
                    {
                        step = (StepBreak)vct.elementAt(0);
                    }
                    else
                    {
                        step = this.createStep();
                        vct.insertElementAt(step, vct.indexOf(prospect));
                    }
                }
            }
            else
            {
                step = this.createStep();
                vct.addElement(step);
            }

            if (step != null)
            {
                step.addShape(incoming, showMsg);
            }

            // The loop only reads the children and has no effect.
            for (int i = 0;i < step.getChildren().size();i++)
            {
                step.getChildren().elementAt(i);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#undo(boolean)
     */
    public final Shape2 undo(boolean showMsg)
    {
        return ensureStep().undo(showMsg);
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#redo(boolean)
     */
    public final Shape2 redo(boolean showMsg)
    {
        return ensureStep().redo(showMsg);
    }

    /**
     * Returns the index of the highlighted step.
     * 
     * @return Index position of the current highlighted step.
     */
    public final int getCurrentIndex()
    {
        return getChildren().indexOf(currentStep);
    }

    /**
     * Highlights a StepBreak for this SlideBreak. The StepBreak at the specified
     * index number becomes the currentStep.
     * 
     * @param index Index position of StepBreak.
     * 
     * @return the selected (or highlighted) step
     */
    public final StepBreak selectStep(int index)
    {
        StepBreak step = null;

        // An index at or past the end, or negative with an empty list, leaves no current step; a
        // negative index with children throws.
        if (getChildren().size() > index)
        {
            step = (StepBreak)getChildren().elementAt(index);
        }

        currentStep = step;

        return currentStep;
    }

    /** 
     * Sets the URL.
     * 
     * @param url The new URL
     */
    public final void setUrl(String url)
    {
        // The URL is percent-encoded and then decoded again; null clears it.
        if (url != null)
        {
            url = ClientSupport.decodeUrl(Utilities.percentEncode(url));
        }
        this.url = url;
    }

    /**
     * Gets the URL.
     * 
     * @return The current URL
     */
    public final String getUrl()
    {
        return url;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#loadFromMap(java.util.Map, String)
     */
    public final void loadFromMap(Map attrs, String baseHref)
    {
        super.loadFromMap(attrs, baseHref);
        setUrl((String)attrs.get("url"));
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#openTag()
     */
    protected final String openTag()
    {
        StringBuffer sb = new StringBuffer(1024);

        // Serialised with fill written as F for filled and O for outline, and color as a name from
        // ColorTable.
        sb.append("\n<").append(getType()).append(" id=\"").append(getId())
          .append("\" x=\"").append(positionX).append("\" y=\"").append(positionY);
        sb.append("\" width=\"").append(width)
          .append("\" height=\"").append(getHeight2()).append("\" fill=\"")
          .append((filled) ? "F" : "O");
        sb.append("\" color=\"").append(ColorTable.nameOf(color)).append("\"");

        if(url != null)
        {
            sb.append(" url=\"").append(url).append("\"");
        }
        sb.append(">");

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.AbstractShape#toString()
     */
    public final String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());

        if (url != null)
        {
            // The URL is encoded so its colons do not clash with the colon separators in the text
            // form.
            sb.append(":").append(URLEncoder.encode(url));
        }

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#parseText(java.lang.String)
     */
    public final String parseText(String text) throws ShapeException
    {
        text = super.parseText(text);

        if (text != null)
        {
            // Only the first colon-separated token is read back as the URL.
            StringTokenizer stk = new StringTokenizer(text, ":");
            setUrl(ClientSupport.decodeUrl(stk.nextToken()));
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.belvitor.belroto.shapes.StepBreak#findShape(java.lang.String)
     */
    public final Shape2 findShape(String id)
    {
        Shape2 aShape = null;

        for (Iterator its = getChildren().iterator();its.hasNext();)
        {
        	StepBreak step = (StepBreak)its.next();

            if ((aShape = step.findShape(id)) != null)
            {
                break;
            }
        }

        return aShape;
    }
}
