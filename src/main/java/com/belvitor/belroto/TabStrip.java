/*
 * AWT panel that draws a row of rounded tabs above a CardLayout holding one card per tab name, and
 * shows the selected tab's card. Titles live in tabTitles in insertion order. layoutTabs turns
 * them into start and width arrays that tabAt, drawTab and paint all read, and setTabFont builds
 * the corner polygons from the font height. Painting goes to an offscreen buffer that scrolls to
 * keep the selected tab roughly centred, with a few stacked corners standing in for hidden tabs.
 * Clicks select tabs and notify item listeners; tabs whose blinker is in flashThreads use the
 * private colours.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.utils.ColorPair;

import java.applet.Applet;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A tab strip that shows the component of the selected tab.
 *
 */
 
public final class TabStrip extends Panel implements ItemSelectable
{
   // tab & border attributes

   private int margin = 3;

   /**
    * The color to be used for the background of the active tab.
   */
   private static ColorPair activeStyle = new ColorPair(new Color(51,0,180), Color.yellow);
   /**
    * Colours for tabs whose blinker is in flashThreads; the selected tab uses activeStyle instead.
    */
   private static ColorPair privateStyle = new ColorPair(Color.blue, Color.red);


   /**
    * Item listener support
    */
   private Vector itemListeners =  new Vector();

   private Font font;
   private FontMetrics fontMetrics;

   private int tabCount = 0;
   private Vector tabTitles = new Vector(10,10);

   /**
    * Text colour per tab name for unselected, non-flashing tabs; reset to white on add and on
    * selection.
    */
   private Hashtable tabColors = new Hashtable();

   /**
    * tabStarts holds tabCount + 1 entries, the last being the right edge of the last tab, so
    * tabStarts[i + 1] is always readable.
    */
   private int[] tabStarts;
   private int[] tabWidths;
   private int selectedIndex = 0;
   /**
    * Set in paint to keep the selected tab in view, and added to mouse x in tabAt.
    */
   private int scrollOffset = 0;

   private int tabHeight;
   /**
    * Points 0 to 10 of each corner polygon trace the curved edge, and point 11 closes it at the
    * bottom.
    */
   private int pointCount = 12;
   private int[][] leftCorner = new int[2][pointCount];
   private int[][] rightCorner = new int[2][pointCount];

   private Image tabBuffer = null;
   private String selectedName;
   /**
    * Blinkers currently in their "in" state; package access lets TabBlinker edit it.
    */
   Vector flashThreads = null;

   public TabStrip()
   {
      setLayout(new CardLayout());
      setTabFont(new Font("Helvetica", Font.BOLD, 12));
      flashThreads = new Vector();
   }

  /**
   * Add the named tab with the specified component. Do not attempt to add
   * the component twice, this will confuse the display of the TabStrip.
  */
   public final Component add(String name, Component component)
   {
      name = name.intern();

      super.add(name, component);

      tabColors.put(name, Color.white);


      // A duplicate name still adds the component and resets its colour, but adds no title and no
      // count.
      if (!tabTitles.contains(name))
      {
         tabTitles.addElement(name);

         // The first tab becomes the selection.
         if (tabCount == 0)
         {
            selectedIndex = 0;
            selectedName = name;
         }

         tabCount++;

         // When not showing, geometry waits for layout().
         if (isShowing())
         {
            layoutTabs();
            repaint();
         }
      }

      return component;
   }

   public final void remove(Component comp)
   {
      int index = -1;
      // Searches only the first tabCount components; comp must be one of the tab components.
      for ( int i = 0, count = this.tabCount; i < count; i++ )
      {
        if ( getComponent(i) == comp )
        {
          index = i;
          break;
        }
      }

      super.remove(comp);
      super.validate();

      tabTitles.removeElementAt(index);
      tabCount--;

      // Removing a tab before the selection shifts it down to keep the same tab; removing the
      // selected one picks selectedIndex % tabCount. With 4 tabs and tab 3 selected, removing it
      // leaves 3 tabs and 3 % 3 wraps to tab 0.
      if (index < selectedIndex)
      {
         selectTab(selectedIndex - 1, true);
      }
      else if ((index == selectedIndex) && (tabCount > 0))
      {
         selectTab(selectedIndex % tabCount, true);
      }

      if (isShowing())
      {
         layoutTabs();
         repaint();
      }

   }// ..end remove()

