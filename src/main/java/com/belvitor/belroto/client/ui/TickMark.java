/*
 * Holds one tick's line end points and value; the constructor that is used decides whether the
 * label prints as a float or as a whole number.
 */
package com.belvitor.belroto.client.ui;

final class TickMark
{
    private boolean floating;

    public int left, top, right, bottom;
    public double value;

    public String getLabel()
    {
        // For example, value 3.0 prints as 3.0 when floating and as 3 otherwise.
        return floating? String.valueOf((float)value) : String.valueOf((long)value);
    }

    public final int distanceTo(int x)
    {
        // Distance uses only the left x, as an absolute difference.
        int distance = left - x;

        return (distance < 0)?-distance : distance;
    }

    public TickMark(TickSlider owner, int left, int top, int right, int bottom, double value)
    {
        this.left = left; this.top = top; this.right = right;
        this.bottom = bottom; this.value = value;

        floating = true;
    }

    public TickMark(TickSlider owner, int left, int top, int right, int bottom, long value)
    {
        this.left = left; this.top = top; this.right = right;
        this.bottom = bottom; this.value = value;

        floating = false;
    }
}
