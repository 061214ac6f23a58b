/*
 * Draws a horizontal slider whose thumb rests on evenly spaced ticks computed from range and
 * tickStep. Resizing through reshape recomputes the ticks and reselects the previous value, while
 * setRange and setIntegerValue rebuild the ticks and select the first one. snapToPosition moves
 * the thumb to the tick closest to an x coordinate. paint draws the track, the part filled up to
 * the thumb, the ticks, the label and the thumb through an off-screen buffer.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

public final class TickSlider extends Canvas
{
    private int paddingX = 10, paddingY = 5;
    private int preferredWidth = 180, preferredHeight = 53;
    private int width = 0, height = 0;
    private int minHeight = 53, minWidth = 150;
    private int inset = 20;
    private int rowHeight = 10;
    private int thumbWidth = 12, thumbHeight = 20;
    int lineThickness = 2;
    private int labelGap = 5;

    double range = 0;
    /**
     * Value distance between ticks; it is 0 until setIntegerValue, and computeTicks may enlarge
     * it.
     */
    private double tickStep = 0;

    /**
     * When true, computeTicks stores long tick values, so labels print as whole numbers.
     */
    private boolean continuous = false;

    Color trackColor = Color.gray;
    /**
     * Center of the thumb; SliderThumb.setPosition replaces this object on each move, so cached
     * references go stale.
     */
    Point thumbPoint = null;
    private TickMark[] ticks = null;
    private TickMark selectedTick = null;

    private SliderThumb thumb = null;

    /**
     *	Default constructor. Creates a hidden slider without tick marks.
     */
    public TickSlider()
    {
    	thumbPoint = new Point(paddingX+inset, paddingY+rowHeight);

    	thumb = new SliderThumb(this, thumbWidth, thumbHeight, thumbPoint);

        BarClickListener click = new BarClickListener(this);
    	BarDragListener drag = new BarDragListener(this);

    	addMouseListener(click); addMouseMotionListener(drag);
    	setVisible(false);
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getMinimumSize()
     */
    public Dimension getMinimumSize()
    {
    	return new Dimension(minWidth, minHeight);
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
    	return new Dimension(preferredWidth, preferredHeight);
    }

    /**
     *	Returns the selected double value.
     */
    public double getSelectedValue()
    {
    	return (selectedTick != null)? selectedTick.value : 0;
    }

    /**
     * Values at or beyond either end clamp to the first or last tick. Otherwise the scan from the
     * second tick selects tick i once the next tick's value exceeds value: with ticks 0, 1, 2, 3
     * and value 1.7, i=1 selects 1. If nothing matches, the selection and the thumb stay as they
     * were.
     */
    private void selectNearestTick(double value)
    {
    	TickMark left = null, right = null;

    	if (ticks == null)
    		return;

    	// deal with special values first
    	left = ticks[0];
    	if (value <= left.value)
    	{
    		thumb.setPosition(left.left, thumbPoint.y);
    		selectedTick = left;
    		return;
    	}
    	right = ticks[ticks.length-1];
    	if (value >= right.value)
    	{
    		thumb.setPosition(right.left, thumbPoint.y);
    		selectedTick = right;
    		return;
    	}

    	for (int i = 1; i < ticks.length-1; i++)
    	{
    		left = ticks[i];
    		right = (i+1 < ticks.length)? ticks[i+1] : null;

    		if (value == left.value)
    		{
    			thumb.setPosition(left.left, thumbPoint.y);
    			selectedTick = left;
    			return;
    		}

    		if (right != null && value < right.value)
    		{
    			thumb.setPosition(left.left, thumbPoint.y);
    			selectedTick = left;
    			return;
    		}
    	}
    	return;
    }

    public void setValue(double value)
    {
    	selectNearestTick(value);
    	repaint();
    }

    /**
     *	Processes (a) mouse clicks, and (b) dragging the mouse move around
     *	on the track.
     */
    protected void snapToPosition(int x)
    {	// check the special cases
    	// Stays -1 when the chosen tick is already under the thumb, which skips both the move and
    	// the paint.
    	int position = -1;

    	// Past the right track limit the thumb snaps to the last tick; before the left limit it
    	// snaps to the first.
    	if (x > width-paddingX-inset)
    	{	// check if we need to snap to the last tick at the right track limit
    		if (ticks[ticks.length-1].left != thumb.getPosition())
    		{
    			selectedTick = ticks[ticks.length-1];
    			position = ticks[ticks.length-1].left;
    		}
    	}
    	else if (x < paddingX+inset)
    	{	// check if we need to snap to the first tick at the left track limit
    		if (ticks[0].left != thumb.getPosition())
    		{
    			selectedTick = ticks[0];
    			position = ticks[0].left;
    		}
    	}
    	else
    	{	// do the linear search for the closest tick mark
    		// minimum starts above any possible distance, and the scan stops once distances stop
    		// shrinking. For ticks at 30, 40, 50 and x=47, the distances 17, 7, 3 leave i=3 and
    		// choose 50; on a tie the earlier tick wins.
    		int minimum = getTrackWidth()+50, distance = minimum, i = 0;

    		while (i < ticks.length && (distance = ticks[i].distanceTo(x)) < minimum)
    		{	// adjust the minimum if necessary
    			minimum = distance;
    			i++;
    		}
    		if (ticks[i-1].left != thumb.getPosition())
    		{
    			selectedTick = ticks[i-1];
    			position = ticks[i-1].left;
    		}
    	}

    	if (position != -1)
    	{
    		thumb.setPosition(position, thumbPoint.y);

    		// Paints at once instead of queueing a repaint; getGraphics is null when the component
    		// is not displayable.
    		if (this.getGraphics() != null)
    			paint(this.getGraphics());
    	}
    }

    private Image buffer = null;

    /**
     *	Paints the track and its parts.
     */
    public void paint(Graphics g)
    {
        java.awt.Dimension bounds = this.getSize();
        java.awt.Shape clip = g.getClip();

        if (bounds.width <= 0 || bounds.height <= 0)
        	 return;

		if (buffer == null || (buffer.getWidth(null) != bounds.width || buffer.getHeight(null) != bounds.height))
	        buffer = createImage(bounds.width, bounds.height);

	    Graphics bufferGraphics = buffer.getGraphics();

	    bufferGraphics.setClip(clip);

    	bufferGraphics.setColor(this.getBackground());
	    bufferGraphics.clearRect(0, 0, bounds.width, bounds.height);

    	bufferGraphics.fillRect(paddingX, paddingY, width-2*paddingX, height-2*paddingY);
    	bufferGraphics.setColor(trackColor);

        java.awt.Graphics2D g2d = ((java.awt.Graphics2D)bufferGraphics);
        java.awt.Stroke save = g2d.getStroke();

        float dashes[] = {10.0f};
        int x = paddingX+inset;
        int y = paddingY+rowHeight - lineThickness/2;

        java.awt.geom.RoundRectangle2D.Double roundRect = new java.awt.geom.RoundRectangle2D.Double(x, y, getTrackWidth(), lineThickness, 5, 5);
        // The filled part runs from the track start to the thumb's left edge, so it grows as the
        // thumb moves right.
        java.awt.geom.RoundRectangle2D.Double fill = new java.awt.geom.RoundRectangle2D.Double(x, y, thumb.left-x, lineThickness, 5, 5);

        g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setStroke(new java.awt.BasicStroke(2.0f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_MITER, 10.0f));

        g2d.draw(roundRect);

        g2d.fill(fill);

    	g2d.setStroke(save);

    	drawTicks(bufferGraphics);
    	// SliderThumb.draw shades its body and edges from the current color, so this color must be
    	// set first.
    	bufferGraphics.setColor(trackColor.darker());

    	thumb.draw(bufferGraphics);

    	g.drawImage(buffer, 0, 0, this);    
    }

    /**
     *	Returns the work track/slider width.
     */
    private int getTrackWidth()
    {
    	// Ticks have equal left and right, so this is the first-to-last x distance; it is 0 before
    	// any ticks exist.
    	return (ticks != null && ticks.length > 0)? ticks[ticks.length-1].right - ticks[0].left : 0;
    }

    /**
     *	Constructs the tick marks when the control is first resized, or when the
     *	data model has changed
     */
    private void computeTicks()
    {
    	// Allows at most one tick per track pixel; for example, width 180 gives a track of
    	// 180-2*(10+20)=120 pixels.
    	int trackWidth = width-2*(paddingX+inset), maxTicks = trackWidth, count = 0;
    	double range = this.range;

    	if (range <= 0 || trackWidth <= 0)
    		return;

    	// When there are too many ticks, the step widens to range/maxTicks, for example about 8.33
    	// for range 1000 on 120 pixels. A tickStep of 0 makes the ratio infinite, so it lands here
    	// too.
    	if ( (count = (int)(range/tickStep)) > maxTicks)
    	{	// there is no more room to lay out the ticks
    		tickStep = range/maxTicks;
    		count = (int)(range/tickStep);
    	}

    	int top = paddingY+5*rowHeight/3;
    	int bottom = top+labelGap;
    	int right, left;

    	// The spacing stays fractional, so only each x is truncated; for example, 120 pixels over
    	// 7 steps gives about 17.14 per tick.
    	float current = (float)0.; float recurringInterval = ((float)trackWidth)/count;
    	float tickValue = (float)0.;

        // one tick per step, plus the closing tick
    	ticks = new TickMark[count+1];
    	current = paddingX+inset;

    	// lay out all tick marks
    	for (int i = 0; i < ticks.length; i++)
    	{
    		left = right = (int)current;

    		if (continuous)
    		{
    			ticks[i] = new TickMark((TickSlider)this, left, top, right, bottom, (long)(tickValue + (double)(i*tickStep)));
    		}
    		else
    		{
    			ticks[i] = new TickMark((TickSlider)this, left, top, right, bottom, tickValue + (double)(i*tickStep));
    		}
    		current += recurringInterval;
    	}
    }

    private void drawTicks(Graphics g)
    {
    	g.setColor(Color.black);
        g.setFont(new java.awt.Font(g.getFont().getName(), g.getFont().getStyle(), g.getFont().getSize()-1));

    	for (int i = 0; i < ticks.length; i++)
    	{
    		g.drawLine(ticks[i].left, ticks[i].top, ticks[i].right, ticks[i].bottom);
    	}

    	// paint the selected text in a white color
    	g.setColor(Color.white);

    	// paint the new label
    	String label = selectedTick.getLabel();
    	FontMetrics fontMetrics = g.getFontMetrics();
    	int height = fontMetrics.getHeight();
    	int labelWidth = fontMetrics.stringWidth(label);

        // Centers the label on the selected tick, one text line below the tick's lower end.
        g.drawString(label, selectedTick.left - labelWidth/2, selectedTick.bottom + height);
    }

    public void update(Graphics g)
    {
        // Skips the default background clear, since paint clears and redraws through the buffer.
        paint(g);
    }
    
    /**
     * Size handled by the last resize, so repeated reshapes with the same size do nothing.
     */
    private Dimension lastSize = new Dimension(0, 0);
    
    /**
     *	Reacts to a resized component.
     */
    private void resizeTrack(int width, int height)
    {
        if (lastSize.width != width || lastSize.height != height)
        {
	    	double value = getSelectedValue();
	
	    	if (height < minHeight)
	    		height = minHeight;
	
	    	if (width < minWidth)
	    		width = minWidth;
	
	    	// Records the real size rather than the clamped one, so an undersized component is not
	    	// handled again.
	    	lastSize = this.getSize();
	
	    	this.width = width;
	    	this.height = height;
	
	    	// Three rows share the height inside the padding; for example, height 53 gives
	    	// (53-10)/3 = 14.
	    	rowHeight = (height - 2*paddingY)/3;
	
	    	computeTicks();
	
	    	thumbPoint.y = paddingY+rowHeight;
	
	    	selectNearestTick(value);
	
	    	// Redoes the selection from the thumb's x, using the same clamping and closest-tick
	    	// scan as snapToPosition.
	    	if (thumbPoint.x > this.width-paddingX-inset)
	    	{
	    		selectedTick = ticks[ticks.length-1];
	    		return;
	    	}
	
	    	if (thumbPoint.x < paddingX+inset)
	    	{
	    		selectedTick = ticks[0];
	    		return;
	    	}
	
	    	int minimum = getTrackWidth()+50, distance = minimum, i = 0;
	
	    	while (i < ticks.length && (distance = ticks[i].distanceTo(thumbPoint.x)) < minimum)
	    	{	// adjust the minimum if necessary
	    		minimum = distance;
	    		i++;
	    	}
	    	selectedTick = ticks[i-1];
        }
    }
    
    /**
     *	Overrides setBounds.
     */
    public void reshape(int x, int y, int width, int height)
    {
    	super.reshape(x, y, width, height);

    	// AWT setBounds delegates to reshape, so bounds set by layout managers arrive here too.
    	resizeTrack(width, height);
    }
    
    public void setRange(double range)
    {
    	// Keeps the current tickStep; a step of 0 is derived from the track width.
    	this.range = range;
    	rebuild();
    }
    
    /**
     * Uses step 1, which widens on narrow tracks; the final rebuild, with continuous on, leaves
     * whole-number labels.
     */
    public void setIntegerValue(long range)
    {
    	// disable the continuous rendering of the slider so we can set the tick values
    	continuous = false;
    	this.range = range;
    	this.tickStep = 1;
    	
    	rebuild();
    	
    	// turn continuous mode on
    	continuous = true;
    	rebuild();
    }
    
    private void rebuild()
    {
    	// rebuild the entire slider if necessary
    	resizeTrack(getWidth(), getHeight());
    	// Keeps the thumb's x but moves it onto the row center for the current rowHeight.
    	thumbPoint = new Point(thumbPoint.x, paddingY+rowHeight);
    	thumb.setPosition(thumbPoint);
    	if (ticks != null)
    		selectedTick = ticks[0];

    	// Runs even when resizeTrack already rebuilt the ticks, because resizeTrack skips an
    	// unchanged size.
    	computeTicks();
    	if (ticks != null)
    		selectedTick = ticks[0];

        setVisible(true);

    	Component parent = getParent();

        if (parent != null)
            parent.validate();
    }
}
