/*
 * A multi-select AWT list whose item names each carry an attribute table. Items marked "selected"
 * when added are selected, and their indexes are remembered so restoreSelection can return to that
 * initial selection. getSelectedValues maps each selected name to its "value" attribute, or to the
 * name itself when there is none.
 */
package horst.webwindow.controls;

import java.awt.List;
import java.util.Hashtable;
import java.util.Vector;

public final class ListBox extends List
{
  //~ Instance variables						-------------------------------------------------

  private	Vector		selectedIndices	= new Vector();
  /**
   * Keyed by item name, so items with equal names share the table added last.
   */
  private	Hashtable	itemData;

  //~ Constructor							-------------------------------------------------

  public ListBox()
  {
    setMultipleMode(true);

    itemData	= new Hashtable();
  }

  //~ addItem							-------------------------------------------------

  public final void addItem(String name, Hashtable attributes)
  {
    itemData.put(name, attributes);
    super.add(name);

    String	selected	= (String)attributes.get("selected");

    if (selected != null)
    {
      // The item just added is last, so its index is count - 1; for example, the third item gives
      // count 3 and index 2.
      int	idx	= getItemCount();

      select(idx - 1);
      selectedIndices.addElement(new Integer(idx - 1));
    }
  }

  //~ getSelectedValues						-------------------------------------------------

  public final String[]			getSelectedValues()
  {
    Vector 	v	= new Vector();
    String[]	si	= getSelectedItems();

    for (int i = 0; i < si.length; i++)
    {
      String		name		= si[i];
      String		result		= name;
      Hashtable		attributes;
      String		value;

      // Looked up by name only, so duplicate names resolve to the attributes added last.
      if ((attributes = (Hashtable)itemData.get(name)) != null)
      {
	value	= (String)attributes.get("value");

	if (value != null)
	{
	  result	= value;
	}
      }

      v.addElement(result);
    }

    String[]	si2	= new String[v.size()];

    v.copyInto(si2);

    return si2;
  }

  //~ restoreSelection						-------------------------------------------------

  public final void restoreSelection()
  {
    for (int i = 0; i < getItemCount(); i++)
    {
      // Clears every selection first, so user picks outside the initial set are dropped.
      deselect(i);
    }

    for (int i = 0; i < selectedIndices.size(); i++)
    {
      select((Integer)selectedIndices.elementAt(i));
    }
  }
}
