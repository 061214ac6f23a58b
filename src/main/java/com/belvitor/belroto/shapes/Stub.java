package com.belvitor.belroto.shapes;

/**
 * An empty class with only a public constructor.
 */
final class Stub {
  
  /**
   * The constructor has no effect.
   */
  public Stub() {}

}
