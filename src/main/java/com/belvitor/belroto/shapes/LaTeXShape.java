/*
 * Shape that shows LaTeX text rendered to an image, with its own font size. paint asks
 * ShapeFactory2 for a render when no image is cached, and LaTeXLoadCallback fills the cache.
 * Changing the text or color clears the cache, so the next paint renders again. Text is
 * URL-decoded on load and encoded with StringCoder when written as a tag body or a colon-separated
 * string.
 */
package com.belvitor.belroto.shapes;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.edit.DatedShape;
import com.belvitor.belroto.shapes.edit.TextShape;
import com.belvitor.belroto.utils.StringCoder;
import com.app.core.script.engine.bx;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class LaTeXShape extends DatedShape implements TextShape {

    protected bx image;
    private int fontSize;
    /**
     * Pending ExpiringAction objects, run and pruned by LaTeXRefreshAction.
     */
    List actions;

    public LaTeXShape(final ClientView c) {
        this("LaTeX", c);
    }

    private LaTeXShape(final String type, final ClientView c) {
        super(type);
        canvas = c;
        actions = new ArrayList();
    }

    public final void configure(final String text, final int fontSize, final Color color) {
        // setText already clears the cached image, so the new size and color take effect on the
        // next render.
        setText(text);
        this.fontSize = fontSize;
        this.color = color;
    }

    public final void addAction(final ExpiringAction action) {
        actions.add(action);
    }

    @Override
    public final void setText(final String text) {

        this.bodyText = text;
        // Dropping the image makes the next paint request a fresh render.
        image = null;
    }

    @Override
    public final void paint(final Graphics2 g) {
        // Blank text paints nothing and requests no render.
        if (Utilities.isBlank(this.bodyText)) return;

        try {
            if (image == null) {
                // render asynchronously; the callback draws once the image is ready
                ShapeFactory2.instance.create(this.bodyText, color, fontSize,
                        new LaTeXLoadCallback(this, g));
            } else {
                g.drawLaTeX(positionX, positionY, image, new LaTeXRefreshAction(this, false));
            }
        } catch (Exception e) {
            // Render and draw failures are logged and not rethrown.
            Utilities.debugPrint("latex error " + e.getMessage());
        }
    }

    @Override
    public final void setColor(final Color color) {
        super.setColor(color);
        image = null;
    }

    @Override
    public final String parseText(final String text) throws ShapeException {
        final String parsed = super.parseText(text);

        final StringTokenizer st = new StringTokenizer(parsed, ":");

        // Expects fontSize, a colon, then URL-encoded text. A missing token or a non-numeric size
        // throws, and the method returns null instead of leftover text.
        fontSize = Integer.parseInt(st.nextToken());

        setText(ClientSupport.decodeUrl(st.nextToken()));
        return null;
    }

    @Override
    public final void loadFromMap(final Map m, final String body) {

        super.loadFromMap(m, body);

        // fontSize must be present and numeric in the map, or parseInt throws.
        fontSize = Integer.parseInt((String) m.get("fontSize"));

        if (this.bodyText != null) {
            setText(ClientSupport.decodeUrl(this.bodyText));
        }
    }

    @Override
    protected final String openTag() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("\n<").append(getType()).append(" id=\"").append(getId()).append("\" x=\"")
                .append(positionX).append("\" y=\"").append(positionY);

        sb.append("\" width=\"").append(width).append("\" height=\"").append(getHeight2())
                .append("\" fill=\"").append(filled ? "F" : "O");
        // fontSize goes in an attribute that loadFromMap reads back, while the text is written in
        // the body.
        sb.append("\" color=\"").append(ColorTable.nameOf(color)).append("\" fontSize=\"")
                .append(String.valueOf(fontSize)).append("\">");
        return sb.toString();
    }

    @Override
    protected final String getBody() {
        return StringCoder.encode(this.bodyText);
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(":" + fontSize);
        sb.append(":" + StringCoder.encode(this.bodyText));
        return sb.toString();
    }

    @Override
    public final boolean isComposite() {
        return true;
    }

    @Override
    protected final void reset() {}
}
