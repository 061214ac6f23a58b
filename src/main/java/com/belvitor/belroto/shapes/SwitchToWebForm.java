package com.belvitor.belroto.shapes;

/**
 * Switch To Web Form class
 */
public final class SwitchToWebForm extends DataShape
{
    /**
     * Only sets the type name; behaviour comes from DataShape.
     */
    public SwitchToWebForm()
    {
        super("SwitchToWebForm");
    }
}
