/*
 * Builds a shape from a text, an AWT color and a size, splitting the color into its red, green and
 * blue parts first, and delivers the result through the callback during the call instead of
 * returning it.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.ShapeCallback;
import com.belvitor.belroto.shapes.ShapeFactory2;
import com.a.a.b.b.f.a_2;
import com.app.core.script.engine.bt;
import com.app.core.script.engine.bv;

import java.awt.Color;

public final class ColoredTextShape extends ShapeFactory2 {

    @Override
    public final void create(String txt, Color color, int size,
            ShapeCallback callback) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        ResourceMarker c = a_2.a.h().a(red, green, blue);
        bt content = new bt(txt);
        bv builder = new bv(content);
        callback.onResult(builder.a().b().a(size).a(
                c).c());
    }

}
