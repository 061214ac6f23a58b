/*
 * A bordered panel whose preferred width is raised to 234 when its content asks for under 20, and
 * whose minimum size always equals that preferred size.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.BorderPanel;

import java.awt.Dimension;

final class FixedWidthPanel
        extends BorderPanel {
    FixedWidthPanel() {
        super(6, 1);

    }


    @Override
    public final Dimension getPreferredSize() {
        Dimension size;
        if ((size = super.getPreferredSize()).width < 20) {
            size.width = 234;
        }
        return size;
    }

    @Override
    public final Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
