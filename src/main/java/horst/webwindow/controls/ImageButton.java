/*
 * An image-drawn button that tracks a pressed flag from mouse events and draws a sunken 3D border
 * while pressed. On release it fires its single ActionListener only if the press was not
 * cancelled. Leaving the component clears the flag, so releasing outside fires nothing. The
 * preferred size is the image's size, or 0x0 without an image.
 */
package horst.webwindow.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** Button that is drawn by an image */

public final class ImageButton extends Component implements MouseListener
{
  //~ Instance variables						-------------------------------------------------

  private	Image		image		= null;
  private	boolean		pressed		= false;
  /**
   * One event object, with id 0 and an empty command, is reused for every click.
   */
  private	ActionEvent	clickEvent	= new ActionEvent(this, 0, "");
  private	ActionListener	listener	= null;

  //~ Constructor							-------------------------------------------------

  public ImageButton()
  {
    addMouseListener(this);
  }

  //~ addActionListener						-------------------------------------------------

  // sets the single listener notified on click
  public final void addActionListener(ActionListener hiddenListener)
  {
    // Replaces any earlier listener rather than adding another.
    listener	= hiddenListener;
  }

  //~ getMinimumSize						-------------------------------------------------

  public final Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  //~ getPreferredSize						-------------------------------------------------

  public final Dimension getPreferredSize()
  {
    Dimension	size	= new Dimension(0, 0);

    if (image != null)
    {
      // Image size is -1 while still unknown; Math.max clamps it to 0.
      size.width	= Math.max(0, image.getWidth(null));
      size.height	= Math.max(0, image.getHeight(null));
    }

    return size;
  }

  //~ mouseClicked						-------------------------------------------------

  public final void mouseClicked(java.awt.event.MouseEvent p1)
  {
    // mouseClicked arrives after mouseReleased has already fired the action, so this only clears
    // the state and repaints.
    pressed	= false;

    repaint();
  }

  //~ mouseEntered						-------------------------------------------------

  public final void mouseEntered(java.awt.event.MouseEvent p1)
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  //~ mouseExited							-------------------------------------------------

  public final void mouseExited(java.awt.event.MouseEvent p1)
  {
    setCursor(Cursor.getDefaultCursor());

    // Repaints only when the sunken border is showing and must be removed.
    if (pressed)
    {
      pressed	= false;

      repaint();
    }

    pressed	= false;
  }

  //~ mousePressed						-------------------------------------------------

  public final void mousePressed(java.awt.event.MouseEvent evt)
  {
    pressed	= true;

    repaint();
  }

  //~ mouseReleased						-------------------------------------------------

  public final void mouseReleased(java.awt.event.MouseEvent p1)
  {
    // Captured before clearing, so the action fires only for a press not cancelled by mouseExited.
    boolean	wasPressed	= pressed;

    pressed	= false;

    repaint();

    if ((listener != null) && wasPressed)
    {
      listener.actionPerformed(clickEvent);
    }
  }

  //~ paint							-------------------------------------------------

  public final void paint(Graphics g)
  {
    // paint delegates to update, which draws over the existing content without clearing it first.
    update(g);
  }

  //~ setImage							-------------------------------------------------

  public final void setImage(Image im)
  {
    image	= im;
  }

  //~ update							-------------------------------------------------

  public final void update(Graphics g)
  {
    Dimension	size	= this.getSize();
    // Subtracting 1 keeps the rectangle's right and bottom edges inside the component.
    Dimension	scaled	= new Dimension(size.width - 1, size.height - 1);

    g.setColor(Color.black);

    if (image != null)
    {
      // Passing this as observer repaints the button as image data arrives.
      g.drawImage(image, 0, 0, this);

      if (pressed)
      {
	g.draw3DRect(0, 0, scaled.width, scaled.height, false);
      }
    }
  }
}
