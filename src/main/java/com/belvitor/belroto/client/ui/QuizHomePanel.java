/*
 * Builds the quiz home screen. It has a left column of links over a treasure button, and a card
 * area that switches by name, through show2, between a session card and a subject-choice card. The
 * session card is built only when quizzes or session entries exist. It stacks up to two quiz rows,
 * a session summary and a homework-help button. The subject card lists checkboxes from headers in
 * two columns. Inherited lists drive every section: extras for quizzes, entries for sessions,
 * groups for the treasure and headers for subjects. Buttons report to this panel, and
 * getSelectedSubject reads back the chosen subject.
 */
package com.belvitor.belroto.client.ui;

import com.belroto.client.text.TitleFormatter;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.NamedValue;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.widgets.ActionHandler;
import com.belvitor.belroto.utils.links.InputField;
import com.belvitor.belroto.utils.widgets.LinkButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;

public final class QuizHomePanel extends ScreenPanel {
	private final Font bodyFont = new Font("Arial", 0, 18);
	private final Font titleFont2 = new Font("Arial", 0, 24);
	private final Font boldFont = new Font("Arial", 1, 18);
	private final Color accentColor = new Color(0, 67, 134);
	private final Font subjectFont = new Font("Arial", 0, 18);
	private final Font checkboxFont = new Font("Arial", 0, 14);
	private final Color checkboxColor = new Color(0, 67, 134);

	/**
	 * Holds the "session" and "subject" cards. It is created fresh on each initInsets call, so
	 * show2 and the cards need initInsets to have run first.
	 */
	private Panel cardPanel;
	private CardLayout cardLayout;
	/**
	 * Makes the subject checkboxes mutually exclusive. It is replaced on each subject-panel build,
	 * so getSelectedSubject sees only the latest set.
	 */
	private CheckboxGroup subjectGroup;

	@Override
	public final void show() {
	}

	/**
	 * Returns an empty panel when extras is empty. Otherwise it adds a title, then a row for each
	 * of the first two NamedValues, then a link. For example, three extras give two rows and a
	 * "More Quiz" link.
	 */
	private Panel buildQuizPanel() {
		Panel qPanel = new Panel();
		if ((this.extras == null) || (this.extras.size() <= 0))
			return qPanel;
		Label l;
		Label l2;
		ImageButton search;
		GridBagLayout localGridBagLayout = new GridBagLayout();
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		qPanel.setLayout(localGridBagLayout);
		(l = new Label("Take A Quiz !")).setFont(this.titleFont2);
		localGridBagConstraints.fill = 1;
		localGridBagConstraints.weightx = 5.0D;
		localGridBagConstraints.weighty = 1.0D;
		localGridBagConstraints.gridwidth = 0;
		localGridBagLayout.setConstraints(l, localGridBagConstraints);
		qPanel.add(l);
		// Each row puts the red label in one cell (gridwidth 1) and ends the row with the button
		// (gridwidth 0, REMAINDER), anchored EAST (13).
		for (int i = 0; (i < 2) && (i < this.extras.size()); i++) {
			NamedValue nv = (NamedValue) this.extras.elementAt(i);
			(l2 = new Label(nv.getValue())).setFont(this.bodyFont);
			l2.setForeground(Color.red);
			localGridBagConstraints.anchor = 17;
			localGridBagConstraints.gridwidth = 1;
			localGridBagConstraints.weightx = 1.0D;
			localGridBagLayout.setConstraints(l2,
					localGridBagConstraints);
			qPanel.add(l2);
			// The button's command is name:description:TakeQuiz, so the handler can tell which
			// quiz was chosen.
			search = new ImageButton(nv.getName() + ":" + nv.getDescription()
					+ ":TakeQuiz", (Image) this.imageCache.get("takequiz.gif"),
					(Image) this.imageCache.get("takequiz_press.gif"), 2);
			// Cursor type 12 is HAND_CURSOR.
			search.setCursor(Cursor.getPredefinedCursor(12));
			search.addActionListener(this);
			search.resize(152, 42);
			localGridBagConstraints.fill = 0;
			localGridBagConstraints.anchor = 13;
			localGridBagConstraints.gridwidth = 0;
			localGridBagConstraints.weightx = 3.0D;
			localGridBagLayout.setConstraints(search, localGridBagConstraints);
			qPanel.add(search);
		}
		// The link is always added. With two or fewer quizzes it gets no text, command or
		// listeners.
		LinkButton linkButton = new LinkButton();
		if (this.extras.size() > 2) {
			linkButton.addActionListener(new ActionHandler());
			linkButton.addActionListener(this);
			linkButton.setText(" More Quiz ");
			linkButton.setFont(this.boldFont);
			linkButton.setForeground(this.accentColor);
			linkButton.underline();
			linkButton.setActionCommand("MoreQuiz");
			linkButton.setForeground(Color.blue);
		}
		linkButton.setFont(this.bodyFont);
		localGridBagConstraints.fill = 0;
		localGridBagConstraints.anchor = 13;
		localGridBagConstraints.gridwidth = 0;
		localGridBagConstraints.weightx = 4.0D;
		localGridBagLayout.setConstraints(linkButton,
				localGridBagConstraints);
		qPanel.add(linkButton);

		return qPanel;
	}

