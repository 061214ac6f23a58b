package com.torranix;

import java.util.EventObject;

/**
 * An instance of this class represents the split event created by
 * the SplitPane object when its split position changes.
 */
public final class SplitPaneEvent extends EventObject {
    /**
     * Package-private, so only classes in this package can create split events.
     */
    SplitPaneEvent( Object source ) {
        super(source);
    }
}
