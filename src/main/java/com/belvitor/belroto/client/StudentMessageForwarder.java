/*
 * Passes a chosen session record to the student handler's enterSession once a login screen exists;
 * that handler must be a StudentActionListener.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.ui.actions.ActionBase;

final class StudentMessageForwarder extends ActionBase {
	private StudentApplication app;

	StudentMessageForwarder(StudentApplication _app) {
		this.app = _app;
	}

	@Override
	public final void onEvent(SessionRecord sess) {
		if (this.app.loginScreen != null) {
			((StudentActionListener) this.app.loginScreen.handler).enterSession(sess);
		}
	}
}