   public final void removeAll()
   {
     // removeAll component.
     super.removeAll();

     // clean.
     tabTitles.removeAllElements();
     tabCount = 0;
     repaint();

   } // ..end removeAll()



   /**
    * Select the given tab and show its component.
    */
   private void selectTab(int index, boolean force)
   {
      int prevFlashIndex;
      // The new TabBlinker only serves as an index key; a running blinker for this tab is
      // interrupted and dropped, so a selected tab stops flashing.
      if ( (prevFlashIndex = flashThreads.indexOf( new TabBlinker(this, index) )) != -1 )
      {
        TabBlinker flashTab = (TabBlinker)flashThreads.elementAt(prevFlashIndex);

        if ( flashTab.isAlive() ) flashTab.interrupt();

        flashThreads.removeElementAt(prevFlashIndex);
      }

      selectedName = (String) tabTitles.elementAt(index);

      // Reset the color.
      String strTabName = selectedName;
      tabColors.put(strTabName, Color.white);

      // switch cards only when forced or when moving to another valid tab
      if (force || (index != selectedIndex && index >= 0 && index < tabCount))
      {
         // The modulo keeps the stored index inside the tab range.
         if (tabCount > 0)
         {
            selectedIndex = index % tabCount;
         }

         ((CardLayout) getLayout()).show(TabStrip.this, (String) tabTitles.elementAt(index));

         // The shown card receives a WINDOW_EXPOSE event.
         Component c = getComponent(index);
         c.postEvent(new Event(c, Event.WINDOW_EXPOSE, TabStrip.this));
      }

      repaint();
   }

   public final void selectTabByName(String name)
   {
      // The name must already be a tab. Selection is not forced, so picking the current tab only
      // repaints, yet listeners are still notified.
      name = name.intern();

      int index = tabTitles.indexOf(name);

      selectTab(index, false);

      notifyItemListeners();
   }

   /**
    * Returns the tab index containing x,y, or -1 for none.
   */
   private int tabAt(int x, int y)
   {
      // Only points within the tab band count; x is moved into strip coordinates by adding
      // scrollOffset.
      if (y <= tabHeight)
      {
         x += scrollOffset;
         for (int i = 0; i < tabCount; i++)
         {
            if (tabStarts[i] <= x && x < tabStarts[i+1])
            {
               return i;
            }
         }
      }
      return -1;
   }

   private Applet applet = null;

   /**
    * Handle the mouse event to select the tab.
    * <p>
    * Also notify all ItemListeners that the selection has changed, so that they can
    * perform their actions independent of whether the selection came by button click
    * or other method.
   */
   public final boolean handleEvent(Event evt)
   {
      if (evt.id == Event.MOUSE_DOWN)
      {
         int n = tabAt(evt.x, evt.y);
         if (n != -1)
         {
            selectTab(n, false);
            notifyItemListeners();
            return true;
         }
      }
      else if (evt.id == Event.MOUSE_MOVE)
      {
         // The search keeps climbing after a match, so the outermost Applet ancestor is cached.
         if (applet == null)
         {
            Component frame = this.getParent();
            while (frame != null)
            {
               if ( frame instanceof Applet )
               {
                 applet = (Applet)frame;
               }

               frame = frame.getParent();
            }
         }

         if ( applet != null )
         {
           int n = tabAt(evt.x, evt.y);
           if (n != -1)
           {
              String tabName = (String) tabTitles.elementAt(n);
              applet.showStatus("Select " + tabName);
           }
         }
      }
      else
      {
         int id = evt.id;
      }

      return super.handleEvent(evt);
   }

