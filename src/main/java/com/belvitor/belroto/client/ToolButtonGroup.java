/*
 * Makes its ImageButtons act as a group in which selecting one deselects the rest: it registers as
 * a listener on each added button, and an action from a member selects that button, clears the
 * others and repaints them all.
 */
package com.belvitor.belroto.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public final class ToolButtonGroup implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent evt) {
        ImageButton button = (ImageButton) evt.getSource();
        // indexOf relies on ImageButton.equals, which compares symbolName, while selectButton
        // below compares by identity.
        int index = buttons.indexOf(button);
        if (index == -1) {
            throw new IllegalArgumentException("Source tool is not in the tools group.");
        }
        selectButton(button);
        repaintAll();
    }

    public ToolButtonGroup() {
        super();
    }

    public final ImageButton findButton(String name) {
        ImageButton resp = null;
        Enumeration en = buttons.elements();
        while (en.hasMoreElements()) {
            ImageButton b = (ImageButton) en.nextElement();
            if (b.getName().equals(name)) {
                resp = b;
                break;
            }
        }
        return resp;
    }

    public final void addButton(ImageButton button) {
        // Adding a button that is already selected deselects every earlier member; adding the same
        // button twice registers the group as its listener twice.
        buttons.addElement(button);
        button.addActionListener(this);
        if (button.isSelected()) {
            selectButton(button);
        }
    }

    public final void repaintAll() {
        int len = buttons.size();
        for (int i = 0; i < len; i++) {
            ImageButton button = (ImageButton) buttons.elementAt(i);
            button.repaint();
        }
    }

    public final void selectButton(ImageButton button) {
        for (int i = 0; i < buttons.size(); i++) {
            ImageButton b = (ImageButton) buttons.get(i);
            if (b == button) {
                b.setSelected(true);
            } else {
                b.setSelected(false);
            }
        }
    }
    /**
     * Starts with room for two buttons and grows by two.
     */
    private Vector buttons = new Vector(2, 2);
}
