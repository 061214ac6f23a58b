/*
 * A custom-drawn 14-pixel check box that toggles its checked flag on every mouse press and
 * repaints. setChecked records a saved state as well as the current one, and resetState returns to
 * that saved value.
 */
package horst.webwindow.controls;

import horst.webwindow.controls.dropdown.WindowUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public final class CheckBox extends Component
{
  //~ Instance variables						-------------------------------------------------

  private	boolean	checked		= false;
  /**
   * Value last given to setChecked, restored by resetState.
   */
  private	boolean	savedState;
  /**
   * Pixels added to the preferred width beyond the 14-pixel box.
   */
  private	int	extraWidth	= 2;

  //~ Constructor							-------------------------------------------------

  public CheckBox()
  {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  //~ getMinimumSize						-------------------------------------------------

  public final Dimension getMinimumSize()
  {
    // Minimum equals preferred, so layouts do not shrink the box.
    return getPreferredSize();
  }

  //~ getPreferredSize						-------------------------------------------------

  public final Dimension getPreferredSize()
  {
    return new Dimension(14 + extraWidth, 14);
  }

  //~ isChecked							-------------------------------------------------

  public final boolean isChecked()
  {
    return checked;
  }

  //~ paint							-------------------------------------------------

  public final void paint(Graphics g)
  {
    Dimension	d	= getSize();

    g.setColor(Color.white);
    // The box is always drawn 14x14 at the origin, whatever the component's size.
    g.fillRect(0, 0, 14, 14);

    WindowUtils.drawBevel(g, 0, 0, 14, 14, false, true, null);

    if (checked)
    {
      WindowUtils.drawChevron(g, 1, 0, 12, true);
    }
  }

  //~ processMouseEvent						-------------------------------------------------

  protected final void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);

    if (e.getID() == MouseEvent.MOUSE_PRESSED)
    {
      // A press, not a full click, toggles the state.
      checked	= ! checked;

      repaint();
    }
  }

  //~ resetState							-------------------------------------------------

  public final void resetState()
  {
    checked	= savedState;

    repaint();
  }

  //~ setChecked							-------------------------------------------------

  public final void setChecked(boolean checked)
  {
    savedState	= checked;
    this.checked	= checked;
  }

  //~ setState							-------------------------------------------------

  public final void setState(boolean state)
  {
    // Unlike setChecked, this leaves savedState alone and does not repaint.
    this.checked	= state;
  }
}
