package com.belvitor.belroto.shapes;

import com.belvitor.belroto.shapes.edit.TextShape;

import java.awt.Color;

/**
 * This is an interface for shapes that can be configured
 * from text.
 */
public interface ConfigurableItem extends TextShape, Shape2
{
  /**
   * Applies a text configuration, using default_ as a fallback, and returns a string result.
   */
  String parseConfig(String value, String default_) throws ShapeException;

  //Sets the color of the shape fill.

  void setFillColor(Color c);
}
