/*
 * Builds the classroom screen for a client. It first shows a login container and prepares a
 * second, main view whose kind and action handler depend on whether the client is a Student or is
 * otherwise treated as a Supervisor. Both screens share one handler and carry a welcome label in
 * their right panel. Data from the session side arrives through update, setData, setItems,
 * setStrings and the other setters, which pass it on to the main view and redraw it. When the
 * login stage reaches 2 with no board open, or when a message is shown, swapView puts the main
 * view in place of the login container.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ui.LoginPanel;
import com.belvitor.belroto.client.ui.PracticeHomePanel;
import com.belvitor.belroto.client.ui.QuizHomePanel;
import com.belvitor.belroto.client.ui.ScreenFactory;
import com.belvitor.belroto.client.ui.ScreenPanel;
import com.belvitor.belroto.client.ui.actions.HyperlinkListener;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.SessionChecker;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.List;
import java.util.Vector;

public final class ClassroomPanel extends Panel {
	/**
	 * Main screen; it is built in the constructor but added to this panel only by swapView.
	 */
	private ScreenPanel view;
	private Vector itemList;
	/**
	 * Login screen shown first; LayoutRefresher also reads it on the event thread.
	 */
	ScreenPanel container;
	private Color backgroundColor;
	private Font titleFont;
	private Component actionTarget;
	/**
	 * Either a StudentActionListener or an ActionHandler; other classes in this package cast it
	 * back to the type they expect.
	 */
	BaseActionListener handler;
	private BfClient client;

	public ClassroomPanel(BfClient bfclient) {
		backgroundColor = new Color(153, 153, 204);
		backgroundColor = new Color(255, 249, 217);
		titleFont = new Font("Arial", Font.BOLD, 18);
		client = bfclient;
		// Button and text field actions are passed on to the client component itself.
		actionTarget = bfclient;
		setLayout(new BorderLayout());
		HyperlinkListener dialogHelper = new HyperlinkListener(client);
		Color defaultBackgroundColor = new Color(240, 240, 240);
		defaultBackgroundColor = Color.lightGray;
		Color defaultForegroundColor = new Color(225, 102, 0);
		Color defaultHighlightColor = new Color(225, 174, 0);
		Font buttonFont = new Font("Arial", Font.BOLD, 12);
		Font menuFont = new Font("Arial", Font.BOLD, 14);
		Color menuForegroundColor = new Color(51, 0, 153);
		ScreenFactory screenFactory = new ScreenFactory();
		// The client's root must be a StudentApplication, otherwise this cast throws
		// ClassCastException.
		StudentApplication app = (StudentApplication) client.getRoot();
		container = ScreenFactory.create(2);
		// Any client that is not a Student is cast to Supervisor, so another client type fails
		// here with ClassCastException.
		if (client instanceof Student) {
			handler = new StudentActionListener(client.getRoot(), (Student) client, this);
		} else {
			handler = new ActionHandler(client.getRoot(), (Supervisor) client, this);
		}
		container.addListener(handler);
		// The login container needs its graphics list as an ImageResourceLoader, while the main
		// view below takes it uncast.
		container.setResources((ImageResourceLoader) app.getGraphicsList());
		Label welcomeLabel = new Label("");
		welcomeLabel.setFont(titleFont);
		welcomeLabel.setForeground(backgroundColor);
		Label viewWelcomeLabel = new Label("");
		viewWelcomeLabel.setFont(titleFont);
		viewWelcomeLabel.setForeground(backgroundColor);
		// The welcome text and the main view's kind (factory code 0 for a Student, 1 otherwise)
		// follow the same client test as the handler.
		if (client instanceof Student) {
			welcomeLabel.setText("Welcome to Belroto Online Classroom");
			viewWelcomeLabel.setText("Welcome to Belroto Online Classroom");
			view = ScreenFactory.create(0);
		} else {
			welcomeLabel.setText("Welcome to Belroto Supervisor Application");
			viewWelcomeLabel.setText("Welcome to Belroto Supervisor Application");
			view = ScreenFactory.create(1);
		}
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		container.buildLayout();
		container.getRightPanel().setLayout(layout);
		container.getRightPanel().add(welcomeLabel);
		container.initInsets();
		// The main view gets the same handler as the login container, so both screens report to
		// one listener.
		view.addListener(handler);
		view.setResources(app.getGraphicsList());
		view.buildLayout();
		view.getRightPanel().setLayout(layout);
		view.getRightPanel().add(viewWelcomeLabel);
		view.invalidate();
		view.validate();
		// Only the login container is attached at first.
		add(container, "Center");
		// Layout runs again on the event thread through LayoutRefresher, once the panel has been
		// built.
		WindowUtils.runOnEventThread(new LayoutRefresher(this));
	}

	/**
	 * Recomputes the view's insets and asks for a repaint after the view's content has changed.
	 */
	private void refreshView() {
		view.initInsets();
		repaint();
	}

	/**
	 * The main view must be a PracticeHomePanel, or the casts below throw ClassCastException; the
	 * sessions and the current time go to it, and mode 1 shows the groups.
	 */
	public final void update(List items, Vector groups, long currentTime) {
		((PracticeHomePanel) view).setInstantSessions(items);
		((PracticeHomePanel) view).setCurrentTime(new Long(currentTime));
		view.setMode(1, groups);
		refreshView();
		// Login stage 2 with no board open yet is when the login container gives way to the main
		// view and the client lays itself out again.
		if (client.getLoginStage() == 2 && client.getBoard() == null) {
			setEnabledState(false);
			if (!isVisible()) {
				show();
			}
			enable();
			swapView();
			client.getLayout().layoutContainer(client);
			show();
			repaint();
		}
	}

	public final void setItems(String[] allItems) {
		itemList = new Vector();
		// A null array throws NullPointerException; an empty one hands the view an empty list.
		for (int i = 0; i < allItems.length; ++i) {
			itemList.addElement(allItems[i]);
		}
		view.setLinks(itemList);
	}

	private void updateView(int page, Vector groups) {
		// An empty group list leaves the view unchanged.
		if (groups.size() > 0) {
			groups.elementAt(0);
			view.setMode(page, groups);
			refreshView();
		}
	}

	public final SessionRecord getSelectedItem() {
		return view.getFirstEntry();
	}

	// Replaces the login container with the main view unless it is already shown
	private void swapView() {
		try {
			boolean containsView = false;
			// Scanning the children keeps the view from being added twice when this runs again, as
			// it does on every showMessage.
			Component[] children = getComponents();
			for (int i = 0; i < children.length; ++i) {
				if (children[i] == view) {
					containsView = true;
					break;
				}
			}
			if (!containsView) {
				remove(container);
				add(view, "Center");
			}
			invalidate();
			validate();
			repaint();
		} catch (Exception error) {
			// Failures are printed and swallowed, so the caller carries on.
			error.printStackTrace();
		}
	}

	private void relayout() {
		swapView();
	}

	@Override
	public final boolean action(Event evt, Object arg) {
		// Only buttons and text fields reach the client; any other action is treated as handled by
		// returning true.
		if (evt.target instanceof Button || evt.target instanceof TextField) {
			return actionTarget.action(evt, arg);
		} else {
			return true;
		}
	}

	public final void showMessage(String msg) {
		try {
			// The message becomes the view's only group entry, then relayout makes sure the main
			// view is on screen.
			Vector messages = new Vector();
			messages.addElement(msg);
			view.setGroups(messages);
			refreshView();
			relayout();
		} catch (Exception error) {
			ClientLog.getDelegate().println("Error", error);
		}
		// The status line is set to Ready even when showing the message failed.
		client.showStatus("Ready.");
	}

	public final void setData(int page, Vector groups) {
		updateView(page, groups);
		if (groups.size() > 0) {
			// For page 0, the first record, which must be a SessionRecord, is checked by a
			// SessionChecker on the shared TimerService; setData(0, groups) with three records
			// schedules a check of the first one only.
			if (page == 0) {
				TimerService.getInstance().schedule(
						new SessionChecker(this, (SessionRecord) groups.elementAt(0)));
			}
		}
	}

	public final void setStrings(String[] entries) {
		// When an upgrade is required, the upgrade dialog is shown and the entries are dropped.
		if (client.isUpgradeRequired()) {
			client.showUpgradeDialog();
		} else {
			setGroups(entries);
		}
	}

	private void setGroups(String[] entries) {
		Vector messages = new Vector();
		for (int i = 0; i < entries.length; ++i) {
			messages.addElement(entries[i]);
		}
		view.setHeaders(messages);
	}

	public final void setItemList(Vector list) {
		view.setExtras(list);
		if (list != null)
			list.size();
	}

	public final void clearItems() {
		((PracticeHomePanel) view).clearSessions();
	}

	public final boolean isDisabled() {
		if (!container.isEnabled()) {
			return true;
		}
		return false;
	}

	public final void setEnabledState(boolean enabled) {
		if (enabled) {
			if (container.isEnabled()) {
				container.disable();
			}
		} else if (!container.isEnabled()) {
			container.enable();
		}
	}

	/**
	 * The container must be a LoginPanel; this returns the typed user name.
	 */
	public final String getSelectedText() {
		return ((LoginPanel) container).getUserName();
	}

	/**
	 * Returns the password typed into the login container, which must be a LoginPanel.
	 */
	public final String getDescription() {
		return ((LoginPanel) container).getPassword();
	}

	/**
	 * A single session is wrapped in a one-element list and shown as page 1.
	 */
	public final void addItem(SessionInfo item) {
		Vector list = new Vector();
		list.addElement(item);
		updateView(1, list);
	}

	/**
	 * Clears the login fields; the container must be a LoginPanel.
	 */
	public final void reset() {
		setEnabledState(false);
		((LoginPanel) container).clearFields();
	}

	/**
	 * The view must be a QuizHomePanel, or this cast throws ClassCastException.
	 */
	public final String getSelectedValue() {
		return ((QuizHomePanel) view).getSelectedSubject();
	}

	public final void setStatus(String status) {
		view.show2(status);
	}
}
