/*
 * Turns key presses on an HTMLPane into scrolling of its WebWindow viewport and into moves of the
 * link focus. The constructor registers the navigator as a key listener, and keyPressed then
 * handles each press. Arrow keys step the view by 10 pixels, page keys by one viewport height, and
 * Ctrl+Home and Ctrl+End jump to the ends. Tab and Shift+Tab walk the document's element groups
 * that have an href, and Enter follows the focused link. The focus lives in the pane's
 * activeSelection field: selectLink writes it, and Enter and Tab read it.
 */
package horst.webwindow;

import horst.webwindow.event.LinkEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Vector;

/**
 * A KeyListener that can be used by the HTMLPane; it scrolls the pane on arrow
 * and page keypresses and allows the user to select links through the TAB
 * key.
 */
public final class KeyNavigator extends KeyAdapter {

	HTMLPane pane;

	/**
	 * Registers itself on the pane, so creating the navigator is enough to start handling keys.
	 */
	KeyNavigator(HTMLPane htmlpane) {
		pane = htmlpane;
		pane.addKeyListener(this);
	}

	/**
	 * Gets the current scroll position.
	 * 
	 * @return the current scroll position of the <code>WebWindow</code> of a
	 *         <code>HTMLPane</code>.
	 */
	private Point getScrollPosition() {
		return pane.getWebWindow().getViewport().getViewPosition();
	}

	/**
	 * Gets the current viewport bounds, including insets.
	 * 
	 * @return the viewport bounds.
	 */
	private Rectangle getViewportBounds() {
		return pane.getWebWindow().getViewport().getVisibleArea();
	}

