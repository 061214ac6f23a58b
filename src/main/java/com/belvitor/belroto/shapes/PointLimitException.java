package com.belvitor.belroto.shapes;

/**
 * Exception used to indicate that no more points may be added to a spline
 * because its length has exceeded the maximum.
 */
public final class PointLimitException extends Exception
{
}
