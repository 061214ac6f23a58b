/*
 * Login screen whose initInsets builds a single-column form and places it in the inherited
 * welcomePanel. The form holds instructions, username and password fields, and a Login button.
 * Pressing Enter in the password field or clicking the button sends an action event to this panel
 * as listener. Callers then read the credentials with getUserName and getPassword, and can reset
 * the form with clearFields. Both show methods do nothing here.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.utils.BorderPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public final class LoginPanel extends ScreenPanel
{
	private static final Font labelFont = new Font("Arial", Font.PLAIN, 14);
	private static final Color textColor = new Color(0, 67, 134);
	
	private TextField userNameField;
	private TextField passwordField;

	@Override
	public final void show() {}

	@Override
	public final void show2(String message) {}

	@Override
	public final void initInsets()
	{
		BorderPanel borderPanel = new BorderPanel(6, 80);
		borderPanel.setLayout(new BorderLayout());
		borderPanel.setBackground(Color.white);

		Panel insetsPanel = new Panel();

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;

		insetsPanel.setLayout(gridBag);

		constraints.anchor = GridBagConstraints.NORTHWEST;
		// REMAINDER ends the grid row after each component, so every component added below sits on
		// its own line.
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		// This empty spacer gets weighty 5 so it takes a large share of spare height above the
		// form. Weighty goes back to 1 for the components that follow.
		Panel panel = new Panel();
		constraints.weighty = 5.0D;
		gridBag.setConstraints(panel, constraints);
		insetsPanel.add(panel);

		constraints.weighty = 1.0D;

		Label label = new Label("Please enter your username and password,");
		label.setFont(labelFont);
		label.setForeground(textColor);
		gridBag.setConstraints(label, constraints);
		insetsPanel.add(label);

		label = new Label("then hit the Login button.");
		label.setFont(labelFont);
		label.setForeground(textColor);
		gridBag.setConstraints(label, constraints);
		insetsPanel.add(label);

		// A blank 100x20 canvas acts as a gap between the instructions and the fields.
		Canvas canvas = new Canvas();
		canvas.resize(100, 20);
		gridBag.setConstraints(canvas, constraints);
		insetsPanel.add(canvas);

		label = new Label("UserName: ");
		label.setFont(labelFont);
		label.setForeground(textColor);
		gridBag.setConstraints(label, constraints);
		insetsPanel.add(label);

		this.userNameField = new TextField("", 15);
		this.userNameField.setName("UserName");
		this.userNameField.setForeground(Color.black);
		this.userNameField.setBackground(Color.white);
		gridBag.setConstraints(this.userNameField, constraints);
		insetsPanel.add(this.userNameField);

		label = new Label("Password: ");
		label.setFont(labelFont);
		label.setForeground(textColor);
		gridBag.setConstraints(label, constraints);
		insetsPanel.add(label);

		this.passwordField = new TextField("", 15);
		this.passwordField.setName("Password");
		// Enter in the password field fires an action to this panel, so the user can log in
		// without clicking the button.
		this.passwordField.addActionListener(this);
		// The echo character hides typed characters on screen, while getText still returns what
		// was typed.
		this.passwordField.setEchoChar('*');
		this.passwordField.setForeground(Color.black);
		this.passwordField.setBackground(Color.white);
		gridBag.setConstraints(this.passwordField, constraints);
		insetsPanel.add(this.passwordField);

		Component loginButton;
		// On macOS a plain AWT Button is used. Other systems get an ImageButton drawn from the
		// cached normal and pressed login images.
		if (System.getProperty("os.name").trim().toLowerCase().indexOf("mac") >= 0)
		{
			loginButton = new Button("Login");
			((Button) loginButton).addActionListener(this);
		}
		else
		{
			loginButton = new ImageButton("Login", (Image) imageCache.get("login.gif"), (Image) imageCache.get("login_press.gif"), 2);
			((ImageButton) loginButton).addActionListener(this);
		}
		// Cursor type 12 is Cursor.HAND_CURSOR.
		loginButton.setCursor(Cursor.getPredefinedCursor(12));
		loginButton.resize(94, 26);
		gridBag.setConstraints(loginButton, constraints);
		insetsPanel.add(loginButton);

		// This bottom spacer has weighty 10 against 5 above and 1 for each form row. It gets twice
		// the top spacer's share of spare height, which keeps the form nearer the top.
		panel = new Panel();
		constraints.weighty = 10.0D;
		gridBag.setConstraints(panel, constraints);
		insetsPanel.add(panel);

		borderPanel.add(insetsPanel, "Center");

		this.welcomePanel.setLayout(new BorderLayout());
		this.welcomePanel.add(borderPanel, "Center");

		// Keyboard focus starts in the username field.
		this.userNameField.requestFocus();
	}
	
	public final String getUserName()
	{
		return userNameField.getText();
	}

	public final String getPassword() {
		return passwordField.getText();
	}

	/**
	 * Empties both fields and puts focus back in the username field for a fresh entry.
	 */
	public final void clearFields()
	{
		userNameField.setText("");
		passwordField.setText("");
		userNameField.requestFocus();
	}
}