	/**
	 * Each headers entry must read id|subject. The subject becomes the checkbox label and the id
	 * its component name, which getSelectedSubject later returns.
	 */
	private Panel buildSubjectPanel() {
		Panel searchPanel = new Panel();
		BorderPanel bp;
		InputField l;
		GridBagLayout localGridBagLayout = new GridBagLayout();
		GridBagConstraints localGridBagConstraints = new GridBagConstraints();
		searchPanel.setLayout(localGridBagLayout);
		(l = new InputField("")).setFont(this.subjectFont);

		localGridBagConstraints.weightx = 1.0D;
		localGridBagConstraints.weighty = 1.0D;
		localGridBagConstraints.gridwidth = 0;
		int limit = 0;
		if ((this.headers != null) && (this.headers.size() > 0)) {
			l.setText("Please choose the subject that you want to work on:");
			limit = this.headers.size();
		} else {
			l.setText("You do not have any subjects associated with your \naccount.");
		}
		localGridBagLayout.setConstraints(l, localGridBagConstraints);
		searchPanel.add(l);

		this.subjectGroup = new CheckboxGroup();
		localGridBagConstraints.anchor = 18;

		for (int i = 0; i < limit; i++) {
			String entry = (String) this.headers.elementAt(i);
			// An entry with no bar makes the second nextToken throw NoSuchElementException.
			StringTokenizer st = new StringTokenizer(entry, "|");
			String id = st.nextToken();
			String subject = st.nextToken();
			Checkbox checkbox = new Checkbox(subject, this.subjectGroup, false);
			checkbox.setName(id);
			checkbox.setFont(this.checkboxFont);
			checkbox.setForeground(this.checkboxColor);

			// Even indexes take one cell and odd ones end the row, giving two columns. For
			// example, five subjects fill rows 0-1, 2-3 and a lone 4.
			if (i % 2 == 0) {
				localGridBagConstraints.gridwidth = 1;
			} else {
				localGridBagConstraints.gridwidth = 0;
			}

			localGridBagLayout.setConstraints(checkbox, localGridBagConstraints);
			searchPanel.add(checkbox);
		}

		Panel spacePanel = new Panel();
		// gridwidth -1 is RELATIVE. With weighty 50 the filler takes the spare height below the
		// checkboxes.
		localGridBagConstraints.gridwidth = -1;
		localGridBagConstraints.weighty = 50.0D;
		localGridBagLayout.setConstraints(spacePanel, localGridBagConstraints);
		searchPanel.add(spacePanel);
		(bp = new BorderPanel(6, 16)).setLayout(new BorderLayout());
		bp.add(searchPanel, "Center");
		Panel buttonPanel = new Panel();
		// FlowLayout alignment 2 is RIGHT, so the buttons sit at the right edge.
		buttonPanel.setLayout(new FlowLayout(2, 10, 10));

		// Back is offered only when hasSessions is true, the same test that decides whether a
		// session card is built.
		if (hasSessions()) {
			ImageButton back = new ImageButton(" Back To Previous Screen ",
					(Image) this.imageCache.get("backtoprevious.gif"),
					(Image) this.imageCache.get("backtoprevious_press.gif"), 2);
			back.setCursor(Cursor.getPredefinedCursor(12));
			back.addActionListener(this);
			back.resize(200, 36);
			buttonPanel.add(back);
		}

		boolean hasSubjects = (this.headers != null) && (this.headers.size() > 0);
		// Enter Session appears only when there is at least one subject to choose.
		if (hasSubjects) {
			ImageButton search = new ImageButton(" Enter Session  ",
					(Image) this.imageCache.get("enter_session.gif"),
					(Image) this.imageCache.get("enter_session_press.gif"), 2);
			search.setCursor(Cursor.getPredefinedCursor(12));
			search.addActionListener(this);
			search.resize(150, 36);
			buttonPanel.add(search);
		}
		bp.add(buttonPanel, "South");
		bp.setBackground(Color.white);
		return bp;
	}

