package com.belvitor.belroto.shapes;

/**
 * The board kind 1 of ShapeFactory3: a ShapeBoard used as the selection board of a drawing panel.
 */
public final class Whiteboard extends ShapeBoard {
}
