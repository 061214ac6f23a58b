/*
 * Keeps at most one RadioButton checked: select unchecks the previous choice, then records and
 * checks rb, which must not be null.
 */
package horst.webwindow.controls;

public final class RadioGroup
{
  //~ Instance variables						-------------------------------------------------

  private	RadioButton	selected;

  //~ select							-------------------------------------------------

  public final void select(RadioButton rb)
  {
    if (this.selected != null)
    {
      (this.selected).setSelected(false);
    }

    selected	= rb;

    selected.setSelected(true);
  }
}
