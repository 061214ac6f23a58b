/*
 * Pairs a label with the control it describes; SizeAdjustingWindowListener sums both preferred
 * widths when sizing PropertiesDialog.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Component;
import java.awt.Label;

final class LabeledComponent
{
  Component component;
  Label label;

  public LabeledComponent(Label l, Component c)
  {
    label = l;
    component = c;
  }
}