   public final Insets insets()
   {
      // The top inset reserves the tab band so cards are laid out below it.
      return new Insets(tabHeight + margin, margin, margin, margin);
   }

   private void setTabFont(Font font)
   {
      this.font = font;
      fontMetrics = getFontMetrics(font);

      // A font height of 15 gives radius 8 and tabHeight 16.
      int radius = (fontMetrics.getHeight() + 1) / 2;
      tabHeight = 2 * radius;

      // With 12 points this is 5 segments per quarter arc.
      int segmentCount = (pointCount - 2) / 2;

      for (int i = 0; i <= segmentCount; i++)
      {
         // The two arcs form an S-curve from (0, tabHeight) to (tabHeight, 0), and both write
         // index segmentCount with the same middle point (radius, radius).
         double angle = Math.PI * i / 2.0 / segmentCount;
         int xOffset = (int) (radius * Math.cos(angle));
         int yOffset = (int) (radius * Math.sin(angle));

         leftCorner[0][i] = yOffset;
         leftCorner[1][i] = radius + xOffset;

         leftCorner[0][i + segmentCount] = tabHeight - xOffset;
         leftCorner[1][i + segmentCount] = radius - yOffset;
      }
      // bottom static corner...
      leftCorner[0][2 * segmentCount + 1] = tabHeight;
      leftCorner[1][2 * segmentCount + 1] = tabHeight;

      for (int i = 0; i < pointCount; i++)
      {
         // Mirrored in x, so the right corner extends left of its offset.
         rightCorner[0][i] = -leftCorner[0][i];
         rightCorner[1][i] =  leftCorner[1][i];
      }
   }

   private void layoutTabs()
   {
      // The arrays only grow, never shrink.
      if (tabStarts == null || tabStarts.length < tabCount + 1)
      {
         tabWidths = new int[tabCount + 1];
         tabStarts = new int[tabCount + 1];
      }

      // The first tab begins half a tab height in, leaving room for its left corner.
      int xPos = tabHeight / 2;

      for (int i = 0; i < tabCount; i++)
      {
         tabStarts[i] = xPos;
         // Each width is the title width plus tabHeight; a 30 px title with tabHeight 16 gives 46.
         tabWidths[i] = tabHeight + fontMetrics.stringWidth((String) tabTitles.elementAt(i));

         xPos += tabWidths[i];
      }
      tabStarts[tabCount] = xPos;

      Dimension d = size();
      int nWidth = d.width;

      // The buffer is remade only when too small and only once a tab exists, so paint draws
      // nothing before the first tab.
      if (tabCount > 0 && (tabBuffer == null || tabBuffer.getHeight(this) < tabHeight || tabBuffer.getWidth(this) < nWidth))
      {
         tabBuffer = createImage(nWidth, tabHeight);
      }
   }

   public final void layout()
   {
      super.layout();
      // Tab geometry is refreshed after the card layout, so it tracks size changes.
      layoutTabs();
   }

   private void drawCorner(Graphics g, int x_offset, int[][] corner)
   {
      fillCorner(g, x_offset, corner, false, false);
   }

   private void fillCorner(Graphics g, int x_offset, int[][] corner, boolean selected, boolean toPrivate)
   {
      // Corner coordinates are relative, so the graphics origin is shifted here and restored at
      // the end.
      g.translate(x_offset, 0);


      Color primary = Color.blue;

      if ( selected )
          primary = activeStyle.getPrimary();
      else if ( toPrivate )
       primary = privateStyle.getPrimary();
      else
         primary = getBackground();


      g.setColor(primary);
      g.fillPolygon(corner[0], corner[1], pointCount);

      g.setColor(getForeground());
      // Only the curved edge, points 0 to pointCount - 2, is outlined, not the closing edges to
      // point 11.
      for (int i = 0; i < (pointCount - 2); i++)
      {
         g.drawLine(corner[0][i], corner[1][i], corner[0][i + 1], corner[1][i + 1]);
      }

      g.translate(-x_offset, 0);
   }

