package com.belvitor.belroto.shapes.event;

/** A listener for shape events. */
public interface ShapeListener {

    /** An event occurred. */
    public void onEvent(ShapeEvent event);

} // end of interface ShapeListener
