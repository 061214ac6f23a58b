/*
 * Plain holder of four public, mutable strings, set by the constructor in the order name, value,
 * label, description, with no checks, so any of them may be null.
 */
package com.belvitor.belroto.client;

public final class StringRecord
{

    public StringRecord(String name, String value, String label, String description)
    {
        this.name = name;
        this.value = value;
        this.label = label;
        this.description = description;
    }

    public String name;
    public String value;
    public String label;
    public String description;
}
