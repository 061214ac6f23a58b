/*
 * Holds Element objects and reads the Vector's backing array directly, both to ask whether any
 * member carries an href attribute and to set or clear every member's selected flag at once.
 */
package horst.webwindow;

import java.util.Vector;

final class ElementList extends Vector {

	final boolean hasHref() {
		for (int i=0; i < elementCount; i++) {
			Element current = (Element) elementData[i];
			String temp;
			if ((temp=(String) current.getAttribute("href")) != null)
				return true;			
		}
		return false;
	}
	
	final void setSelected(boolean status) {
		for (int i=0; i < elementCount; i++) {
			Element current = (Element) elementData[i];
			current.selected=status;
			
		}
	}
	
}
