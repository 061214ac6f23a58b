/*
 * Tutor-side chat key handling that replaces the parent's handleKeyInput and clearPrompt while
 * reusing its fields, isSendAllowed and restorePrompt. On Enter it first checks the raw text for
 * developer commands. These enqueue raw messages from a resource or file, toggle the pinger, log
 * an error, or write and read slide shapes on local disk. Unless Shift turns the text into an
 * opened link, it then sends the untrimmed text. Typing notices follow the parent's idle rules but
 * always name "Tutor".
 */
package com.belvitor.belroto.client.ui.actions;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.TextInputPanel;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.utils.NetImageUtils;

import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public final class TutorChatInputHandler extends ChatInputHandler {
	public TutorChatInputHandler(WorkScreen workScreen) {
		super(workScreen);
	}

	@Override
	public final String handleKeyInput(KeyEvent e, String textInput) {
		String systemMsg = null;
		
		final int keyCode = e.getKeyCode();
		final SessionPanel panel = this.panel;		
		
		if (panel != null) {
			final String user = client.getUserName();
			try {
				client.stopPlayback();
			} catch (Exception pe) {
			}
			
			if (keyCode == KeyEvent.VK_ENTER || keyCode == 13) {

				String message = "";
				message = textInput;
				
				// Commands are matched on the untrimmed text and do not stop the send below, so a
				// command word also goes out as chat.
				if (panel.getChatInput().isEnabled() == true) {
					final String userChatInput = message;	
					final TutorChatInputHandler handler = this;
					// Developer test commands
					if (userChatInput.startsWith("testDraw")) {
						// A built-in fallback that is kept only when reading
						// TestProperties.properties from this class's package throws IOException.
						String testInput = "user1:TrainMe:204706:Spline:21:191:637:170:O:color1:21:311:37:325:57:341:85:355:117:360:151:361:191:360:227:356:257:342:279:326:297:304:302:278:304:230:302:210:292:191:236:192:219:226:220:268:248:312:280:326:364:332:460:333:596:327:658:318";

						try {
							testInput = NetImageUtils.readToString(new InputStreamReader(getClass().getResourceAsStream("TestProperties.properties")));
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// The message is queued straight on the connection's sender as a raw
						// BaseMessage, bypassing the panel's send methods.
						handler.connection.getMessageSender().enqueue(new BaseMessage(testInput));
					}
					else if (userChatInput.startsWith("testUTFDataEx")) {
						// The file path comes from the test.utfdataFile system property; nothing
						// is sent when Utilities.isBlank reports it blank.
						String fileName = System.getProperty("test.utfdataFile");
						if(!Utilities.isBlank(fileName))
						{
							String data = null;
							try {
								data = NetImageUtils.readToString(new FileReader(fileName));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							handler.connection.getMessageSender().enqueue(new BaseMessage(data));
						}
					}
					else if(userChatInput.startsWith("startDisconnect")){
						// Here the disconnect commands only clear the input box.
						panel.getChatInput().setText("");
					}
					else if(userChatInput.startsWith("stopDisconnect")){
						panel.getChatInput().setText("");
					}
					else if(userChatInput.startsWith("stopPing")){
						handler.connection.getPinger().setWaiting(true);
					}
					else if(userChatInput.startsWith("checkPing")){
						handler.connection.getPinger().setReady(true);
					}
					else if(userChatInput.startsWith("stopCheckPing")){
						handler.connection.getPinger().setReady(false);
					}
					else if(userChatInput.startsWith("startPing")){
						handler.connection.getPinger().setWaiting(false);
					}
					else if(userChatInput.startsWith("sendAppletException")){
						try{
							// The Error is thrown and caught at once so ClientLog records it with
							// a stack trace.
							throw new OutOfMemoryError("Outof memory");
						}catch(Throwable exception){
							ClientLog.getDelegate().println("Error", exception);
						}
					}
					else if(userChatInput.startsWith("saveImages")){
						try{
							// Every slide shape is written to one file with Java serialization,
							// then their toString forms are written, joined with no separator, to
							// a second file.
							Vector shapes = panel.getCanvas().getSlideShapes();
							FileOutputStream  out = new FileOutputStream("E:\\Tutoring\\Temp\\TestSerializable.txt");
							ObjectOutputStream objOutput = new ObjectOutputStream(out);
							for (int i = 0; i < shapes.size(); i++) {
								AbstractShape shape = (AbstractShape)shapes.elementAt(i);
								System.out.println(shape.getClass()+ " "+shape.toString() );
								objOutput.writeObject(shape);	
							}
							objOutput.close();
							
							//Writing to a simple file
							FileWriter writer = new FileWriter("E:\\Tutoring\\Temp\\TestString.txt");
							for (int i = 0; i < shapes.size(); i++) {
								writer.write(((AbstractShape)shapes.elementAt(i)).toString());
							}
							writer.close();								
						}catch(Exception e1){
							e1.printStackTrace();
						}
					}
					else if(userChatInput.startsWith("readImages")){
						try{
							System.out.println("Reading file");
							// Reads back the file written by saveImages and prints each object.
							FileInputStream fStream = new FileInputStream("E:\\Tutoring\\Temp\\TestSerializable.txt");
							ObjectInputStream objInput = new ObjectInputStream(new BufferedInputStream(fStream));
							System.out.println("Reading file " + objInput.available());
							Object object1 = objInput.readObject();
							System.out.println(object1);
							Object object2 = null;
							while ((object2 = objInput.readObject()) != null ){
								System.out.println("InReadingLoop");
								try{
									
									System.out.println(object2);
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
							System.out.println("Object is " + object2);
							objInput.close();
						}catch(Exception exc){
							exc.printStackTrace();
						}
					}
				}

				message = message.trim();
				if (message.length() > 0) {
					// Any non-blank Enter, even /pm or an opened link, sends the blank notice to
					// "@", clearing the typing indicator.
					systemMsg = "SystemMsg" + ":" + (user) + ":@: ";
					if (!handleUrlOrPpt(e, message)) {
						if (message.startsWith("/pm")) {
							client.sendPrivateMessage(message);							
						}
						else {
							final String userName = user;
							final String userChatInput = textInput;

							if (isSendAllowed()) {
								// Outside tutor mode the screen name is used as the target
								// unchanged; in tutor mode the target is always "@".
								if (tutorMode == false) {
									String target = null;
									target = panel.getScreenName();
									panel.sendMessageWithOptions(userName, userChatInput, false, true, target);
								} else {
									panel.sendMessageWithOptions(userName, userChatInput, false, true, "@");
								}
							}
						}
					}

					panel.getChatInput().setText("");					
					idle = true;
				} else {
					// Blank input returns here, so no notice is sent and idle is unchanged.
					panel.getChatInput().setText("");
					return null;
				}

				
				// Delete or backspace
			} else if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE) {
				// Same rule as the parent, but the blank notice always targets "@".
				if (!idle && panel.getChatInput().getText().equals("")) {
					idle = true;
					systemMsg = "SystemMsg" + ":" + user + ":@: ";
				}

			} else {
				if (idle) {
					idle = false;
					String targetName = null;
					// In tutor mode a "Public" screen maps to "@", e.g. "SystemMsg:t:@:Tutor is
					// typing a message.....".
					if (tutorMode == false) {
						targetName = panel.getScreenName();
					} else {
						targetName = panel.getScreenName();
						if (targetName.equals("Public"))
							targetName = "@";

					}
					systemMsg = "SystemMsg" + ":" + user + ":" + targetName + ":Tutor is typing a message.....";
				}
			}
		}
		
		if (systemMsg != null) {
			client.sendMessage(systemMsg);
		}
		
		return systemMsg;
	}
	
	@Override
	public final String clearPrompt() {
		// Same as the parent's, but the local hint always reads "Tutor".
		if (idle){
			panel.getChatInput().setText("");
		}else{
			String msgInTextArea = panel.getChatInput().getText();
			if (!msgInTextArea.equals("") && !msgInTextArea.equals(TextInputPanel.placeholderText) ){
				panel.showGrayMessage("Tutor is typing a message.....");
			}
		}
		return null;
	}
	
	/**
	 * Returns true only when Shift is held and the text was opened. A failed ppt open is shown and
	 * logged, and a malformed URL is ignored, so in both cases the text is sent as chat.
	 */
	private boolean handleUrlOrPpt(KeyEvent e, String message) {
		boolean handled = false;
		if (e.isShiftDown()) {
			if (message.startsWith("ppt://")) {
				try {
					this.panel.openSharedPowerPoint(message, false, "-1", message);
					handled = true;
				} catch (Exception exception) {
					this.panel.showErrorMessage("Error: " + exception.getMessage());
					ClientLog.getDelegate().println(exception.getMessage(), exception);
				}
			}
			else {
				try {
					URL url = new URL(message);
					this.panel.showUrl(url.toString());
					
					handled = true;
				} catch (MalformedURLException malformedURLException) {
					handled = false;
				}
			}
		}
		
		return handled;
	}
}
