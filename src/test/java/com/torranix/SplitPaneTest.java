/*
 * Checks SplitPane layout: two added components become the first and second parts, laid out side
 * by side for a vertical split at the given scale inside a 5-pixel border.
 */
package com.torranix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Canvas;
import java.awt.Rectangle;
import org.junit.jupiter.api.Test;

class SplitPaneTest {

    @Test
    void laysOutBothPartsAtTheSplitScale() {
        SplitPane pane = new SplitPane();
        Canvas left = new Canvas();
        Canvas right = new Canvas();
        pane.add(left);
        pane.add(right);
        pane.setSplitType(SplitPane.verticalSplit);
        pane.setSplitScale(0.25f);
        pane.setSize(200, 100);

        assertSame(left, pane.getFirstPart());
        assertSame(right, pane.getSecondPart());
        // border 5, gap 5: the first part ends where the gap begins (200 * 0.25 - 5 / 2 = 48)
        assertEquals(new Rectangle(5, 5, 43, 90), left.getBounds());
        // The second part starts after the 5-pixel gap, at 53, and stops at the right border: 200
        // - 5 - 53 = 142.
        assertEquals(new Rectangle(53, 5, 142, 90), right.getBounds());

        // A scale above 1 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> pane.setSplitScale(1.5f));
    }
}
