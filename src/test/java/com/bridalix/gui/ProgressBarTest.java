/*
 * Renders ProgressBar into a 200 by 20 image and checks the fill and the percent label by sampling
 * pixels.
 */
package com.bridalix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ProgressBarTest {

    private static BufferedImage render(ProgressBar bar) {
        BufferedImage image = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        bar.render(g);
        g.dispose();
        return image;
    }

    @Test
    void paintsTheBarAndItsPercent() {
        ProgressBar bar = new ProgressBar(250);
        bar.setSize(200, 20);
        bar.setPercentValue(40);
        // The bar's maximum is 250, so 40 percent maps to a value of 100.
        assertEquals(100, bar.getValue());

        BufferedImage withPercent = render(bar);
        // 40% of the 196 inner pixels is filled in the bar colour, the rest stays background
        assertEquals(Color.blue.darker().getRGB(), withPercent.getRGB(40, 4));
        assertEquals(Color.lightGray.getRGB(), withPercent.getRGB(150, 4));

        bar.setPercentOn(false);
        BufferedImage without = render(bar);
        // Compares a 40-pixel wide strip around the centre with and without the label; any pixel
        // difference shows the label was drawn.
        int[] a = withPercent.getRGB(80, 0, 40, 20, null, 0, 40);
        int[] b = without.getRGB(80, 0, 40, 20, null, 0, 40);
        assertFalse(Arrays.equals(a, b), "the percent label is drawn in the middle of the bar");
    }
}
