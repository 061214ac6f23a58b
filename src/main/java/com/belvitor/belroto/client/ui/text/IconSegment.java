/*
 * An inline image segment that stands in for a run of text. It reserves a fixed 16-pixel width and
 * makes its row at least as tall as both the font and 16 pixels. It paints the image stored under
 * imageKey in a ResourceProvider. Layout moves the end point right by the icon width for the next
 * segment, and paint aligns the image to the bottom of the bounds.
 */
package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.shapes.FontCache;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public final class IconSegment extends TextElement
{
    private int iconWidth;
    private int minHeight;

    private ResourceProvider images;

    private String imageKey;

    /**
     * Both sizes are fixed at 16 pixels here, and nothing else in the class changes them.
     */
    private IconSegment(String text)
    {
        super(text);

        iconWidth = 16;
        minHeight = 16;
    }

    public IconSegment(String text, TextStyle style)
    {
        this(text);

        this.style = style;
    }

    @Override
    public final void layout(Point startPoint)
    {
        origin = startPoint;

        // The height is set from the larger of the font height and the icon minimum, so the icon
        // fits its row.
        setLineHeightMin(Math.max(FontCache.getInstance().getMetrics(getFont()).getHeight(), minHeight));

        int width = link.getViewSize().getSize().width;

        Point endPoint = getEndPoint();
        endPoint.x = startPoint.x + iconWidth;
        endPoint.y = startPoint.y;

        Rectangle rectangle = getBounds();
        rectangle.x = startPoint.x;
        rectangle.y = startPoint.y;
        rectangle.width = iconWidth;
        rectangle.height = getLineHeight();
    }

    @Override
    public final int getLineHeight()
    {
       // A zero lineHeight counts as not yet computed; the larger of the font height and minHeight
       // is then cached.
       if(lineHeight == 0) {
           FontCache cache = FontCache.getInstance();
           lineHeight = (cache.getMetrics(getFont()).getHeight() > minHeight) ?
                   cache.getMetrics(getFont()).getHeight() : minHeight;
       }

        return lineHeight;
    }

    public final void setImages(ResourceProvider imageCache)
    {
        images = imageCache;
    }

    public final void setImageKey(String key)
    {
        imageKey = key;
    }

    @Override
    public final void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                             RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // Nothing is drawn until both the provider and the key are set, and the provider must hold
        // an Image under the key because the result is cast.
        if((images == null) || (imageKey == null))
            return;

        Rectangle rectangle = getBounds();
        FontMetrics fontmetrics = FontCache.getInstance().getMetrics(getFont());

        Image image = (Image) images.get(imageKey);
        int imageHeight = image.getHeight(null);
        int imageAdjustY = fontmetrics.getDescent();

        // With bounds 20 high, a 16-pixel image and a descent of 4, the image is drawn 4 + (20 -
        // 16) = 8 pixels below the top.
        if(rectangle.height > imageHeight)
            imageAdjustY += (rectangle.height - imageHeight);

        // If either selection end is not -1, a sunken selection background is painted behind the
        // icon.
        if(selStart != -1 || selEnd != -1)
        {
            g.setColor(getSelectionBackground());
            g.fill3DRect(rectangle.x, rectangle.y + fontmetrics.getDescent(),
                    rectangle.width, rectangle.height, false);
        }

        g.drawImage(image, rectangle.x,
                    rectangle.y + imageAdjustY, null);
    }
}
