package com.app.core.script.engine;

/**
 * Stand-in for the LaTeX engine's box (obfuscated name i), which the repository doesn't hold: a
 * rectangle with a height above and a depth below the baseline.
 */
public abstract class i {

    /** Height above the baseline. */
    public abstract float e();

    /** Depth below the baseline. */
    public abstract float f();
}
