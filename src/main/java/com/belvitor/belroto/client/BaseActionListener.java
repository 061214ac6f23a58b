/*
 * Abstract ActionListener base that holds the applet bridge and the classroom panel, and builds
 * its command handler and dialog helper on first request, then caches them. Subclasses supply the
 * client through getClient.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.command.QuizLinkListener;
import com.belvitor.belroto.client.ui.actions.HyperlinkListener;

import java.awt.event.ActionListener;

public abstract class BaseActionListener implements ActionListener {
	protected ClassroomPanel panel;
	protected AppletBridge application;
	private HyperlinkListener dialogs;
	private QuizLinkListener commands;

	public BaseActionListener(AppletBridge screen, ClassroomPanel pan) {
		this.application = screen;
		this.panel = pan;
	}

	public abstract BfClient getClient();

	protected final QuizLinkListener getCommandHandler() {
		if (this.commands == null) {
			this.commands = new QuizLinkListener(this.application);
		}
		return this.commands;
	}

	public final HyperlinkListener getDialogHelper() {
		if (this.dialogs == null) {
			// Building the helper lazily means getClient, which a subclass supplies, is not called
			// from this constructor, before the subclass's own fields are set.
			this.dialogs = new HyperlinkListener(this.getClient());
		}
		return this.dialogs;
	}
}
