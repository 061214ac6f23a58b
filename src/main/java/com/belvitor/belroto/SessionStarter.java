/*
 * Action that, on a session event, passes the session to the client's onMessageSent, calls
 * initParameters with 0, and then starts the client, in that order.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.ui.actions.ActionBase;

class SessionStarter extends ActionBase
{
	private BfClient client;

	SessionStarter(BfClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onEvent(SessionRecord session) {
		this.client.onMessageSent(session);
		this.client.initParameters(0);
		this.client.start();
	}
}
