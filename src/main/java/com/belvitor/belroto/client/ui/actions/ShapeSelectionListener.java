/*
 * Callback for shape-deselection and page-status notifications carried by ShapeActionEvents.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.shapes.event.ShapeActionEvent;

public interface ShapeSelectionListener {
    public void onShapeDeselected(ShapeActionEvent sae);
    public void onPageStatus(ShapeActionEvent sae);
}
