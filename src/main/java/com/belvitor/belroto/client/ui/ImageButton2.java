/*
 * Button that draws an image with an optional label and chooses a look from its state: disabled,
 * pressed or selected, highlighted, or plain. Missing pressed and dimmed images can be derived
 * from the main image, a gray one through FadedGrayFilter and a darkened one through RescaleOp.
 * The styleFlags bits choose the variants: 8 uses the hover and dimmed images, 1 swaps the
 * background on highlight and draws the plain image when pressed, and 2 adds 3D borders. Sizes and
 * positions are computed once and cached, and selection changes go to registered ItemListeners.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ImageButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RescaleOp;
import java.util.Vector;

public class ImageButton2 extends ImageButton implements ItemSelectable, FocusListener {
    private static final Color disabledColor = new Color(150, 150, 150);
    /**
     * Drawing size of the image; when either value is 0, getLayoutSize replaces both with the
     * image's own size.
     */
    protected int width;
    protected int height;
    /**
     * Bit set tested by hasStyle; the constructors set it to 1 or 8.
     */
    protected int styleFlags;
    /**
     * Null until super(text) returns, so the null checks below cover any call made before the
     * field is assigned.
     */
    private Vector listeners2;
    private Color activeColor = Color.lightGray;
    /**
     * Color actually filled behind the image; setHighlighted swaps it between activeColor and
     * getBackground().
     */
    private Color paintBackground = new Color(236, 233, 216);
    protected String label;
    /** The selection panel this button was added to, if any. */
    protected SelectionPanel panel;
    /**
     * 0 puts the label to the right of the image, 1 to the left, and 6 centers it (see
     * centerText); getLayoutSize sizes any other value as text and image stacked vertically.
     */
    private int textAlign;
    private Point imagePosition;
    private Point textPosition;
    /**
     * sizeCache, imagePosition and textPosition are filled on first use and nothing here clears
     * them, so set label, font, alignment and dimensions before the first layout or paint.
     */
    private Dimension sizeCache;
    protected Image hoverImage;
    private Image dimmedImage;
    /**
     * When true, missing pressed and dimmed images are generated from image on first request.
     */
    protected boolean generateDimmed;

    protected ImageButton2(String text) {
        super(text);
        this.addMouseListener(new HoverListener(this));
        this.listeners2 = new Vector();
        this.addFocusListener(this);
    }

    public ImageButton2(String text, Image image) {
        this(text);
        ImageButton2 button = this;
        // generateDimmed is set before getPressedImage runs, so if the superclass holds no pressed
        // image, a gray one is built from image and passed to setBaseImages.
        button.generateDimmed = true;
        button.image = image;
        button.setBaseImages(image, button.getPressedImage());
        this.styleFlags = 1;
    }

    public ImageButton2(String text, Image image, Image pressedImage) {
        this(text);
        this.setBaseImages(image, pressedImage);
        this.styleFlags = 1;
    }

    public ImageButton2(String text, Image image, Image pressedImage, Image hoverImage, Image dimmedImage) {
        this(text);
        // generateDimmed stays false here, so getDimmedImage returns exactly the dimmedImage
        // passed in, even when it is null.
        this.setAllImages(image, pressedImage, dimmedImage, hoverImage);
        this.styleFlags = 8;
    }

    private void setBaseImages(Image image, Image pressedImage) {
        this.generateDimmed = true;
        this.setAllImages(image, pressedImage, null, null);
    }

    private void setAllImages(Image image, Image pressedImage, Image dimmedImage, Image hoverImage) {
        this.image = image;
        this.setPressedImage(pressedImage);
        this.dimmedImage = dimmedImage;
        // A missing hover image falls back to the normal image.
        if (hoverImage == null) {
            hoverImage = image;
        }

        this.hoverImage = hoverImage;
    }

    protected final Image getDimmedImage() {
        if (this.dimmedImage == null && this.generateDimmed) {
            BufferedImage buffered;
            Image source;
            // Images that are not buffered are first drawn into an RGB buffer (type 1,
            // TYPE_INT_RGB), which has no alpha channel.
            if ((source = this.image) instanceof BufferedImage) {
                buffered = (BufferedImage)source;
            } else {
                BufferedImage copy = new BufferedImage(source.getWidth(null), source.getHeight(null), 1);
                copy.createGraphics().drawImage(source, null, null);
                buffered = copy;
            }

            BufferedImage input = buffered;
            // Scales every color sample by 0.8 with no offset, so 200 becomes 160; the result is
            // cached in dimmedImage.
            RescaleOp darken = new RescaleOp(0.8F, 0.0F, null);
            this.dimmedImage = darken.filter(input, null);
        }

        return this.dimmedImage;
    }

    @Override
    protected final Image getPressedImage() {
        Image pressed;
        // The generated gray image is stored with setPressedImage, so it is built only once.
        if ((pressed = super.getPressedImage()) == null && this.generateDimmed) {
            FadedGrayFilter filter = new FadedGrayFilter();
            pressed = this.createImage(new FilteredImageSource(this.image.getSource(), filter));
            this.setPressedImage(pressed);
        }

        return pressed;
    }

    public final void setActiveColor(Color color) {
        this.activeColor = color;
    }

    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        this.paintBackground = color;
    }

    /**
     * Returns the preferred cell size, never smaller than the current size. Example with a 16x16
     * image and a label 20 wide and 15 high: alignment 0 or 1 gives a width of 20 + 4 + 16 + 16 =
     * 56 and a height of max(16, 15) = 16. Any other alignment gives a width of max(20, 16) = 20
     * and a height of 15 + 5 + 16 = 36.
     */
    public final Dimension getLayoutSize() {
        if (this.sizeCache == null) {
            this.sizeCache = new Dimension();
            int textHeight = 0;
            int textWidth = 0;
            if (this.label != null && this.getFont() != null) {
                FontMetrics metrics;
                textHeight = (metrics = this.getFontMetrics(this.getFont())).getHeight();
                textWidth = metrics.stringWidth(this.label);
            }

            // Side effect: these values become the drawing size used by every draw method.
            if (this.width == 0 || this.height == 0) {
                Dimension imageSize = this.getImageSize();
                this.width = imageSize.width;
                this.height = imageSize.height;
            }

            int totalWidth;
            int totalHeight;
            if (this.label != null) {
                if (this.textAlign != 0 && this.textAlign != 1) {
                    totalWidth = textWidth > this.width ? textWidth : this.width;
                    totalHeight = textHeight + 5 + this.height;
                } else {
                    totalWidth = textWidth + 4 + this.width + 16;
                    totalHeight = this.height > textHeight ? this.height : textHeight;
                }
            } else {
                totalWidth = this.width;
                totalHeight = this.height;
            }

            if (totalWidth < this.getSize().width) {
                totalWidth = this.getSize().width;
            }

            if (totalHeight < this.getSize().height) {
                totalHeight = this.getSize().height;
            }

            this.sizeCache.width = totalWidth;
            this.sizeCache.height = totalHeight;
        }

        return this.sizeCache;
    }

    private Point getImagePosition() {
        if (this.imagePosition == null) {
            this.imagePosition = new Point();
            Dimension size;
            // Centering uses the image's own size, not width and height.
            int centerX = ((size = this.getSize()).width - this.getImageSize().width) / 2;
            int centerY = (size.height - this.getImageSize().height) / 2;
            if (this.label != null) {
                int textWidth = 0;
                if (this.getFont() != null) {
                    textWidth = this.getFontMetrics(this.getFont()).stringWidth(this.label);
                }

                // Alignment 0 puts the image 8 pixels from the left edge, and 1 places it at the
                // centered offset plus the text width and a 4 pixel gap. Any other value leaves
                // the point at (0, 0).
                switch(this.textAlign) {
                case 0:
                    this.imagePosition.x = 8;
                    this.imagePosition.y = centerY;
                    break;
                case 1:
                    this.imagePosition.x = centerX + textWidth + 4;
                    this.imagePosition.y = centerY;
                    break;
                default:
                    break;
                }
            } else {
                this.imagePosition.x = centerX;
                this.imagePosition.y = centerY;
            }
        }

        return this.imagePosition;
    }

    /**
     * Only called from paintContent after it has checked label for null, since stringWidth needs
     * the label.
     */
    private Point getTextPosition() {
        if (this.textPosition == null) {
            this.textPosition = new Point();
            Dimension size = this.getSize();
            int textHeight = 0;
            int textWidth = 0;
            int ascent = 0;
            if (this.getFont() != null) {
                FontMetrics metrics;
                textHeight = (metrics = this.getFontMetrics(this.getFont())).getHeight();
                textWidth = metrics.stringWidth(this.label);
                ascent = metrics.getAscent();
            }

            switch(this.textAlign) {
            case 0:
                this.textPosition.x = 8 + this.width + 4;
                // The vertical center of the text block plus the ascent gives the baseline that
                // drawString expects.
                this.textPosition.y = (size.height - textHeight) / 2 + ascent;
                break;
            case 1:
                // Mirrors case 1 of getImagePosition, so the label ends 4 pixels before the image.
                this.textPosition.x = this.getImagePosition().x - 4 - textWidth;
                this.textPosition.y = (size.height - textHeight) / 2 + ascent;
                break;
            case 6:
                this.textPosition.y = (size.height - textHeight) / 2 + ascent;
                this.textPosition.x = (size.width - textWidth) / 2;
                break;
            default:
                break;
            }
        }

        return this.textPosition;
    }

    @Override
    public boolean imageUpdate(Image image, int infoFlags, int x, int y, int width, int height) {
        return super.imageUpdate(image, infoFlags, x, y, width, height);
    }

    @Override
    public final void paintContent(Graphics graphics) {
        Rectangle clip;
        if ((clip = graphics.getClipBounds()) == null) {
            return;
        }
        // Only the clip area is refilled with paintBackground before drawing.
        graphics.setColor(this.paintBackground);
        graphics.fillRect(clip.x, clip.y, clip.width, clip.height);
        int x = this.getImagePosition().x;
        int y = this.getImagePosition().y;
        Color textColor = Color.black;
        // Disabled buttons show the base image and a gray label. The enabled branch below picks
        // the pressed image for pressed or selected, then the hover image for highlighted, then
        // the plain image.
        if (!this.isEnabledFlag()) {
            this.drawBaseImage(graphics, x, y);
            textColor = disabledColor;
        }

        if (this.label != null) {
            graphics.setColor(textColor);
            graphics.setFont(this.getFont());
            graphics.drawString(this.label, this.getTextPosition().x, this.getTextPosition().y);
            graphics.setColor(this.paintBackground);
        }

        if (this.isEnabledFlag()) {
            if (!this.isPressed() && !this.isSelected()) {
                if (this.isHighlighted()) {
                    this.drawHoverImage(graphics, x, y);
                } else {
                    this.drawPlainImage(graphics, x, y);
                }
            } else {
                this.drawPressedImage(graphics, x, y);
            }
        }

    }

    protected void drawBaseImage(Graphics graphics, int x, int y) {
        // Acts as a null check: getPressedImage may generate the gray image here, and without one
        // the plain image is used.
        if (this.getPressedImage() instanceof Image) {
            graphics.drawImage(this.getPressedImage(), x, y, this.width, this.height, this);
        } else {
            this.drawPlainImage(graphics, x, y);
        }

    }

    protected void drawPlainImage(Graphics graphics, int x, int y) {
        graphics.drawImage(this.image, x, y, this.width, this.height, this);
    }

    protected void drawHoverImage(Graphics graphics, int x, int y) {
        if (this.hasStyle(8)) {
            graphics.drawImage(this.hoverImage == null ? this.image : this.hoverImage, x, y, this.width, this.height, this);
        } else {
            this.drawPlainImage(graphics, x, y);
        }

        if (this.hasStyle(2)) {
            graphics.draw3DRect(0, 0, this.getSize().width - 1, this.getSize().height - 1, true);
        }

    }

    protected void drawPressedImage(Graphics graphics, int x, int y) {
        // Flag 8 takes precedence over 1; with neither set, nothing is drawn for the pressed
        // state.
        if (this.hasStyle(8)) {
            graphics.drawImage(this.getDimmedImage(), x, y, this.width, this.height, this);
        } else if (this.hasStyle(1)) {
            ((Graphics2D)graphics).drawImage(this.image, x, y, this.width, this.height, this);
            if (this.hasStyle(2)) {
                graphics.draw3DRect(0, 0, this.getSize().width - 1, this.getSize().height - 1, false);
            }
        }

    }

    public final void setTextAlign(int position) {
        this.textAlign = position;
    }

    public final void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final void setStyleFlags(int flags) {
        this.styleFlags = flags;
    }

    @Override
    public final void setSelected(boolean selected) {
        // The superclass state changes first. Then every listener, in registration order, gets one
        // ItemEvent with a null item and SELECTED or DESELECTED.
        super.setSelected(selected);
        if (this.listeners2 != null) {
            ItemEvent event;
            if (selected) {
                event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED);
            } else {
                event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.DESELECTED);
            }

            for(int index = 0; this.listeners2 != null && index < this.listeners2.size(); ++index) {
                ((ItemListener)this.listeners2.elementAt(index)).itemStateChanged(event);
            }
        }

    }

    public final void setPanel(SelectionPanel panel) {
        this.panel = panel;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void centerText() {
        this.textAlign = 6;
    }

    @Override
    public final void setHighlighted(boolean highlighted) {
        if (highlighted) {
            if (this.hasStyle(1)) {
                this.paintBackground = this.activeColor;
            }
        } else if (this.hasStyle(1) && (this.mode == 2 || !this.isSelected() || !this.isEnabledFlag())) {
            this.paintBackground = this.getBackground();
        }

        super.setHighlighted(highlighted);
    }

    private boolean hasStyle(int flag) {
        if ((this.styleFlags & flag) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a one-element array holding this button, whatever its selection state.
     */
    @Override
    public Object[] getSelectedObjects() {
        ImageButton2[] selected;
        (selected = new ImageButton2[1])[0] = this;
        return selected;
    }

    @Override
    public void addItemListener(ItemListener listener) {
        if (this.listeners2 != null) {
            this.listeners2.addElement(listener);
        }

    }

    @Override
    public void removeItemListener(ItemListener listener) {
        if (this.listeners2 != null) {
            this.listeners2.removeElement(listener);
        }

    }

    /**
     * Raises the superclass preferred size to at least width by height.
     */
    @Override
    public Dimension getPreferredSize() {
        super.getSize();
        Dimension preferred = super.getPreferredSize();
        if (this.height > preferred.height) {
            preferred.height = this.height;
        }

        if (this.width > preferred.width) {
            preferred.width = this.width;
        }

        return preferred;
    }

    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public void focusLost(FocusEvent event) {
        this.setHighlighted(false);
        this.repaint();
    }

    @Override
    public boolean isFocusable() {
        return false;
    }

    @Override
    public boolean isFocusTraversable() {
        return false;
    }
}
