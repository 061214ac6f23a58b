package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.ShapeCallback;
import com.belvitor.belroto.shapes.ShapeFactory2;
import com.textkit.render.shapes.model.ShapeBuilder;
import com.textkit.render.shapes.model.TextContent;
import com.textkit.render.shapes.model.runtime.Bootstrap;

import java.awt.Color;

/**
 * Builds a text shape in the given colour and size and hands it to the callback, without returning
 * it.
 */
public final class ColoredTextShape extends ShapeFactory2 {

    @Override
    public final void create(String txt, Color color, int size,
            ShapeCallback callback) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();

        // Only the RGB components are passed on, so alpha is dropped.
        ResourceMarker c = Bootstrap.instance.getPalette().fromRgb(red, green, blue);
        TextContent content = new TextContent(txt);
        ShapeBuilder builder = new ShapeBuilder(content);
        callback.onResult(builder.autoSize().withDefaults().setSize(size).setColor(
                c).build());
    }

}
