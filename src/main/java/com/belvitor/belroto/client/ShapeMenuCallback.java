/*
 * Fills the toolbar's shape popup with its drawing-tool buttons in a fixed order: four box and
 * oval image buttons, six text-labelled symbol buttons made by the toolbar's createButton, then
 * two arrows and five solid shapes. Every image button gets the same style, a 40 by 40 size,
 * optional membership in the tool group, a tooltip and a place in shapeMenu, and the grid is laid
 * out after the last one. The toolbar's popup toggle calls onOpen to populate the popup and
 * getPopup to reach it. Because the items join the tool group, the toolbar's selectShape can
 * highlight "Box", "BoxFill", "Oval" or "OvalFill" here.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.PopupWindow;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

final class ShapeMenuCallback implements PopupSource
{
    /**
     * Tool group shared with the toolbar; null leaves the items ungrouped.
     */
    private final ToolButtonGroup buttonGroup;
    private WhiteboardToolbar owner;

    ShapeMenuCallback(WhiteboardToolbar paramToolbarPanel, ToolButtonGroup paramToolButtonGroup)
    {
        owner=paramToolbarPanel;
        this.buttonGroup = paramToolButtonGroup;
    }

    public final void onOpen()
    {
        // Declared as Object and reused for every image button, so each use casts back to
        // ImageButton2.
        Object localObject;
        {
            Image localImage = (Image)owner.resources.get("open-square.gif");
            // The names "Box" and "BoxFill", like "Oval" and "OvalFill" below, are the ones
            // selectShape picks for shape types 0 and 1, unfilled or filled.
            localObject = new ImageButton2("Box", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            // Only grouped items can be found by the toolbar's selectShape through
            // toolGroup.findButton.
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Square");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("filled-square.gif");
            localObject = new ImageButton2("BoxFill", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Square Fill");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("open-circle.gif");
            localObject = new ImageButton2("Oval", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            // The tooltip says Circle but the button name is Oval; selectShape goes by the name,
            // not the tooltip.
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Circle");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("filled-circle.gif");
            localObject = new ImageButton2("OvalFill", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Circle Fill");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }

        // Bold 22-point font, used only by the square root, sum and integral glyph buttons; the
        // bracket, parenthesis and matrix buttons use the createButton overload without a font.
        Font localFont = new Font("MS Gothic", 1, 22);
        // The label is the Unicode square root sign; the sum and integral labels below are the
        // n-ary summation and integral signs.
        owner.createButton("SquareRoot", "\u221a", this.buttonGroup, "Square Root", owner.shapeMenu, localFont);
        owner.createButton("SquareBracket", "]", this.buttonGroup, "Bracket", owner.shapeMenu);
        owner.createButton("ArcBracket", ")", this.buttonGroup, "Parenthesis", owner.shapeMenu);
        owner.createButton("Sum", "\u2211", this.buttonGroup, "Sigma", owner.shapeMenu, localFont);
        owner.createButton("Integral", "\u222b", this.buttonGroup, "Integral", owner.shapeMenu, localFont);
        // Labelled with the text "[ ]" rather than an image.
        owner.createButton("Matrix", "[ ]", this.buttonGroup, "Matrix", owner.shapeMenu);
        {
            Image localImage = (Image)owner.resources.get("single-arrow.gif");
            // Single arrow: the only image button here that is also given a font, bold Dialog 20,
            // set after it is already in the menu. Neither arrow name has a case in selectShape,
            // so neither is ever highlighted from there.
            localObject = new ImageButton2("ArrowLineEnd", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Single Arrow");
            owner.shapeMenu.addItem((ImageButton2)localObject);
            ((ImageButton2)localObject).setFont(new Font("Dialog", 1, 20));
        }
        {
            Image localImage = (Image)owner.resources.get("double-arrow.gif");
            // Double arrow: same setup as the single arrow, without the extra font.
            localObject = new ImageButton2("ArrowLineBoth", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Double Arrow");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            // From here on the five solid-shape icons load PNG resources, where the earlier icons
            // load GIFs.
            Image localImage = (Image)owner.resources.get("cylinder.png");
            // Cylinder, cube, sphere, cone and pyramid have no case in the toolbar's selectShape,
            // so it never highlights them.
            localObject = new ImageButton2("Cylinder", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Cylinder");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("cube.png");
            localObject = new ImageButton2("Cube", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Cube");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("sphere.png");
            localObject = new ImageButton2("Sphere", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Sphere");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("cone.png");
            localObject = new ImageButton2("Cone", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Cone");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        {
            Image localImage = (Image)owner.resources.get("pyramid.png");
            localObject = new ImageButton2("Pyramid", localImage);
            ((ImageButton2)localObject).setStyleFlags(3);
            ((ImageButton2)localObject).setActiveColor(new Color(204, 255, 204));
            ((ImageButton2)localObject).setSize(40, 40);
            ((ImageButton2)localObject).setDimensions(40, 40);
            if (this.buttonGroup != null)
                this.buttonGroup.addButton((ImageButton2)localObject);
            owner.attachTooltip(owner.tooltips, (ImageButton2)localObject, "Pyramid");
            owner.shapeMenu.addItem((ImageButton2)localObject);
        }
        // The grid is laid out only after the last item, so it covers all seventeen buttons.
        owner.shapeMenu.layoutGrid();
    }

    /**
     * Returns the same shapeMenu that onOpen fills; the toolbar created it and set its grid sizes.
     */
    public final PopupWindow getPopup()
    {
        return owner.shapeMenu;
    }
}
