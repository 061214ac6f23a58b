/*
 * Three audio states, each carrying the integer code stored in the participant table's audio
 * column.
 */
package com.belvitor.belroto.client.ui;

public enum AudioState {
	ENABLE(1),  DISABLE(2),  CONNECTED(3);

	private int code;

	private AudioState(int code) {
		this.code = code;
	}

	public final int getCode() {
		return code;
	}

	public static AudioState fromCode(int code) {
		for (AudioState state : values())
			if (state.code == code)
				return state;
		// Null for an unknown code.
		return null;
	}
}
