/*
 * Handles chat key input for a WorkScreen. Enter submits the trimmed prompt, and its chat input
 * field is reset afterwards. The prompt shows placeholder text while it is empty and removes that
 * text when clearPrompt is called.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.TextInputPanel;

import java.awt.event.KeyEvent;

public final class WorkScreenKeyInputHandler implements KeyInputHandler {
    private WorkScreen workScreen;
    private BaseClient client;

    /**
     * The screen must not be null, because its client is read at once.
     */
    public WorkScreenKeyInputHandler(WorkScreen workScreen) {
        this.workScreen = workScreen;
        this.client = workScreen.getClient();
    }//end constructor
	
    /**
     * The prompt argument is ignored. Placeholder text is written only when the field is null,
     * empty or whitespace, and the method always returns an empty string.
     */
    public String restorePrompt(String prompt) {
        String text = this.workScreen.getChatInput().getText();
        if((text == null) || text.trim().equals("")){
            this.workScreen.getChatInput().setText(TextInputPanel.placeholderText);
        }//end if
        return "";
    }//end restorePrompt
	
    public String handleKeyInput(KeyEvent ke, String prompt){
        int keyCode = ke.getKeyCode();
        if (this.workScreen != null) {
            // The stored chat line is keyed by the client's getVersion() value.
            String participantID = client.getVersion();
            String privacy = this.client.getSessionKey();
            if (privacy != null) {
                privacy = this.client.getSessionKey();
            }

            // KeyEvent.VK_ENTER is 10, and a key code of 13 is accepted as Enter too.
            if ((keyCode == KeyEvent.VK_ENTER) || (keyCode == 13)) {
                String chatMsg = prompt.trim();
                // A prompt of only spaces trims to empty and is not stored, but the field is still
                // cleared.
                if (chatMsg.length() > 0) {
                    this.workScreen.setProperty(participantID, chatMsg);
                }//end if
                this.workScreen.getChatInput().setText("");
            }//end if
        } //end if
        return null;		
    }//end handleKeyInput
    
    /**
     * Clears the field only if it begins with the placeholder, so text the user typed survives;
     * the method always returns null.
     */
    public String clearPrompt() {
        if (this.workScreen.getChatInput().getText().startsWith(TextInputPanel.placeholderText)) {
            this.workScreen.getChatInput().setText("");
        }//end if
        return null;		
    }//end clearPrompt
}//end class WorkScreenKeyInputHandler
