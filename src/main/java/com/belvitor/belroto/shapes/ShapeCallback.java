/*
 * Receives the result that ShapeFactory2.create passes to its callback.
 */
package com.belvitor.belroto.shapes;

import com.app.core.script.engine.bx;

public interface ShapeCallback
{

	void onResult(bx result);

}
