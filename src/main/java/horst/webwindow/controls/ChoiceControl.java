/*
 * Contract for choice controls: items are added by name with string attributes, one current value
 * is read back, and the maximum item width can be recomputed.
 */
package horst.webwindow.controls;

import java.util.Map;

public interface ChoiceControl
{
  //~ add								-------------------------------------------------

  public abstract void add(String name, Map<String, String> attr);

  //~ getValue							-------------------------------------------------

  public abstract String getValue();

  //~ updateMaxItemWidth						-------------------------------------------------

  public abstract void updateMaxItemWidth();
}
