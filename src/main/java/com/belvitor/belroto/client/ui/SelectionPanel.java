package com.belvitor.belroto.client.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * Panel which manages selection state among its components. The SelectionPanel
 * will only lay out its components as a row inside the panel, at their
 * preferred size.
 */
public final class SelectionPanel extends Panel implements ItemSelectable, ActionListener, ItemListener
{
  // Vector of items to lay out and manage.
  private Vector items;
  // Listeners for item events published by the buttons I manage.
  private Vector itemListeners;
  // Layout manager for this component.
  private GridBagLayout layout;
  // Layout constraints.
  private GridBagConstraints constraints;
  // Layout panel for the actual children we manage.
  private Panel itemPanel;
  // Currently selected button.
  private ImageButton2 selected;

  public SelectionPanel()
  {
    // Created but not used.
    new Color(0xAC, 0xA8, 0x99);
    this.items = new Vector();
    this.itemListeners = new Vector();
    this.layout = new GridBagLayout();
    this.constraints = new GridBagConstraints();
    this.itemPanel = new Panel();

    itemPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

    setLayout(layout);

    constraints.insets = new Insets(0, 0, 0, 1);
    constraints.gridx = 0; constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;

    add(itemPanel, constraints);
  }

  /**
   * Adds a new selectable component.
   */
  public final void addItem(ImageButton2 item)
  {
    // Only selectable buttons take over the selection; each one added replaces the previous
    // choice, so the last selectable item added starts out selected.
    if (item.isSelected())
    {
      if (selected != null)
      {
        selected.setSelected(false);
        selected.repaint();
      }
      selected = item;
    }

    // The button goes into the inner flow panel, not this panel, so the grid bag layout only ever
    // holds one child.
    itemPanel.add(item);
    items.addElement(item);

    // The button gets a back reference and reports item changes here, which keeps the single
    // selection in step.
    item.setPanel(this);
    item.addItemListener(this);

    // Validation is needed after adding to a visible container so the new button is laid out.
    itemPanel.validate();
  }

  /**
   * Receives an action event from one of my buttons, indicating a
   * change in selection.
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    ImageButton2 button = ((ImageButton2)e.getSource());

    // Clicking the already selected button leaves it selected rather than toggling it off.
    if (selected != null && selected != button)
    {
      selected.setSelected(false);
      selected.repaint();
    }

    selected = button;
  }

  // Retrieve the currently selected object.
  @Override
  public final Object[] getSelectedObjects()
  {
    // The array always has length one; its entry is null when nothing is selected.
    ImageButton2[] selection = new ImageButton2[1];
    selection[0] = selected;
    return selection;
  }

  // Adds an item listener to this panel.
  @Override
  public final void addItemListener(ItemListener l)
  {
    // Listeners are stored but this class never fires events to them.
    if (itemListeners != null)
    {
      itemListeners.addElement(l);
    }
  }

  // Removes an item listener from this panel.
  @Override
  public final void removeItemListener(ItemListener l)
  {
    if (itemListeners != null)
    {
      itemListeners.removeElement(l);
    }
  }

  // Item state changed.
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() instanceof ImageButton2)
    {
      int state = e.getStateChange();
      ImageButton2 button = ((ImageButton2)e.getSource());

      // A deselected button does not become the selection; a selected button becomes the
      // selection, and any other selected button is cleared.
      if (state != ItemEvent.SELECTED)
      {
        button.repaint();
        return;
      }
      if (selected != null && selected != button)
      {
        selected.setSelected(false);
        selected.repaint();
      }

      button.repaint();
      selected = button;
    }
  }

  /**
   * Paints the panel.
   */
  @Override
  public final void paint(Graphics g)
  {
    super.paint(g);
  }
}
