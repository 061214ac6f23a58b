/*
 * Label-only tile button, 40 by 40 pixels, with bold 20-point Arial text centred, light green as
 * its active colour and the label held in the inherited label field.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public final class ColorTile
        extends ImageButton2 {
    public ColorTile(String paramString1, String paramString2) {
        super(paramString1);
        this.label = paramString2;
        this.styleFlags = (2 | 0x1);
        setActiveColor(new Color(204, 255, 204));
        setFont(new Font("Arial", 1, 20));
        centerText();
        setSize(40, 40);
    }

    /**
     * Empty body, so this override paints no image.
     */
    @Override
    protected final void drawPlainImage(Graphics paramGraphics, int paramInt1, int paramInt2) {
    }


    @Override
    public final Dimension getPreferredSize() {
        return super.getPreferredSize();
    }
}
