/*
 * Builds and drives the whiteboard toolbar: previous and next board buttons, a "Slide: i/n"
 * counter and a print button. buildToolbar creates every widget, so it has to run before
 * onShapeAction or setSlideText touch them. Board events with ID 1 read the ShapeBoard's position,
 * enable or disable the two navigation buttons and rewrite the counter; clicks on those buttons
 * come back to actionPerformed, which steps the work screen's slides. Print clicks go to a
 * ToolbarActionListener2 made from the same provider, not to this class.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;
import com.belvitor.belroto.client.ui.actions.WorkScreenProvider;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.event.ShapeEvent;
import com.belvitor.belroto.shapes.event.ShapeEventHandler;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The whiteboard toolbar with the previous/next slide buttons, the slide
 * counter and the print button.
 */
public final class WhiteboardToolbar extends com.belvitor.belroto.client.ToolbarPanel implements ShapeEventHandler, ActionListener {
    private final WindowUtils hub = WindowUtils.getInstance();

    private ImageButton prevButton;

    private ImageButton nextButton;

    private ImageButton printButton;

    private Label slideLabel;

    /**
     * Receives print clicks; built once in the constructor from the provider.
     */
    private ActionListener printListener;

    public WhiteboardToolbar(WorkScreenProvider provider, ResourceProvider res) {
        super(provider, res);
        printListener = new ToolbarActionListener2(provider);
        // Stores the resource provider for buildToolbar, which loads every button image from it by
        // file name.
        this.resources = res;
    }

    /**
     * Builds the toolbar content.
     */
    @Override
    public final void buildToolbar() {
        setLayout(new BorderLayout(2, 2));
        // left panel for the print button
        Panel leftPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 1));
        SelectionPanel content = new SelectionPanel();
        // The "prevSlide" string here is the same one actionPerformed compares the command
        // against.
        prevButton = new ImageButton("prevSlide", (Image) resources.get("back.gif"), (Image) resources.get("back_grey.gif"), (Image) resources
                .get("back_rollover.gif"), (Image) resources.get("back_press.gif"));
        prevButton.resize(45, 20);
        prevButton.setDimensions(45, 20);
        prevButton.setStyleFlags(8);
        prevButton.setMode(2);
        prevButton.setSelected(false);
        prevButton.addActionListener(this);
        hub.showHint(prevButton, "Previous Board");
        content.add(prevButton);
        nextButton = new ImageButton("nextSlide", (Image) resources.get("next.gif"), (Image) resources.get("next_grey.gif"), (Image) resources
                .get("next_rollover.gif"), (Image) resources.get("next_press.gif"));
        nextButton.resize(45, 20);
        nextButton.setDimensions(45, 20);
        nextButton.setStyleFlags(8);
        nextButton.setMode(2);
        nextButton.setSelected(false);
        nextButton.addActionListener(this);
        hub.showHint(nextButton, "Next Board");
        content.add(nextButton);
        // navigation panel
        Panel rightPanel = new Panel();
        // make this a grid bag
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.insets.right = 5;
        rightPanel.setLayout(gridBag);
        rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
        // The width comes from the toolbar's size at build time; the height is fixed at 24.
        rightPanel.resize(getSize().width, 24);
        Panel tp = new Panel();
        tp.add(content);
        // slide counter label
        slideLabel = new Label("Slide: 0/0");
        slideLabel.setFont(FontCache.getInstance().getFont("Arial", Font.BOLD, 12));
        gridBag.setConstraints(slideLabel, gbc);
        rightPanel.add(slideLabel);
        gbc.gridx = 2;
        gridBag.setConstraints(tp, gbc);
        rightPanel.add(tp);
        // button panel
        SelectionPanel buttonPanel = new SelectionPanel();
        Image printerImage = (Image) resources.get("printer.gif");
        // Printing goes to the ToolbarActionListener2 rather than this class; a null listener leaves
        // the button without an action.
        ActionListener listener = printListener;
        String buttonName = "print";
        ImageButton btn = new ImageButton(buttonName, printerImage, (Image) resources.get("normal-buttons.gif"), (Image) resources
                .get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        btn.resize(38, 38);
        btn.setDimensions(38, 38);
        btn.setStyleFlags(8);
        btn.setSelected(false);
        if (listener != null) {
            btn.addActionListener(listener);
        }
        buttonPanel.addItem(btn);
        printButton = btn;
        printButton.setMode(2);
        hub.showHint(printButton, "Print Whiteboard");
        leftPanel.add(buttonPanel);
        // add the content
        add(leftPanel, BorderLayout.CENTER);
        add(leftPanel, BorderLayout.WEST);
        add(rightPanel, BorderLayout.EAST);
        hub.refresh(this);
        // Both navigation buttons start disabled and the counter at 0/0 until the first board
        // event reports a real position.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        setSlideText("Slide: 0/0");
    }

    /**
     * Called when the board fires a shape event; updates the slide navigation.
     */
    @Override
    public final void onShapeAction(ShapeEvent e) {
        // Only ID 1 carries slide state; every other event ID is ignored.
        int eventCode = e.getID();
        switch (eventCode) {
        case 1:
            ShapeBoard board = (ShapeBoard) e.getSource();
            // interrogate the board for the information
            boolean nextEnabled = board.hasNextSlide();
            // Previous is enabled on any slide but the first, next only while the board reports
            // another slide after this one.
            boolean prevEnabled = !board.isFirstSlide();
            // The board index is zero-based: index 0 of 3 slides shows "Slide: 1/3".
            int index = board.getSlideIndex() + 1;
            int count = board.getSlideCount();
            // update buttons and text according to this news
            setButtonEnabled(1, nextEnabled);
            setButtonEnabled(2, prevEnabled);
            setSlideText("Slide: " + index + "/" + count);
            break;
        default:
            break;
        }
    }

    // set the slide info
    private void setSlideText(String txt) {
        slideLabel.setText(txt);
        hub.refresh(this);
    }

    // 1 = next button, 2 = previous button
    private void setButtonEnabled(int id, boolean enabled) {
        // Any id other than 1 or 2 changes nothing.
        switch (id) {
        case 1: {
            nextButton.setEnabled(enabled);
            // repaint asks AWT to redraw the button in its new enabled state.
            nextButton.repaint();
            break;
        }
        case 2: {
            prevButton.setEnabled(enabled);
            prevButton.repaint();
        }
        default:
            break;
        }
    }

    //
    // ActionListener implementation
    //

    @Override
    public final void actionPerformed(ActionEvent e) {
        String actionCommand = e.getActionCommand();
        // Commands other than the two slide commands do nothing here.
        WorkScreen screen = super.getBaseClient();
        // Any exception while walking from screen to canvas to slides is printed and not rethrown
        // to the event dispatcher.
        try {
            if (actionCommand.equals("nextSlide")) {
                screen.getCanvas().getSlides().nextSlide();
            } else if (actionCommand.equals("prevSlide")) {
                screen.getCanvas().getSlides().previousSlide();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
