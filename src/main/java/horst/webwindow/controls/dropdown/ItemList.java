package horst.webwindow.controls.dropdown;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import horst.webwindow.event.ScrollWheelListener;

/**
 * An ItemList provides a multiline list control where a user can select an
 * item. Selection changes are reported as ItemEvents. It provides scrolling
 * if the number of items is greater than the number of visible items.
 *
 * Each row is painted into an offscreen image first and then copied to the
 * screen.
 **/
public final class ItemList
   extends Container
   implements ItemSelectable
{
   private        StringList    items;
   private        ItemListener  itemListener;
   private        Scrollbar     scrollbar;
   private        boolean       focused,
                                fancyBorder,
                                highlightForced;
   private        int           topIndex,
                                visibleRows,
                                fontAscent,
                                fontDescent,
                                selectedIndex, // -1 when none
                                cursorIndex,
                                lastScrollTop,
                                lastVisibleRows,
                                lastItemCount,
                                rowImageWidth,
                                rowImageHeight,
                                contentWidth;
   private        double        averageCharWidth;
   private        long          lastClickTime;
   private        Image         rowImage;
   private static boolean       selectOnMove = true;

   public ItemList()
   {
      this(4);
   } // ItemList()

   /**
    * Construct a new (scrolling) list object allowing the program
    * to show the given number of rows at one time.
    **/
   public ItemList(int rows)
   {
      focused         = false;
      fancyBorder     = true;
      highlightForced = false;
      lastClickTime   = 0L;
      averageCharWidth= 6d;
      items           = new StringList(8);
      // The constructor keeps at least 3 visible rows, while setVisibleRows allows a minimum of 1.
      visibleRows     = Math.max(3, rows);
      setBackground(Color.white);
      // The scrollbar range is set here only as an initial value. paint replaces value, visible
      // amount and maximum with the real ones once a scrollbar is needed.
      scrollbar          = new Scrollbar(Scrollbar.VERTICAL,
                                         0, rows, 0, 20);
      // A page step scrolls one row less than is visible, so one row stays on screen as context.
      scrollbar.setBlockIncrement(Math.max(1, rows-1));
      scrollbar.setUnitIncrement(1);
      addMouseWheelListener(new ScrollWheelListener(scrollbar));
      scrollbar.addAdjustmentListener(event ->
      {
         int topOld = getTopIndex(this);

         // The scrollbar value is clamped to 0 .. size-1 before it becomes the top row. On an
         // empty list, max(0, -1) keeps it at 0.
         setTopIndex(this,
                     Math.max(0,
                             Math.min(getItems(this).size()-1,
                                      event.getValue())));
         if (getTopIndex(this) != topOld)
         {
            repaintList();
         } // if
         // Focus goes back to the list after dragging the scrollbar, so key handling keeps
         // working.
         requestFocus(); // back to us
      });
      setLayout(new GridBagLayout());
      // These are grid placements of border spacers around the scrollbar column. The trailing
      // numbers are handed on to WindowUtils.addToGrid as they stand.
      WindowUtils.addToGrid(this, new Spacer(2, 2),  0, 0, 1, 1,
                            0, 0, 0, 17);
      WindowUtils.addToGrid(this, new Spacer(2, 2),  1, 1, 1, 1,
                            1, 1, 0, 100);
      WindowUtils.addToGrid(this, scrollbar,         2, 1, 1, 1,
                            0, 0, 0, 100);
      WindowUtils.addToGrid(this, new Spacer(2, 2),  3, 2, 1, 1,
                            0, 0, 0, 17);
      doLayout();
      // The list handles keys, focus and mouse itself through the process*Event overrides. Those
      // are only called for the event types enabled here.
      enableEvents(AWTEvent.KEY_EVENT_MASK          |
                   AWTEvent.FOCUS_EVENT_MASK        |
                   AWTEvent.MOUSE_EVENT_MASK        |
                   AWTEvent.MOUSE_MOTION_EVENT_MASK);
   } // ItemList()

   static int getTopIndex(ItemList list)
   {
      return list.topIndex;
   } // getTopIndex()

   static StringList getItems(ItemList list)
   {
      return list.items;
   } // getItems()

   static void setTopIndex(ItemList list, int topIndex)
   {
      list.topIndex = topIndex;
   } // setTopIndex()

   /**
    * Add a new String to the list.
    **/
   public final void addItem(String item)
   {
      items.add(item);
      // Adding an item makes the cached width stale. -1 makes the next getPreferredSize,
      // getContentWidth or paint call remeasure.
      contentWidth = -1;
   } // addItem()

   public final void addItemListener(ItemListener l)
   {
      itemListener = AWTEventMulticaster.add(itemListener, l);
   } // addItemListener()

   /**
    * Measure all the items that are currently displayed.
    **/
   private void updateMetrics()
   {
      Font font;

      if (null == (font = getFont())) return;
      FontMetrics fontMetrics = getFontMetrics(font);

      fontAscent  = WindowUtils.getCapHeight(fontMetrics);
      fontDescent = fontMetrics.getMaxDescent();
      // take some sample for the boundaries (do not know the format).
      int k = Math.min(20, items.size()), charSum = 0,
          pixelSum = 0;
      // Starting at zero instead of -1 marks the metrics as computed. The early return above keeps
      // -1 when there is no font yet, so callers can tell the metrics are still unknown.
      contentWidth = 0;
      for (int i = 0; i < k; ++i)
      {
         int scanWidth = fontMetrics.stringWidth(items.get(i));
         charSum    += items.get(i).length();
         pixelSum   += scanWidth;
         if (scanWidth > contentWidth)
         {
            contentWidth = scanWidth;
         } // if
      } // for
      // The average pixel width per character comes from the sampled items. It falls back to 6.0
      // when the sample has no characters, which also avoids dividing by zero on an empty list.
      averageCharWidth = charSum != 0 ? pixelSum / (charSum + 0.0) : 6.0;
      // maybe some long entries follow, account for 5 % difference between average and maximum width.
      charSum = 0;
      for (int i = 20; i < items.size(); ++i)
      {
         charSum = Math.max(charSum, items.get(i).length());
      } // for
      // Entries past the first 20 are not measured; their width is estimated from the longest
      // character count times the sampled average width, plus 5 %. With an average of 7.0 px and a
      // longest later entry of 40 characters, this gives round(1.05 * 7.0 * 40) = 294 px.
      contentWidth = Math.max(contentWidth, (int)Math.round(1.05 * averageCharWidth * charSum));
   } // updateMetrics()

   /**
    * If selectOnMove is true, the movements of the cursor change the selection
    * as well; otherwise, the cursor position and the selection are
    * independent. Note that the selection can be changed using the cursor even
    * if selectOnMove is false. The active selection and the cursor position
    * are both shown by the same highlighting, so if they are decoupled, it is
    * possible to make them visually merge again if the selectOnMove flag is
    * set.
    **/
   public static boolean isSelectOnMove()
   {
      return selectOnMove;
   } // isSelectOnMove()

   /**
    * Return the cursor position.
    **/
   public final int getCursorIndex()
   {
      return cursorIndex;
   } // getCursorIndex()

   /**
    * Return the item with the given index.
    **/
   public final String getItem(int index)
   {
      return items.get(index);
   } // getItem()

   /**
    * Return the number of items that are known to the list.
    **/
   public final int getItemCount()
   {
      return items.size();
   } // getItemCount()

   /**
    * Return the smallest size that we are willing to work with.
    **/
   @Override
   public final Dimension getMinimumSize()
   {
      return getPreferredSize();
   } // getMinimumSize()

   /**
    * Return the size that we would like to have.
    **/
   @Override
   public final Dimension getPreferredSize()
   {
      if (contentWidth < 0)
      {
         updateMetrics();
         // this can still be < 0 if the font is not yet realized.
         if (contentWidth < 0)
         {
            // This is a fixed placeholder size, used until a font is available to measure with.
            return new Dimension(2*7, 7*2);
         } // if
      } // if
      // The width is the widest text plus descent padding on both sides, 16 px for the scrollbar
      // and 4 px of border. Each row is ascent plus twice the descent, with 4 px of border added
      // to the height. For example, ascent 10, descent 3 and 4 rows give a height of 4 * 16 + 4 =
      // 68.
      return new Dimension(contentWidth+2*fontDescent+16+4,
                           visibleRows*(fontAscent+2*fontDescent)+4);
   } // getPreferredSize()

   /**
    * Return the index of the selected item. May be -1 if none is selected.
    **/
   public final int getSelectedIndex()
   {
      return selectedIndex;
   } // getSelectedIndex()

   /**
    * Return the selected item.
    **/
   public final String getSelectedItem()
   {
      return items.get(selectedIndex);
   } // getSelectedItem()

   public final Object[] getSelectedObjects()
   {
      if (selectedIndex < 0)
      {
         return new Object[]{};
      }
      // else
      return new Object[]{getSelectedItem()};
   } // getSelectedObjects()

   /**
    * Return the length of the widest string. Forces the list to update font
    * metrics if necessary.
    **/
   public final int getContentWidth()
   {
      if (contentWidth < 0)
      {
         updateMetrics();
      } // if
      return contentWidth;
   } // getContentWidth()

   /**
    * ItemList does accept the input focus.
    **/
   @Override
   public final boolean isFocusTraversable()
   {
      return true;
   } // isFocusTraversable()

   /**
    * Make the i-th item selected, if applicable. If i is already selected,
    * only the cursor is moved there. If i is not a valid index, then the
    * function does nothing. Also scrolls the list to bring the item into
    * view. If fire is true, then posts an event about the user action.
    * Returns true if the selection changed, else false.
    **/
   public final boolean selectItem(int i, boolean fire)
   {
      // Reselecting the current item fires no event. It only moves the cursor there.
      if (i == selectedIndex) // nothing is changing
      {
         moveCursor(i);
         return false;
      }

      // else
      if (i >= 0 && i < Math.max(1, items.size())) // allows 0 with an empty list
      {
         selectedIndex = i;
         cursorIndex   = i;
         if (selectedIndex >= 0)
         {
            // This scrolls only as far as needed to bring the selection into view, at the top or
            // at the bottom edge.
            if (selectedIndex < topIndex)
            {
               topIndex = selectedIndex;
            }
            else if (selectedIndex >= topIndex + visibleRows)
            {
               topIndex = selectedIndex - visibleRows + 1;
            } // else
         } // if
         repaintList();
         if (fire)
         {
            // Item events go through processEvent, which passes them straight to the registered
            // listeners.
            processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                       getSelectedItem(),
                                       ItemEvent.SELECTED));
         } // if
         return true;
      } // if
      // else invalid index- ignore
      return false;
   } // selectItem()

   public final void repaintList()
   {
      // This paints synchronously with the component's current Graphics. paint returns at once
      // when that is null, for example before the component is displayed.
      paint(getGraphics());
   } // repaintList()

   /**
    * Paint the contents of the list.
    **/
   @Override
   public final void paint(Graphics g)
   {
      if (g == null)
      {
         return;
      }
      if (contentWidth < 0)
      {
         updateMetrics();
         if (contentWidth < 0)
         {
            return;
         } // still (we do not know yet)
      } // if
      Color background = getBackground();
      // The return value of this call is not used.
      getSize();
      int width = getSize().width;
      int height = getSize().height;

      if (fancyBorder)
      {
         WindowUtils.drawBevel(g, 0, 0, width, height, false, true, null);
      }
      else
      {
         g.setColor(Color.black);
         g.drawRect(0, 0, width-1, height-1);
         g.setColor(Color.white);
         g.drawRect(1, 1, width-3, height-3);
      } // else not fancy border
      int i = items.size();
      // The scrollbar column is only reserved when there are more items than visible rows.
      // Otherwise the rows take the full inner width.
      boolean needScrollbar = i > visibleRows;
      int x = 2,
          y = 2,
          yOfs = fontDescent,
          textYOfs = fontDescent + fontAscent,
          rowHeight = fontAscent + 2*fontDescent,
          rowWidth = width - 2 * x - (needScrollbar ? 16 : 0);

      // The offscreen row image is reused between paints. It is only recreated when the row size
      // changes, for example after a resize or a font change.
      if (rowImage == null
          ||
          rowImageWidth  != rowWidth
          ||
          rowImageHeight != rowHeight)
      {
         rowImageWidth  = rowWidth;
         rowImageHeight = rowHeight;
         try
         {
            rowImage     = createImage(rowImageWidth,
                                       rowImageHeight);
         }
         catch (Throwable t)
         {
            // may have no image at all
            rowImage     = null;
            return; // nothing to do painting with.
         }
      } // if

      Graphics ig         = rowImage.getGraphics();
      Color    foreground = isEnabled() ? getForeground() : Color.gray;

      ig.setFont(getFont());
      for (i = 0; i < visibleRows && i + topIndex < items.size(); ++i)
      {
         // Selection and cursor are highlighted independently. The dotted cursor frame is shown
         // only while the list is focused or highlighting is forced.
         boolean highlight = selectedIndex == i + topIndex,
                 inverse   = cursorIndex   == i + topIndex
                             &&
                             (highlightForced || focused);
         String s          = items.get(i + topIndex);

         // draw the item, highlight the selected one.
         ig.setColor(highlight ? Color.blue.darker().darker()
                               : background);
         ig.fillRect(0, 0, rowWidth, rowHeight); // flush the old line
         if (inverse)
         {
            // dotted border around the cursor row
            ig.setColor(highlight ? Color.white : Color.black);
            WindowUtils.drawDottedRect(ig, 0, 0, rowWidth-1, rowHeight-1);
         } // if
         WindowUtils.drawEmbossedString(ig, s, yOfs, textYOfs,
                                        isEnabled(), background,
                                        highlight ? Color.white
                                        : foreground);
         // Each row is drawn into the offscreen image first and then copied to the screen at its y
         // position.
         g.drawImage(rowImage, x, y, null);
         y += rowHeight;
      } // for i
      // Whatever is left below the last row and above the 2 px bottom border is cleared to the
      // background.
      if ((i = height - 2 - y) > 0)
      {
         g.setColor(background);
         g.fillRect(x, y, rowWidth, i);
      } // if
      if (needScrollbar)
      {
         scrollbar.setVisible(true);
         scrollbar.setBounds(width - 2 - 16, 2, 16, height - 4);
         // setValues is only called when top, visible rows or item count changed since the last
         // paint. Otherwise the scrollbar is simply repainted.
         if (lastScrollTop != topIndex
             ||
             lastVisibleRows != visibleRows
             ||
             lastItemCount != items.size())
         {
            scrollbar.setValues(lastScrollTop   = topIndex,
                                lastVisibleRows = visibleRows,
                                0,
                                lastItemCount   = items.size());
         }
         else
         {
            scrollbar.paint(g);
         } // if
      }
      else
      {
         scrollbar.setVisible(false);
      } // else
   } // paint()

   /**
    * Dispatch item events to the registered listeners; action events are
    * dropped.
    **/
   @Override
   protected final void processEvent(AWTEvent e)
   {
      // Action events, such as the double-click event, are swallowed here and never reach any
      // listener.
      if (e instanceof ActionEvent)
      {
         // action events are not dispatched
      }
      else if (e instanceof ItemEvent)
      {
         ItemEvent          ie        = (ItemEvent)e;
         if (itemListener != null
             &&
             ie.getID() == ItemEvent.ITEM_STATE_CHANGED)
         {
            itemListener.itemStateChanged(ie);
         } // if
      }
      else
      {
         super.processEvent(e);
      } // else
   } // processEvent()

   /**
    * Handle focus changes (including translating some)
    **/
   @Override
   public final void processFocusEvent(FocusEvent fe)
   {
      int focusType = fe.getID();

      if (focusType == FocusEvent.FOCUS_GAINED)
      {
         if (! focused)
         {
            focused = true;
            repaintList();
         } // if
      }
      else if (focusType == FocusEvent.FOCUS_LOST && focused)
      {
         focused = false;
         // When focus is lost, a cursor that was moved apart from the selection snaps back to it.
         // moveCursor repaints, so no second repaint is needed.
         if (cursorIndex != selectedIndex)
         {
            moveCursor(selectedIndex);
         }
         else
         {
            repaintList();
         } // else
      } // if
      // The event is passed on after the state update, so focus listeners see the new focused
      // state.
      super.processFocusEvent(fe);
   } // processFocusEvent()

   /**
    * Scroll the list using the arrow keys; otherwise ignore it.
    **/
   @Override
   public final void processKeyEvent(KeyEvent ke)
   {
      if (! isEnabled())
      {
         // disabled do not process keys
         return;
      }
      if (ke.getID() == KeyEvent.KEY_PRESSED)
      {
         switch (ke.getKeyCode())
         {
            case KeyEvent.VK_ENTER:
               selectItem(cursorIndex, true);
               break;

            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
               // With selectOnMove, arrow keys move the selection and fire item events. Otherwise
               // they only move the cursor, and Enter selects.
               if (selectOnMove)
               {
                  // Out-of-range indices, such as -1 above the first item, are ignored by
                  // selectItem.
                  selectItem(selectedIndex - 1, true);
               }
               else
               {
                  moveCursor(cursorIndex    - 1);
               } // else
               break;

            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
               if (selectOnMove)
               {
                  selectItem(selectedIndex + 1, true);
               }
               else
               {
                  moveCursor(cursorIndex    + 1);
               } // else
               break;

            case KeyEvent.VK_HOME:
               if (selectOnMove)
               {
                  selectItem(0, true);
               }
               else
               {
                  moveCursor(0);
               } // else
               break;

            case KeyEvent.VK_END:
               if (selectOnMove)
               {
                  selectItem(items.size() - 1, true);
               }
               else
               {
                  moveCursor(items.size() - 1);
               } // else
               break;

            case KeyEvent.VK_PAGE_UP:
               if (selectOnMove)
               {
                  // Page moves are clamped here because selectItem ignores invalid indices rather
                  // than clamping them. moveCursor clamps by itself.
                  selectItem(Math.max(0, selectedIndex - (visibleRows - 1)),
                             true);
               }
               else
               {
                  moveCursor(     cursorIndex   - (visibleRows - 1));
               } // else
               break;

            case KeyEvent.VK_PAGE_DOWN:
               if (selectOnMove)
               {
                  selectItem(Math.min(items.size() - 1,
                                      selectedIndex + (visibleRows - 1)),
                             true);
               }
               else
               {
                  moveCursor(cursorIndex + (visibleRows - 1));
               } // else
               break;
         } // extended switch
      } // if
      super.processKeyEvent(ke);
   } // processKeyEvent()

   /**
    * Handle an event. This will translate selections, as well as scrolling.
    **/
   @Override
   public final void processMouseEvent(MouseEvent me)
   {
      if (! isEnabled())
      {
         return;
      }
      int pt = me.getID();
      // Only presses without the middle or right button select an item.
      if (   pt == MouseEvent.MOUSE_PRESSED
             &&
             (me.getModifiers() & InputEvent.BUTTON2_MASK) == 0
             &&
             (me.getModifiers() & InputEvent.BUTTON3_MASK) == 0
         )
      {
         if (! focused)
         {
            requestFocus();
         }
         super.processMouseEvent(me);
         int y = me.getY();
         // 2 pixels of border above the first row
         selectItem(topIndex
                    +
                    (y - 2) / (fontAscent + 2*fontDescent),
                    true);
         // check if there was a double click; if yes, then send an action event.
         long time = System.currentTimeMillis();
         // Two presses within the double-click delay form a double click. Resetting lastClickTime
         // to 0 keeps a third press from counting as another double click.
         if (time - lastClickTime < WindowUtils.getDoubleClickDelay())
         {
            // double click!
            processEvent(new ActionEvent(this,
                                         ActionEvent.ACTION_PERFORMED,
                                         getSelectedItem()));
            lastClickTime = 0L;
         }
         else
         {
            lastClickTime = time; // something is starting here
         } // else
      }
      else
      {
         super.processMouseEvent(me);
      } // else
   } // processMouseEvent()

   /**
    * Forward mouse motions only while enabled.
    **/
   @Override
   public final void processMouseMotionEvent(MouseEvent me)
   {
      if (! isEnabled())
      {
         return;
      }
      super.processMouseMotionEvent(me);
   } // processMouseMotionEvent()

   /**
    * Remove the i-th item from the list.
    **/
   @Override
   public final void remove(int i)
   {
      if (i >= 0 && i < items.size())
      {
         // The indices are adjusted before the item is removed. The selection is cleared if it was
         // removed, and the selection and cursor shift down if they were after it.
         if (selectedIndex == i)
         {
            selectedIndex = -1; // none!
         } // if
         if (selectedIndex > i)
         {
            --selectedIndex;
         } // if
         if (cursorIndex > i)
         {
            --cursorIndex;
         } // if
         // This removes the single item at i, passed as the same start and end index.
         items.removeRange(i, i);
         repaintList();
      } // if
   } // remove()

   /**
    * Remove all items from the list.
    **/
   @Override
   public final void removeAll()
   {
      items.clear();
      selectedIndex     = -1;
      // The cursor goes to 0 rather than -1, matching moveCursor, which never sets a negative
      // cursor.
      cursorIndex       =  0;
      repaintList();
   } // removeAll()

   public final void removeItemListener(ItemListener l)
   {
      itemListener = AWTEventMulticaster.remove(itemListener, l);
   } // removeItemListener()

   @Override
   public final void setEnabled(boolean enabled)
   {
      // Events and repaint only happen on a real change. Because the scrollbar is enabled and
      // disabled together with the list, it follows the list's state.
      if (enabled != isEnabled())
      {
         super.setEnabled(enabled);
         scrollbar.setEnabled(enabled);
         repaintList();
      } // if
   } // setEnabled()

   /**
    * Move the cursor to the selected entry.
    **/
   public final void moveCursor(int newCursor)
   {
      // The cursor is clamped to 0 .. size-1. On an empty list this gives 0.
      if ((newCursor = Math.min(newCursor,
                                items.size() - 1)) < 0)
      {
         newCursor = 0;
      } // if
      if (newCursor != cursorIndex)
      {
         if (newCursor < topIndex)
         {
            topIndex = newCursor;
         }
         else if (newCursor > topIndex + visibleRows - 1)
         {
            topIndex = newCursor - visibleRows + 1;
         } // else
         cursorIndex = newCursor;
         repaintList();
      } // if
   } // moveCursor()

   /**
    * Can be used to force the highlighting even if the list is not focused.
    **/
   public final void forceHighlight(boolean is)
   {
      highlightForced = true;
   } // forceHighlight()

   /**
    * Set the (standard) font used for the items.
    * Updates all metrics.
    **/
   @Override
   public final void setFont(Font f)
   {
      if (f != getFont())
      {
         // Setting -1 invalidates the cached metrics before the new font is applied, so the
         // repaint below remeasures with the new font.
         contentWidth = -1; // forces reload
         super.setFont(f);
         repaintList();
      } // if
   } // setFont()

   /**
    * Change the color used for the foreground.
    **/
   @Override
   public final void setForeground(Color c)
   {
      if (c != getForeground())
      {
         super.setForeground(c);
         repaintList();
      } // if
   } // setForeground()

   /**
    * Disable the "fancy" border ItemList uses usually (it should look beveled)
    **/
   public final void disableFancyBorder(boolean disable)
   {
      if (fancyBorder)
      {
         fancyBorder = false;
         repaintList();
      } // if
   } // disableFancyBorder()

   /**
    * Manually set the number of visible rows.
    **/
   public final void setVisibleRows(int rows)
   {
      // This does not repaint or invalidate the layout. The new row count takes effect on the next
      // paint or size query.
      visibleRows = Math.max(1, rows);
   } // setVisibleRows()

   /**
    * Repaint the list.
    **/
   @Override
   public final void update(Graphics g)
   {
      // Painting directly without clearing avoids flicker. paint covers the whole area itself.
      paint(g);
   } // update()
} // ItemList
