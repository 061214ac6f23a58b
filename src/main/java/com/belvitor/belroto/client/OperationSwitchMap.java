package com.belvitor.belroto.client;

import com.belvitor.belroto.client.command.common.WhiteboardMessageType;

/**
 * Maps each WhiteboardMessageType ordinal to a case number from 1 to 8 for switching on command types.
 */
final class OperationSwitchMap
{
    
    OperationSwitchMap ()
    {
    }

    // case index for each command type, by ordinal
    static final int commandTypeOrdinals[] = new int[WhiteboardMessageType.values().length];

    /**
     * Each entry is guarded separately, so a constant missing from WhiteboardMessageType at runtime skips
     * only its own entry.
     */
    static 
    {
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.DRAW.ordinal ()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.WEBFORM.ordinal ()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.SCROLL.ordinal ()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.SWITCH_WHITEBOARD_TARGET.ordinal ()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.SAVEDWHITEBOARD.ordinal ()] = 5;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.WEBFORMSWITCH.ordinal ()] = 6;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.WORKINGMODESWITCH.ordinal ()] = 7;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [WhiteboardMessageType.SHAPES_PLAYER.ordinal ()] = 8;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
