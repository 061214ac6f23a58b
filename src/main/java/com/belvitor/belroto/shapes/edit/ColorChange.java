/*
 * Carries a color change for a set of shapes named by string keys, read from and written back to
 * colon-separated text. parseText fills color2 and one EditEntry per key; apply looks each key up
 * in the ShapeManager, saves the shape's prior value in its entry and sets the new color; accept
 * pushes those saved values back. A ConfigurableItem takes a different path: its fill color is
 * set, and its body text is what gets saved and later passed to setText. apply must run before
 * accept on the same instance, since accept casts whatever apply stored.
 */
package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.message.ShapeEditAction;
import com.belvitor.belroto.shapes.ColorTable;
import com.belvitor.belroto.shapes.ConfigurableItem;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.Color;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Apply color change command from this shape to
 * specified {@link Shape2} instances.
 */
public final class ColorChange extends ShapeEdit {
    /**
     * Color named by the first body token; null until parseText runs.
     */
    private Color color2;

    public ColorChange() {
        super(ShapeEditAction.COLOR_CHANGE.getWireName());
    }

    @Override
    public final void apply(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            if (shape instanceof ConfigurableItem) {
                ConfigurableItem configurable = (ConfigurableItem)shape;
                entry.setValue(configurable.getBodyText());
                configurable.setFillColor(this.color2);
            } else {
                entry.setValue(shape.getColor());
                shape.setColor(this.color2);
            }
        }
    }

    /**
     * The case of the ColorChange command is like so:
     *
     * &lt;colorname>:&lt;shapekey>:&lt;shapekey>:&lt;shapekey>...
     */
    @Override
    public final String parseText(String text) throws ShapeException {
        String bodyText = super.parseText(text);
        StringTokenizer tok = new StringTokenizer(bodyText,":");
        // StringTokenizer drops empty tokens, so a body of "<color>::a" yields the same color and
        // the single key a, just as "<color>:a" does.
        this.color2 = ColorTable.parseColor(tok.nextToken());
        while (tok.hasMoreTokens()) {
            this.entries.add(new EditEntry(tok.nextToken()));
        }
        return null;
    }

    @Override
    public final void accept(ShapeManager shapeManager) {
        EditEntry entry;
        Shape2 shape;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            shape = shapeManager.findShape(entry.getKey());
            if (shape instanceof ConfigurableItem) {
                ConfigurableItem configurable = (ConfigurableItem)shape;
                configurable.setText((String)entry.getValue());
            } else {
                shape.setColor((Color)entry.getValue());
            }
        }
    }

    @Override
    public final String toString() {
        Iterator it = entries.iterator();
        // Rebuilds the layout parseText reads: type, color name, then each key in entry order.
        String s = this.type + ":" + ColorTable.nameOf(this.color2);
        while (it.hasNext()) {
            s += (":" + ((EditEntry)it.next()).getKey());
        }
        return s;
    }

} // end of final class ColorChange
