package com.evlano.gifcanvas;

import java.awt.Image;

public class GIFFrame {
    public int disposalMethod;

    // delay before the next frame, in hundredths of a second
    public int delay;

    public int top;

    public int left;

    public Image image;
}
