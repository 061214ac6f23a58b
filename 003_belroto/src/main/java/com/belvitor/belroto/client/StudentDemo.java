package com.belvitor.belroto.client;

import com.belvitor.belroto.Student;

/**
 *	A demonstration version of the BelroTo client.  Runs a live instance
 *	of the whiteboard, but cannot access the network.
 */
public class StudentDemo extends Student {

	public void autoLogin() {
		// Opens the work screen directly under a fixed demo user, with no login step.
		this.initializeWorkScreen( "demouser" );
		workScreen.enable();
	}

	public boolean sendData(String messageText) {
		return true;
	}
	
	public boolean connectToServer(String host, int port ) {
		return true;
	}

	/**
	 * Both shutdown methods do nothing here, so closing does not end the demo through them.
	 */
	protected void shutDown(String exit) {
	}
	public void shutDown() {
	}

}
