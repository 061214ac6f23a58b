/*
 * Holds per-page state used while loading and drawing: form and link lists, groups of related
 * elements, the style and page text buffers, default colours, the selection range, base and
 * document URLs, page size and the root element. clearAll empties only the three lists and leaves
 * every other field as it is.
 */
package horst.webwindow;

import horst.webwindow.parser.CharBuffer;

import java.awt.Color;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class PageContext {

	
	Vector formsList;
	Vector linksList;
	/**
	 * Each entry is an ElementList; findGroup returns the first one whose Vector.contains accepts
	 * the element, or null if none does.
	 */
	Vector elementGroups;

	CharBuffer styleSheet;
	// The page text; views read their characters from it.
	CharBuffer text;
	
	Color linkColor = Color.blue;
	Color textColor = Color.black;
	Color activeLinkColor = Color.red;
	Color focusColor = Color.gray;

	// Selected text range, inclusive; -1 when nothing is selected.
	int selectionStart = -1;
	int selectionEnd = -1;
	
	URL baseURL;
	URL documentURL;
	
	/**
	 * -1 marks an unknown size, and hasPageSize is true only when both dimensions differ from -1.
	 */
	int pageWidth = -1;
	int pageHeight = -1;
	
	Element rootElement;

	public PageContext() {
	
		elementGroups = new Vector();
		
		formsList = new Vector(5);
		linksList = new Vector(10);
		
	}
	
	protected void clearAll() {
		
		formsList.removeAllElements();
		linksList.removeAllElements();
		elementGroups.removeAllElements();
		
	}

	final ElementList findGroup(Element ei) {
		for (Enumeration e = elementGroups.elements() ; e.hasMoreElements() ;   ) {
			ElementList group = (ElementList) e.nextElement();
			if ( group.contains(ei)) return group;
		}
		
		return null;
		
	}

	/**
	 * A selection exists only when both ends are non-negative, and isSelected gives the same
	 * answer.
	 */
	final boolean hasSelection() {
		return selectionStart >= 0 && selectionEnd >= 0;
	}

	final boolean isSelected() {
		return hasSelection();
	}

	public final boolean hasPageSize() {
		if (pageWidth != -1 && pageHeight != -1) {
			return true;
		}
		return false;
	}
}
