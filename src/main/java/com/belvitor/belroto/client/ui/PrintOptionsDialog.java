/*
 * Asks the user how to print: which slides (current, all, or chat only) and which paper
 * orientation. The constructor puts thin spacer panels on the west, east and north edges, two
 * bordered radio groups in the center, and Ok and Cancel buttons at the south, with this dialog
 * listening to both buttons. actionPerformed turns the radio states into codes and calls close2.
 * Callers then read the result through centerOnOwner, the slide code through popModalWindow and
 * the orientation through getOrientation.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.OwnedDialog;
import com.belvitor.belroto.utils.BorderPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class PrintOptionsDialog extends OwnedDialog implements ActionListener {

    private Font labelFont = new Font("Arial", Font.BOLD, 12);
    private Checkbox currentSlideBox;
    private Checkbox allSlidesBox;
    private Checkbox chatOnlyBox;
    private Checkbox portraitBox;
    private Checkbox landscapeBox;
    private Button okButton;
    private Button cancelButton;
    /**
     * Nothing sets these until a button is pressed, so a dialog closed by its window control reads
     * 0 for all three; for result that is the same as Cancel.
     */
    private int result; // 1 = Ok, 0 = Cancel
    private int slideOption; // 0 = Current Slide, 1 = All Slides, 2 = Chat Only
    private int orientation; // 1 = Portrait, 0 = Landscape

    public PrintOptionsDialog(Frame parent, String title) {
        super(parent, title, true, 0L);
        setLayout2(new BorderLayout(5, 5));

        Panel panel = new Panel();
        Canvas emptyCanvas = new Canvas();

        emptyCanvas.resize(2, 1);
        panel.add(emptyCanvas);
        addWithConstraints(panel, "West");

        panel = new Panel();
        emptyCanvas = new Canvas();
        emptyCanvas.resize(2, 1);
        panel.add(emptyCanvas);
        addWithConstraints(panel, "East");

        panel = new Panel();
        emptyCanvas = new Canvas();
        emptyCanvas.resize(1, 2);
        panel.add(emptyCanvas);
        addWithConstraints(panel, "North");

        Panel content = new Panel();
        addWithConstraints(content, "Center");
        // Zero rows and one column stacks each added group vertically in its own row, with 5-pixel
        // gaps.
        content.setLayout(new GridLayout(0, 1, 5, 5));

        BorderPanel slideOptionPanel = new BorderPanel(3);
        slideOptionPanel.setLayout(new GridLayout(0, 1));

        Label label = new Label("Slide Printing Option");
        label.setFont(labelFont);

        slideOptionPanel.add(label);

        Panel selectionPanel = new Panel();
        selectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        slideOptionPanel.add(selectionPanel);

        // A CheckboxGroup makes the three boxes radio buttons, so selecting one clears the others;
        // Current Slide starts selected.
        CheckboxGroup options = new CheckboxGroup();
        currentSlideBox = new Checkbox("Current Slide", options, true);
        allSlidesBox = new Checkbox("All Slides", options, false);
        chatOnlyBox = new Checkbox("Chat Only", options, false);

        selectionPanel.add(currentSlideBox);
        selectionPanel.add(allSlidesBox);
        selectionPanel.add(chatOnlyBox);

        content.add(slideOptionPanel);

        BorderPanel orientationPanel = new BorderPanel(3);
        orientationPanel.setLayout(new GridLayout(0, 1));

        label = new Label("Paper Orientation");
        label.setFont(labelFont);

        orientationPanel.add(label);

        selectionPanel = new Panel();
        selectionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        orientationPanel.add(selectionPanel);

        options = new CheckboxGroup();
        portraitBox = new Checkbox("Portrait", options, true);
        landscapeBox = new Checkbox("Landscape", options, false);

        selectionPanel.add(portraitBox);
        selectionPanel.add(landscapeBox);

        content.add(orientationPanel);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        okButton = new Button("Ok");
        okButton.addActionListener(this);
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        addWithConstraints(buttonPanel, "South");
        addListener(new CloseListener(this));
    }

    public final int centerOnOwner() {
        return result;
    }

    public final int popModalWindow() {
        return slideOption;
    }

    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        String cmd = evt.getActionCommand();
        // Cancel has no action command set, so AWT reports its label "Cancel", which takes the
        // else branch; any command other than "Ok" counts as Cancel.
        if (cmd.equals("Ok")) {
            result = 1;

            // If neither of the first two boxes is selected, the code is 2, the Chat Only code;
            // for example, Chat Only with Landscape gives slideOption 2 and orientation 0.
            if (currentSlideBox.getState()) {
                slideOption = 0;
            } else if (allSlidesBox.getState()) {
                slideOption = 1;
            } else {
                slideOption = 2;
            }

            if (portraitBox.getState()) {
                orientation = 1;
            } else {
                orientation = 0;
            }
        } else {
            result = 0;
        }
        // Both buttons end here, so the dialog closes after every button press with the outcome
        // already stored.
        close2();
    }
}