	/**
	 * Reads only the first groups entry (the treasure). Its points and state fields must parse as ints, or
	 * parseInt throws NumberFormatException.
	 */
	private Panel buildTreasure() {
		Panel treasurePanel = new Panel(new BorderLayout(10, 5));
		if ((this.groups != null) && (this.groups.size() > 0)) {
			// entry format: points:id:state, state 2 shows no treasure
			String entry = (String) this.groups.elementAt(0);
			StringTokenizer st = new StringTokenizer(entry, ":");
			int points = Integer.parseInt(st.nextToken());
			String id = st.nextToken();
			int state = Integer.parseInt(st.nextToken());
			if (state != 2) {
				Panel imagePanel = new Panel(new FlowLayout(1, 0, 0));
				Image image;
				Image pressedImage;
				// State 1 uses the open-chest images, and any other value except 2 uses the closed
				// ones. For example, the entry 40:7:0 shows a closed chest with a "40 Points"
				// link.
				if (state == 1) {
					image = (Image) this.imageCache.get("treasureopen.gif");
					pressedImage = (Image) this.imageCache.get("treasureopen_press.gif");
				} else {
					image = (Image) this.imageCache.get("treasureclose.gif");
					pressedImage = (Image) this.imageCache.get("treasureclose_press.gif");
				}
				// The chest and the points link carry the same command text, TREASURE_PREFIX
				// followed by the id, so both clicks reach this panel identically.
				com.belvitor.belroto.client.ui.ImageButton treasure = new com.belvitor.belroto.client.ui.ImageButton("TREASURE_PREFIX" + id,
						image, image, image, pressedImage);
				treasure.setBackground(paleBlue);
				treasure.setMode(2);
				treasure.setDimensions(120, 100);
				treasure.resize(120, 100);
				treasure.addActionListener(this);
				treasure.setCursor(Cursor.getPredefinedCursor(12));
				imagePanel.add(treasure);
				treasurePanel.add(imagePanel, "Center");

				LinkButton pointsLink = new LinkButton();
				pointsLink.addActionListener(new ActionHandler());
				pointsLink.addActionListener(this);
				pointsLink.setText(points + " Points");
				pointsLink.setFont(new Font("Arial", 1, 14));
				pointsLink.setForeground(this.accentColor);
				pointsLink.underline();
				pointsLink.setActionCommand("TREASURE_PREFIX" + id);
				pointsLink.setForeground(Color.blue);
				pointsLink.updateSize();
				treasurePanel.add(pointsLink, "South");
			}
		}
		return treasurePanel;
	}

	/**
	 * Shows only the first entry's title, passed through TitleFormatter. Further entries are not
	 * listed here.
	 */
	private Panel buildSessionPanel() {
		Panel sessionPanel = new Panel();
		if ((this.entries != null) && (this.entries.size() > 0)) {
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			sessionPanel.setLayout(gbl);
			Label title = new Label("You Have A Session !");
			title.setFont(this.titleFont2);
			gbc.anchor = 17;
			gbc.weightx = 5.0D;
			gbc.weighty = 1.0D;
			gbc.gridwidth = 0;
			gbl.setConstraints(title, gbc);
			sessionPanel.add(title);

			// entries must hold SessionInfo objects here, or the cast throws ClassCastException.
			String text = TitleFormatter.format(((SessionInfo) this.entries.elementAt(0)).getTitle());
			Label sessionLabel = new Label(text);
			sessionLabel.setFont(this.bodyFont);
			sessionLabel.setForeground(this.accentColor);
			gbc.weightx = 1.0D;
			gbc.weighty = 5.0D;
			gbc.gridwidth = 1;
			gbc.anchor = 18;
			gbl.setConstraints(sessionLabel, gbc);
			sessionPanel.add(sessionLabel);

			// The enter button appears only when mode (the allowed session count) is 1. Otherwise just the title is
			// listed.
			if (this.mode == 1) {
				ImageButton enter = new ImageButton("enterPA",
						(Image) this.imageCache.get("enter.gif"),
						(Image) this.imageCache.get("enter_press.gif"), 2);
				enter.setCursor(Cursor.getPredefinedCursor(12));
				enter.addActionListener(this);
				enter.resize(152, 42);
				gbc.fill = 0;
				// Anchor 12 is NORTHEAST, which pins the enter button to the top right of its row.
				gbc.anchor = 12;
				gbc.gridwidth = 0;
				gbc.weightx = 3.0D;
				gbl.setConstraints(enter, gbc);
				sessionPanel.add(enter);
			}
		} else {
			GridBagLayout gbl = new GridBagLayout();
			GridBagConstraints gbc = new GridBagConstraints();
			sessionPanel.setLayout(gbl);
			Label title = new Label("NO Session TODAY !");
			title.setFont(this.titleFont2);
			gbc.anchor = 18;
			gbc.weightx = 5.0D;
			gbc.weighty = 1.0D;
			gbc.gridwidth = 0;
			gbl.setConstraints(title, gbc);
			sessionPanel.add(title);
		}
		return sessionPanel;
	}

