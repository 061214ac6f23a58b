/*
 * A shape visitor that paints a shape in XOR mode against white, so painting the same shape twice
 * in one place restores the pixels underneath.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeVisitor;

import java.awt.Color;

final class XorRenderer
        implements ShapeVisitor {
    @Override
    public final void visit(Shape2 shape2, Graphics2 graphics2) {
        graphics2.setXORMode(Color.white);

        graphics2.setDefaultRenderingHints();
        shape2.paint(graphics2);
        graphics2.setXORMode(Color.white);
    }
}
