/*
 * Dialog that lets the user choose between a direct connection and a proxy, and edit the proxy
 * address, port, username and password. The constructor builds the AWT layout, fills the fields
 * from the application's client properties, and enables the proxy fields only when proxy.enabled
 * is true. Selecting either checkbox toggles those fields through itemStateChanged. Ok writes the
 * five proxy.* keys into the same Properties object, passes it to the application's
 * updatePropertiesFiles, and closes. Cancel and the window close button only close.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.client.StudentApplication;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

public final class ProxySettingsDialog extends OwnedDialog implements ActionListener, ItemListener {

    private StudentApplication application = null;

    private Label             titleLabel     = new Label();
    private Label             addressLabel   = new Label("Address :");
    private Label             portLabel      = new Label("Port :");
    private Label             usernameLabel  = new Label("Username :");
    private Label             passwordLabel  = new Label("Password :");

    /**
     * The shared group makes the two checkboxes mutually exclusive.
     */
    private CheckboxGroup     proxyGroup     = new CheckboxGroup();
    private Checkbox          proxyCheckbox  = null;
    private Checkbox          noProxyCheckbox = null;
    private Button            okButton       = null;
    private Button            cancelButton   = null;

    private TextField         addressField   = null;
    private TextField         portField      = null;
    private TextField         usernameField  = null;
    private TextField         passwordField  = null;

    /**
     * Holds the labels and fields that setProxyFieldsEnabled turns on or off as one block.
     */
    private BorderPanel       proxyPanel     = null;

    /**
     * The same reference the constructor got from getClientProperties; Ok puts the new values
     * straight into it.
     */
    private Properties        properties     = null;

    public ProxySettingsDialog(final StudentApplication application, String title) {

        super(application,title, true, 0L);

        this.application = application;

        try {
            // get properties file loaded
            final Properties properties = this.application.getClientProperties();

            // title
            this.titleLabel.setText("Please Choose the connection property");
            // set dialog properties
            this.setBounds2(380, 230);
            this.setBackground2(Color.lightGray);

            // create checkboxes and buttons for dialog
            this.proxyCheckbox     = new Checkbox("I use a proxy server", proxyGroup, false);
            this.proxyCheckbox.addItemListener(this);
            this.noProxyCheckbox   = new Checkbox("No Proxy",  proxyGroup, false);
            this.noProxyCheckbox.addItemListener(this);
            this.okButton = new Button("      Ok      ");
            this.okButton.addActionListener(this);
            this.cancelButton = new Button("    Cancel   ");
            this.cancelButton.addActionListener(this);

            // create text fields for proxy address, port and credentials.

            this.addressField   = new TextField(20);
            this.portField      = new TextField(2);
            this.usernameField  = new TextField(10);
            this.passwordField  = new TextField(10);
            // Typed password characters show as '*'.
            this.passwordField.setEchoChar('*');

            // layout of dialog.
            this.setLayout2(new BorderLayout());

            // outer panel, holds the main panel
            Panel centerPanel = new Panel();
            centerPanel.setBackground(Color.lightGray);

            // main panel, holds everything together
            Panel mainPanel = new Panel();
            mainPanel.setLayout(new GridBagLayout());
            GridBagConstraints mainPanelConstraints = new GridBagConstraints();
            // Every cell is left-anchored, because this one constraints object is reused for every
            // add below.
            mainPanelConstraints.anchor = GridBagConstraints.WEST;

            // add checkboxes to main panel
            ProxySettingsDialog.setGridPosition(mainPanelConstraints, 0, 0, 2);
            mainPanel.add(this.noProxyCheckbox, mainPanelConstraints);
            ProxySettingsDialog.setGridPosition(mainPanelConstraints, 0, 1, 2);
            mainPanel.add(this.proxyCheckbox, mainPanelConstraints);
            // panel to hold proxy address and port specification
            this.proxyPanel = new BorderPanel(5, 1);
            // These insets stay on the shared constraints, so they apply to every later add,
            // including the proxy fields and the button panel.
            mainPanelConstraints.insets = new Insets(5, 1, 2, 1);

            this.proxyPanel.setBorderColor(Color.darkGray);
            this.proxyPanel.setInsets(new Insets(3, 20, 3, 6));
            this.proxyPanel.setLayout(new GridBagLayout());
            // proxyPanelConstraints is only another name for mainPanelConstraints. This works
            // because GridBagLayout copies the constraints on each add, so the setGridPosition
            // just before each add decides that component's cell.
            GridBagConstraints proxyPanelConstraints = mainPanelConstraints;
            // Proxy grid: labels in column 1, fields in column 3, the port label in column 5 and
            // the port field in column 7. Rows 0, 1 and 2 hold address and port, username, and
            // password.
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 1, 0, 1);
            this.proxyPanel.add(this.addressLabel, proxyPanelConstraints);
            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 3, 0, 1);
            this.proxyPanel.add(this.addressField, proxyPanelConstraints);
            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 5, 0, 1);
            this.proxyPanel.add(this.portLabel, proxyPanelConstraints);
            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 7, 0, 1);
            this.proxyPanel.add(this.portField, proxyPanelConstraints);

            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 1, 1, 1);
            this.proxyPanel.add(this.usernameLabel, proxyPanelConstraints);
            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 3, 1, 1);
            this.proxyPanel.add(this.usernameField, proxyPanelConstraints);

            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 1, 2, 1);
            this.proxyPanel.add(this.passwordLabel, proxyPanelConstraints);
            proxyPanelConstraints = mainPanelConstraints;
            ProxySettingsDialog.setGridPosition(proxyPanelConstraints, 3, 2, 1);
            this.proxyPanel.add(this.passwordField, proxyPanelConstraints);

            // add proxy settings to main panel
            ProxySettingsDialog.setGridPosition(mainPanelConstraints, 0, 3, 2);
            mainPanel.add(this.proxyPanel, mainPanelConstraints);

            // add Ok and cancel buttons to panel
            ProxySettingsDialog.setGridPosition(mainPanelConstraints, 0, 5, 1);
            Panel buttonPanel = new Panel();
            buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            buttonPanel.getInsets().top = 10;
            buttonPanel.add(this.okButton);
            buttonPanel.add(this.cancelButton);
            // The button panel goes in column 1, row 5, three columns wide, with fill 2, which is
            // GridBagConstraints.HORIZONTAL.
            ProxySettingsDialog.setConstraints(mainPanelConstraints, 1, 5, 3, 2);
            mainPanel.add(buttonPanel, mainPanelConstraints);

            // add panel to dialog
            centerPanel.add(mainPanel);
            this.properties = properties;
            ProxySettingsDialog proxyDialog = this;
            Properties props = null;
            boolean proxyEnabled = false;
            String proxyAddress = "";
            String portStr = "";
            String userName = "";
            String password = "";
            if ((props = properties) != null) {
                String proxyEnabledStr = props.getProperty("proxy.enabled");
                // Only "true", ignoring case and surrounding spaces, enables the proxy; a missing
                // key or any other value means no proxy.
                if (proxyEnabledStr != null && proxyEnabledStr.trim()
                        .equalsIgnoreCase("true")) {
                    proxyEnabled = true;
                }

                proxyAddress = (
                        ProxySettingsDialog.getProxyProperty(
                                props, "proxy.address"));
                portStr = (
                        ProxySettingsDialog.getProxyProperty(
                                props, "proxy.port"));
                userName = (
                        ProxySettingsDialog.getProxyProperty(
                                props, "proxy.username"));
                password = (
                        ProxySettingsDialog.getProxyProperty(
                                props, "proxy.password"));
            }

            proxyDialog.addressField.setText(proxyAddress);
            proxyDialog.portField.setText(portStr);
            proxyDialog.usernameField.setText(userName);
            proxyDialog.passwordField.setText(password);
            // Setting one checkbox of a group true clears the other; the else branch also clears
            // proxyCheckbox explicitly.
            if (proxyEnabled) {
                proxyDialog.proxyCheckbox.setState(true);
            } else {
                proxyDialog.noProxyCheckbox.setState(true);
                proxyDialog.proxyCheckbox.setState(false);
            }

            // setState does not fire an ItemEvent, so the fields must be enabled or disabled here
            // directly.
            proxyDialog.setProxyFieldsEnabled(proxyEnabled);
            this.addListener(new DialogCloseListener(this));
            this.addComponent(centerPanel);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the property value, passed through Utilities.defaultIfBlank with an empty-string
     * default.
     */
    private static String getProxyProperty(Properties props, final String property) {
        final String value = props.getProperty(property);
        return Utilities.defaultIfBlank(value, "");
    }

    /**
     * Sets cell, width and fill, and always a height of one row. anchor and insets keep whatever
     * the shared object already holds.
     */
    private static void setConstraints(GridBagConstraints constraints, int gridx, int gridy,
                                       int gridWidth, int fill) {
        constraints.gridx     = gridx;
        constraints.gridy     = gridy;
        constraints.gridwidth   = gridWidth;
        constraints.gridheight = 1;
        constraints.fill        = fill;
    }

    /**
     * Shorthand with fill NONE, so components keep their preferred size.
     */
    private static void setGridPosition(GridBagConstraints constraints, int gridx, int gridy,
                                        int gridwidth) {
        setConstraints(constraints,gridx,gridy,gridwidth,GridBagConstraints.NONE);
    }


    @Override
    public final void itemStateChanged(ItemEvent evt) {
        if (this.noProxyCheckbox.getState()) {
            this.setProxyFieldsEnabled(false);
        } else if (this.proxyCheckbox.getState()) {
            this.setProxyFieldsEnabled(true);

        }
    }

    /**
     * Disables the panel and each of its direct children, so the labels grey out along with the
     * fields.
     */
    private void setProxyFieldsEnabled(boolean enabled) {
        this.proxyPanel.setEnabled(enabled);
        int i = 0;

        while (i < this.proxyPanel.getComponentCount()) {
            Component element = this.proxyPanel.getComponent(i);
            element.setEnabled(enabled);
            ++i;
        }

    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Ok stores address, port and credentials even when No Proxy is chosen; proxy.enabled is
        // written as "true" or "false".
        if (evt.getSource() == okButton) {
            ProxySettingsDialog proxyDialog = this;
            boolean enabled = proxyCheckbox.getState();

            String addr = proxyDialog.addressField.getText();
            String port = proxyDialog.portField.getText();
            String username = proxyDialog.usernameField.getText();
            String password = proxyDialog.passwordField.getText();
            proxyDialog.properties.put("proxy.enabled",
                                       String.valueOf(enabled));
            proxyDialog.properties.put("proxy.address", addr);
            proxyDialog.properties.put("proxy.port", port);
            proxyDialog.properties.put("proxy.username", username);
            proxyDialog.properties.put("proxy.password", password);
            // The application receives the whole properties object, which now holds the new proxy
            // values, and the dialog then closes.
            proxyDialog.application.updatePropertiesFiles(proxyDialog.properties);
            proxyDialog.close2();
            return;
        }

        // Events from any source other than the two buttons are ignored.
        if (evt.getSource() == this.cancelButton) {
            this.close2();
        }
    }

}
