/*
 * Builds a grid widget from a header strip above a body, using a BorderLayout. A vertical
 * scrollbar, plus a corner filler above it, is added on the east side only while the body has more
 * rows than it shows. Most data calls pass straight to the body, while row and column insertions
 * keep the header's and body's column counts in step and then rerun updateLayout and repaint.
 * updateLayout runs again on resize and show events and after font changes, and it resets the
 * scrollbar range to the row count. ScrollListener feeds scroll values back as the body's row
 * offset. Item, action and cell events go to the listeners held here.
 */
package com.belvitor.belroto.client.ui.grid;

import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public class GridPanel extends Panel implements ItemSelectable
{
  private BoardPanel header;
  protected GridPanel2 body;
  private Scrollbar scrollBar;
  private Canvas corner;
  private Font font;
  /**
   * Passed to body.setKeepSelection; every assignment in this class sets it to false.
   */
  private boolean suppressEvents = false;
  /**
   * Given to body.setInteractionMode during construction; reset passes the same value, 10.
   */
  private int visibleRowCount = 10;
  private boolean enabled = true;
  private boolean showHeader = true;
  private Vector itemListeners;
  private Vector actionListeners;
  /**
   * Only resetSelectionMode writes this and only getSelectionMode reads it.
   */
  private int selectionMode = 1;
  private Panel topPanel;
  private CellListener cellListener;

  public GridPanel() {
    init(false);
  }

  /**
   * The header gets bold 14-point Helvetica, and then the font field is reassigned to the plain
   * variant for the body, so the field ends up holding the body font.
   */
  private void init(boolean paramBoolean)
  {
    font = new Font("Helvetica", 1, 14);
    header = new BoardPanel(this, font);

    font = new Font("Helvetica", 0, 14);
    body = new GridPanel2(this, font);

    // Orientation 1 is VERTICAL; the initial range of 0 to 1 is replaced by updateLayout once rows
    // exist.
    scrollBar = new Scrollbar(1, 0, 1, 0, 1);
    scrollBar.addAdjustmentListener(new ScrollListener(this));

    corner = new Canvas();

    setLayout(new BorderLayout(0, 0));

    topPanel = new Panel();
    // With showHeader false the header is never placed in the hierarchy, so header.isShowing stays
    // false and later sizing gives the body the full height.
    if (showHeader) {
      topPanel.setLayout(new BorderLayout(0, 0));
      topPanel.add("Center", this.header);
      add("North", topPanel);
    }
    add("Center", body);

    validate();

    suppressEvents = false;
    body.setKeepSelection(suppressEvents);
    applyDefaultColors();
    itemListeners = new Vector();
    actionListeners = new Vector();
    // Mask 1 is COMPONENT_EVENT_MASK, which makes processComponentEvent receive resize and show
    // events.
    enableEvents(1L);

    suppressEvents = false;
    body.setKeepSelection(suppressEvents);

    body.setInteractionMode(visibleRowCount);

    applyDefaultColors();
  }

  public GridPanel(boolean paramBoolean)
  {
    // Set before init because init reads it to decide whether the top panel is added.
    showHeader = paramBoolean;
    init(false);
    body.setKeepSelection(false);
    applyDefaultColors();
  }

  public final void addActionListener(ActionListener paramActionListener)
  {
    actionListeners.addElement(paramActionListener);
  }

  public final void addRow(String paramString, String[] paramArrayOfString)
  {
    // The new header tile goes at index equal to the current column count, so it is appended after
    // the last column.
    int i = header.getColumnCountInternal();
    GridPanel localObject = this;
    String str1 = paramString;
    String[] arrayOfString = paramArrayOfString;
    int k = i;
    ((GridPanel)localObject).header.addTile(k, str1);
    // For example, header and body both at 2 columns: after addTile the header has 3, the
    // difference is 1, and a column is inserted at index 2; any other difference only copies the
    // header's count into the body.
    if (((GridPanel)localObject).header.getColumnCountInternal() - ((GridPanel)localObject).body.getColumnCountInternal() == 1)
    {
      // If the insert throws NullPointerException, the catch instead sets the body's column count
      // from the header, refreshes the header and reruns the layout.
      try
      {
        // When the body already has rows, the caller's strings are replaced by one empty string
        // per row; the given array is passed through only when the body is empty.
        if (0 < ((GridPanel)localObject).body.getRowCount()) {
          arrayOfString = new String[((GridPanel)localObject).body.getRowCount()];
          for (int j = 0; j < arrayOfString.length; j++)
            arrayOfString[j] = new String("");
        }
        ((GridPanel)localObject).body.insertColumn(k, arrayOfString);
        ((GridPanel)localObject).updateLayout();
        ((GridPanel)localObject).repaint();
      }
      catch (NullPointerException localNullPointerException)
      {
        ((GridPanel)localObject).body.setColumnCount(((GridPanel)localObject).header.getColumnCountInternal());
        ((GridPanel)localObject).header.refresh();
        ((GridPanel)localObject).updateLayout();
        ((GridPanel)localObject).body.repaint();
      }

    }
    else
      ((GridPanel)localObject).body.setColumnCount(((GridPanel)localObject).header.getColumnCountInternal());
  }

  public void addItemListener(ItemListener paramItemListener)
  {
    itemListeners.addElement(paramItemListener);
  }

  public void addMouseListener(MouseListener paramMouseListener)
  {
    body.addMouseListener(paramMouseListener);
  }

  public void addMouseMotionListener(MouseMotionListener paramMouseMotionListener)
  {
    body.addMouseMotionListener(paramMouseMotionListener);
  }

  public final void setCells(ValueCell[] paramArrayOfValueCell)
  {
    // Inserting at the current row count appends the row at the end.
    setCellsAt(body.getRowCount(), paramArrayOfValueCell);
  }

  public final void setCellsAt(int paramInt, ValueCell[] paramArrayOfValueCell)
  {
    // Short rows are padded to the header's column count; for example 4 columns and 2 given cells
    // add empty ValueCells at indices 2 and 3. Longer arrays are passed through unchanged.
    if (paramArrayOfValueCell.length < header.getColumnCountInternal())
    {
      ValueCell[] arrayOfValueCell = new ValueCell[header.getColumnCountInternal()];
      for (int i = 0; i < paramArrayOfValueCell.length; i++)
        arrayOfValueCell[i] = paramArrayOfValueCell[i];
      for (int i = paramArrayOfValueCell.length; i < arrayOfValueCell.length; i++)
        arrayOfValueCell[i] = new ValueCell("", null);
      body.insertRow(paramInt, arrayOfValueCell);
    }
    else
    {
      body.insertRow(paramInt, paramArrayOfValueCell);
    }

    // Resyncs the body's column count with the header after every insert, and then relayouts so
    // the scrollbar can appear.
    body.setColumnCount(header.getColumnCountInternal());
    header.refresh();
    updateLayout();
    repaint();
  }

  public final void resetScroll()
  {
    scrollBar.setValue(0);

    GridPanel localObject = this;
    int i = ((GridPanel)localObject).body.getVisibleRowCount();
    int j = ((GridPanel)localObject).body.getFirstVisibleRow();
    int k = ((GridPanel)localObject).body.getLastVisibleRow();
    // The view is scrolled back only when there are more rows than fit and the first visible row
    // is past 0.
    if (((GridPanel)localObject).body.getRowCount() > i) {
      if (j > 0) {
        ((GridPanel)localObject).body.setRowOffset(0);
        if (((GridPanel)localObject).scrollBar.isShowing()) {
          ((GridPanel)localObject).scrollBar.setValue(0);
        }
      }
      else if (0 > ((GridPanel)localObject).body.getLastVisibleRow()) {
        ((GridPanel)localObject).body.setRowOffset(0 - k + j);
        if (((GridPanel)localObject).scrollBar.isShowing()) {
          ((GridPanel)localObject).scrollBar.setValue(0 - k + j);
        }
      }
    }

    ((GridPanel)localObject).body.selectFirstRow();
    // After selectFirstRow the body's selection is cleared, so the reset leaves nothing selected.
    body.clearSelection();
    updateLayout();
    repaint();
  }

  public final String getText(int paramInt1, int paramInt2) {
    return body.getCellText(paramInt1, paramInt2);
  }

  protected ValueCell getCell(int paramInt1, int paramInt2) {
    return body.getLabelCell(paramInt1, paramInt2);
  }

  public final void setImage(int paramInt1, int paramInt2, Image paramImage) {
    body.setCellImage(paramInt1, paramInt2, paramImage);
  }

  public final void setCellValue(int paramInt1, int paramInt2, int paramInt3) {
    body.setCellValue(paramInt1, paramInt2, paramInt3);
  }

  public final int getCellValue(int paramInt1, int paramInt2) {
    return body.getCellValue(paramInt1, paramInt2);
  }

  public final int getColumnCount()
  {
    return header.getColumnCountInternal();
  }

  public final int getRowCount() {
    return body.getRowCount();
  }

  public final int getSelectedRow()
  {
    return body.getSelectedCol();
  }

  public Object[] getSelectedObjects() {
    return body.getSelectedCells();
  }

  public final int getSelectedColumn()
  {
    return body.getSelectedRow();
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public final void processComponentEvent(ComponentEvent paramComponentEvent)
  {
    super.processComponentEvent(paramComponentEvent);
    // IDs 101 and 102 are COMPONENT_RESIZED and COMPONENT_SHOWN; moves and hides do not change the
    // layout.
    if ((paramComponentEvent.getID() == 101) || (paramComponentEvent.getID() == 102))
      updateLayout();
  }

  public void removeItemListener(ItemListener paramItemListener)
  {
    itemListeners.removeElement(paramItemListener);
  }

  public void removeMouseListener(MouseListener paramMouseListener)
  {
    body.removeMouseListener(paramMouseListener);
  }

  public void removeMouseMotionListener(MouseMotionListener paramMouseMotionListener)
  {
    body.removeMouseMotionListener(paramMouseMotionListener);
  }

  /**
   * Both children refresh their layout against their current size before any repaint is queued, so
   * every caller gets a recomputed layout.
   */
  public final void repaint() {
    header.refreshLayout();
    body.refreshLayout();
    super.repaint();
    header.repaint();
    body.repaint();
    corner.repaint();
  }

  public final void setSize(int paramInt1, int paramInt2)
  {
    super.setSize(paramInt1, paramInt2);
    // While the scrollbar shows, the header and body are narrowed by its width, and the body loses
    // one cell height when the header is visible.
    if (scrollBar.isShowing())
    {
      if (header.isShowing()) {
        corner.setSize(scrollBar.getSize().width, corner.getSize().height);
        header.setSize(paramInt1 - scrollBar.getSize().width, header.getCellHeight());
        body.setSize(paramInt1 - scrollBar.getSize().width, paramInt2 - body.getCellHeight());
      }
      else {
        body.setSize(paramInt1 - scrollBar.getSize().width, paramInt2);
      }
      int i = scrollBar.getValue();
      // Range from 0 to rowCount-1 with a visible amount of visibleRows-1; for example 25 rows
      // with 10 visible give values 0 to 15 once AWT clamps. The old value is restored afterwards.
      scrollBar.setValues(0, body.getVisibleRowCount() - 1, 0, body.getRowCount() - 1);
      scrollBar.setUnitIncrement(1);
      scrollBar.setValue(i);
    }
    else
    {
      header.setSize(paramInt1, header.getCellHeight());
      if (header.isShowing())
        body.setSize(paramInt1, paramInt2 - body.getCellHeight());
      else
        body.setSize(paramInt1, paramInt2);
    }
  }

  public final void reset()
  {
    // Restores the same interaction mode and keep-selection flag that construction sets.
    body.setInteractionMode(10);
    body.setKeepSelection(false);
  }

  public final void setColors(Color paramColor1, Color paramColor2, Color paramColor3, Color paramColor4, Color paramColor5, Color paramColor6, Color paramColor7)
  {
    // Wraps the single fourth color in a one-element array for the array overload.
    setColors(paramColor1, paramColor2, paramColor3, new Color[] { paramColor4 }, paramColor5, paramColor6, paramColor7);
  }

  public final void setColors(Color paramColor1, Color paramColor2, Color paramColor3, Color[] paramArrayOfColor, Color paramColor4, Color paramColor5, Color paramColor6)
  {
    // The first two colors build the header's scheme, and the rest build the body's scheme.
    ColorScheme localColorScheme = new ColorScheme(paramColor1, paramColor2);
    header.setColors(localColorScheme);
    localColorScheme = new ColorScheme(paramColor3, paramArrayOfColor, paramColor4, paramColor5, paramColor6);
    body.setColors(localColorScheme);
  }

  public void setEnabled(boolean paramBoolean)
  {
    header.setEnabled(paramBoolean);
    body.setEnabled(paramBoolean);
    // isEnabled returns this field rather than the Component enabled state.
    enabled = paramBoolean;
  }

  public final void setFonts(Font paramFont1, Font paramFont2)
  {
    header.setFont(paramFont1);
    body.setFont(paramFont2);
    // Resizes after the new fonts are applied, because the cell heights used here come from the
    // font metrics.
    if (scrollBar.isShowing())
    {
      header.setSize(getSize().width - scrollBar.getSize().width, header.getCellHeight());
      body.setSize(getSize().width - scrollBar.getSize().width, getSize().height - body.getCellHeight());
      if (header.isShowing()) {
        corner.setSize(scrollBar.getSize().width, header.getSize().height);
      }
    }
    else
    {
      header.setSize(getSize().width, header.getCellHeight());
      body.setSize(getSize().width, getSize().height - body.getCellHeight());
    }
    // The final validate, layout and repaint are handed to WindowUtils.runOnEventThread as a
    // GridRefreshTask.
    WindowUtils.runOnEventThread(new GridRefreshTask(this));
  }

  public final void setSelectedIndex(int paramInt)
  {
    body.setMode(paramInt);
  }

  public final void setZoom(double paramDouble)
  {
    body.setScale(paramDouble);
  }

  public final void setColumnWidths(int[] paramArrayOfInt)
  {
    try {
      // The width count must equal the header's column count, otherwise IllegalArgumentException
      // is thrown; the same widths go to the header and the body so their columns line up.
      if (paramArrayOfInt.length != header.getColumnCountInternal())
        throw new IllegalArgumentException();
      header.setColumnSizes(paramArrayOfInt);
      body.setColumnSizes(paramArrayOfInt);
      header.refresh();
    } catch (NullPointerException localNullPointerException1) {
      return;
    }
  }

  public final void setHighlightEnabled(boolean paramBoolean)
  {
    if (body != null)
      body.setLabelsVisible(paramBoolean);
  }

  public final void refresh()
  {
    if (body != null)
      body.setValuesEnabled(true);
  }

  final void setRowSelected(int paramInt, boolean paramBoolean) {
    body.applyToColumn(paramInt, paramBoolean);
  }

  final void setColumnOrder(int[] paramArrayOfInt) {
    body.applyLayout(paramArrayOfInt);
    corner.repaint();
  }

  private void applyDefaultColors()
  {
    setColors(Color.black, Color.gray, Color.black, Color.white, Color.white, Color.black, Color.black);
  }

  protected void fireActionPerformed(ValueCell paramValueCell)
  {
    // The event's source is the cell and its command is the cell's value; ID 1001 is
    // ACTION_PERFORMED.
    ActionEvent localActionEvent = new ActionEvent(paramValueCell, 1001, paramValueCell.getValue());

    // Listeners are called in the order they were added.
    for (int i = 0; i < actionListeners.size(); i++)
      ((ActionListener)actionListeners.elementAt(i)).actionPerformed(localActionEvent);
  }

  final void fireItemStateChanged(boolean paramBoolean)
  {
    // true maps to ItemEvent.SELECTED (1) and false to DESELECTED (2); the item is null.
    int i = paramBoolean ? 1 : 2;
    ItemEvent localItemEvent = new ItemEvent(this, 0, null, i);

    for (int j = 0; j < itemListeners.size(); j++)
      ((ItemListener)itemListeners.elementAt(j)).itemStateChanged(localItemEvent);
  }

  public final void setCellListener(CellListener paramCellListener)
  {
    cellListener = paramCellListener;
  }

  protected final void notifyCellClicked(ValueCell paramValueCell, int paramInt1, int paramInt2)
  {
    // Only one cell listener is held; setCellListener replaces it, and with none set the call does
    // nothing.
    if (cellListener != null)
      cellListener.onCellAction(paramValueCell, paramInt1, paramInt2);
  }

  final void updateLayout()
  {
    // With no rows nothing changes, not even the scrollbar range.
    if (body.getRowCount() > 0)
    {
      // Adds the scrollbar only on the transition to more rows than fit; it is not added again
      // while it is already showing.
      if ((body.getVisibleRowCount() < body.getRowCount()) && (!scrollBar.isShowing())) {
        topPanel.add("East", corner);
        add("East", scrollBar);
        // Validate lays out the newly added scrollbar, so its width is known before it is
        // subtracted from the children.
        validate();
        header.setSize(getSize().width - scrollBar.getSize().width, header.getCellHeight());
        if (header.isShowing()) {
          body.setSize(getSize().width - scrollBar.getSize().width, getSize().height - body.getCellHeight());
          corner.setSize(scrollBar.getSize().width, header.getSize().height);
        }
        else {
          body.setSize(getSize().width - scrollBar.getSize().width, getSize().height);
        }
      }
      else if ((body.getVisibleRowCount() >= body.getRowCount()) && (scrollBar.isShowing())) {
        // The scrollbar and corner are removed once every row fits.
        topPanel.remove(corner);
        remove(scrollBar);
        validate();
        corner.setSize(scrollBar.getSize().width, header.getSize().height);
        header.setSize(getSize().width, header.getCellHeight());
        if (header.isShowing()) {
          body.setSize(getSize().width, getSize().height - body.getCellHeight());
        }
        else {
          body.setSize(getSize().width, getSize().height);
        }

      }

      body.refreshLayout();
      header.refreshLayout();
      // Keeps the current scroll position across the range reset; AWT clamps it if the range has
      // shrunk.
      int i = scrollBar.getValue();
      scrollBar.setValues(0, body.getVisibleRowCount() - 1, 0, body.getRowCount() - 1);
      scrollBar.setUnitIncrement(1);
      scrollBar.setValue(i);
    }
  }

  public final void resetSelectionMode()
  {
    selectionMode = 1;
  }

  public final int getSelectionMode()
  {
    return selectionMode;
  }
}
