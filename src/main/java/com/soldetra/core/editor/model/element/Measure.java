package com.soldetra.core.editor.model.element;

import com.soldetra.core.render.image.graphics.GraphicsContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.List;

// Row of elements: the formula itself or one slot of an element.
public final class Measure extends Element2 {

    // Constructs an empty row.
    public Measure() {
        super("", 0);
    }

    /**
     * Returns the row's own list, not a copy; notes added through it don't get this row as their
     * parent.
     */
    public final List<Note> getNotes() {
        return this.children;
    }

    public final void insertNote(int index, Note note) {
        // The parent is set before the insert, so getPosition works as soon as the note is in the
        // row. An index outside 0 to size makes the insert throw.
        note.parent = this;
        this.children.add(index, note);
    }

    public final void addNote(Note note) {
        note.parent = this;
        this.children.add(note);
    }

    public final void removeNote(int index) {
        // The removed note keeps this row as its parent, so its getPosition afterwards returns -1.
        this.children.remove(index);
    }

    // Checks whether the element at an index is an operand, one that a following fraction or
    // script takes in: an element with slots, or a letter, digit or point.
    // @param index element index
    // @return true if it can move into a slot
    public final boolean isMovable(int index) {
        Note note = this.children.get(index);
        if (note instanceof Element2) {
            return true;
        }
        // Only the first character is tested. An empty text counts as a space, which is not
        // movable.
        char c = note.getText().isEmpty() ? ' ' : note.getText().charAt(0);
        return Character.isLetterOrDigit(c) || c == '.';
    }

    // Finds the innermost element in the column of a layout point; among the slots of an element
    // the one whose middle is nearest the point is searched.
    // @param point layout point
    // @return element, this row if it is empty and under the point, or null
    public final Note findAt(Point2D point) {
        double x = point.getX();
        if (this.children.isEmpty()) {
            // An empty row is hit only inside its own box width; y is not tested here.
            return x >= this.view.x && x < this.view.x + this.view.width ? this : null;
        }
        for (Note note : this.children) {
            // Columns are half-open, so a point on a shared edge belongs to the right-hand
            // element.
            if (x < note.view.x || x >= note.view.x + note.view.width) {
                continue;
            }
            if (note instanceof Element2) {
                Measure nearest = null;
                for (Note slot : ((Element2) note).children) {
                    // Only slots whose column holds x compete. On equal distance the earlier slot
                    // is kept, since the test is strict.
                    if (x >= slot.view.x && x < slot.view.x + slot.view.width && (nearest == null
                            || Math.abs(slot.view.getCenterY() - point.getY())
                            < Math.abs(nearest.view.getCenterY() - point.getY()))) {
                        // Every slot of an element is a row here; any other child type would fail
                        // this cast.
                        nearest = (Measure) slot;
                    }
                }
                // If the nearest slot has nothing under the point, the element itself is the hit.
                Note found = nearest == null ? null : nearest.findAt(point);
                if (found != null) {
                    return found;
                }
            }
            return note;
        }
        return null;
    }

    @Override
    public final void arrange(float size) {
        if (this.children.isEmpty()) {
            this.view.size = size;
            // Box for an empty row: at size 20 it is 12 wide, with ascent 14 and height 14 + 4 =
            // 18.
            this.view.width = Math.round(size * 0.6f);
            this.view.ascent = Math.round(size * 0.7f);
            this.view.height = this.view.ascent + Math.round(size * 0.2f);
            return;
        }
        arrangeRow(size);
    }

    @Override
    public final void place(int x, int baseline) {
        this.view.x = x;
        this.view.y = baseline - this.view.ascent;
        placeRow(x, baseline);
    }

    // Draws the elements; an empty slot shows as a grey box.
    @Override
    public final void draw(Graphics2D g) {
        // Only slots get the box; the top row has no parent and stays blank when empty.
        if (this.children.isEmpty() && this.parent != null) {
            Color color = g.getColor();
            g.setColor(Color.lightGray);
            g.drawRect(this.view.x + 1, this.view.y, this.view.width - 2, this.view.height - 1);
            g.setColor(color);
        }
        super.draw(g);
    }

    // Paints the caret at the end of the row.
    @Override
    public final void paint(GraphicsContext context) {
        // An empty row puts the caret one pixel in, on the grey box's left edge.
        int x = this.children.isEmpty() ? this.view.x + 1 : this.view.x + this.view.width;
        context.getGraphics().drawLine(x, this.view.y, x, this.view.y + this.view.height - 1);
    }
}
