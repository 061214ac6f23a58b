package com.a.a.b.a;

import com.belvitor.belroto.client.ResourceMarker;

import java.awt.Color;

/**
 * Stand-in for the LaTeX engine's desktop colour, which the repository doesn't hold: a java.awt
 * Color that the program keeps as a ResourceMarker.
 */
public class d extends Color implements ResourceMarker {

    public d(int red, int green, int blue) {
        super(red, green, blue);
    }
}
