/*
 * Base for actions run by update on each pass; markRemoved flags one for dropping and returns it
 * for chaining.
 */
package com.belvitor.belroto.shapes;

public abstract class ExpiringAction {

    private boolean removed = false;

    public abstract void update();

    public final boolean isRemoved() {
        return removed;
    }

    public final ExpiringAction markRemoved() {
        removed = true;
        return this;
    }
}