   private void drawTab(Graphics g, int x_offset, int index)
   {
      boolean selected = false;
      boolean toPrivate = false;

      // Colour state comes from the tab found under x_offset; for tabs drawn at tabStarts[i] -
      // scrollOffset, tabAt adds scrollOffset back and yields index.
      int currentTab = tabAt( x_offset, 1);


      if ( currentTab == selectedIndex)
          selected = true;
      else if ( flashThreads.indexOf( new TabBlinker(this, currentTab) ) != -1 )
          toPrivate = true;

      // selected is recomputed from currentTab, overriding the branch above with the same test.
      selected = currentTab == selectedIndex;;

      int radius = tabHeight / 2;
      int tabWidth = tabWidths[index];

      // Corners sit half a tab height outside the body on each side.
      fillCorner(g, x_offset - radius, leftCorner, selected, toPrivate);
      fillCorner(g, x_offset + tabWidth + radius, rightCorner, selected, toPrivate);

      Color background = getBackground();

      if ( selected )
          background = activeStyle.getPrimary();
      else if ( toPrivate )
          background = privateStyle.getPrimary();
      else
          background = getBackground();

      g.setColor(background);

      g.fillRect(x_offset + radius, 0, tabWidth - tabHeight, tabHeight);

      g.setColor(getForeground());
      g.drawLine(x_offset + radius, 0, x_offset + tabWidth - radius, 0);

      g.setFont(font);

      Color foreground = Color.yellow;

      Color state = Color.white;
      // The text colour is looked up by currentTab's name, not index's.
      state = (Color)tabColors.get((String)tabTitles.elementAt(currentTab));

      if ( selected )
          foreground = activeStyle.getSecondary();
      else if ( toPrivate )
          foreground = privateStyle.getSecondary();
      else
      {
        foreground = state;
      }

      g.setColor(foreground);

      // The text baseline sits one font descent above the band's bottom.
      g.drawString((String) tabTitles.elementAt(index), x_offset + radius, tabHeight - fontMetrics.getDescent());

      g.setColor(getForeground());
   }

   public final void update(Graphics g)
   {
      // Calls paint without clearing; the buffer repaints the whole tab band.
      paint(g);
   }

