package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.BorderPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.image.ImageObserver;

/**
 * Panel with an extra border image drawn around it. The image wraps the entire
 * embedded panel.
 */
public final class ImageBorderPanel extends BorderPanel implements ImageObserver
{
  /**
   * Constant indicating what the border image looks like; there are 8 images
   * altogether that represent every possible border element.
   */
  private Image[] borderImages = new Image[8];

  // Buffer image used for painting.
  private Image buffer;

  /**
   * Creates a new image border panel.
   */
  public ImageBorderPanel(Image[] borderImages)
  {
    try
    {
      // Insets start from the border width, then the edge image sizes overwrite them below.
      setInsets(new Insets(borderWidth, borderWidth, borderWidth, borderWidth));
      this.borderImages = borderImages;

      // Set the insets to the edge image dimensions.
      Insets temp = getInsets();
      // Image order: 0 to 7 run clockwise from top left, so 1, 3, 5, 7 are the top, right, bottom
      // and left edges. Sizes may read -1 until an image has loaded.
      temp.top = this.borderImages[1].getHeight(this);
      temp.bottom = this.borderImages[5].getHeight(this);
      temp.left = this.borderImages[7].getWidth(this);
      temp.right = this.borderImages[3].getWidth(this);
    }
    catch (Exception e)
    {
      // Errors are ignored.
    }
  }

  /**
   * Paints the image border.
   */
  @Override
  public final void paint(Graphics g)
  {
    try
    {
      // The buffer is rebuilt only when the panel size changes, and the old one is flushed first.
      Dimension d = size();

      // Create the buffer.
      if (buffer == null ||
          !(buffer.getWidth(this) == d.width &&
            buffer.getHeight(this) == d.height))
      {
        if (buffer != null)
        {
          buffer.flush();
          buffer = null;
        }

        buffer = createImage(d.width, d.height);
      }

      Graphics bg = buffer.getGraphics();
      if (bg != null)
      {
        Insets temp = getInsets();

        int nw = d.width - (temp.left + temp.right);
        int nh = d.height - (temp.top + temp.bottom);
        int bw = borderImages[1].getWidth(this);
        int bh = borderImages[7].getHeight(this);

        // Assume each border image dimension is the same.
        int max = nw / bw;
        Image bImg = borderImages[1];
        Image tImg = borderImages[5];

        for (int i = 0; i < max; i++)
        {
          bg.drawImage(bImg, (i * bw) + temp.left, 0,
                       bw, temp.top, this);
          bg.drawImage(tImg, (i * bw) + temp.left, d.height - temp.bottom,
                       bw, temp.bottom, this);
        }

        // Draw the remainder of the border, if any.
        int tw = max * bw;
        // The last tile is drawn right aligned to the inner edge so it overlaps the previous one
        // rather than overrunning; for nw 50 and bw 16, three tiles cover 48 and the fourth starts
        // at 34.
        if (tw < nw)
        {
          int wLeft = nw - tw;
          bg.drawImage(bImg, temp.left + tw - (bw - wLeft), 0,
                       bw, temp.top, this);
          bg.drawImage(tImg, temp.left + tw - (bw - wLeft), d.height - temp.bottom,
                       bw, temp.bottom, this);
        }

        max = nh / bh;
        Image lImg = borderImages[7];
        Image rImg = borderImages[3];

        for (int i = 0; i < max; i++)
        {
          bg.drawImage(lImg, 0, (i * bh) + temp.top,
                       temp.left, bh, this);
          bg.drawImage(rImg, d.width - temp.right, (i * bh) + temp.top,
                       temp.right, bh, this);
        }

        // Draw the remainder of the border, if any.
        int th = max * bh;
        // The same overlap trick fills the leftover height of the side edges.
        if (th < nh)
        {
          int hLeft = nh - th;
          bg.drawImage(lImg, 0, temp.top + th - (bh - hLeft),
                       temp.left, bh, this);
          bg.drawImage(rImg, d.width - temp.right, temp.top + th - (bh - hLeft),
                       temp.right, bh, this);
        }

        // Draw the corner images.
        bg.drawImage(borderImages[0], 0, 0, temp.left, temp.top, this);
        bg.drawImage(borderImages[2], d.width - temp.right, 0,
                     temp.right, temp.top, this);
        bg.drawImage(borderImages[6], 0, d.height - temp.bottom,
                     temp.left, temp.bottom, this);
        bg.drawImage(borderImages[4], d.width - temp.right, d.height - temp.bottom,
                     temp.right, temp.bottom, this);

        // Only the border is drawn into the buffer; children are not painted here.
        g.drawImage(buffer, 0, 0, d.width, d.height, this);
      }
    }
    catch (Exception e)
    {
      // Painting errors are ignored.
    }
  }

  /**
   * Handles panel reshaping, using the base behaviour.
   */
  @Override
  public final void reshape(int x, int y, int width, int height)
  {
    super.reshape(x, y, width, height);
  }
}
