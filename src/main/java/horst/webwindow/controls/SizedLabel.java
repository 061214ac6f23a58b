/*
 * An EditField subclass with an optional fixed preferred size, text that is copied into the field
 * when drawCaret runs, and an optional length limit enforced by dropping printable key presses.
 */
package horst.webwindow.controls;

import horst.webwindow.controls.dropdown.EditField;

import horst.webwindow.controls.dropdown.WindowUtils;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

public final class SizedLabel extends EditField
{
  //~ Instance variables						-------------------------------------------------

  private	Dimension	preferredSize;
  private	String		text2	= "";
  /**
   * -1 means no length limit.
   */
  private	int		maxLength	= -1;

  //~ getPreferredSize						-------------------------------------------------

  public final Dimension getPreferredSize()
  {
    if (preferredSize == null)
    {
      // Null until setPreferredSize is called; until then EditField's own sizing is used.
      return super.getPreferredSize();
    }
    else
    {
      return preferredSize;
    }
  }

  //~ drawCaret							-------------------------------------------------

  public final void drawCaret()
  {
    // setLabelText only stores the text; it reaches the field here.
    this.setText(text2);
  }

  //~ setLabelText						-------------------------------------------------

  public final void setLabelText(String text)
  {
    text2	= text;
  }

  //~ setPreferredSize						-------------------------------------------------

  public final void setPreferredSize(Dimension dim)
  {
    preferredSize	= dim;
  }

  //~ setMaxLength						-------------------------------------------------

  public final void setMaxLength(int maxLength)
  {
    this.maxLength	= maxLength;
  }

  //~ processKeyEvent						-------------------------------------------------

  public final void processKeyEvent(KeyEvent event)
  {
    // A typed character is dropped once the text has reached maxLength.
    if (maxLength >= 0 && event.getID() == KeyEvent.KEY_PRESSED && !event.isControlDown() && !event.isAltDown()
        && WindowUtils.isPrintable(event.getKeyChar()) && getText().length() >= maxLength)
    {
      // Consumed and not passed on, so EditField never sees the key. For example, with maxLength 3
      // and text "abc", a printable key is dropped while Ctrl/Alt combinations and non-printable
      // keys still pass.
      event.consume();
      return;
    }
    super.processKeyEvent(event);
  }
}
