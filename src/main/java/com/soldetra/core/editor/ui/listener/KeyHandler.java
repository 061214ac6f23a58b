package com.soldetra.core.editor.ui.listener;

import com.soldetra.core.editor.model.event.KeyStroke;
import com.soldetra.core.editor.model.event.KeyTarget;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// Listener for mapping keystrokes to the document.
public final class KeyHandler implements KeyListener {
	// Keystroke target
	private KeyTarget target;
	
	// Suppressed
	private boolean suppressed;
	
	// Constructs a key handler.
	// @param target handler target
	public KeyHandler(KeyTarget target) {
		this.target = target;
	}

	// Invoked when a key has been typed.
	// @param e event details
	@Override
	public final void keyTyped(KeyEvent e) {
		if (!this.suppressed) {
            this.target.onKeyTyped(toKeyStroke(e));
        }
	}
	
	// Invoked when a key has been pressed.
	// @param e event details
	@Override
	public final void keyPressed(KeyEvent e) {
        int code = e.getKeyCode();

        // Check Ctrl-v paste.
        if (e.isControlDown()) {
            // Code 22 is also accepted alongside VK_V as a paste trigger.
            if (code == 22 || code == KeyEvent.VK_V) {
            	this.pasteClipboard();
            	// Setting suppressed stops the matching keyTyped event from inserting the raw
            	// character after the paste.
            	suppressed = true;
            	return;
            }
        }

        // Check letter and function key.
        if (!e.isControlDown() && !e.isMetaDown() && !e.isAltDown()) {
        	
            // Check shift characters.
        	if (e.isShiftDown()) {
        		// With Shift down these keys are typed directly as brackets and parentheses on the
        		// character they would give on a US layout, regardless of the platform's key
        		// character.
        		switch (code) {
        			case KeyEvent.VK_OPEN_BRACKET:
        				this.typeChar('{');
        				this.suppressed = true;
        				return;
        			case KeyEvent.VK_CLOSE_BRACKET:
        				this.typeChar('}');
        				this.suppressed = true;
        				return;
        			case KeyEvent.VK_9:
        				this.typeChar('(');
        				this.suppressed = true;
        				return;
        			case KeyEvent.VK_0:
        				this.typeChar(')');
        				this.suppressed = true;
        				return;
        		}
        	}
        	
        	// Suppress bare modifier keys.
            switch (code) {
                case KeyEvent.VK_CONTROL:
                case KeyEvent.VK_SHIFT:
                case KeyEvent.VK_ALT:
                case KeyEvent.VK_META:
                    suppressed = true;
                    return;
            }
            // The target decides whether the following keyTyped is swallowed by returning true.
            suppressed = target.onKeyPressed(toKeyStroke(e));
            return;
        }
        // Any Ctrl, Meta or Alt combination other than paste is swallowed and never reaches the
        // target.
        suppressed = true;
        return;
	}
	
	// Invoked when a key has been released.
	// @param e event details
	@Override
	public final void keyReleased(KeyEvent e) {
		// Releases are always forwarded, whatever the suppressed state.
		this.target.onKeyReleased(toKeyStroke(e));
	}

	// Obtains the platform-independent key stroke.
	// @param e keyboard event
	// @return platform-independent key stroke
	private static KeyStroke toKeyStroke(KeyEvent e) {
        int code = e.getKeyCode();
        // Modifiers are read but not carried into the key stroke, which holds only code and
        // character.
        int modifiers = e.getModifiers();
        char key = e.getKeyChar();
        return makeKeyStroke(code, key);
    }

	// Converts the operating system key event into a platform-independent
	// key code.
	// @param code operating system key code
	// @param key key character
	// @return platform-independent key code
	private static KeyStroke makeKeyStroke(int code, char key) {
		return new KeyStroke(code, key);
	}
	
    // Types the text content of the clipboard into the document.
	// @return true if text was pasted
    private boolean pasteClipboard() {
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable transferable = clipboard.getContents(this);
            if (transferable == null) {
                return false;
            }
            String text = null;
            // String flavor is tried first; the plain text flavor is only a fallback.
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                Object txt = transferable.getTransferData(DataFlavor.stringFlavor);
                text = (String) txt;
            } else if (transferable.isDataFlavorSupported(DataFlavor.plainTextFlavor)) {
                Object txt = transferable.getTransferData(DataFlavor.plainTextFlavor);
                text = (String) txt;
            }
            if (text != null) {
                for (int i = 0; i < text.length(); i++) {
                    // Each pasted character goes through keyTyped handling one at a time, with its
                    // char value as the key code.
                    this.typeChar(text.charAt(i));
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any clipboard failure is printed and reported as nothing pasted.
            e.printStackTrace();
        }
        return false;
    }

    // Types a character to the document.
    // @param c character
    private void typeChar(char c) {
        int code = (int) c;
        this.target.onKeyTyped(makeKeyStroke(code, c));
    }
}
