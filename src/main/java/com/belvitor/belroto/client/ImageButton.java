/*
 * Draws a clickable button on a buffered canvas from one of two images and reports clicks to
 * registered ActionListeners. ImageButtonMouseHandler, installed by the base constructor, changes
 * the pressed, selected and flashing flags according to mode and calls initStrategy to fire
 * events; paintContent only reads those flags, clearing flashing after one frame. A disabled
 * button shows no image. Equality and hash code rest on symbolName alone, and a size given to
 * setSize also becomes the preferred size.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.BufferedCanvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ImageButton extends BufferedCanvas {

    /**
     * Every other constructor ends up here, so the listener list, component name and mouse handler
     * always exist; with no images paintContent fills only the background.
     */
    public ImageButton(String symbolName) {
        listeners = new Vector();
        this.symbolName = symbolName;
        setName(symbolName);
        setSelected(false);
        image = null;
        pressedImage = null;
        addMouseListener(new ImageButtonMouseHandler(this, this));
    }

    public ImageButton(String symbolName, Image image, Image pressedImage) {
        this(symbolName);
        this.image = image;
        // Without a pressed image the normal image is reused, so pressing still shows a picture.
        if (pressedImage == null) {
            this.pressedImage = image;
        } else {
            this.pressedImage = pressedImage;
        }
    }

    public ImageButton(String symbolName, Image image, Image pressedImage, char c) {
        // Forwards with mode 4, which matches no BUTTON_ constant, so the mouse handler neither
        // presses, selects nor flashes this button but still fires listeners on a release inside
        // it; the char itself is not stored.
        this(symbolName, image, pressedImage, 4);
    }

    public ImageButton(String symbolName, Image image, Image pressedImage, int mode) {
        this(symbolName, image, pressedImage);
        this.mode = mode;
    }

    public ImageButton(String symbolName, Image image, Image pressedImage, byte b) {
        this(symbolName, image, pressedImage);
    }

    public ImageButton(String symbolName, Image image) {
        this(symbolName);
        this.image = image;
        this.pressedImage = image;
    }

    @Override
    public void paintContent(Graphics g) {
        // paint button
        g.setColor(getBackground());
        // The background is filled first on every paint, so a disabled button or a null image
        // shows only the background color.
        int maxX = getSize().width;
        int maxY = getSize().height;
        g.fillRect(0, 0, maxX, maxY);

        if (enabledFlag) {
            if (pressed || selected) {
                if (getPressedImage() instanceof Image)
                    g.drawImage(getPressedImage(), 0, 0, this.size().width, this.size().height, this);
            } else {
                if (image instanceof Image)
                    g.drawImage(image, 0, 0, this.size().width, this.size().height, this);
            }
        }

        // draw red frame when red flag is set
        if (flashing == true) {
            // flashing is cleared inside this paint, so the red frame appears for exactly one
            // repaint after flash(); a button named "symbol" instead gets its border overdrawn in
            // the background color.
            g.setColor(Color.red);
            g.drawRect(0, 0, this.size().width - 1, this.size().height - 1);
            flashing = false;
        } else if (symbolName.equals("symbol")) {
            g.setColor(getBackground());
            g.drawRect(0, 0, this.size().width - 1, this.size().height - 1);
        }
    }

    public final void addActionListener(ActionListener listener) {
        if (listeners != null) {
            listeners.addElement(listener);
        }
    }

    /**
     * Creates a fresh ActionEvent with id 1 and the component name for each listener and calls
     * them in registration order; a listener added twice is called twice.
     */
    public final void initStrategy() {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                ActionEvent ae = new ActionEvent(this, 1, getName());
                ((ActionListener) listeners.elementAt(i)).actionPerformed(ae);
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Kept so getPreferredSize reports this size to layout managers instead of the superclass
        // value.
        preferredSize = new Dimension(width, height);
        super.setSize(width, height);
    }

    @Override
    public Dimension getPreferredSize() {
        return preferredSize == null ? super.getPreferredSize() : preferredSize;
    }

    public final void addPoint(Point p) {
        if (points == null) {
            points = new Vector();
        }
        points.addElement(p);
    }

    public final boolean isEnabledFlag() {
        return this.enabledFlag;
    }

    @Override
    public void disable() {
        if (enabledFlag) {
            enabledFlag = false;
        }
        repaint();
    }

    public final void flash() {
        flashing = true;
        // The parent is repainted, so the button must already be in a container; with no parent
        // this throws NullPointerException.
        getParent().repaint();
    }

    public final Dimension getImageSize() {
        // Worked out once and cached: a null image or zero width caches an empty Dimension, and
        // later changes to image do not update it.
        if (imageSize == null) {
            if (image == null || image.getWidth(this) == 0) {
                imageSize = new Dimension();
            } else {
                imageSize = new Dimension(image.getWidth(this), image.getHeight(this));
            }
        }
        return imageSize;
    }

    public final boolean isHighlighted() {
        return highlightedFlag;
    }
    private boolean pressed;

    protected final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    protected final boolean isPressed() {
        return this.pressed;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void enable() {
        if (!enabledFlag) {
            enabledFlag = true;
        }
        repaint();
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public void setHighlighted(boolean flag) {
        this.highlightedFlag = flag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        enable(enabled);
    }

    @Override
    public void enable(boolean enabled) {
        if (enabled) {
            enable();
        } else {
            disable();
        }
    }

    protected final void setPressedImage(Image pressedImage) {
        this.pressedImage = pressedImage;
    }

    protected Image getPressedImage() {
        return pressedImage;
    }
    /**
     * Mode values read by ImageButtonMouseHandler to decide what a press and a release do.
     */
    public static final int BUTTON_TOGGLE = 0;
    public static final int BUTTON_FLASH = 1;
    public static final int BUTTON_PRESS = 2;
    protected Image image;
    private Image pressedImage;
    private boolean selected;
    private boolean flashing = false;
    private Vector points;
    private Vector listeners;
    protected int mode = BUTTON_TOGGLE;
    private Dimension imageSize;
    private boolean enabledFlag = true;
    private boolean highlightedFlag;
    public String symbolName;
    private Dimension preferredSize;

    @Override
    public int hashCode() {
        // Hashes symbolName only, matching equals, so two buttons with the same symbolName are
        // equal and Vector.indexOf in ToolButtonGroup treats them as the same member.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((symbolName == null) ? 0 : symbolName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison: a subclass instance is never equal to a plain ImageButton even
        // with the same symbolName.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ImageButton other = (ImageButton) obj;

        if (symbolName == null) {
            if (other.symbolName != null) {
                return false;
            }
        } else if (!symbolName.equals(other.symbolName)) {
            return false;
        }

        return true;
    }
}
