package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.grid.GridPanel;
import com.belvitor.belroto.client.ui.grid.ValueCell;
import com.belvitor.belroto.message.UserDetails;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * GridPanel subclass used to present messages. A message can be marked
 * as read by changing its icon.
 */
public final class MessageTable extends GridPanel
{
  // Color for highlight on messages.
  private final Color highlightColor = new Color(0xFF, 0xFF, 0xCE);
  // Secondary grid color.
  private static final Color secondaryColor = new Color(0xF0, 0xF0, 0xF0);
  // Extra fonts for the grid.
  private final Font cellFont = new Font("Arial", Font.PLAIN, 11);
  // Icon set.
  private Image[] iconImages;

  public MessageTable(Image[] icons)
  {
    super(true);
    super.setFonts(cellFont, cellFont);
    this.iconImages = icons;

    resetSelectionMode();
    setColors(Color.black, secondaryColor, Color.black, highlightColor,
         Color.black, Color.lightGray, Color.lightGray);
    setSize(590, 90);

    // Seven columns in a fixed order; addMessage must fill cells in the same order.
    addRow("ID", new String[0]);
    addRow("", new String[0]);
    addRow("From", new String[0]);
    addRow("Subject", new String[0]);
    addRow("Received", new String[0]);
    addRow("URL", new String[0]);
    addRow("Body", new String[0]);
    // ID, URL and Body have zero width so they are hidden; the visible widths add up to 100.
    setColumnWidths(new int[]{0, 5, 10, 50, 35, 0, 0});
    setZoom(1.0);
    setHighlightEnabled(true);
    refresh();
    setSelectedIndex(0);
    setBackground(highlightColor);
  }

  // Fires an action event corresponding to a double click on a selected row.
  @Override
  protected final void fireActionPerformed(ValueCell cell)
  {
    // On activation the cell's value is replaced with the text from column 5 of the selected row.
    cell.setValue(getText(getSelectedColumn(), 5));
    super.fireActionPerformed(cell);
  }

  /**
   * Marks a row as "read" by changing its icon.
   */
  public final void markRow(int index)
  {
    // Column 1 is the status icon; value 1 and icon 1 mean read, 0 unread.
    setCellValue(index, 1, 1);
    setImage(index, 1, iconImages[1]);
    repaint();
  }
  /**
   * Adds a new message to the message list.
   */
  public final void addMessage(UserDetails details)
  {
    ValueCell[] row = new ValueCell[7];
    row[0] = new ValueCell(String.valueOf(details.getUserId()), "");
    row[1] = new ValueCell("", "");
    row[2] = new ValueCell(details.getPhone(), "");
    row[3] = new ValueCell(details.getFirstName(), "");
    row[4] = new ValueCell(details.getEmail(), "");
    row[5] = new ValueCell(details.getLastName(), "");
    // Each cell takes its value from a UserDetails getter, in the order shown here.
    row[6] = new ValueCell(details.getNickname(), "");

    // Start out with all as unread.
    row[1].setWeight(0);
    row[1].setImage(iconImages[0]);

    // Add the row to the end message list.
    setCells(row);
    
    repaint();
  }
}
