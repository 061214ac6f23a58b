/*
 * Double-buffered progress bar drawn for a component. Every setter stores its value, marks what
 * must be redrawn and asks the component to repaint. paintTo redraws only the dirty parts into an
 * offscreen image and then copies that image to the screen. setBounds must give a size before the
 * first paint, because the buffer is created from width and height. The label is the given text,
 * or the progress as a whole percentage when none is set.
 */
package com.belvitor.belroto.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public final class ProgressPainter
{
    private int x;
    private int y;
    private int width;
    private int height;
    private Color backgroundColor = Color.white;
    private Color completedColor = new Color(102, 102, 204); //blue
    private Color remainingColor = new Color(40, 40, 40);
    private Color textColor = new Color(208, 192, 28);
    private Color textShadowColor = Color.black;
    private Font font = new Font("TimesRoman", Font.BOLD, 14);
    private String label;
    private Component component;
    /**
     * Created lazily by paintTo; setBounds disposes and clears it so the next paint rebuilds the
     * buffer at the new size.
     */
    private Graphics offscreenGraphics;
    private Image offscreenImage;
    private double progress;
    private boolean backgroundDirty;
    private boolean labelDirty;
    private boolean barDirty;
    /**
     * Progress band: 1 below 10 %, 2 from 10 % up to but not including 100 %, and 3 at 100 %. The
     * label position is measured again only when the band changes.
     */
    private int level;
    private int textX;
    private int textY;

    public ProgressPainter(Component component)
    {
        this.component = component;
        this.level = 1;
        // level is already 1, so this does not mark the label; the flags below are set explicitly.
        setProgress(0.0D);
        backgroundDirty = true;
        labelDirty = true;
        barDirty = true;
    }

    public final void setBounds(int x, int y, int w, int h)
    {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        if (offscreenGraphics != null)
        {
            offscreenGraphics.dispose();
            offscreenGraphics = null;
        }
        component.repaint();
    }

    public final void paintTo(Graphics g)
    {
        if (offscreenGraphics == null)
        {
            // Needs a displayable component and a size from setBounds, since createImage builds
            // the buffer from width and height. A new buffer marks every part dirty.
            offscreenImage = component.createImage(width, height);
            offscreenGraphics = offscreenImage.getGraphics();
            backgroundDirty = true;
            labelDirty = true;
            barDirty = true;
        }
        if (backgroundDirty)
        {
            offscreenGraphics.setColor(backgroundColor);
            // A 1 px outline inset 2 px from each edge, drawn in the background colour.
            offscreenGraphics.drawRect(2, 2, width - 5, height - 5);
            backgroundDirty = false;
        }
        if (labelDirty)
        {
            FontMetrics fontMetrics = component.getFontMetrics(font);
            String s = null;
            // With no label, the width is measured on a string with as many digits as percentages
            // in the current band, so the text does not move as the percentage changes within a
            // band.
            if (label == null)
            {
                if (level == 1)
                    s = "3";
                else
                if (level == 2)
                    s = "30";
                else
                    s = "100";
            } else
            {
                s = label;
            }
            textX = (width - fontMetrics.stringWidth(s)) / 2;
            // Vertical centering of the baseline. Example: height 30, ascent 14 and descent 4 give
            // textY 20.
            textY = (height + fontMetrics.getAscent() - fontMetrics.getDescent()) / 2;
            labelDirty = false;
        }
        if (barDirty)
        {
            // The filled part of the 3 px-inset bar. Example: width 206 at progress 0.25 gives a
            // 50 px filled part and a 150 px remainder.
            int a = (int) ((width - 6) * progress);
            int b = width - 6 - a;
            // Shifts into the inset area while filling, then shifts back so the text coordinates
            // below are in buffer coordinates.
            offscreenGraphics.translate(3, 3);
            if (a > 0)
            {
                offscreenGraphics.setColor(completedColor);
                offscreenGraphics.fillRect(0, 0, a, height - 6);
            }
            if (b > 0)
            {
                offscreenGraphics.setColor(remainingColor);
                offscreenGraphics.fillRect(a, 0, b, height - 6);
            }
            offscreenGraphics.translate(-3, -3);
            offscreenGraphics.setFont(font);
            offscreenGraphics.setColor(textShadowColor);
            String str = null;
            if (label == null)
                str = (int) (progress * 100D) + "%";
            else
                str = label;
            // The shadow is drawn 1 px down and right first, and the text over it.
            offscreenGraphics.drawString(str, textX + 1, textY + 1);
            offscreenGraphics.setColor(textColor);
            offscreenGraphics.drawString(str, textX, textY);
            barDirty = false;
        }
        g.drawImage(offscreenImage, x, y, null);
    }

    public final void setProgress(double progress)
    {
        // Clamps to 0.0 to 1.0 before storing, so negative or overlarge values show as an empty or
        // full bar.
        if (progress < 0.0D)
            progress = 0.0D;
        else
        if (progress > 1.0D)
            progress = 1.0D;
        this.progress = progress;
        barDirty = true;
        int counter;
        // Example: 0.05 gives band 1, 0.5 gives 2 and 1.0 gives 3.
        if (progress < 0.1D)
            counter = 1;
        else
        if (progress < 1.0D)
            counter = 2;
        else
            counter = 3;
        if (counter != level)
        {
            level = counter;
            // A custom label's position does not depend on the band, so it is measured again only
            // when no label is set.
            if (label == null)
                labelDirty = true;
        }
        // Asks for a repaint on every call, even when the value has not changed.
        component.repaint();
    }

    /**
     * Passing null returns to the percentage text.
     */
    public final void setLabel(String label)
    {
        this.label = label;
        labelDirty = true;
        barDirty = true;
        component.repaint();
    }

    /**
     * Redraws the outline on the next paint.
     */
    public final void invalidateBackground()
    {
        backgroundDirty = true;
        component.repaint();
    }

    public final void setCompletedColor(Color completedColor)
    {
        this.completedColor = completedColor;
        barDirty = true;
        component.repaint();
    }

    public final void setTextColors(Color color, Color shadowColor)
    {
        textColor = color;
        textShadowColor = shadowColor;
        barDirty = true;
        component.repaint();
    }
}
