/*
 * Names the two editor tabs; each label is both the tab title and the key that ModeChangeListener
 * maps back to a mode.
 */
package com.belvitor.belroto.utils.equation;

enum EditorMode {

    MATH("Math Editor"),
    LATEX("LaTeX Editor");

    String label;

    EditorMode(String lbl) {
        label = lbl;
    }

    public static EditorMode fromLabel(String label) {
        EditorMode modes[] = values();
        for (EditorMode mode : modes) if (mode.label.equals(label)) return mode;
        // Returns null when no label matches.
        return null;

    }
}
