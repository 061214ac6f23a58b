/*
 * Contract for turning key presses into prompt text and for managing the prompt.
 */
package com.belvitor.belroto.client.ui.actions;

import java.awt.event.KeyEvent;

public interface KeyInputHandler {
	public String handleKeyInput(KeyEvent ke, String prompt);
	public String restorePrompt(String prompt);
	public String clearPrompt();
}
