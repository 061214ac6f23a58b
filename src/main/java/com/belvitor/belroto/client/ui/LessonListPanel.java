/*
 * Holds a LessonTable in its center and a PageNavigator in its south region once showDetail is
 * first called. Table actions go to a ResourceActionHandler built on this panel. After creation
 * the navigator is only shown or hidden, never removed. showDetail and hideDetail synchronize on
 * the panel.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.ResourceActionHandler;
import com.belvitor.belroto.client.ui.tree.PageNavigator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.Panel;

public final class LessonListPanel extends Panel
{
  private LessonTable table;
  private PageNavigator detailPanel;

  public LessonListPanel(Component frame, Image[] icons)
  {
    setLayout(new BorderLayout(1, 4));
    // frame must be a SessionDetailsFrame, or this cast throws ClassCastException.
    table = new LessonTable(icons, (SessionDetailsFrame)frame);
    table.addDetailListener(new ResourceActionHandler(this));
    add(table, "Center");
  }

  public final void addLessons(Item[] lessons)
  {
    // Lessons are appended in array order; a null array throws NullPointerException.
    for (int i = 0; i < lessons.length; i++)
    {
      Item lesson = lessons[i];
      table.addLesson(lesson);
    }
  }

  public final void clearLessons()
  {
    // resetScroll also removes every row (the body's clearSelection).
    table.resetScroll();
  }

  public final synchronized void showDetail(WorkScreen workScreen, int folderOrderNumber, int docOrderNumber
    , String resourceBase, String lessonName, String subLessonName, String subLessonBase)
  {
    if (detailPanel == null)
    {
      detailPanel = new PageNavigator(workScreen);
      add(detailPanel, "South");
      // validate lays out the newly added south component.
      validate();
    }

    // The no-argument show makes the navigator visible again after hideDetail; the second call
    // passes the position and names on to it.
    detailPanel.show();
    detailPanel.show(folderOrderNumber, docOrderNumber, resourceBase
      , lessonName, subLessonName, subLessonBase);
  }

  public final synchronized void hideDetail()
  {
    if (detailPanel != null)
    {
      detailPanel.hide();
    }
  }
}
