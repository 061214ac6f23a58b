package com.belvitor.belroto.client;

import java.awt.Image;

public final class ImageEntry {

    private String name;
    protected int index;
    protected Image image;

    public ImageEntry(String name, Image image, int index) {
        this.name = name;
        this.image = image;
        this.index = index;
    }

    /**
     * Compares entries by name
     *
     * @return True if the given object is an entry with the same name
     */
    @Override
    public final boolean equals(Object object) {
        try {
            return ((ImageEntry) object).name.equals(this.name);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Necessary if "equals()" is overridden
     */
    @Override
    public final int hashCode() {
        // Consistent with equals, which compares only names.
        return this.name.hashCode();
    }
}
