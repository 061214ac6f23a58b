package com.belvitor.belroto.shapes;

/**
 * Pairs a shape value with a boolean flag.
 */
public final class ValueFlag
{
  /**
   * The second argument is stored as flag; nothing here checks or changes the value, which may be
   * null.
   */
  public ValueFlag(Object value, boolean scrolling)
  {
    // The value is kept as given and may be null.
    this.value = value;
    this.flag = scrolling;
  }

  public final Object value;

  public final boolean flag;
}
