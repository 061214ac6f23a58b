package com.belvitor.belroto.shapes;

/**
 * Switch To Presentation implementation of Shape2.
 */
public final class SwitchToPowerPoint extends DataShape
{
    /**
     * Only sets the type name; behaviour comes from DataShape.
     */
    public SwitchToPowerPoint()
    {
        super("SwitchToPowerPoint");
    }
}
