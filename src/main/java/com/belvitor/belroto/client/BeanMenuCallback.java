/*
 * Fills the toolbar's line popup with two 40 by 40 image buttons, "LineNumber" and "Graph". On a
 * double-click, each opens a properties dialog for a default shape's bean info. The toolbar's
 * popup toggle calls onOpen to populate the popup and getPopup to reach it, and both work on the
 * same owner.lineMenu. Each call to onOpen creates and adds two new buttons.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.GraphBeanInfo;
import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.LineNumberBeanInfo;
import com.belvitor.belroto.client.ui.PopupWindow;
import com.belvitor.belroto.shapes.Graph;
import com.belvitor.belroto.shapes.LineNumberShape;

import java.awt.Color;
import java.awt.Image;

final class BeanMenuCallback
        implements PopupSource
{
    /**
     * Left at package access because BeanInfoOpenListener reads lineMenu and the client through
     * it.
     */
    final WhiteboardToolbar owner;
    private final ToolButtonGroup buttonGroup;

    BeanMenuCallback(WhiteboardToolbar paramToolbarPanel, ToolButtonGroup paramToolButtonGroup)
    {
        owner=paramToolbarPanel;
        this.buttonGroup = paramToolButtonGroup;
    }

    public final void onOpen()
    {
        ImageButton2 localImageButton1;
        {
            Image localImage = (Image)owner.resources.get("number-line.gif");
            localImageButton1 = new ImageButton2("LineNumber", localImage);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            // With no group, the button is still shown and wired, but the tool group cannot find
            // it.
            if (this.buttonGroup != null)
                this.buttonGroup.addButton(localImageButton1);
            owner.attachTooltip(owner.tooltips, localImageButton1, "Line Number");
            owner.lineMenu.addItem(localImageButton1);
            // The listener gets this callback so it can hide lineMenu before showing the dialog,
            // since the toolbar turns off auto-hide for that popup.
            localImageButton1.addMouseListener(new BeanInfoOpenListener(this, new LineNumberBeanInfo(LineNumberShape.getDefault())));
        }
        {
            Image localImage = (Image)owner.resources.get("graph.gif");
            localImageButton1 = new ImageButton2("Graph", localImage);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton(localImageButton1);
            owner.attachTooltip(owner.tooltips, localImageButton1, "Graph");
            owner.lineMenu.addItem(localImageButton1);
            localImageButton1.addMouseListener(new BeanInfoOpenListener(this, new GraphBeanInfo(Graph.getDefault())));
        }
        owner.lineMenu.layoutGrid();
    }

    public final PopupWindow getPopup()
    {
        return owner.lineMenu;
    }
}