	/**
	 * KeyListener method to implement window scrolling and link selection on
	 * keypress.
	 * 
	 * @param keyevent
	 *            the keyevent received.
	 */
	@Override
	public final void keyPressed(KeyEvent keyevent) {
		int eventId = keyevent.getID();
		// Key codes are the raw AWT constants: 35/36 are End/Home with the Ctrl mask 2, 40/38
		// down/up, 39/37 right/left, 34/33 page down/up, 10 Enter and 9 Tab, with the Shift mask 1
		// for Shift+Tab.
		if (eventId == KeyEvent.KEY_PRESSED) {
			if (keyevent.getKeyCode() == 35
					&& (keyevent.getModifiers() & 2) > 0) {
				pane.getWebWindow().scrollToBottom();
				return;
			}
			if (keyevent.getKeyCode() == 36
					&& (keyevent.getModifiers() & 2) > 0) {
				pane.getWebWindow().scrollToTop();
				return;
			}
			if (keyevent.getKeyCode() == 40) {
				// The page size is scaled by the zoom factor before the comparison. Example: a
				// 1000-pixel page at zoom 1.5 gives 1500, and with a 400-pixel view at y 1095,
				// 1095+400+10 reaches 1500, so the view snaps to the bottom instead of stepping.
				Dimension pageSize = pane.getPageSize();
				pageSize.width = (int) (pageSize.width * pane.getZoom());
				pageSize.height = (int) (pageSize.height * pane.getZoom());
				Rectangle viewRect = getViewportBounds();
				Point scrollPos = getScrollPosition();
				if (scrollPos.y + viewRect.height + 10 >= pageSize.height) {
					pane.getWebWindow().scrollToBottom();
					return;
				}
				scrollPos.y += 10;
				scrollTo2(scrollPos.x, scrollPos.y);
			} else if (keyevent.getKeyCode() == 38) {
				Point scrollPos = getScrollPosition();
				// A step that would reach or pass the top snaps to the top instead, so y does not
				// go negative.
				if (scrollPos.y - 10 <= 0) {
					pane.getWebWindow().scrollToTop();
					return;
				}
				scrollPos.y -= 10;
				scrollTo2(scrollPos.x, scrollPos.y);
			} else {
				if (keyevent.getKeyCode() == 39) {
					Dimension pageSize = pane.getPageSize();
					pageSize.width = (int) (pageSize.width * pane.getZoom());
					pageSize.height = (int) (pageSize.height * pane.getZoom());
					Rectangle viewRect = getViewportBounds();
					Point scrollPos = getScrollPosition();
					// Near the right edge, x is set to the page width minus the view width, but
					// never below 0.
					if (scrollPos.x + viewRect.width + 10 >= pageSize.width) {
						scrollPos.x = Math.max(pageSize.width - viewRect.width, 0);
					} else {
						scrollPos.x += 10;
						scrollTo2(scrollPos.x, scrollPos.y);
					}
					scrollTo2(scrollPos.x, scrollPos.y);
					return;
				}
				if (keyevent.getKeyCode() == 37) {
					Point scrollPos = getScrollPosition();
					// Left steps stop at x 0.
					scrollPos.x = Math.max(0, scrollPos.x - 10);
					scrollTo2(scrollPos.x, scrollPos.y);
					return;
				}
				if (keyevent.getKeyCode() == 37) {
					Point scrollPos = getScrollPosition();
					scrollPos.x = Math.max(0, scrollPos.x - 10);
					scrollTo2(scrollPos.x, scrollPos.y);
					return;
				}
				if (keyevent.getKeyCode() == 34) {
					Rectangle viewportBounds = getViewportBounds();
					Point scrollPos = getScrollPosition();
					// point refers to the same Point as scrollPos, so the height added on the next
					// line is in the y passed to scrollTo2.
					Point point = scrollPos;
					scrollPos.y += viewportBounds.height;
					scrollTo2(point.x, point.y);
					return;
				}
				if (keyevent.getKeyCode() == 33) {
					Rectangle viewportBounds = getViewportBounds();
					Point scrollPos = getScrollPosition();
					Point previous = scrollPos;
					scrollPos.y -= viewportBounds.height;
					scrollTo2(previous.x, previous.y);
					return;
				}
				if (keyevent.getKeyCode() == 10) {
					// Enter acts only while a link is focused; with no active selection the press
					// does nothing.
					if (pane.activeSelection != null) {
						Element state = (Element) pane.activeSelection
								.elementAt(0);
						URL url;
						// The href comes from the first element of the focused group and is
						// resolved against the document base URL; the page loads only when
						// fireLinkClicked returns true.
						if ((url = UtilBase.getURL(pane.document.baseURL, (String) state
								.getAttribute("href"))) != null) {
							if (pane.fireLinkClicked(new LinkEvent(pane, url
									.toString()))) {
								pane.loadPage(url, true);
							}
						}
						return;
					}
				} else if (keyevent.getKeyCode() == 9) {
					KeyEvent keyevent2 = keyevent;
					KeyNavigator selectLink = this;
					Vector links;
					int size;
					// Tab does nothing when the document has no element groups.
					if ((size = (links = pane.document.elementGroups).size()) != 0) {
						boolean flag = (keyevent2.getModifiers() & 1) != 0;
						Vector vector = links;
						KeyNavigator keynavigator = selectLink;
						// i becomes the index of the focused group in elementGroups, or stays -1
						// when that group is not in the list.
						int i = -1;
						int j = vector.size();
						int k;
						for (k = 0; k < j; k++) {
							ElementList q1 = (ElementList) vector.elementAt(k);
							if (keynavigator.pane.activeSelection == q1) {
								break;
							}
						}
						if (k < j) {
							i = k;
						}
						int l = i;
						// With no focused group, plain Tab focuses the first group that has an
						// href.
						if (i == -1 && !flag && size > 0) {
							KeyNavigator keynavigator1 = selectLink;
							Vector vector2;
							int j2;
							if ((j2 = (vector2 = keynavigator1.pane.document.elementGroups)
									.size()) != 0) {
								for (int k2 = 0; k2 < j2; k2++) {
									ElementList q1 = (ElementList) vector2.elementAt(k2);
									if (q1.hasHref()) {
										selectLink.selectLink(q1);
										break;
									}
								}
							}
						} else if (flag) {
							// Shift+Tab searches backwards from the group before the focused one;
							// with the focus at index 1 only index 0 is tried, and with i at -1
							// the loop does not run.
							for (; l > 0; l--) {
								ElementList q1;
								if ((q1 = (ElementList) links.elementAt(l - 1)).hasHref()) {
									selectLink.selectLink(q1);
									break;
								}
							}
						} else {
							boolean flag1 = false;
							// Plain Tab searches forwards; with four groups and the focus at index
							// 1, indexes 2 and 3 are tried.
							for (; l + 1 < size; l++) {
								ElementList q1;
								if ((q1 = (ElementList) links.elementAt(l + 1)).hasHref()) {
									selectLink.selectLink(q1);
									flag1 = true;
									break;
								}
							}
							// If no later group has an href, the press is consumed and the view is
							// not scrolled.
							if (!flag1) {
								selectLink.pane.getWebWindow();
								keyevent.consume();
								return;
							}
						}
						// The view is scrolled to the startIndex of the first element of the
						// focused group.
						if (selectLink.pane.activeSelection != null) {
							Element p1 = (Element) selectLink.pane.activeSelection
									.elementAt(0);
							final KeyNavigator keynavigator2 = selectLink;
							keynavigator2.pane.getWebWindow().scrollToPosition(
									p1.startIndex);
						}
						keyevent.consume();
					}
				}
			}
		}
	}

	/**
	 * Sets the current scroll position.
	 * 
	 * @param x
	 *            the horizontal scroll coordinate.
	 * @param y
	 *            the vertical scroll coordinate.
	 */
	private void scrollTo2(final int x, final int y) {
		pane.getWebWindow().scrollTo(x, y);
	}

	/**
	 * Sets the focused link in the HTMLPane.
	 * 
	 * @param link
	 *            the link to focus.
	 */
	private void selectLink(ElementList link) {
		// The hover link is cleared and the group is marked selected, then the pane is repainted
		// so the new focus shows.
		pane.clearHoverLink();
		pane.activeSelection = link;
		link.setSelected(true);
		pane.repaint();
	}
}
