/*
 * A custom-drawn radio button with a round border and a black dot when checked. In a RadioGroup, a
 * press on an unchecked button asks the group to select it, and the group unchecks the previous
 * choice. A press on an already checked grouped button changes nothing. Without a group, the
 * button toggles by itself like a check box.
 */
package horst.webwindow.controls;

import horst.webwindow.controls.dropdown.WindowUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public final class RadioButton extends Component
{
  //~ Instance variables						-------------------------------------------------

  private	boolean		checked		= false;
  private	int		offset		= 2;
  private	RadioGroup	group;

  //~ Constructor							-------------------------------------------------

  public RadioButton()
  {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  //~ getMinimumSize						-------------------------------------------------

  public final Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  //~ getPreferredSize						-------------------------------------------------

  public final Dimension getPreferredSize()
  {
    return new Dimension(14 + offset, 14);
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
    int		w	= d.width;
    int		h	= d.height;
    // Centres the 12-pixel circle vertically; for example, height 20 gives y = 4.
    int		y	= (h - 12) / 2;

    WindowUtils.drawRoundBorder(g, 0, y + 1, 12, true, null);

    g.setColor(Color.white);
    // White 8-pixel interior inside the border; the 6-pixel dot sits one pixel further in.
    g.fillOval(2, y + 3, 8, 8);

    if (checked)
    {
      g.setColor(Color.black);
      g.fillOval(3, y + 4, 6, 6);
    }
  }

  //~ processMouseEvent						-------------------------------------------------

  protected final void processMouseEvent(MouseEvent e)
  {
    super.processMouseEvent(e);

    if (e.getID() == MouseEvent.MOUSE_PRESSED)
    {
      if (group != null)
      {
	// A checked grouped button stays checked when pressed, so the group keeps its selection.
	if (! checked)
	{
	  group.select(this);
	}
      }
      else
      {
	checked	= ! checked;
      }

      repaint();
    }
  }

  //~ setGroup							-------------------------------------------------

  public final void setGroup(RadioGroup g)
  {
    group	= g;
  }

  //~ setSelected							-------------------------------------------------

  public final void setSelected(boolean selected)
  {
    checked	= selected;

    // Repaints itself because the group calls this on buttons other than the one pressed.
    repaint();
  }
}
