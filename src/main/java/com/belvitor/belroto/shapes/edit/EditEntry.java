package com.belvitor.belroto.shapes.edit;

/**
 * One shape key together with the value that an edit replaced, kept for undo.
 */
public final class EditEntry {
    private String key;
    /** The original value of some field in the associated Shape */
    private Object value;

    public EditEntry(String key) {
        super();
        this.key = key;
    }

    public final String getKey() { return this.key; }

    /**
     * Sets the original value that is replaced by ShapeEdit.apply
     */
    public final void setValue(Object obj) { this.value = obj; }

    /**
     * The type depends on the edit: Color, String, Point, Rectangle or the shape itself.
     */
    public final Object getValue() { return this.value; }
}
