package com.soldetra.input;

import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;
import com.soldetra.core.editor.model.schema.Document;

// Cursor that indicates context in the document.
public final class EditCursor {
    // Displayed document
    private Document document;

    // Start measure
    private Measure start;

    // End measure
    private Measure end;

    // Note index
    private Integer index;

    // Constructs a cursor.
    public EditCursor(Document document) {
        this.document = document;
    }

    // Obtains the start measure.
    // @return start measure
    public final Measure getStart() {
        return this.start;
    }

    // Assigns a new start measure.
    // @param measure start measure
    public final void setStart(Measure measure) {
        this.start = measure;
    }

    // Obtains the end measure.
    // @return end measure
    public final Measure getEnd() {
        return this.end;
    }

    // Assigns a new end measure.
    // @param measure end measure
    public final void setEnd(Measure measure) {
        this.end = measure;
    }

    // Obtains the index.
    // @return index
    public final Integer getIndex() {
        return this.index;
    }

    // Assigns a new index.
    // @param i index
    public final void setIndex(Integer i) {
        this.index = i;
    }

    // Advances the position by 1.
    public final void advance() {
        // The index is unboxed and reboxed; a null index throws here, as in move and back.
        this.index++;
    }

    // Advances the position by n.
    // @param n index change
    public final void move(int n) {
        this.index += n;
    }

    // Backs up the position by 1.
    public final void back() {
        this.index--;
    }

    // Inserts a note to the measure.
    // @param note note
    public final void insertNote(Note note) {
        // The note is placed at the caret and the caret then advances past it, so repeated inserts
        // keep their order.
        this.end.insertNote(this.index.intValue(), note);
        this.advance();
    }

    // Obtains the display document.
    // @return document
    public final Document getDocument() {
        return this.document;
    }
}
