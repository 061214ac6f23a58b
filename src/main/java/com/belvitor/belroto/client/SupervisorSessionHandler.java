/*
 * Starts a chosen session through the supervisor's ActionHandler and, when done, clears the listed
 * sessions, submits the login again and refreshes the login screen.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.actions.ActionBase;
import com.belvitor.belroto.utils.WindowUtils;

final class SupervisorSessionHandler extends ActionBase {
	private StudentApplication app;

	SupervisorSessionHandler(StudentApplication _app) {
		this.app = _app;
	}

	@Override
	public final void onEvent(SessionRecord sess) {
		if (this.app.loginScreen != null) {
			((ActionHandler) this.app.loginScreen.handler).startSession(sess);
		}
	}

	@Override
	public final void onDone() {
		// Nothing happens until a login screen exists.
		if (this.app.loginScreen != null) {
			this.app.loginScreen.clearItems();
			((ActionHandler) this.app.loginScreen.handler).submitLogin();
			WindowUtils.getInstance().refresh(this.app.loginScreen);
		}
	}
}
