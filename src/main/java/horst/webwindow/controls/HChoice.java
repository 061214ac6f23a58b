/*
 * A dropdown choice control that keeps an attribute map for each option and reports the selected
 * option's "value" attribute, falling back to its name. Options added through add are stored by
 * name, and names marked "selected" are remembered so updateMaxItemWidth can restore the selection
 * after it rebuilds the item list.
 */
package horst.webwindow.controls;

import horst.webwindow.controls.dropdown.ComboBox;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class HChoice extends ComboBox implements ChoiceControl
{
  //~ Instance variables						-------------------------------------------------

  private	Map<String, Map<String, String>>	options;
  /**
   * Names of options whose attributes carried "selected", in the order they were added.
   */
  private	Vector					selectedValues		= new Vector();

  //~ Constructor							-------------------------------------------------

  public HChoice()
  {
    setBackground(Color.white);

    arrowButton.setBackground(SystemColor.control);

    options = new HashMap<String, Map<String, String>>();
  }

  //~ add								-------------------------------------------------

  public void add(String name, Map<String, String> attr)
  {
    // Adding a name that is already present replaces its stored attributes.
    options.put(name, attr);
    super.addItem(name);

    String	selected	= (String)attr.get("selected");

    if (selected != null)
    {
      // Any value for "selected" counts, and a later marked option takes over from an earlier one.
      setSelectedItem(name);
      selectedValues.addElement(name);
    }
  }

  //~ getValue							-------------------------------------------------

  public String getValue()
  {
    String		name		= getSelectedItem();
    Map<String, String>	attributes;

    if ((name != null) &&
	((attributes = (Map<String, String>)options.get(name)) != null))
    {
      String	value	= (String)attributes.get("value");

      if (value != null)
      {
	return value;
      }
    }

    // For example, an option "Red" with value "r" returns "r", and without a value attribute
    // returns "Red".
    return name;
  }

  //~ updateMaxItemWidth						-------------------------------------------------

  public final void updateMaxItemWidth()
  {
    Vector	items   		= new Vector();

    // The items are copied first because the list is cleared before they are added back.
    for (int i = 0; i < getItemCount(); i++)
    {
      items.addElement(getItemAt(i));
    }

    removeAll();

    for (int i = 0; i < items.size(); i++)
    {
      String	item	= (String)items.elementAt(i);

      this.addItem(item);

      // As on load, the first item is selected unless an item marked selected follows.
      if (i == 0 || selectedValues.contains(item))
      {
	// The index of the item just added.
	this.setSelectedIndex(getItemCount() - 1);
      }
    }
  }
}