	/**
	 * Rebuilds the whole screen on every call: a new card panel and layout, the link column with
	 * the treasure below it, an optional session card, and always a subject card. No dirty flags
	 * are checked.
	 */
	@Override
	public final void initInsets() {
		this.cardPanel = new Panel();
		this.cardLayout = new CardLayout();

		this.cardPanel.setLayout(this.cardLayout);

		this.leftPanel.setLayout(new BorderLayout(10, 10));
		BorderPanel bp;
		(bp = new BorderPanel(6, 16)).setLayout(new BorderLayout());
		bp.add(buildLinkPanel(), "North");
		this.leftPanel.add(bp, "Center");

		// buildTreasure parses the first groups entry, so a malformed one throws here and stops
		// the rest of the rebuild.
		this.leftPanel.add(buildTreasure(), "South");

		// With neither quizzes nor entries only the subject card is added. CardLayout shows the
		// first card added, so the session card, when present, is shown first.
		if (hasSessions()) {
			this.welcomePanel.removeAll();
			bp = new BorderPanel(6, 16);
			Panel sp = new Panel();
			GridBagLayout localGridBagLayout = new GridBagLayout();
			GridBagConstraints localGridBagConstraints = new GridBagConstraints();
			sp.setLayout(localGridBagLayout);
			bp.setLayout(new BorderLayout());
			bp.add(sp, "Center");
			localGridBagConstraints.weighty = 1.0D;
			localGridBagConstraints.weightx = 1.0D;
			localGridBagConstraints.anchor = 18;
			localGridBagConstraints.fill = 1;
			localGridBagConstraints.gridwidth = 0;
			if (hasQuizzes()) {
				Panel quiz = buildQuizPanel();
				localGridBagLayout.setConstraints(quiz, localGridBagConstraints);
				sp.add(quiz);
			}

			Panel session = buildSessionPanel();

			// The session part gets weighty 5 against the quiz part's 1, so it takes most of the
			// spare height.
			localGridBagConstraints.weighty = 5.0D;
			localGridBagLayout.setConstraints(session, localGridBagConstraints);
			sp.add(session);

			Panel aP = new Panel(new FlowLayout(2, 10, 10));
			ImageButton info = new ImageButton("HomeWorkHelp",
					(Image) this.imageCache.get("homeworkhelp.gif"),
					(Image) this.imageCache.get("homeworkhelp_press.gif"), 2);

			info.addActionListener(this);
			info.resize(162, 35);
			info.setFont(this.bodyFont);
			aP.add(info);
			bp.add(aP, "South");

			bp.setBackground(Color.white);
			this.cardPanel.add(bp, "session");
		}

		this.cardPanel.add(buildSubjectPanel(), "subject");

		this.welcomePanel.setLayout(new BorderLayout());
		this.welcomePanel.add(this.cardPanel, "Center");
		WindowUtils.getInstance().refresh(this);
	}

	/**
	 * key is "session" or "subject". CardLayout ignores a name it does not hold, so asking for
	 * "session" when it was never built leaves the current card.
	 */
	@Override
	public final void show2(String key) {
		this.cardLayout.show(this.cardPanel, key);
	}

	/**
	 * True when quizzes or session entries exist. It decides whether the session card and the Back
	 * button are built.
	 */
	private boolean hasSessions() {
		return (hasQuizzes()) || ((this.entries != null) && (this.entries.size() > 0));
	}

	private boolean hasQuizzes() {
		return (this.extras != null) && (this.extras.size() > 0);
	}

	/**
	 * Returns the id stored as the chosen checkbox's name, or null when none is chosen.
	 * subjectGroup is set only by buildSubjectPanel, so initInsets must run first.
	 */
	public final String getSelectedSubject() {
		String id = null;

		if (this.subjectGroup.getSelectedCheckbox() != null) {
			id = this.subjectGroup.getSelectedCheckbox().getName();
		}
		return id;
	}
}
