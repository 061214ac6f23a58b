package com.belvitor.belroto.shapes;

/**
 * The ShapeAction enumeration groups the elementary shape ActionKinds into larger aggregate
 * resize, move, and rotate actions.
 * 
 */
public enum ShapeAction {
  /**
   * Each constant groups action kind codes; RESIZE holds all eight edge and corner handles.
   */
  MOVE(ActionKind.MOVE), RESIZE(ActionKind.RESIZE_TOP_LEFT, ActionKind.RESIZE_TOP, ActionKind.RESIZE_TOP_RIGHT, ActionKind.RESIZE_RIGHT, ActionKind.RESIZE_BOTTOM_RIGHT, ActionKind.RESIZE_BOTTOM, ActionKind.RESIZE_BOTTOM_LEFT, ActionKind.RESIZE_LEFT), ROTATE(ActionKind.ROTATE);

  private int[] codes;

  ShapeAction(int... codes) {
    this.codes = codes;
  }

  /**
   * The internal array is returned, so callers changing it alter the constant for everyone.
   */
  public final int[] getCodes() {
    return this.codes;
  }

}
