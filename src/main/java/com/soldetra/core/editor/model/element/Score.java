package com.soldetra.core.editor.model.element;

// Edited formula, one row of elements.
public final class Score {
    // Formula row
    private final Measure measure = new Measure();

    // Creates an empty formula.
    public static Score create() {
        // Each call gives a new formula with its own empty row.
        return new Score();
    }

    public final Measure getMeasure() {
        return this.measure;
    }
}
