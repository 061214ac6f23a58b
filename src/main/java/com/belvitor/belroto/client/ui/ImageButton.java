package com.belvitor.belroto.client.ui;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Subclass of ImageButton2 that implements an icon-based button.
 */
public final class ImageButton extends ImageButton2
{
  // Second pressed icon.
  private Image pressedImage2;

  // Rollover icon.
  private Image rolloverImage;

  /**
   * Creates an icon-based button.
   */
  public ImageButton(String id, Image disabledImage, Image pressedImage2,
                     Image hoverImage, Image pressedImage)
  {
    // The plain image slot passed up is null, so this class draws image only as the base
    // class sets it.
    super(id, disabledImage, null, hoverImage, pressedImage);
    this.pressedImage2 = pressedImage2;
    // Asks the base class to build a dimmed image, which drawPressedImage paints first.
    this.generateDimmed = true;
  }

  /**
   * Creates an icon-based button with a rollover icon.
   */
  public ImageButton(String id, Image disabledImage,
                     Image rolloverImage, Image pressedImage2,
                     Image hoverImage, Image pressedImage)
  {
    super(id, disabledImage, null, hoverImage, pressedImage);
    this.pressedImage2 = pressedImage2;
    this.rolloverImage = rolloverImage;
    this.generateDimmed = true;
  }

  // Draws the dimmed image, then the rollover or plain icon.
  @Override
  protected final void drawPressedImage(Graphics g, int cx, int cy)
  {
    // Layers paint in call order: the dimmed image goes under the rollover or plain icon.
    g.drawImage(getDimmedImage(), cx, cy, width, height, this);
    if (rolloverImage != null)
    {
      g.drawImage(rolloverImage, cx, cy, width, height, this);
    } else {
      g.drawImage(image, cx, cy, width, height, this);
    }
  }

  // Draws the second pressed image under the plain icon.
  @Override
  protected final void drawPlainImage(Graphics g, int cx, int cy)
  {
    // The second pressed image is a backdrop; the plain icon is drawn over it.
    g.drawImage(pressedImage2, cx, cy, width, height, this);
    g.drawImage(image, cx, cy, width, height, this);
  }

  // Draws the hover image under the plain icon.
  @Override
  protected final void drawHoverImage(Graphics g, int cx, int cy)
  {
    g.drawImage(hoverImage, cx, cy, width, height, this);
    g.drawImage(image, cx, cy, width, height, this);
  }

  // Draws the second pressed image, then the base image.
  @Override
  protected final void drawBaseImage(Graphics g, int cx, int cy)
  {
    // The backdrop goes down before the base drawing so the base image stays on top.
    g.drawImage(pressedImage2, cx, cy, width, height, this);
    super.drawBaseImage(g, cx, cy);
  }
}
