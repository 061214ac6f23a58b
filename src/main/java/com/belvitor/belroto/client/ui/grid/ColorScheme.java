/*
 * Holds the colors a grid cell paints with: a base color, one or more fill colors chosen by row,
 * and light, dark and shadow colors. The no-argument constructor sets the defaults, which are a
 * black base, a single white fill, a white light color and black dark and shadow colors. The full
 * constructor starts from those defaults and replaces only the arguments that are non-null.
 */
package com.belvitor.belroto.client.ui.grid;

import java.awt.Color;

//The ColorScheme class controls the appearence of the GridCells.
final class ColorScheme {
    
    ColorScheme() {
        baseColor = Color.black;
        fillColors = new Color[1];
        fillColors[0] = Color.white;
        lightColor = Color.white;
        darkColor = Color.black;
        shadowColor = Color.black;
    }

    //utility ctor
    ColorScheme(Color baseColor, Color fillColor) {
        // Light, dark and shadow are passed as null, so they keep their defaults. A null fillColor
        // still gives a one-element array holding null, because the array itself is not null.
        this(baseColor,
              new Color[]{fillColor},
              null,null,null);
    }

    ColorScheme(Color baseColor, Color[] fillColors,
            Color lightColor, Color darkColor, Color shadowColor) {
        this();
        if(baseColor!=null) this.baseColor = baseColor;
        // An empty array is accepted here. getFillColor and getFillColorAt then throw
        // ArrayIndexOutOfBoundsException.
        if(fillColors!=null) this.fillColors = fillColors;
        if(lightColor!=null) this.lightColor = lightColor;
        if(darkColor!=null) this.darkColor = darkColor;
        if(shadowColor!=null) this.shadowColor = shadowColor;
    }

    final Color getFillColor() { return fillColors[0]; }
    final Color getFillColorAt(int row) { 
        // Rows past the end fall back to the first color. With three colors, row 5 gives
        // fillColors[0]. A negative row is not caught and throws.
        if(row>=fillColors.length) return fillColors[0];
        return fillColors[row];
    }

    /**
     * Returns the field itself, so any change the caller makes to the array changes this scheme.
     */
    final Color[] getFillColors() { return fillColors; }
    final Color getBaseColor() { return baseColor; }
    final Color getDarkColor() { return darkColor; }
    final Color getLightColor() { return lightColor; }
    final Color getShadowColor() { return shadowColor; }

    //Main cols used in this scheme
    private Color baseColor;
    private Color fillColors[];
    private Color lightColor;
    private Color darkColor;
    private Color shadowColor;
}
