package com.belvitor.belroto.shapes;

/**
 * This class represents a shape with invalid definition.
 */
public class InvalidShapeException
  extends Exception
{
}
