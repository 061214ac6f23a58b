/*
 * Keeps SlotEntry objects in insertion order and hands out one per claim call.
 */
package com.belvitor.belroto.utils;

import java.util.Vector;

public final class SlotPool {

	private Vector entries = new Vector();

	public final void addEntry(SlotEntry entry) {
		entries.addElement(entry);
	}

	/**
	 * Prefers the first entry whose value equals needed's and gives it the passed state, even if
	 * it was already claimed. Otherwise it takes the first entry in state 0 and sets it to 1, and
	 * it returns null when neither exists.
	 */
	public final SlotEntry claim(SlotEntry needed, short state) {
		SlotEntry claimed = null;
		if (entries != null) {
			SlotEntry entry = null;
			boolean found = false;
			for (int i = 0; i < entries.size(); i++) {
				entry = (SlotEntry) entries.elementAt(i);
				if (entry.equals(needed)) {
					entry.setState(state);
					found = true;
					claimed = entry;
					break;
				}
			}
			if (!found) {
				// fall back to the first unused entry
				for (int i = 0; i < entries.size(); i++) {
					entry = (SlotEntry) entries.elementAt(i);
					if (entry.getState() == 0) {
						entry.setState((short) 1);
						claimed = entry;
						break;
					}
				}
				
			}
		}
		return claimed;
	}
}
