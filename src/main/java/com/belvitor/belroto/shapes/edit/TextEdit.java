/*
 * Replaces the text of keyed TextShape items and can restore it. parseText decodes the first body
 * token into text and turns the rest into entries; apply saves each shape's current body text in
 * its entry before setting the new text, and accept writes the saved strings back. Every key must
 * resolve to a TextShape, since both methods cast the looked-up shape without checking.
 */
package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.message.ShapeEditAction;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Apply edit command from this shape to
 * specified {@link TextShape} instances.
 */
public final class TextEdit extends ShapeEdit {
    private String text;

    public TextEdit() {
        super(ShapeEditAction.EDIT.getWireName());
    }

    @Override
    public final void apply(ShapeManager shapeManager) {
        EditEntry entry;
        TextShape textShape;
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            textShape = (TextShape)shapeManager.findShape(entry.getKey());
            entry.setValue(textShape.getBodyText());
            textShape.setText(this.text);
        }
    }

    /**
     * The case of the EditText command is like so:
     *
     * <pre>
     * &lt;compound text>:&lt;shapekey>:&lt;shapekey>:&lt;shapekey>...
     * </pre>
     */
    @Override
    public final String parseText(String text) throws ShapeException {
        String bodyText = super.parseText(text);
        StringTokenizer tok = new StringTokenizer(bodyText,":");
        // The text travels URL-encoded so colons in it stay inside one token: "a:b c" is sent as
        // a%3Ab+c and decoded back here, using the platform default charset.
        this.text = URLDecoder.decode(tok.nextToken());
        while (tok.hasMoreTokens()) {
            this.entries.add(new EditEntry(tok.nextToken()));
        }
        return null;
    }

    @Override
    public final void accept(ShapeManager shapeManager) {
        EditEntry entry;
        TextShape textShape;
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            entry = (EditEntry)it.next();
            textShape = (TextShape)shapeManager.findShape(entry.getKey());
            textShape.setText((String)entry.getValue());
        }
    }

    @Override
    public final String toString() {
        Iterator it = this.entries.iterator();
        // Encodes with the same one-argument form used for decoding, so the text round-trips
        // through parseText.
        String s = this.type + ":" + URLEncoder.encode(this.text);
        while (it.hasNext()) {
            s += (":" + ((EditEntry)it.next()).getKey());
        }
        return s;
    }

} // end of final class TextEdit
