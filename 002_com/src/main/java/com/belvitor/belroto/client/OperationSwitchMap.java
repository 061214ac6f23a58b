package com.belvitor.belroto.client;

import com.belvitor.belroto.client.command.common.CommandType;

/**
 * Maps each CommandType ordinal to a case number from 1 to 8 for switching on command types.
 */
final class OperationSwitchMap
{
    
    OperationSwitchMap ()
    {
    }

    // case index for each command type, by ordinal
    static final int commandTypeOrdinals[] = new int[CommandType.values().length];

    /**
     * Each entry is guarded separately, so a constant missing from CommandType at runtime skips
     * only its own entry.
     */
    static 
    {
        try
        {
            commandTypeOrdinals [CommandType.DRAW.ordinal ()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.WEBFORM.ordinal ()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.SCROLL.ordinal ()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.SWITCH_WHITEBOARD_TARGET.ordinal ()] = 4;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.SAVEDWHITEBOARD.ordinal ()] = 5;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.WEBFORMSWITCH.ordinal ()] = 6;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.WORKINGMODESWITCH.ordinal ()] = 7;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            commandTypeOrdinals [CommandType.SHAPES_PLAYER.ordinal ()] = 8;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
