package com.belvitor.belroto.shapes.event;

/**
 * Generic handler for shape actions.
 */
public interface ShapeEventHandler {
  /** An event occurred. */
  public void onShapeAction(ShapeEvent event);
} // end of interface ShapeEventHandler
