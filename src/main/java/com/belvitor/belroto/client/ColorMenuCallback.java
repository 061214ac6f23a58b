/*
 * Fills the toolbar's color popup with seven 40 by 40 image buttons: six named by the toolbar's
 * color-name constants and a seventh named "colorpicker" for more colors. Each button gets the
 * shared style, an optional place in the color button group and a tooltip, then is added to
 * colorMenu, whose grid is laid out once all seven are in. The toolbar's popup toggle calls onOpen
 * to populate the popup and getPopup to reach it. Because the button names are ColorTable names,
 * the toolbar's selectShape can later find the current color's button in the same group.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.PopupWindow;

import java.awt.Color;
import java.awt.Image;

final class ColorMenuCallback implements PopupSource {

    /**
     * The toolbar that owns the resources, tooltips and colorMenu; in this class owner2 is the
     * toolbar and owner is the button group.
     */
    private WhiteboardToolbar owner2;
    /**
     * Color button group shared with the toolbar; when null, buttons are only shown and never
     * grouped.
     */
    private final ToolButtonGroup owner;

    ColorMenuCallback(WhiteboardToolbar paramToolbarPanel,
            ToolButtonGroup paramToolButtonGroup) {
        owner2=paramToolbarPanel;
        this.owner = paramToolButtonGroup;
    }

    public final void onOpen() {
        ImageButton2 localImageButton1;
        {
            Image image = (Image) owner2.resources.get("color_black.gif");
            // The button's name is the color's ColorTable name, for example the name at index 0
            // for black, which selectShape matches against ColorTable.nameOf of the current color.
            localImageButton1 = new ImageButton2(owner2.colorBlack, image);
            // Same style flags, pale green active color and 40 by 40 size as the other popup
            // buttons; the toolbar's own buttons are 38 by 38.
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose black color");
            owner2.colorMenu.addItem(localImageButton1);
        }
        {
            Image image = (Image) owner2.resources.get("color_green.gif");
            localImageButton1 = new ImageButton2(owner2.colorGreen, image);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose green color");
            owner2.colorMenu.addItem(localImageButton1);
        }
        {
            Image image = (Image) owner2.resources.get("color_purple.gif");
            localImageButton1 = new ImageButton2(owner2.colorPurple, image);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose purple color");
            owner2.colorMenu.addItem(localImageButton1);
        }
        {
            Image image = (Image) owner2.resources.get("color_blue.gif");
            localImageButton1 = new ImageButton2(owner2.colorBlue, image);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose blue color");
            owner2.colorMenu.addItem(localImageButton1);
        }
        {
            Image image = (Image) owner2.resources.get("color_red.gif");
            localImageButton1 = new ImageButton2(owner2.colorRed, image);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose red color");
            owner2.colorMenu.addItem(localImageButton1);
        }
        {
            Image image = (Image) owner2.resources.get("color_dark_blue.gif");
            localImageButton1 = new ImageButton2(owner2.colorDarkBlue, image);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose dark blue color");
            owner2.colorMenu.addItem(localImageButton1);
        }

        {
            Image image = (Image) owner2.resources.get("morecolors.gif");
            // Shares the name "colorpicker" with the toolbar's main color button, but only the
            // main one is registered in the toolbar's name table.
            localImageButton1 = new ImageButton2("colorpicker", image);
            localImageButton1.setStyleFlags(3);
            localImageButton1.setActiveColor(new Color(204, 255, 204));
            localImageButton1.setSize(40, 40);
            localImageButton1.setDimensions(40, 40);
            if (this.owner != null)
                owner.addButton(localImageButton1);
            owner2.attachTooltip(owner2.tooltips, localImageButton1, "Choose more color");
            owner2.colorMenu.addItem(localImageButton1);
        }
        // Laid out once after every item is added, so the grid covers all seven buttons.
        owner2.colorMenu.layoutGrid();
    }

    public final PopupWindow getPopup() {
        return owner2.colorMenu;
    }
}
