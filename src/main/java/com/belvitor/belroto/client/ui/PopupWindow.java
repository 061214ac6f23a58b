/*
 * Owned window that shows ImageButton2 items in a grid with a fixed column count on an inner
 * panel. Item clicks reach actionPerformed, which hides the window when autoHide is on and then
 * forwards the event to registered listeners; losing focus also hides it when autoHide is on.
 * layoutGrid runs after the items are added: it gives every item the largest item size and sizes
 * the window to the grid. Painting goes through an offscreen image with a background fill and a
 * raised border.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

public final class PopupWindow extends Window implements ActionListener, FocusListener {
    private static Color grayColor = Color.gray;
    private static Color beigeColor = new Color(236, 233, 216);
    private Vector listeners;
    private Vector items;
    private int rowCount;
    private int columnCount;
    private int cellPaddingX = 16;
    private int cellPaddingY = 16;
    private int itemWidth = 24;
    private int itemHeight = 24;
    private Color itemBackground = beigeColor;
    private Color hoverColor = grayColor;
    private String[] imageKeys;
    private String[] labels;
    private String[] unusedNames;
    private ResourceProvider imageRegistry;
    private Panel panel;
    private GridLayout gridLayout;
    private int verticalGap = 4;
    private int horizontalGap = 4;
    private int drawBorder = 1;
    /**
     * Fill color used by paint; it is set through the overridden setBackground, which layoutGrid
     * calls with itemBackground.
     */
    private Color backgroundColor = Color.white;
    private Image offscreenImage;
    private boolean autoHide = true;

    /**
     * The rowCount argument is not used; rows are computed by layoutGrid.
     */
    public PopupWindow(Frame owner, int rowCount, int columnCount) {
        this((Window)owner, 0, columnCount);
    }

    public PopupWindow(Window owner, int rowCount, int columnCount) {
        super(owner);
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.listeners = new Vector();
        this.items = new Vector();
        this.addFocusListener(this);
        this.addMouseListener(new PopupMouseHandler(this));
        // 0 rows lets the grid add rows as needed. columnCount must be positive, because
        // GridLayout rejects 0 rows with 0 columns and layoutGrid divides by it.
        this.gridLayout = new GridLayout(0, this.columnCount);
        this.gridLayout.setVgap(this.verticalGap);
        this.gridLayout.setHgap(this.horizontalGap);
        this.panel = new Panel();
        this.panel.setBackground(this.itemBackground);
        this.panel.setLayout(this.gridLayout);
        // 48 is AWTEvent.MOUSE_EVENT_MASK | MOUSE_MOTION_EVENT_MASK (16 | 32).
        this.enableEvents(48L);
    }

    public PopupWindow(Frame owner, String[] imageKeys, String[] labels, ResourceProvider imageRegistry) {
        this(owner, imageKeys, labels, imageRegistry, (byte)0);
    }

    private PopupWindow(Frame owner, String[] imageKeys, String[] labels, ResourceProvider imageRegistry, byte unused) {
        this(owner, 0, 4);
        this.rowCount = 0;
        this.columnCount = 4;
        this.imageKeys = imageKeys;
        this.labels = labels;
        this.unusedNames = null;
        this.imageRegistry = imageRegistry;
        PopupWindow popup = this;
        if (this.imageKeys == null) {
            return;
        }
        // labels needs at least as many entries as imageKeys, and each key must map to an Image in
        // the registry. Each button is sized itemWidth by itemHeight (24x24 by default) and draws
        // its image at cellPaddingX by cellPaddingY (16x16).
        int count = popup.imageKeys.length;
        for(int index = 0; index < count; ++index) {
            ImageButton2 button = new ImageButton2(popup.labels[index], (Image)popup.imageRegistry.get(popup.imageKeys[index]));
            button.resize(popup.itemWidth, popup.itemHeight);
            button.setDimensions(popup.cellPaddingX, popup.cellPaddingY);
            button.setBackground(popup.itemBackground);
            button.setActiveColor(popup.hoverColor);
            popup.addItem(button);
        }

    }

    public final void disableAutoHide() {
        this.autoHide = false;
    }

    public final void addItem(ImageButton2 item) {
        this.items.addElement(item);
        // Registering this window as the listener routes every item click through actionPerformed.
        item.addActionListener(this);
        this.panel.add(item);
    }

    public final void setCellPadding(int paddingX, int paddingY) {
        this.cellPaddingX = paddingX;
        this.cellPaddingY = paddingY;
    }

    public final void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;

        // Only existing items are resized; layoutGrid later resizes all of them to the largest
        // layout size.
        for(int index = 0; index < this.items.size(); ++index) {
            ((ImageButton)this.items.elementAt(index)).resize(width, height);
        }

    }

    public final void addActionListener(ActionListener listener) {
        this.listeners.addElement(listener);
    }

    @Override
    public final void focusLost(FocusEvent event) {
        if (this.autoHide) {
            this.hide();
        }
    }

    @Override
    public final void focusGained(FocusEvent event) {
        // Focus is handed on to the next component as soon as the window receives it.
        this.transferFocus();
    }

    @Override
    public final void hide() {
        // Every item is deselected and unhighlighted first, so no item appears selected or
        // highlighted when the window is shown again.
        for(int index = 0; index < this.items.size(); ++index) {
            ImageButton button = (ImageButton)this.items.get(index);
            button.setSelected(false);
            button.setHighlighted(false);
        }

        super.hide();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Hiding happens before the listeners run, so when autoHide is on they see the window
        // already hidden.
        if (this.autoHide) {
            this.hide();
        }

        for(int index = 0; index < this.listeners.size(); ++index) {
            ((ActionListener)this.listeners.elementAt(index)).actionPerformed(event);
        }

    }

    @Override
    public final boolean isFocusTraversable() {
        return false;
    }

    public final void layoutGrid() {
        PopupWindow popup = this;
        Dimension maxSize = new Dimension();

        int index;
        Dimension itemSize;
        // The first pass finds the widest and tallest layout size, and the second gives every item
        // that size so the grid cells match.
        for(index = 0; index < popup.items.size(); ++index) {
            itemSize = ((ImageButton2)popup.items.elementAt(index)).getLayoutSize();
            if (itemSize.width > maxSize.width) {
                maxSize.width = itemSize.width;
            }

            if (itemSize.height > maxSize.height) {
                maxSize.height = itemSize.height;
            }
        }

        for(index = 0; index < popup.items.size(); ++index) {
            ((ImageButton2)popup.items.elementAt(index)).resize(maxSize.width, maxSize.height);
        }

        itemSize = maxSize;
        popup.itemWidth = itemSize.width;
        popup.itemHeight = itemSize.height;
        int count = popup.items.size();
        // Rows are rounded up: 10 items in 4 columns give 10 / 4 = 2, plus 1 for the remainder, so
        // 3 rows.
        popup.rowCount = count / popup.columnCount;
        if (count % popup.columnCount == 0) {
            popup.rowCount = popup.rowCount;
        } else {
            popup.rowCount = popup.rowCount + 1;
            popup.rowCount = popup.rowCount;
        }

        popup.setBackground(popup.itemBackground);
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        popup.setLayout(layout);
        constraints.insets = new Insets(4, 4, 4, 4);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = 1;
        popup.add(popup.panel, constraints);
        // Example: items of 56x16, gaps of 4, 4 columns and 3 rows give (56 + 8) * 4 = 256 by 3 *
        // (16 + 8) = 72 pixels.
        popup.resize((popup.itemWidth + 2 * popup.horizontalGap) * popup.columnCount, popup.rowCount * (popup.itemHeight + 2 * popup.verticalGap));
        WindowUtils.getInstance().refresh((Component)popup);
    }

    @Override
    public final void setBackground(Color color) {
        // Does not call the superclass, so the window's AWT background stays unchanged; the color
        // only drives the offscreen fill in paint.
        this.backgroundColor = color;
    }

    public final void setVerticalGap(int gap) {
        this.verticalGap = gap;
        // The horizontal gap is reset to 4, whatever it was before.
        this.horizontalGap = 4;
        this.gridLayout.setHgap(4);
        this.gridLayout.setVgap(gap);
        WindowUtils.getInstance().refresh(this.panel);
    }

    public final void showAt(int x, int y) {
        this.setLocation(x, y);
        super.show();
    }

    @Override
    public final void paint(Graphics graphics) {
        Dimension size = this.getSize();
        // The offscreen buffer is reallocated only when it is missing or the window size has
        // changed. createImage can return null before the window is displayable, and then nothing
        // is painted.
        if (this.offscreenImage == null || this.offscreenImage.getHeight(null) != size.height || this.offscreenImage.getWidth(null) != size.width) {
            this.offscreenImage = this.createImage(size.width, size.height);
        }

        if (this.offscreenImage != null) {
            Graphics offscreen = this.offscreenImage.getGraphics();
            if (offscreen != null) {
                offscreen.setColor(this.backgroundColor);
                offscreen.fillRect(0, 0, size.width, size.height);
                // Children are painted into the buffer after the background fill, and the border
                // goes over them, before one copy to the screen.
                super.paint(offscreen);
                if (this.drawBorder == 1) {
                    offscreen.draw3DRect(0, 0, this.getSize().width - 1, this.getSize().height - 1, true);
                }

                graphics.drawImage(this.offscreenImage, 0, 0, size.width, size.height, this);
                offscreen.dispose();
            }
        }

    }

    @Override
    public final void update(Graphics graphics) {
        // Paints straight away, without the default clear to the background color, so the buffered
        // image is the only thing drawn.
        this.paint(graphics);
    }
}
