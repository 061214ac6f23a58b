package com.belvitor.belroto.client;

/**
 * Horizontal and vertical scale factors, both 1.0 when created.
 */
public final class ScaleFactors {
    private double x;
    private double y;

    private ScaleFactors() {
    }

    /**
     * The type argument is ignored; both factors are always 1.0.
     */
    public ScaleFactors(byte type) {
        this.x = 1.0d;
        this.y = 1.0d;
    }

    public final double getX() {
        return this.x;
    }

    public final double getY() {
        return this.y;
    }
}
