/*
 * Builds a compact toolbar of 38 by 38 image buttons, grouped into SelectionPanels inside a
 * left-aligned FlowLayout panel placed at the centre of a BorderLayout. The math, science and
 * paste group is built only when the root layout type is 1. Print, send-file and email-transcript
 * buttons are always built, and the CloudPack Explorer button is built only when the client
 * version does not start with "guest", in any case. Paste, print, send and email clicks go to a
 * shared ToolbarActionListener2; the curriculum button alone reports to this panel, which opens
 * the main frame. The panel also refuses keyboard focus.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.SymbolMenuBuilder;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;
import com.belvitor.belroto.client.ui.actions.WorkScreenProvider;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class ToolbarPanel
        extends com.belvitor.belroto.client.ToolbarPanel implements ActionListener {
    private ImageButton2 printButton;
    private ImageButton2 shareButton;
    private ImageButton2 emailButton;
    private ImageButton2 curriculumButton;
    /**
     * Shared WindowUtils instance that registers the hover hint text for each button.
     */
    private WindowUtils tooltips = WindowUtils.getInstance();
    /**
     * Field initializers run after the superclass constructor returns, so this reads the inherited
     * workScreenProvider as that constructor left it. Despite its name, this listener serves the
     * paste, print, send and email buttons, not the curriculum button.
     */
    private final ActionListener curriculumListener = new ToolbarActionListener2(workScreenProvider);

    public ToolbarPanel(WorkScreenProvider paramClientWorkScreenProvider, ResourceProvider paramClientContext) {
        super(paramClientWorkScreenProvider, paramClientContext);
    }

    /**
     * Sets a BorderLayout with 2-pixel gaps and fills it from scratch, so it is meant to run once
     * after construction.
     */
    public final void buildToolbar() {
        setLayout(new BorderLayout(2, 2));
        Panel localPanel = new Panel(new FlowLayout(0, 5, 2));
        // The symbol and paste group exists only for layout type 1; otherwise firstButton,
        // secondButton and thirdButton are not assigned here.
        if (getClientContext().getRoot().getLayoutType() == 1) {
            SelectionPanel localWhiteboardToolPanel = new SelectionPanel();
            // The two symbol buttons below are created with a null listener, so createButton wires
            // nothing to them. The builder gets the shared listener together with each button it
            // extends.
            SymbolMenuBuilder localSymbolMenuBuilder = new SymbolMenuBuilder(this, this.curriculumListener);
            firstButton = createButton("mathSymbols", (Image) resources.get("math.gif"), localWhiteboardToolPanel, null);
            firstButton.setTextAlign(2);
            localSymbolMenuBuilder.addMathSymbols(firstButton);
            tooltips.showHint(firstButton, "Math Symbols");
            secondButton = createButton("mathSymbols", (Image) resources.get("science.gif"), localWhiteboardToolPanel, null);
            secondButton.setTextAlign(2);
            localSymbolMenuBuilder.addScienceSymbols(secondButton);
            tooltips.showHint(secondButton, "Science Symbols");
            thirdButton = createButton("paste", (Image) resources.get("paste.gif"), localWhiteboardToolPanel, this.curriculumListener);
            thirdButton.setTextAlign(2);
            tooltips.showHint(thirdButton, "Paste text or image");
            localPanel.add(localWhiteboardToolPanel);
        }
        // A new local with the same name is allowed here because the earlier one went out of scope
        // with the if block.
        SelectionPanel localWhiteboardToolPanel = new SelectionPanel();
        this.printButton = createButton("print", (Image) resources.get("printer.gif"), localWhiteboardToolPanel, this.curriculumListener);
        this.printButton.setTextAlign(2);
        tooltips.showHint(this.printButton, "Print");
        this.shareButton = createButton("brshare", (Image) resources.get("brainshare.gif"), localWhiteboardToolPanel, this.curriculumListener);
        this.shareButton.setTextAlign(2);
        tooltips.showHint(this.shareButton, "Send File");
        this.emailButton = createButton("transcript", (Image) resources.get("email.gif"), localWhiteboardToolPanel, this.curriculumListener);
        this.emailButton.setTextAlign(2);
        tooltips.showHint(this.emailButton, "Email Transcript");
        SelectionPanel localWhiteboardToolPanel2 = new SelectionPanel();
        // Guest clients get no curriculum button, so curriculumButton stays null for them.
        // getVersion must return non-null or the toLowerCase call throws.
        if (!getClientContext().getVersion().toLowerCase().startsWith("guest")) {
            this.curriculumButton = createButton("curriculum", (Image) resources.get("curriculumexplorer.gif"), localWhiteboardToolPanel2, this);
            this.curriculumButton.setTextAlign(2);
            tooltips.showHint(this.curriculumButton, "CloudPack Explorer");
        }
        localPanel.add(localWhiteboardToolPanel);
        localPanel.add(localWhiteboardToolPanel2);
        add(localPanel, "Center");
    }

    /**
     * Builds an ImageButton with the given icon and the shared normal, rollover and pressed
     * sheets, sizes it to 38 by 38, leaves it unselected and adds it to the given group. A
     * listener is attached only when it is non-null. The result is returned as the ImageButton2
     * type used for the fields.
     */
    private ImageButton2 createButton(String paramString, Image paramImage, SelectionPanel paramWhiteboardToolPanel, ActionListener paramActionListener) {
        ImageButton localImageButton = new ImageButton(paramString, paramImage, (Image) resources.get("normal-buttons.gif"), (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));

        localImageButton.resize(38, 38);
        localImageButton.setDimensions(38, 38);
        localImageButton.setStyleFlags(8);
        localImageButton.setSelected(false);
        if (paramActionListener != null) {
            localImageButton.addActionListener(paramActionListener);
        }
        paramWhiteboardToolPanel.addItem(localImageButton);
        return localImageButton;
    }


    /**
     * Together with isFocusTraversable below, returns false so the toolbar is passed over in
     * keyboard focus traversal.
     */
    @Override
    public final boolean isFocusable() {
        return false;
    }


    @Override
    public final boolean isFocusTraversable() {
        return false;
    }


    /**
     * Reacts only to the "curriculum" command and ignores any other. The client context must be a
     * BfClient, or the cast throws ClassCastException.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        final String str = e.getActionCommand();
        if (str.equals("curriculum")) {
            ((BfClient) getClientContext()).showMainFrame();
        }
    }
}
