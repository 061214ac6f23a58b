package com.belvitor.belroto.shapes.event;

/**
 * Has no members; only its type can carry meaning.
 */
public final class ShapeEventTag {

} // end of final class ShapeEventTag
