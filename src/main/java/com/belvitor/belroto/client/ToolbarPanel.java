/*
 * Base AWT panel for toolbars: it holds the provider it gets the client and work screen from, a
 * tooltip helper that createButton attaches to each tile, and a list of windows that hideOthers
 * closes when a popup opens. Subclasses add buttons in buildToolbar, using createButton for
 * ColorTile buttons and createToggleListener to link a button to a popup.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.BubbleHelper;
import com.belvitor.belroto.client.ui.ColorTile;
import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.PopupWindow;
import com.belvitor.belroto.client.ui.actions.WorkScreenProvider;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToolbarPanel extends Panel {

    public ToolbarPanel(WorkScreenProvider workScreenProvider, ResourceProvider resources) {
        super();
        this.workScreenProvider = workScreenProvider;
        this.resources = resources;
        BaseClient client = workScreenProvider.getBaseClient();
        if (client != null) {
            // The tooltip helper is tied to the client's frame when a client exists.
            tooltips = new BubbleHelper(Utilities.getFrame(client));
        } else {
            tooltips = new BubbleHelper();
        }
        // background is a field initializer, so it is already set when used here.
        tooltips.setBackground(background);
        tooltips.setDelay(500L);
        // hideOthers casts every element to Window, so only windows may be added.
        windows = new ArrayList();
    }

    /** Creates and adds the toolbar's buttons; each toolbar that is built after construction overrides it. */
    public void buildToolbar() {
    }

    protected WorkScreen getBaseClient() {
        // Returns the work screen; PopupToggleListener2 shows nothing while it is null.
        return workScreenProvider.getWorkScreen();
    }

    protected final BaseClient getClientContext() {
        return workScreenProvider.getBaseClient();
    }

    public final PopupToggleListener2 createToggleListener(ImageButton button,
            PopupSource source) {
        return new PopupToggleListener2(this, button, source);
    }

    protected final void hideOthers(PopupWindow activePopup) {
        Iterator it = windows.iterator();
        while (it.hasNext()) {
            Window w = (Window) it.next();
            // The active popup is matched by identity and left as it is.
            if (w != activePopup && w.isShowing()) {
                w.hide();
            }
        }
    }

    protected final ImageButton2 createButton(String color, String title,
            ToolButtonGroup group, String toolTip, PopupWindow popup) {
        return createButton(color, title, group, toolTip, popup, null);
    }

    protected final ImageButton2 createButton(String color, String title,
            ToolButtonGroup group, String toolTip, PopupWindow popup, Font font) {
        // The popup must not be null; a null font keeps the tile's default, a null group leaves
        // the tile ungrouped, and a null toolTip adds none.
        ColorTile tile = new ColorTile(color, title);
        if (font != null) {
            tile.setFont(font);
        }
        if (group != null) {
            group.addButton(tile);
        }
        attachTooltip(tooltips, tile, toolTip);
        popup.addItem(tile);
        return tile;
    }

    protected void attachTooltip(BubbleHelper tooltips, Component component,
            String mouseOverText) {
        if (component == null || mouseOverText == null) {
            return;
        }
        tooltips.attachTooltip(component, mouseOverText);
    }
    protected final WorkScreenProvider workScreenProvider;
    protected ResourceProvider resources;
    private Color background = new Color(255, 255, 204);
    protected BubbleHelper tooltips = null;
    protected final List windows;
    protected ImageButton2 firstButton,  secondButton,  thirdButton;
}
