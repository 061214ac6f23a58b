package com.soldetra.core.render.platform.desktop.layout;

import java.awt.Rectangle;

// Layout box of an element: its rectangle in view coordinates, the distance from its top to its
// baseline and the font size it is laid out at.
public final class ComponentInfo extends Rectangle {
    // Distance from the top to the baseline
    public int ascent;

    // Font size
    public float size;

    // Obtains a copy of the box.
    @Override
    public final ComponentInfo getBounds() {
        // Rectangle's own copy would drop ascent and size, so both are copied here. Moving the
        // copy leaves the element in place.
        ComponentInfo info = new ComponentInfo();
        info.setBounds(this.x, this.y, this.width, this.height);
        info.ascent = this.ascent;
        info.size = this.size;
        return info;
    }
}
