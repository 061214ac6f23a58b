package com.belvitor.belroto.shapes;

/**
 * Listens for value changes in shape objects.
 */

public interface ShapeListener2
{
  /**
   * Notification method called when an observed value changes.
   * @param valueFlag holds the value, which could be null, and a flag.
   */
  void onValueChanged(ValueFlag valueFlag);
}
