package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.ClientView;

import java.util.Map;

/**
 * Provides a factory method to create shapes from a type name
 * and its attributes.
 */
public interface ShapeFactory4
{
  /**
   * Builds a child shape named by type from its parsed attributes; may fail with ShapeException.
   */
  public Shape2 createShape(ClientView cv, String type, Map attributes) throws ShapeException;
}
