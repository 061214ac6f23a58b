/*
 * Shape2 whose text TextEdit reads with getBodyText and replaces with setText.
 */
package com.belvitor.belroto.shapes.edit;

import com.belvitor.belroto.shapes.Shape2;

public interface TextShape extends Shape2 {
    public abstract void setText(String s);

    @Override
    public abstract String getBodyText();
}
