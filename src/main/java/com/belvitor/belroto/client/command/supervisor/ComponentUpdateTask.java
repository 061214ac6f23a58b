/*
 * Puts a user's details into a session panel's context menu. It looks up the panel for a resource
 * message key through the handler's supervisor, casts the panel's content view to UserContextMenu,
 * and stores the message and client info there.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.client.ClientInfo;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.ui.UserContextMenu;
import com.belvitor.belroto.message.ResourceMessage;

final class ComponentUpdateTask implements Runnable {
	private ResourceMessage key;
	private String message;
	private ClientInfo info; 
	private StudentQuizListMessageHandler handler;
	
	ComponentUpdateTask(StudentQuizListMessageHandler supervisorHandler,ResourceMessage key,String message,ClientInfo info){
		this.handler = supervisorHandler;
		this.key = key;
		this.message = message;
		this.info = info;
	}
	

	public final void run() { 
		try {  
			// find the panel for this key
			SessionPanel panel = (SessionPanel)handler.supervisor.getPanel(key);
			UserContextMenu popup = (UserContextMenu)panel.getContentView();
			popup.putUserInfo(message, info);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	} 
}
