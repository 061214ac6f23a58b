package com.belvitor.belroto.client.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse enter and exit events to indicate hover states.
 */
final class HoverListener extends MouseAdapter
{
  // The button we're listening to.
  private ImageButton2 target;

  /**
   * Creates a new listener for the indicated button object.
   */
  public HoverListener(ImageButton2 target)
  {
    super();
    this.target = target;
  }

  /**
   * Indicates entry into the button region.
   */
  @Override
  public final void mouseEntered(MouseEvent e)
  {
    // The flag is set before repainting so the next paint draws the highlighted state; without
    // repaint the change would not show until some other paint.
    target.setHighlighted(true);
    target.repaint();
  }

  /**
   * Indicates exit from the button region.
   */
  @Override
  public final void mouseExited(MouseEvent e)
  {
    // Clearing the flag then repainting drops the hover look as soon as the pointer leaves.
    target.setHighlighted(false);
    target.repaint();
  }
}
