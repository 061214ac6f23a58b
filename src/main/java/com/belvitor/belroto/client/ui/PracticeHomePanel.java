/*
 * Builds the practice home screen. It has a left link column and a welcome area holding a
 * practice-whiteboard button, buttons for the instant sessions the current time allows, and
 * buttons for prearranged sessions near or past their end. Callers supply the instant sessions and
 * a time value through the setters. initInsets rebuilds each area only when its linksSet or
 * modeSet flag is raised, then clears that flag. Every button reports to this panel as its action
 * listener, with the session's identity packed into a colon-separated action command.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.utils.BorderPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public final class PracticeHomePanel extends ScreenPanel {
	private final Font headingFont = new Font("Arial", 1, 16);
	private final Color accentColor = new Color(0, 67, 134);
	private List instantSessions;
	/**
	 * Window in milliseconds: 1,500,000 ms is 25 minutes.
	 */
	private static long preArrangedWindow = 1500000L;

	/**
	 * Passed as-is to the SessionInfo checks, and subtracted from System.currentTimeMillis for
	 * prearranged records. Null reads as 0.
	 */
	private Long currentTime;

	/**
	 * Expected to hold SessionInfo objects. Null skips the whole instant-session section.
	 */
	public final void setInstantSessions(List paramVector) {
		this.instantSessions = paramVector;
	}

	@Override
	public final void show() {
	}

	@Override
	public final void show2(String key) {
	}

	private Panel buildPracticePanel() {
		Panel practicePanel = new Panel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		practicePanel.setLayout(gbl);
		gbc.weightx = 1.0D;
		gbc.weighty = 1.0D;
		gbc.gridwidth = 0;
		gbc.anchor = 18;

		Label title = new Label("To Use Practice Whiteboard, click here: ");
		title.setFont(this.headingFont);
		title.setForeground(this.accentColor);
		gbl.setConstraints(title, gbc);
		practicePanel.add(title);

		Button button = new Button("Start Practice Whiteboard");
		button.addActionListener(this);
		gbl.setConstraints(button, gbc);
		practicePanel.add(button);

		if (this.instantSessions != null) {
			long now = System.currentTimeMillis();
			now -= getCurrentTime();
			if ((!this.instantSessions.isEmpty())
					&& (hasAvailableInstantSession())) {
				Panel spacePanel = new Panel();
				gbl.setConstraints(spacePanel, gbc);
				practicePanel.add(spacePanel);

				Label title2 = new Label(
						"For Instant Homework Help, click here:");
				title2.setFont(this.headingFont);
				title2.setForeground(this.accentColor);
				gbl.setConstraints(title2, gbc);
				practicePanel.add(title2);

				for (Iterator it = this.instantSessions.iterator(); it
						.hasNext();) {
					SessionInfo instantSession = (SessionInfo) it.next();
					if (instantSession.isAllowed(getCurrentTime())) {
						String title3 = "Enter Instant Session "
								+ instantSession.getTitle() + " - "
								+ instantSession.getDescription() + " >>>";

						Button button2 = new Button(title3);
						button2.setForeground(Color.BLACK);
						// Sessions that are both allowed and available get a foreground brightened
						// thirteen times from black, setting them apart from allowed-only ones.
						if (instantSession.isAvailable(getCurrentTime())) {
							button2.setForeground(button2.getForeground()
									.brighter().brighter().brighter().brighter()
									.brighter().brighter().brighter().brighter()
									.brighter().brighter().brighter().brighter()
									.brighter());
						}
						// Format: "Enter Instant Session :priority:title:description".
						// URL-encoding turns any colon inside the title or description into %3A,
						// so the fields still split cleanly on colons.
						button2.setActionCommand("Enter Instant Session :"
								+ instantSession.getPriority() + ":"
								+ URLEncoder.encode(instantSession.getTitle())
								+ ":"
								+ URLEncoder.encode(instantSession
										.getDescription()));
						button2.addActionListener(this);
						gbl.setConstraints(button2, gbc);
						practicePanel.add(button2);
					}
				}
			}
		}
		if ((this.entries != null) && (this.entries.size() > 0)) {
			Panel spacePanel = new Panel();
			gbl.setConstraints(spacePanel, gbc);
			practicePanel.add(spacePanel);

			Panel sessionPanel = new Panel();
			sessionPanel.setLayout(new GridLayout(0, 1, 0, 10));

			// The heading and the list are added only when at least one record qualified, so an
			// all-skipped list leaves no empty heading.
			int limit = addPreArrangedButtons(sessionPanel);
			if (limit > 0) {
				Label title2 = new Label(
						"Here are today's prearranged sessions, click here: ");
				title2.setFont(this.headingFont);
				title2.setForeground(this.accentColor);
				gbl.setConstraints(title2, gbc);
				practicePanel.add(title2);

				gbl.setConstraints(sessionPanel, gbc);
				practicePanel.add(sessionPanel);
			}
		}
		Panel spacePanel = new Panel();
		// A trailing filler with a large vertical weight takes the spare height, which keeps the
		// rows packed at the top.
		gbc.weighty = 50.0D;
		gbl.setConstraints(spacePanel, gbc);
		practicePanel.add(spacePanel);
		return practicePanel;
	}

	/**
	 * Uses the same isAllowed test as the button loop, so the instant heading appears exactly when
	 * at least one instant button will follow it.
	 */
	private boolean hasAvailableInstantSession() {
		for (Iterator it = this.instantSessions.iterator(); it.hasNext();) {
			SessionInfo instantSession = (SessionInfo) it.next();
			if (instantSession.isAllowed(getCurrentTime())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns how many buttons it added. The caller treats 0 as "show nothing".
	 */
	private int addPreArrangedButtons(Panel sessionPanel) {
		int limit = 0;
		for (int i = 0; i < this.entries.size(); i++) {
			SessionRecord record = (SessionRecord) this.entries.elementAt(i);
			String priority = String.valueOf(record.getPriority());
			long cTime = System.currentTimeMillis();
			long now = cTime - getCurrentTime();
			// A record qualifies if its end is under 25 minutes away or already past. For example,
			// an end 10 minutes ahead gives 600000 and qualifies, while 30 minutes ahead gives
			// 1800000 and is skipped. A difference of exactly 0 or exactly 1500000 fails both
			// tests.
			if (((record.getEndTime() - now > 0L)
					&& (record.getEndTime() - now < preArrangedWindow))
					|| (record.getEndTime() - now < 0L)) {
				String text = record.getTitle() + " -- "
						+ record.getDescription() + " ..... ( "
						+ record.getNote() + " ) >>";

				Button button = new Button(text);
				button.setName("PreArranged" + record.getType().getHeight());
				button.setActionCommand("PreArranged:" + priority + ":"
						+ record.getType() + ":" + URLEncoder.encode(text));
				button.addActionListener(this);
				sessionPanel.add(button);
				limit++;
			}
		}
		return limit;
	}

	public final void setCurrentTime(Long paramLong) {
		this.currentTime = paramLong;
	}

	private long getCurrentTime() {
		if (this.currentTime != null) {
			return this.currentTime.longValue();
		}
		return 0L;
	}

	/**
	 * Empties the prearranged list and the welcome area. The area is filled again only when
	 * initInsets next runs with modeSet raised.
	 */
	public final void clearSessions() {
		if (this.entries != null) {
			this.entries.removeAllElements();
		}
		this.welcomePanel.removeAll();
	}

	@Override
	public final void initInsets() {
		// linksSet and modeSet act as dirty flags: each section is rebuilt once, and the flag is
		// then cleared until something raises it again.
		if (this.linksSet) {
			this.leftPanel.removeAll();

			this.leftPanel.setLayout(new BorderLayout(10, 10));
			BorderPanel bp;
			(bp = new BorderPanel(6, 16)).setLayout(new BorderLayout());
			bp.add(buildLinkPanel(), "North");
			this.leftPanel.add(bp, "Center");
			this.linksSet = false;
		}
		Panel tp;
		(tp = new Panel()).resize(100, 100);
		this.leftPanel.add(tp, "South");

		if (this.modeSet) {
			BorderPanel practice;
			this.welcomePanel.removeAll();
			(practice = new BorderPanel(6, 16)).setLayout(new BorderLayout());
			practice.setBackground(Color.white);
			practice.add(buildPracticePanel(), "Center");

			this.welcomePanel.setLayout(new BorderLayout());
			this.welcomePanel.add(practice, "Center");
			this.modeSet = false;
		}
		// invalidate followed by validate lays out the rebuilt children right away instead of
		// waiting for a later layout pass.
		invalidate();
		validate();
	}
}
