/*
 * Turns key presses in a session panel's chat box into outgoing chat and typing notices.
 * handleKeyInput sends the trimmed text on Enter and runs a few connection commands typed as text.
 * It tracks the idle flag so one "is typing" notice goes out when typing starts, and one blank
 * notice goes out when deletion empties the box. clearPrompt and restorePrompt use the same flag
 * to swap the placeholder and the local typing hint. Client, connection and tutor mode are read
 * once in the constructor.
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.net.Connection;
import com.belvitor.belroto.client.ui.TextInputPanel;

import java.awt.event.KeyEvent;

public class ChatInputHandler implements KeyInputHandler{	
	public ChatInputHandler(WorkScreen workScreen){
		// The screen must be a SessionPanel or the cast throws; idle starts true so the first
		// typed key announces typing.
		panel = (SessionPanel) workScreen;
		client = panel.getClient2();
		connection = client.getConnection();
		tutorMode = client.isWaiting();
		idle = true;
	}
	
	@Override
	public String clearPrompt() {
		// Idle means nothing has been typed since the last send, so the box is emptied; otherwise
		// the user's text is kept and a hint is shown when it holds real text.
		if (idle){
			panel.getChatInput().setText("");
		}else{
			String msgInTextArea = panel.getChatInput().getText();
			if (!msgInTextArea.equals("") && !msgInTextArea.equals(TextInputPanel.placeholderText) ){
				panel.showGrayMessage(client.getUserName() + " is typing a message.....");
			}
		}
		return null;
	}



	@Override
	public String handleKeyInput(KeyEvent e, String textInput) {
		String systemMsg = null;
		
		int keyCode = e.getKeyCode();
		if (panel != null) {
			String user = client.getUserName();
			
			try {
				// A failure to stop playback is ignored so the key is still handled.
				client.stopPlayback();
			} catch (Exception pe) {
			}

			String targetName = null;
			// A null screen name becomes "@", which is used both as the send target and in the
			// notices below.
			if(panel.getScreenName() ==null )
				targetName = "@";
			else
				targetName = panel.getScreenName();

			// VK_ENTER is 10; code 13 is accepted as well.
			if (keyCode == KeyEvent.VK_ENTER || keyCode == 13) {
				
				String message = textInput.trim();
				
				if (message.length() > 0) {
					// Private messages return at once, skipping the input clear, the idle reset
					// and the last-speaker update.
					if (message.startsWith("/pm")) {
						client.sendPrivateMessage(message);						
						return null;
					}

					String.valueOf(client.getSessionState());

					if (isSendAllowed()) {
						
						// Outside tutor mode every message goes through sendPrivateMessage; in
						// tutor mode sendPrivateWithTarget is used only for a named target.
						if(tutorMode == false){
							panel.sendPrivateMessage(user, message, false, true, targetName);
						}else{
							if(targetName.equals("@"))
								panel.sendPrivateMessage(user, message, false, true, targetName);
							else
								panel.sendPrivateWithTarget(user, message, false, true, targetName);
						}
					}

					// Command prefixes are checked after the text has already gone out as chat,
					// and startsWith means "stopPingNow" also matches stopPing.
					if (panel.getChatInput().isEnabled()) {
						BfClient client2 = this.client;
						Connection connection = this.connection;
						if(message.startsWith("startDisconnect") || message.startsWith("stopDisconnect")){
						}
						else if (message.startsWith("stopPing"))
							connection.getPinger().setWaiting(true);
						else if (message.startsWith("startPing"))
							connection.getPinger().setWaiting(false);
						else if (message.startsWith("checkPing"))
							connection.getPinger().setReady(true);
						else if (message.startsWith("stopCheckPing"))
							connection.getPinger().setReady(false);
						else if (message.startsWith("reconnect")) {
							// Produces "Reconnect:user:sessionId:state:ping".
							String command = Utilities.join(new String[] { "Reconnect", client2.getUserName(), client2.getSessionId2(), String.valueOf(client2.getSessionState()), String.valueOf(client2.getPing()) }, ":").toString();
							client2.sendMessage(command);
						} 
						else if (message.startsWith("gettutor")) {
							// Produces "GetTutor:index:curriculumId".
							String[] command = { "GetTutor", String.valueOf(client2.getCurrentIndex()), String.valueOf(client2.getCurriculumId()) };
							client2.sendMessage(Utilities.join(command, ":").toString());
						} 
						else if(message.startsWith("throwException")){
							// The exception is thrown and caught at once so the client log
							// receives one with a stack trace.
							try {
	                			  throw new NullPointerException("");
	              			} catch (Exception exception) {
	                  			ClientLog.getDelegate().println("AppletException", exception);
	              			}		
						}
							
					}

					// Clearing and resetting idle after a send makes the next key press announce
					// typing again.
					panel.getChatInput().setText("");					
					idle = true;
				}
				else{
					// Whitespace-only input is cleared, but idle is left as it was and no notice
					// is sent.
					panel.getChatInput().setText("");
				}
				// This runs for every Enter except /pm, including empty input.
				panel.getCanvas().setLastSpeaker(user);
			}
			// Delete or backspace
			else if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
				// The blank notice goes out only when the box has just become empty after typing,
				// e.g. "SystemMsg:ann:@: ".
				if (!idle && panel.getChatInput().getText().equals("")) {
					idle = true;
					systemMsg = "SystemMsg" + ":" + (user) + ":"+ targetName + ": ";
				}
			} else {
				// Only the first key after idle sends e.g. "SystemMsg:ann:@:ann is typing a
				// message....."; later keys send nothing until idle is set again.
				if (idle) {
					idle = false;
					systemMsg = "SystemMsg" + ":" + (user) + ":"+ targetName+ ":"+ (user) + " is typing a message.....";
				}
			}
		}
		
		// The notice is sent to the other side as well as returned.
		if (systemMsg != null) {
			client.sendMessage(systemMsg);
		}
		
		return systemMsg;
	}
	
	/**
	 * Returns whether sending the text input is allowed. if the TextInput has
	 * the PlaceholderText in it, send is not allowed
	 */
	protected final boolean isSendAllowed() {
		// If the TextInput panel is showing the PlaceholderText text while idle,
		// we wont allow sending.
		if (idle && panel.getChatInput().isShowingPlaceholder()) {
			return false;
		}
		return true;
	}

	@Override
	public final String restorePrompt(String textInput) {		
		// The placeholder is restored only when idle; non-blank text replaces the gray hint with a
		// single space.
		if (idle) {
			panel.getChatInput().setText(TextInputPanel.placeholderText);			
		}

		if (!textInput.trim().equals("")) {
			panel.showGrayMessage(" ");
		}
		
		return null;
	}
	
	protected BfClient client;
	protected SessionPanel panel;
	protected Connection connection;
	
	/**
	 * Copied from client.isWaiting() at construction and not updated later.
	 */
	protected boolean tutorMode;
	
	/**
	 * the last key typed is enter or text is empty.
	 * true if textinput is empty
	 */
	protected boolean idle;
}
