/*
 * Wraps a list of parsed entries and hands them out by index as JsonReader views. size and
 * getChildCount give the same count, and get, getChild and getObject all take the same path
 * through get.
 */
package com.belvitor.belroto.utils.json;

import java.util.List;
import java.util.Map;

/**
 * A JSON array whose elements are objects.
 */
public final class XmlNode {
    private final List elements;

    /**
     * Keeps the given list itself rather than a copy.
     */
    XmlNode(List elements) {
        this.elements = elements;
    }

    public final int size() {
        return elements.size();
    }

    public final int getChildCount() {
        return size();
    }

    public final JsonReader get(int index) {
        Object element = elements.get(index);
        // Any entry that isn't a Map, null included, fails here with XmlParseException; an index
        // out of range fails earlier, in List.get.
        if (!(element instanceof Map)) {
            throw new XmlParseException("Element " + index + " is not an object");
        }
        return new JsonReader((Map) element);
    }

    public final JsonReader getChild(int index) {
        return get(index);
    }

    public final JsonReader getObject(int index) {
        return get(index);
    }
}
