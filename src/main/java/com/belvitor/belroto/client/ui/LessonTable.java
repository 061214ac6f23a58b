/*
 * A grid that lists lessons, each added LessonItem contributing five fields: its order number,
 * open URL, type icon, decoded title and a cell holding the LessonItem itself. The column widths
 * hide every field except the icon and title. An action on a cell reads the LessonItem of the
 * selected entry. It wraps that item, with the chat WorkScreen for the parent's current selection,
 * in an ItemActionEvent. The event goes to every ResourceActionHandler added with
 * addDetailListener.
 */
package com.belvitor.belroto.client.ui;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.content.LessonItem;
import com.belvitor.belroto.content.ResourceType;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.ItemActionEvent;
import com.belvitor.belroto.client.ui.actions.ResourceActionHandler;
import com.belvitor.belroto.client.ui.grid.GridPanel;
import com.belvitor.belroto.client.ui.grid.ValueCell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

public final class LessonTable extends GridPanel
{
  private SessionDetailsFrame parent;
  private Vector listeners;
  private final Color background = new Color(255,255,206);
  private static final Color buttonColor = new Color(240,240,240);
  private Image[] images;

  public LessonTable(Image[] images, SessionDetailsFrame parent)
  {
    super();
    Font font = new Font("Arial", 0, 11);

    this.images = images;

    resetSelectionMode();
    setColors(Color.black, buttonColor, Color.black, background,
        Color.black, Color.lightGray, Color.lightGray);
    setSize(520, 200);

    // columns
    addRow("", new String[0]);
    addRow("", new String[0]);
    addRow("", new String[0]);
    addRow("Lesson", new String[0]);
    addRow("", new String[0]);
    // Width 0 hides the order, URL and LessonItem fields; the icon gets 8 and the title 92.
    setColumnWidths(new int[] { 0, 0, 8, 92, 0 });
    setZoom(1.0D);
    setHighlightEnabled(true);
    refresh();
    setSelectedIndex(0);
    setBackground(background);
    listeners = new Vector();
    this.parent = parent;
  }

  public final void addDetailListener(ResourceActionHandler handler)
  {
    listeners.addElement(handler);
  }
  
  @Override
  protected final void fireActionPerformed(ValueCell cell)
  {
    // parseInt throws NumberFormatException when the selected entry's first field is not numeric.
    int order = Integer.parseInt(this.getText(getSelectedColumn(), 0));
    String type = this.getText(getSelectedColumn(), 1);
    String pathFile = this.getText(getSelectedColumn(), 3);
    ValueCell c = getCell(getSelectedColumn(), 4);
    
		// The LessonItem that addLesson stored under the "lesson" property of field 4.
		LessonItem lesson = (LessonItem)c.getProperty("lesson");
    WorkScreen workScreen = parent.getClient().getChatWindow(parent.getSelection());
    ItemActionEvent 	e = new ItemActionEvent(this, lesson, workScreen, (byte)0);
    
    for (int i = 0; i < this.listeners.size(); i++)
    {
    	ResourceActionHandler ah = (ResourceActionHandler)listeners.elementAt(i);
    	ah.handle(e);
    }
  }

  public final void addLesson(Item item)
  {
    // item must be a LessonItem, or this cast throws ClassCastException.
    LessonItem lesson = (LessonItem)item;

    // This hidden cell keeps the raw title, while field 3 shows the title after
    // ClientSupport.decodeUrl.
    ValueCell lessonCell = new ValueCell(lesson.getTitle(), "");
    lessonCell.setProperty("lesson", item);

    ValueCell[] rowValues = { 
    		new ValueCell(String.valueOf(lesson.getOrder()), ""),
        new ValueCell(lesson.getOpenUrl(), ""),
        new ValueCell("", ""),
        new ValueCell(ClientSupport.decodeUrl(lesson.getTitle()), ""), 
        lessonCell
    };

  	// Types other than the three listed also use icon 0; images needs at least three entries for a
  	// PRESENTATION, which uses images[2].
  	int iconIndex = 0;
    if (lesson.getType() == ResourceType.HTTP_SAVED)
    {
    	iconIndex = 0;
    }
    else if (lesson.getType() == ResourceType.DOCUMENT)
    {
  		iconIndex = 1;
    }
    else if (lesson.getType() == ResourceType.PRESENTATION)
    {
  		iconIndex = 2;
    }
    
    rowValues[2].setImage(images[iconIndex]);

    setCells(rowValues);
    repaint();
  }
}
