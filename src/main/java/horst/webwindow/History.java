package horst.webwindow;

import java.io.Serializable;
import java.util.Vector;

/**
 * A collection of history entries.
 */
public final class History implements Serializable {
	/** The history entries. */
	Vector         entries;

	/** The currently active entry. */
	int            index;

	/** Creates a new History object. */
	public History() {
		entries = new Vector();
		// An index of -1 marks an empty history, so neither canGoBack nor canGoForward is true
		// until an entry is added.
		index = -1;
	}

	/**
	 * Indicates if we can go back to a previous page.
	 * 
	 * @return If we can go back in history.
	 */
	public final boolean canGoBack() {
		if (index > 0)
			return true;
		return false;
	}

	/**
	 * Indicates if we can go forward to a next page (that is if we have been
	 * going back).
	 * 
	 * @return If we can go forward in history.
	 */
	public final boolean canGoForward() {
		if (index + 1 < entries.size())
			return true;
		return false;
	}
}
