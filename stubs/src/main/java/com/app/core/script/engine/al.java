package com.app.core.script.engine;

import org.scilab.forge.jlatexmath.Metrics;

/**
 * Stand-in for the LaTeX engine's character metrics (obfuscated name al), which the repository
 * doesn't hold. Hands on to jlatexmath's Metrics.
 */
public class al {

    private final Metrics metrics;

    al(Metrics metrics) {
        this.metrics = metrics;
    }

    /** Height above the baseline. */
    public float b() {
        return metrics.getHeight();
    }

    /** Depth below the baseline. */
    public float c() {
        return metrics.getDepth();
    }
}
