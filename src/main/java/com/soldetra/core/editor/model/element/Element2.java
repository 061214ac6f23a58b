package com.soldetra.core.editor.model.element;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

// Element with argument slots, each slot a measure. Its name picks the layout ("frac", "^", "_",
// "sqrt"; other names set the slots side by side) and, through the schema, the LaTeX template.
public class Element2 extends Note {
    // Child elements
    final List<Note> children = new ArrayList<Note>();

    // Function name
    private final String name;

    // Constructs an element with empty slots.
    // @param name function name
    // @param slots number of slots
    public Element2(String name, int slots) {
        super(name, "");
        this.name = name;
        for (int i = 0; i < slots; i++) {
            Measure slot = new Measure();
            // The parent link lets a slot find its element; cursor moves in Controller2 depend on
            // it.
            slot.parent = this;
            this.children.add(slot);
        }
    }

    public final String getName() {
        return this.name;
    }

    public final Note getChild(int index) {
        return this.children.get(index);
    }

    public final int getChildCount() {
        return this.children.size();
    }

    // Obtains the index of the child after the given one.
    // @param index child index, -1 for before the first
    // @return next index, or -1 after the last
    public final int offsetIndex(int index) {
        // For 3 children, 0 gives 1, 2 gives -1, and -1 gives 0.
        return index + 1 < this.children.size() ? index + 1 : -1;
    }

    public final int lastIndex() {
        return this.children.size() - 1;
    }

    // Obtains the index of the first empty slot, the last slot when all are filled.
    public final int nextIndex() {
        for (int i = 0; i < this.children.size(); i++) {
            // Every child is treated as an Element2; a child of another kind throws
            // ClassCastException.
            if (((Element2) this.children.get(i)).children.isEmpty()) {
                return i;
            }
        }
        // Gives -1 when there are no slots.
        return lastIndex();
    }

    // Distance of a fraction bar above the baseline
    private int axis() {
        // For size 20, round(6.0) = 6.
        return Math.round(this.view.size * 0.3f);
    }

    // Space around a fraction bar
    private int gap() {
        // For size 20, 2 + 2 = 4.
        return 2 + Math.round(this.view.size / 10);
    }

    // Rise of a superscript baseline, negative for a subscript
    private int rise() {
        // Any name but "^" gets the subscript drop. For size 20 this is 8 for "^" and -5 for "_".
        return Math.round(this.view.size * (this.name.equals("^") ? 0.4f : -0.25f));
    }

    @Override
    public void arrange(float size) {
        // Stored first because axis, gap and rise read view.size.
        this.view.size = size;
        if (this.name.equals("frac")) {
            Note top = this.children.get(0);
            Note bottom = this.children.get(1);
            // Slots shrink to 80 percent but never below 8, so size 20 gives 16 and size 5 gives
            // 8.
            top.arrange(Math.max(size * 0.8f, 8));
            bottom.arrange(Math.max(size * 0.8f, 8));
            // Adds size/3 of margin (7 for size 20), so the bar reaches past the wider slot.
            this.view.width = Math.max(top.view.width, bottom.view.width) + Math.round(size / 3);
            this.view.ascent = axis() + gap() + top.view.height;
            // The descent is the part of gap plus bottom slot that reaches below the baseline,
            // never negative.
            this.view.height = this.view.ascent + Math.max(0, gap() + bottom.view.height - axis());
        } else if (this.name.equals("^") || this.name.equals("_")) {
            Note base = this.children.get(0);
            Note script = this.children.get(1);
            base.arrange(size);
            // Scripts shrink to 60 percent, with a floor of 6.
            script.arrange(Math.max(size * 0.6f, 6));
            this.view.width = base.view.width + script.view.width;
            this.view.ascent = Math.max(base.view.ascent, rise() + script.view.ascent);
            // A positive rise lifts the script, so it adds to the ascent and takes from the
            // descent.
            int descent = Math.max(base.view.height - base.view.ascent,
                    script.view.height - script.view.ascent - rise());
            this.view.height = this.view.ascent + descent;
        } else if (this.name.equals("sqrt")) {
            Note body = this.children.get(0);
            body.arrange(size);
            // The sign width size*0.6 must match place and draw, which recompute it from
            // view.size.
            this.view.width = Math.round(size * 0.6f) + body.view.width + 2;
            this.view.ascent = body.view.ascent + 3;
            this.view.height = body.view.height + 3;
        } else {
            arrangeRow(size);
        }
    }

    @Override
    public void place(int x, int baseline) {
        super.place(x, baseline);
        if (this.name.equals("frac")) {
            Note top = this.children.get(0);
            Note bottom = this.children.get(1);
            // Screen y grows downward, so the bar sits axis pixels above the baseline.
            int bar = baseline - axis();
            // The top slot's lowest point sits gap above the bar and the bottom slot's top sits
            // gap below it; both are centred.
            top.place(x + (this.view.width - top.view.width) / 2,
                    bar - gap() - (top.view.height - top.view.ascent));
            bottom.place(x + (this.view.width - bottom.view.width) / 2, bar + gap() + bottom.view.ascent);
        } else if (this.name.equals("^") || this.name.equals("_")) {
            Note base = this.children.get(0);
            base.place(x, baseline);
            // Subtracting a negative rise lowers a subscript below the baseline.
            this.children.get(1).place(x + base.view.width, baseline - rise());
        } else if (this.name.equals("sqrt")) {
            this.children.get(0).place(x + Math.round(this.view.size * 0.6f), baseline);
        } else {
            placeRow(x, baseline);
        }
    }

    @Override
    public void draw(Graphics2D g) {
        int x = this.view.x;
        int y = this.view.y;
        if (this.name.equals("frac")) {
            int bar = y + this.view.ascent - axis();
            g.drawLine(x + 1, bar, x + this.view.width - 2, bar);
        } else if (this.name.equals("sqrt")) {
            int sign = Math.round(this.view.size * 0.6f);
            int bottom = y + this.view.height - 1;
            // The tick starts a third of the height up, goes down to the bottom and up to the top,
            // then the overbar runs to the right edge.
            g.drawPolyline(new int[] {x, x + sign / 3, x + sign - 2, x + this.view.width},
                    new int[] {bottom - this.view.height / 3, bottom, y, y}, 4);
        }
        // Children are drawn after the bar or sign, so they lie on top of it.
        for (Note child : this.children) {
            child.draw(g);
        }
    }

    // Sets the children side by side on one baseline.
    // @param size font size
    final void arrangeRow(float size) {
        int ascent = 0;
        int descent = 0;
        // Reset because the loop adds to it; an empty row gets zero width, ascent and height.
        this.view.width = 0;
        for (Note child : this.children) {
            child.arrange(size);
            this.view.width += child.view.width;
            ascent = Math.max(ascent, child.view.ascent);
            descent = Math.max(descent, child.view.height - child.view.ascent);
        }
        this.view.ascent = ascent;
        this.view.height = ascent + descent;
    }

    // Places the children side by side.
    // @param x left edge
    // @param baseline baseline
    final void placeRow(int x, int baseline) {
        for (Note child : this.children) {
            // Uses the widths from arrangeRow, so arrange must run before place.
            child.place(x, baseline);
            x += child.view.width;
        }
    }
}
