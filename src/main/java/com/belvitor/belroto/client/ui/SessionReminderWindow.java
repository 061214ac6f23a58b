/*
 * Displays a session reminder as an undecorated window owned by a Frame, with a message area, a
 * snooze-minutes choice and Snooze, Dismiss and Login buttons. ShowReminderTask sets the size,
 * background, session name, session time and location before calling show, which writes the
 * message from those values. Each button click is passed to the SessionReminderController and then
 * hides the window.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ui.text.ScrollTextPanel;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SessionReminderWindow extends Window implements ActionListener {
    private static final Color accentColor = new Color(100, 149, 237);

    private static final Color alertColor = new Color(255, 0, 0);

    private static final Color textColor = Color.blue.darker();

    private static final Color warnColor = Color.red.darker();

    private static final Font topFont = new Font("Dialog", Font.BOLD, 18);

    private static final Font plainFont = new Font("Dialog", Font.PLAIN, 14);

    private static final Font boldFont = new Font("Dialog", Font.BOLD, 14);

    /**
     * Held only here: setFont and getFont below use this field, so getFont returns null until
     * setFont has been called.
     */
    private Font font;

    /**
     * Colour that paint fills the window with; set by setBackgroundColor.
     */
    private Color backgroundColor;

    private Button snoozeButton;

    private Button dismissButton;

    private Button loginButton;

    private Label infoLabel;

    private Choice minutesChoice;

    private SessionReminderController controller;

    /**
     * Read by show, so set this and the session time before the window is shown.
     */
    private String sessionName;

    private String sessionTime;

    // contained components
    private ScrollTextPanel messageView;

    private Panel contentPanel;

    /**
     * Builds the whole layout now; no message text is added until show runs.
     */
    public SessionReminderWindow(Frame parent, SessionReminderController controller) {
        super(parent);
        this.controller = controller;
        // add the main border panel
        BorderPanel borderPanel = new BorderPanel(0);
        borderPanel.setBorderColor(accentColor);
        borderPanel.setLayout(new BorderLayout(10, 8));
        this.setLayout(new BorderLayout(2, 2));
        this.add(borderPanel, BorderLayout.CENTER);

        // create the top label
        Panel topPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        Label topLabel = new Label("Session Reminder");
        topLabel.setFont(new Font("arial", Font.BOLD, 18));
        topLabel.setForeground(alertColor);
        topPanel.add(topLabel);
        borderPanel.add(topPanel, BorderLayout.NORTH);

        // create the message panel
        contentPanel = new Panel(new BorderLayout(8, 8));
        messageView = new ScrollTextPanel();
        contentPanel.add(messageView, BorderLayout.CENTER);

        // add the reminder panel
        Panel reminderPanel = new Panel();
        reminderPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
        infoLabel = new Label("Click snooze to be reminded again (minutes): ");
        infoLabel.setFont(new Font("arial", Font.PLAIN, 11));
        // Each entry is a whole number of minutes parsed with Integer.parseInt on Snooze, so
        // entries must stay plain numbers.
        minutesChoice = new Choice();
        minutesChoice.add("5");
        minutesChoice.add("10");
        minutesChoice.add("15");
        minutesChoice.add("20");
        minutesChoice.add("25");
        reminderPanel.add(infoLabel);
        reminderPanel.add(minutesChoice);
        contentPanel.add(reminderPanel, BorderLayout.SOUTH);
        borderPanel.add(contentPanel, BorderLayout.CENTER);

        // create the buttons panel
        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 2));
        // The labels keep their spaces because an AWT Button's default action command is its
        // label, and actionPerformed compares against these exact strings.
        snoozeButton = new Button(" Snooze ");
        dismissButton = new Button(" Dismiss ");
        loginButton = new Button(" Login ");
        snoozeButton.addActionListener(this);
        dismissButton.addActionListener(this);
        loginButton.addActionListener(this);
        buttonPanel.add(snoozeButton);
        buttonPanel.add(dismissButton);
        buttonPanel.add(loginButton);
        borderPanel.add(buttonPanel, BorderLayout.SOUTH);
    }

    //
    // public method
    //

    public final void setBackgroundColor(Color bg) {
        // Sets the AWT background, the colour used by paint and the message view's background
        // together so they match.
        super.setBackground(bg);
        this.backgroundColor = bg;
        messageView.setBackground(bg);
    }

    @Override
    public final void update(Graphics g) {
        // Calls paint directly instead of the default update, which clears the window before
        // painting.
        paint(g);
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getSize().width - 1, getSize().height - 1);
    }

    @Override
    public final void setLocation(int x, int y) {
        // x and y become offsets from the corner point WindowUtils computes for the parent frame
        // and this window's current size; ShowReminderTask's (50, 30) puts the window 50 right and
        // 30 down from that point. Without a parent the values are used as given.
        if (getParent() != null) {
            Point pt = WindowUtils.computeCornerPoint((Frame) getParent(), this.size());
            x += pt.x;
            y += pt.y;
        }
        super.setLocation(x, y);
    }

    @Override
    public final void setFont(Font font) {
        // The font is not passed on to the superclass.
        this.font = font;
    }

    @Override
    public final Font getFont() {
        return font;
    }

    public final void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public final void setSessionTime(String str) {
        sessionTime = str;
    }

    //
    // Window implementation
    //

    @Override
    public final void show() {
        // add the message text
        super.show();
        // Runs after the window is visible; for name N and time T the five pieces read "You have a
        // SESSION N at T, you are not in yet."
        messageView.refresh();
        messageView.addText("You have a SESSION ", plainFont, textColor);
        messageView.addText(sessionName, boldFont, warnColor);
        messageView.addText(" at ", plainFont, textColor);
        messageView.addText(sessionTime + ", ", boldFont, warnColor);
        messageView.appendText("you are not in yet.", plainFont, textColor);
    }

    //
    // ActionListener implementation
    //

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(" Snooze ")) {
            // Choosing "10" calls snooze(10), which moves the reminder to the current time plus
            // 600000 ms.
            controller.snooze(Integer.parseInt(minutesChoice.getSelectedItem()));
        } else if (e.getActionCommand().equals(" Dismiss ")) {
            controller.onCancelled();
        } else // must be join session
        {
            // Any other command, which with these three buttons is Login, joins the session.
            controller.joinSession();
        }
        // Hides after every button, even when the controller has already disposed the window.
        hide();
    }
}
