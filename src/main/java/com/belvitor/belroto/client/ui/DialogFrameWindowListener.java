/*
 * Stores the frame's size and screen position whenever it is deactivated or closing while visible,
 * so DialogFrame.show can restore them. Closing hides the frame instead of disposing it.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogFrameWindowListener extends WindowAdapter
{
  private DialogFrame frame;

  DialogFrameWindowListener(DialogFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public final void windowClosing(WindowEvent event)
  {
    if (frame.isVisible())
    {
      // A negative width or height falls back to the 560x510 first-show size.
      this.frame.savedWidth = frame.size().width < 0 ? 560 : frame.size().width;
      this.frame.savedHeight = frame.size().height < 0 ? 510 : frame.size().height;
      // getLocationOnScreen needs the frame on screen, which the isVisible check ensures.
      Point p = frame.getLocationOnScreen();
      this.frame.savedX = p.x;
      this.frame.savedY = p.y;
    }
    frame.hide();
  }

  @Override
  public final void windowDeactivated(WindowEvent event)
  {
    if (frame.isVisible())
    {
      this.frame.savedWidth = frame.size().width < 0 ? 560 : frame.size().width;
      this.frame.savedHeight = frame.size().height < 0 ? 510 : frame.size().height;
      Point p = frame.getLocationOnScreen();
      this.frame.savedX = p.x;
      this.frame.savedY = p.y;
    }
  }
}