   public final void paint(Graphics g)
   {
      // Nothing is drawn until layoutTabs has made a buffer.
      if (tabBuffer == null || g == null)
      {
         return;
      }

      Dimension dim = size();

      Graphics dbg = tabBuffer.getGraphics();

      int w = dim.width - 1;
      int h = dim.height - 1;
      int radius = tabHeight / 2;

      int selected = selectedIndex;

      Color parent = getParent().getBackground();

      dbg.setColor(getParent().getBackground());
      dbg.fillRect(0, 0, w + 1, tabHeight);
      dbg.setColor(getForeground());

      if (tabCount == 0)
      {
         dbg.drawLine(0, tabHeight, w, tabHeight);
      }
      else
      {
         // the initial offset has negative slope, minimum is 0
         int start = tabStarts[selected] - radius - (Math.min(3, selected) << 2);
         int end = tabStarts[selected + 1] - w + radius + (Math.min(tabCount - selected, 3) << 2);
         // With radius 8, w 199, six 50 px tabs from 8 and tab 3 selected, start is 138 and end is
         // 29, so mid and the scroll are 83.
         int mid = (start + end) / 2;

         // hey! let's center the thing
         scrollOffset = Math.max(0, mid);

         // The scroll is clamped so the last tab's right edge does not pass the view, and it never
         // goes below 0.
         int min_offset = tabStarts[tabCount] + radius - w;
         scrollOffset = Math.max(0, Math.min(scrollOffset, min_offset));

         // Find left-most tab
         int left_tab_index = 0;
         int right_tab_index;
         int left_tab_offset = scrollOffset + radius;

         // Skips tabs starting at or before the left edge, stopping at the selection.
         while (left_tab_index < selected && tabStarts[left_tab_index] <= left_tab_offset)
         {
            left_tab_index++;
         }

         // Draw starting left tabs offscreen (this is guaranteed to start at left_tab_index >= 0;
         // but there's no need 'fake' any left-side tabs if there were none.

         if (left_tab_index > 0)
         {
            int x_offset = 0;
            // Up to two corners spaced 4 px apart stand for further hidden tabs, then the nearest
            // hidden tab is drawn at the edge.
            for (int i = Math.max(0, left_tab_index - 3); i < left_tab_index - 1; i++, x_offset += 4)
            {
               drawCorner(dbg, x_offset, leftCorner);
            }

            drawTab(dbg, x_offset + radius, left_tab_index - 1);
         }

         // Left tabs are drawn towards the selection and right tabs back towards it, so the
         // selected tab is drawn last and overlaps both neighbours.
         for (int i = left_tab_index; i <= selected; i++)
         {
            drawTab(dbg, tabStarts[i] - scrollOffset, i);
         }

         // at this point, any right-side offs-creen tabs get faked, if there are any.

         right_tab_index = tabCount - 1;
         int right_tab_offset = scrollOffset + w - radius;

         // Skips tabs ending at or past the right edge, stopping at the selection.
         while (right_tab_index > selected && tabStarts[right_tab_index + 1] >= right_tab_offset)
         {
            right_tab_index--;
         }

         if (right_tab_index < tabCount - 1)
         {
            int x = w;
            for (int i = Math.min(tabCount-1, right_tab_index + 3); i > right_tab_index + 1; i--, x -= 4)
            {
              drawCorner(dbg, x, rightCorner);
            }

            drawTab(dbg, x - radius - tabWidths[right_tab_index + 1], right_tab_index + 1);
         }

         for (int i = right_tab_index; i >= selected; i--)
         {
            drawTab(dbg, tabStarts[i] - scrollOffset, i);
         }

         // clean up the bottom of the current tab by repainting it..
         dbg.clearRect(2 + tabStarts[selected] - radius - scrollOffset, tabHeight-1,
                       tabWidths[selected] + tabHeight - 1, 1);
         // A 1 px strip at the selected tab's bottom is cleared and the tab redrawn, so it looks
         // open to the card below.
         drawTab(dbg, tabStarts[selected] - scrollOffset, selected);

         // draw the baseline
         dbg.drawLine(0, tabHeight - 1, tabStarts[selected] - radius - scrollOffset + 1, tabHeight - 1);
         dbg.drawLine(tabStarts[selected + 1] + radius - scrollOffset - 1, tabHeight - 1, w, tabHeight - 1);
      }

      // border
      g.drawImage(tabBuffer, 0, 0, this);
      // The outer border is drawn straight on g, below the buffered band.
      g.drawLine(w, tabHeight, w, h);
      g.drawLine(w, h, 0, h);
      g.drawLine(0, h, 0, tabHeight);
   }

   // ---------------------------------------------------------------- ItemSelectable

   /**
    * Adds the item listener to receive item events from this tab strip.
    */
   public final void addItemListener(ItemListener l)
   {
      // Duplicates are kept, so a listener added twice is notified twice.
      itemListeners.addElement(l);
   }

   /**
    * Removes the item listener so that it no longer receives item events
    * from this tab strip.
    */
   public final void removeItemListener(ItemListener l)
   {
      itemListeners.removeElement(l);
   }

   /**
    * Returns an array (length 1) containing the name of the selected tab.
    */
   public final Object[] getSelectedObjects()
   {

      Object[] result = new Object[1];
      result[0] = selectedName;
      return result;
   }

   /**
    * Notifies all registered ItemListeners.
    */
   private void notifyItemListeners()
   {
      // The item is the selected tab's name, always reported as SELECTED.
      ItemEvent ie = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, selectedName, ItemEvent.SELECTED);
      for (int i = 0; i < itemListeners.size(); i++)
      {
         ItemListener l = (ItemListener) itemListeners.elementAt(i);
         l.itemStateChanged(ie);
      }
   }
}
