/*
 * A key-value pair with a mutable short state, starting at 0, which SlotPool treats as unused.
 * equals compares only values, trimmed and ignoring case, so " Red" equals "red" whatever the keys
 * or states.
 */
package com.belvitor.belroto.utils;

public final class SlotEntry {
	private String key, value;
	private short state;

	public SlotEntry(String key, String value) {
		this.key = key;
		this.value = value;
		state = 0;
	}
	public SlotEntry() {}

	public final String getKey() {
		return key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final short getState() {
		return state;
	}

	public final void setState(short state) {
		this.state = state;
	}

	@Override
	public final boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof SlotEntry ) {
			SlotEntry entry = (SlotEntry) obj;
			if (entry.value.trim().equalsIgnoreCase(value.trim())) {
				result = true;
			}
		}
		return result;
	}
}
