package com.app.core.script.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LaTeX engine's vertical box (obfuscated name bO), which the repository doesn't
 * hold: boxes stacked top to bottom, the baseline being that of the top box.
 */
public class bO extends i {

    private final List<i> boxes = new ArrayList<i>();

    /** Adds a box at the bottom. */
    public void a(i box) {
        boxes.add(box);
    }

    /** Adds a box at a position, 0 being the top. */
    public void a(int position, i box) {
        boxes.add(position, box);
    }

    public float e() {
        return boxes.isEmpty() ? 0 : boxes.get(0).e();
    }

    public float f() {
        float depth = 0;
        for (i box : boxes) {
            depth += box.e() + box.f();
        }
        return boxes.isEmpty() ? 0 : depth - e();
    }

    /** The number of boxes. */
    public int i() {
        return boxes.size();
    }
}
