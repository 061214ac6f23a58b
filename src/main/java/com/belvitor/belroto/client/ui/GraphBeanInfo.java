package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.shapes.Graph;

import java.awt.Color;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * Bean info descriptor used with persistable <code>Graph</code> instances.
 */
public class GraphBeanInfo extends LineNumberBeanInfo
{
  /**
   * Creates a new graph bean info descriptor associated with the
   * indicated object.
   */
  public GraphBeanInfo(Graph g)
  {
    super(g);
  }

  /**
   * Retrieves a list of property descriptors for persistent properties
   * of the current graph.
   */
  @Override
  public PropertyDescriptor[] getPropertyDescriptors()
  {
    // Descriptors are built once and cached.
    if (descriptors != null)
      return descriptors;

    Class c = getClass();
    PropertyDescriptor[] sup = super.getPropertyDescriptors();
    // The array holds five entries with the background in the last slot, so this assumes the
    // parent returns at most four.
    descriptors = new PropertyDescriptor[5];
    System.arraycopy(sup, 0, descriptors, 0, sup.length);

    try
    {
      descriptors[4] = new PropertyDescriptor("background", c);
      descriptors[4].setDisplayName("Background");
      PairKey[] bgs = new PairKey[3];
      bgs[0] = new PairKey("Light Gray", Color.lightGray);
      bgs[1] = new PairKey("Light Yellow", new Color(255, 255, 220));
      bgs[2] = new PairKey("White", Color.white);

      // The "values" entry offers three named background choices for an editor.
      descriptors[4].setValue("values", bgs);
    }
    catch (IntrospectionException ex)
    {
      ex.printStackTrace();
    }

    return descriptors;
  }

  /**
   * Property accessor.
   */
  public void setBackground(Color background)
  {
    // The "background" property reads and writes the graph's outline color.
    objectToEdit.setOutlineColor(background);
  }

  /**
   * Property accessor.
   */
  public Color getBackground()
  {
    return objectToEdit.getOutlineColor();
  }
}
