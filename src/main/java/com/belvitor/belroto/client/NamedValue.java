/*
 * Mutable holder for a name, a value and a description; each field stays null until its setter is
 * called.
 */
package com.belvitor.belroto.client;

public final class NamedValue
{

    private String name;
    private String value;
    private String description;
    
    public NamedValue()
    {
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final void setName(String name)
    {
        this.name = name;
    }
    
    public final String getValue()
    {
        return value;
    }
    
    public final void setValue(String value)
    {
        this.value = value;
    }
    
    public final void setDescription(String description)
    {
        this.description = description;
    }
    
    public final String getDescription()
    {
        return description;
    }

}
