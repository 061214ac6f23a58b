package horst.webwindow.controls;

import horst.webwindow.controls.dropdown.EditField;

import java.awt.Dimension;

public final class SizedLabel extends EditField
{
  //~ Instance variables						-------------------------------------------------

  private	Dimension	preferredSize;
  private	String		text2	= "";

  //~ getPreferredSize						-------------------------------------------------

  public final Dimension getPreferredSize()
  {
    if (preferredSize == null)
    {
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
}
