package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Represents a command to edit one or more {@link Shape2} instances.
 */
public abstract class ShapeEdit extends AbstractShape {

    /** The {@link EditEntry} objects, one per edited shape key. */
    protected List entries;
    /**
     * Set by parseText, so any parsed edit reports itself applied.
     */
    protected boolean applied = false;

    protected ShapeEdit(String type) {
        super(type);
        this.entries = new ArrayList();
    }

    @Override
    protected final void reset() {
    }

    /**
     * Apply the edit. Store the original values so that this operation can be undone.
     */
    public abstract void apply( ShapeManager shapeManager );

    @Override
    public final void paint(Graphics2 g) {
        // Edits are commands, not visible shapes, so painting is refused.
        throw new UnsupportedOperationException("ShapeEdit cannot be drawn");
    }

    /**
     * Parses this edit object with its wire-format command text.
     *
     * @param text2 The wire-format command text for this edit.
     */
    @Override
    public String parseText(String text2) throws ShapeException {
        // Marks the edit applied before any subclass work runs. Move and resize read this flag to
        // decide whether to change shapes.
        this.applied = true;
        String bodyText = null;
        StringTokenizer tokens = new StringTokenizer(text2, ":");
        try {
            // A missing type token is wrapped as a ShapeException.
            this.type = tokens.nextToken();
        } catch (Exception e) {
            e.printStackTrace();
            throw new ShapeException(e);
        }
        if (tokens.hasMoreTokens()) {
            // An empty delimiter set returns the whole rest of the string, leading colon included.
            // Later tokenizing skips that colon. With no body the result is null.
            bodyText = tokens.nextToken("");
        }
        return bodyText;
    }

    /** True once the edit has been parsed or applied.
     */
    public final boolean isApplied() {
        return this.applied;
    }
}
