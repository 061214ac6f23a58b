package horst.webwindow;

import horst.webwindow.scroll.ScrollPane;
import horst.webwindow.scroll.Viewport;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A scroll container holding one HTMLPane inside a Viewport. It provides text search and the popup
 * menu.
 */
public class WebWindowBase extends ScrollPane implements MouseListener {

    private PopupMenu popupMenu;
    private HTMLPane htmlPane;

    // Search 'find' function
    private String searchText = "";
    private int searchIndex = 0;
    
    /**
    *  Creates a new Webwindow instance with default preinitialized scrollbars.
    *  @param editableDoc Whether the document shown is editable.
    **/
    public WebWindowBase(boolean editableDoc) {
        this(editableDoc, new Scrollbar(Scrollbar.HORIZONTAL), new Scrollbar(Scrollbar.VERTICAL));
    }



    /**
    *  Creates a new Webwindow instance.
    *  @param editableDoc Whether the document shown is editable.
    *  @param horScrollbar Scrollbar scrolling the component horizontal.
    *  @param vertScrollbar Scrollbar scrolling the component vertical.
    **/
    public WebWindowBase(boolean editableDoc, Adjustable horScrollbar, Adjustable vertScrollbar) {
        super(horScrollbar, vertScrollbar);
        this.htmlPane = new ConfiguredPane(editableDoc);
        // The window listens on both the pane and the viewport, so a popup trigger on either one
        // opens the menu.
        htmlPane.addMouseListener(this);

        Viewport viewport = new Viewport();
        viewport.setView(htmlPane);
        setViewport(viewport);
        viewport.addMouseListener(this);
        setBackground(Color.white);
    }

    /**
    *   Releases all elements and disconnects listeners.
    **/
    @Override
    protected final void dispose() {
        // Removes the listeners before dropping the pane so that no events reach a half-released
        // window. Calling it again is tolerated for the pane, because htmlPane is null after the
        // first call.
        this.getViewport().removeMouseListener(this); 
        popupMenu = null;
        if (htmlPane != null) {
            htmlPane.removeMouseListener(this);
            htmlPane.dispose();
            htmlPane = null;
        }
        super.dispose();
    }


    /**
    *   Releases the window when it is garbage collected.
    **/
    @Override
    public void finalize() {
        dispose();
    }


    /**
    *   Finds the first occurrence of the given text in the document,
    *   selects it and scrolls it into view.
    * 
    *   @param query Text to search for.
    * 
    * @return index of the found text in the document or a negative value.
    **/
    public int find(String query) {
        int index;
        // Searches from the start (-1). Only a successful search replaces the stored query and
        // position.
        if ((index = htmlPane.indexOfText(query, -1)) >= 0) {
            searchIndex = index;
            searchText = query;
            ensureVisible(index);
        }
        return index; 
    }


    /**
    * Finds the next occurrence of the last searched text.
    **/
    public int findNext() {
        int index;
        // Only a hit beyond the current position is accepted, so searching does not go back around
        // to an earlier hit. The raw index is still returned.
        if ((index = htmlPane.indexOfText(searchText, searchIndex)) > searchIndex) {
            searchIndex = index;
            ensureVisible(searchIndex);
        }
        return index;
    }


    /**
    * Finds the previous occurrence of the last searched text.
    **/
    public int findPrevious() {
        int oldIndex = -1;
        // Searches forward from the start and keeps the last hit before searchIndex. Each search
        // costs one pass per earlier hit.
        int index = htmlPane.indexOfText(searchText, -1);
        while (index >= 0 && index < searchIndex) {
            oldIndex = index;
            index = htmlPane.indexOfText(searchText, index);
        }
        if (oldIndex != -1) {
            ensureVisible(oldIndex);
            searchIndex = oldIndex;
        }
        return oldIndex;
    }


    /**
     *   Gives the view window embedded html pane.<br>
     *   This is no copy but the instance used by the viewport for
     *   rendering.
     **/
    public HTMLPane getHTMLPane() {
        return htmlPane;
    }



    private void ensureVisible(int offset) {
        ViewNode link;
        if ((link = htmlPane.rootBox.findAtOffset(offset)) != null) {
            htmlPane.document.selectionStart = offset;
            // The selection end is inclusive: the last char of the match.
            htmlPane.document.selectionEnd = offset + searchText.length() - 1;
            Rectangle bounds = link.getBounds();
            Rectangle visible = getViewport().getVisibleArea();

            // When the whole box is already in view, only a repaint is needed to show the new
            // selection.
            if (visible.x <= bounds.x &&
                visible.y <= bounds.y && 
                visible.x + visible.width >= bounds.x + bounds.width &&
                visible.y + visible.height >= bounds.y + bounds.height) {
                repaint();
            } else {
                scrollToPosition(offset);
            }
        }
    }


    public void mouseClicked(MouseEvent mouseEvent) {}

    public void mouseEntered(MouseEvent mouseEvent) {}

    public void mouseExited(MouseEvent mouseEvent) {}

    public void mousePressed(MouseEvent mouseEvent) {}

    public void mouseReleased(MouseEvent mouseEvent) {
        if (popupMenu != null && mouseEvent.isPopupTrigger()) {
            if (mouseEvent.getSource() == htmlPane) {
                // Events from the pane are in pane coordinates. They are moved by the viewport's
                // pane offset so the menu opens in this window's coordinates.
                Point vwPoint = getViewport().getViewPosition();
                int x = mouseEvent.getX() - vwPoint.x;
                int y = mouseEvent.getY() - vwPoint.y;
                popupMenu.show(this, x, y);
            } else 
            if (mouseEvent.getSource() == getViewport()) {
                popupMenu.show(this, mouseEvent.getX(), mouseEvent.getY());
            }
        }

    }


    /**
    *   Scrolls the textbox at the given text offset into view.<br>
    *   @param offset HTML text offset to scroll to.
    **/
    public void scrollToPosition(int offset) {
        ViewNode node;
        Rectangle rect;
        // Does nothing when no layout exists yet or when no view covers the offset.
        if (htmlPane.rootBox != null && (node = htmlPane.rootBox.findAtOffset(offset)) != null) {
            if ((rect = node.getBounds()) != null) {
                Rectangle bounds = rect;
                Rectangle visibleRect = getViewport().getVisibleArea();

                // Adds a margin so the target is not flush with the edge. The rectangle belongs to
                // the node, so its bounds.y is changed in place.
                if (bounds.y + bounds.height >= visibleRect.y + visibleRect.height) {
                    bounds.y += bounds.height + 10;
                } else if (bounds.y <= visibleRect.y) {
                    bounds.y -= 5;
                }
                getViewport().scrollToRect(bounds);
                htmlPane.forceLayout();
            }
        }
    }


    /**
    *   Sets the popup menu for this window component.
    **/
    public void setPopupMenu(PopupMenu menu) {
        // The old menu is detached before the new one is attached. Passing null removes the menu,
        // and popups stop.
        if (popupMenu != null) {
            remove(popupMenu);
        }
        this.popupMenu = menu;
        if (popupMenu != null) {
            add(popupMenu);
        }
    }

}
