/*
 * Builds the whiteboard session toolbar: groups of 38 by 38 tool buttons, an author-mode toggle,
 * new, previous and next board buttons, a "Slide: n/m" counter, a countdown field, a red wrap-up
 * label and a session choice panel. layoutToolbar creates all of these, so it must run before
 * resetToolbar or any event handler, which dereference the buttons. onPageStatus maps a
 * content-mode bit mask onto the mode buttons, onScreenAction handles shape-tool and view-mode
 * changes, and onShapeAction updates slide navigation and the counter. Clicks on buttons wired to
 * this toolbar are passed on to every listener added with addListener.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.SymbolMenuBuilder;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.BaseClientWorkScreenProvider;
import com.belvitor.belroto.client.ui.actions.ScreenActionEvent;
import com.belvitor.belroto.client.ui.actions.ScreenActionListener;
import com.belvitor.belroto.client.ui.actions.ShapeSelectionListener;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.event.ShapeActionEvent;
import com.belvitor.belroto.shapes.event.ShapeEvent;
import com.belvitor.belroto.shapes.event.ShapeEventHandler;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public final class WhiteboardToolbar2
        extends com.belvitor.belroto.client.ToolbarPanel
        implements ScreenActionListener, ShapeSelectionListener, ShapeEventHandler, ActionListener {
    /**
     * Resource provider that supplies every button image by file name; it is the same object
     * handed to the superclass.
     */
    private ResourceProvider client;
    /**
     * Countdown shown beside the choice panel; created in layoutToolbar and cleared by
     * resetToolbar.
     */
    private CountdownLabel statusField;
    /**
     * Choice panel that is repopulated from the WorkScreen on page status and also receives shape
     * events with ID 256.
     */
    private SessionChoicePanel canvasController;
    /**
     * Serves paste, print, share and transcript. Its BaseClientWorkScreenProvider is separate from
     * the one given to the superclass, though both wrap the same supervisor.
     */
    private final ActionListener toolbarListener;
    private ImageButton2 nextSlideButton;
    /**
     * Package-private so WrapUpUpdater can query the wrap-up item.
     */
    Supervisor supervisor;
    private ImageButton2 moveSelectButton;
    private ImageButton2 shareButton;
    private ImageButton2 curriculumButton;
    private ImageButton2 webViewerButton;
    private ImageButton2 printButton;
    private ImageButton2 captureButton;
    private ImageButton2 transcriptButton;
    private final WindowUtils tooltips;
    private ImageButton2 drawShapeButton;
    /**
     * The only button added directly to the flow panel instead of a group. Its selected state is
     * set to true in author mode and false in slide view.
     */
    private ImageButton authorModeButton;
    /**
     * Listeners that receive every action event delivered to this toolbar, in the order they were
     * added.
     */
    private Vector listeners;
    /**
     * Bubble helper given a pale yellow background and a 500 ms delay in the constructor.
     */
    private BubbleHelper tooltip;
    /**
     * When true, attachTooltip attaches nothing.
     */
    private boolean readOnly;
    private ImageButton2 newSlideButton;
    private Label statusLabel;
    /**
     * Group holding the whiteboard, web share and PowerPoint mode buttons.
     */
    private SelectionPanel toolbarRow;
    /**
     * Package-private so WrapUpUpdater can toggle its visibility.
     */
    Label wrapUpLabel;
    private ImageButton2 prevSlideButton;
    private ImageButton2 powerPointButton;
    private ImageButton2 whiteboardButton;
    private ImageButton2 notificationsButton;
    private ImageButton2 notesButton;


    /**
     * Used only by the public constructor; it assigns the two final fields, which must be set in a
     * constructor.
     */
    private WhiteboardToolbar2(Supervisor paramSupervisor, ResourceProvider paramClientContext) {
        super(new BaseClientWorkScreenProvider(paramSupervisor), paramClientContext);
        this.tooltips = WindowUtils.getInstance();
        this.toolbarListener = new ToolbarActionListener2(new BaseClientWorkScreenProvider(paramSupervisor));
    }


    /**
     * Sets the remaining state after the private constructor; no buttons exist until layoutToolbar
     * is called.
     */
    public WhiteboardToolbar2(Supervisor paramSupervisor, ResourceProvider paramClientContext, boolean paramBoolean) {
        this(paramSupervisor, paramClientContext);
        this.readOnly = paramBoolean;
        this.client = paramClientContext;
        this.supervisor = paramSupervisor;
        this.listeners = new Vector();
        Object localObject;
        // If getFrame gives a Frame, the bubble helper is bound to it; otherwise the helper is
        // created without one.
        if ((localObject = Utilities.getFrame(this)) instanceof Frame) this.tooltip = new BubbleHelper((Frame) localObject);
        else this.tooltip = new BubbleHelper();
        this.tooltip.setBackground(new Color(255, 255, 204));
        this.tooltip.setDelay(500L);
    }

    /**
     * Fetches the supervisor's board on every call instead of caching it, so a replaced board is
     * picked up.
     */
    @Override
    protected final WorkScreen getBaseClient() {
        return this.supervisor.getBoard();
    }


    /**
     * Passes the same event to each registered listener in turn; with none registered, clicks
     * handled here have no effect.
     */
    @Override
    public final void actionPerformed(ActionEvent paramActionEvent) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ActionListener) this.listeners.elementAt(i)).actionPerformed(paramActionEvent);
        }
    }

    /**
     * Null until layoutToolbar has run.
     */
    public final CountdownLabel getStatusField() {
        return this.statusField;
    }


    /**
     * Lays out the left button groups at West and a two-row area at Center: navigation and counter
     * on top, then the choice panel with the countdown and wrap-up label. It ends by disabling
     * most controls through resetToolbar.
     */
    public final void layoutToolbar() {
        setLayout(new BorderLayout(2, 2));
        Panel localPanel = new Panel(new FlowLayout(0, 1, 1));
        WhiteboardToolbar2 localWhiteboardToolbar = this;
        // The shape tool group is built only when mode equals 4 exactly and the event id is blank.
        // Example: mode 5 gives no group here, even though onShapeAction treats mode 5 as having
        // bit 4 set.
        boolean bool = (localWhiteboardToolbar.supervisor != null) && (localWhiteboardToolbar.supervisor.getSessionMode() == 4) && (Utilities.isBlank(localWhiteboardToolbar.supervisor.getEventId()));


        if (bool) {
            SelectionPanel localWhiteboardToolPanel = new SelectionPanel();
            // The draw-shape button starts selected and move-shape does not.
            this.drawShapeButton = createButton("mouseEdit", (Image) this.client.get("select.gif"), localWhiteboardToolPanel, this, true);


            this.tooltips.showHint(this.drawShapeButton, "Draw Shape");
            this.moveSelectButton = createButton("mouseSelect", (Image) this.client.get("moveselect.gif"), localWhiteboardToolPanel, this, false);


            this.tooltips.showHint(this.moveSelectButton, "Move Shape");
            localPanel.add(localWhiteboardToolPanel);
        }
        // The symbol and paste group appears only for layout type 1, as in the simpler
        // ToolbarPanel.
        if (this.supervisor.getRoot().getLayoutType() == 1) {
            SelectionPanel localWhiteboardToolPanel = new SelectionPanel();
            SymbolMenuBuilder localSymbolMenuBuilder = new SymbolMenuBuilder(this, this.toolbarListener);
            // The symbol buttons get no listener; the builder receives toolbarListener along with
            // each button.
            firstButton = createButton("mathSymbols", (Image) this.client.get("math.gif"), localWhiteboardToolPanel, null, false);
            firstButton.setTextAlign(2);
            localSymbolMenuBuilder.addMathSymbols(firstButton);
            this.tooltips.showHint(firstButton, "Math Symbols");
            secondButton = createButton("scienceSymbols", (Image) this.client.get("science.gif"), localWhiteboardToolPanel, null, false);
            secondButton.setTextAlign(2);
            localSymbolMenuBuilder.addScienceSymbols(secondButton);
            this.tooltips.showHint(secondButton, "Science Symbols");
            thirdButton = createButton("paste", (Image) this.client.get("paste.gif"), localWhiteboardToolPanel, this.toolbarListener, false);
            thirdButton.setTextAlign(2);
            this.tooltips.showHint(thirdButton, "Paste text or image");
            localPanel.add(localWhiteboardToolPanel);
        }
        this.toolbarRow = new SelectionPanel();
        // Whiteboard starts selected; web share and PowerPoint start unselected and are later
        // driven by onPageStatus.
        this.whiteboardButton = createButton("whiteboard", (Image) this.client.get("whiteboard.gif"), this.toolbarRow, this, true);
        this.tooltips.showHint(this.whiteboardButton, "Switch to Whiteboard");
        this.webViewerButton = createButton("webViewer", (Image) this.client.get("weblink.gif"), this.toolbarRow, this, false);
        this.tooltips.showHint(this.webViewerButton, "Switch to Web Share");
        this.powerPointButton = createButton("powerPoint", (Image) this.client.get("powerpoint.gif"), this.toolbarRow, this, false);
        this.tooltips.showHint(this.powerPointButton, "Switch to Power Point");
        SelectionPanel localWhiteboardToolPanel = new SelectionPanel();
        // The markup tool sits in its own group, and onPageStatus enables it only for web or
        // PowerPoint content.
        this.captureButton = createButton("capture", (Image) this.client.get("markup.gif"), localWhiteboardToolPanel, this, false);
        this.captureButton.setTextAlign(2);
        this.tooltips.showHint(this.captureButton, "Markup Tool");
        SelectionPanel localWhiteboardToolPanel2 = new SelectionPanel();
        this.curriculumButton = createButton("curriculum", (Image) this.client.get("curriculumexplorer.gif"), localWhiteboardToolPanel2, this, false);

        this.curriculumButton.setTextAlign(2);
        this.tooltips.showHint(this.curriculumButton, "CloudPack Explorer");
        this.notesButton = createButton("notes", (Image) this.client.get("notepad.gif"), localWhiteboardToolPanel2, this, false);
        this.notesButton.setTextAlign(2);
        this.tooltips.showHint(this.notesButton, "Session Notes");
        // The notifications button exists only when there is no current user or that user is
        // active; otherwise the field stays null.
        if ((this.supervisor.getCurrentUser() == null) || (this.supervisor.getCurrentUser().isActive())) {
            this.notificationsButton = createButton("Notifications", (Image) this.client.get("alert-icon.gif"), localWhiteboardToolPanel2, this, false);


            this.notificationsButton.setTextAlign(2);
            this.tooltips.showHint(this.notificationsButton, "Notifications");
        }
        // Print, share and transcript go to toolbarListener, so addListener listeners never see
        // their clicks.
        this.printButton = createButton("print", (Image) this.client.get("printer.gif"), localWhiteboardToolPanel2, this.toolbarListener, false);


        this.printButton.setTextAlign(2);
        this.tooltips.showHint(this.printButton, "Print Whiteboard");
        this.shareButton = createButton("brshare", (Image) this.client.get("brainshare.gif"), localWhiteboardToolPanel2, this.toolbarListener, false);


        this.shareButton.setTextAlign(2);
        this.tooltips.showHint(this.shareButton, "Brainshare");
        this.transcriptButton = createButton("transcript", (Image) this.client.get("email.gif"), localWhiteboardToolPanel2, this.toolbarListener, false);


        this.transcriptButton.setTextAlign(2);
        this.tooltips.showHint(this.transcriptButton, "Email Transcript");
        // The shared button state sheets, also used by createButton.
        Image localImage1 = (Image) this.client.get("normal-buttons.gif");
        Image localImage2 = (Image) this.client.get("rollover-buttons.gif");
        Image localImage3 = (Image) this.client.get("press-buttons.gif");
        // The author toggle gets two icons, slide.gif and author.gif, ahead of the shared state
        // sheets, and its clicks come to this toolbar.
        this.authorModeButton = new ImageButton("localWhiteBoardMode", (Image) this.client.get("slide.gif"), (Image) this.client.get("author.gif"), localImage1, localImage2, localImage3);




        this.authorModeButton.setSelected(false);
        this.tooltips.showHint(this.authorModeButton, "Switch To Author mode");
        this.authorModeButton.resize(38, 38);
        this.authorModeButton.addActionListener(this);
        this.authorModeButton.resize(38, 38);
        this.authorModeButton.setDimensions(38, 38);
        this.authorModeButton.setTextAlign(4);
        localPanel.add(this.toolbarRow);
        localPanel.add(localWhiteboardToolPanel);
        localPanel.add(localWhiteboardToolPanel2);
        localPanel.add(this.authorModeButton);
        // All left-hand groups go to West in the order added: mode row, markup, tool group, author
        // toggle.
        add(localPanel, "West");
        SelectionPanel localWhiteboardToolPanel3 = new SelectionPanel();
        // Navigation buttons each get normal, grey, rollover and pressed images, and their clicks
        // come to this toolbar. New board is 64 by 20 pixels; previous and next are 45 by 20.
        this.newSlideButton = new ImageButton2("newSlide", (Image) this.client.get("newboard.gif"), (Image) this.client.get("newboard_grey.gif"), (Image) this.client.get("newboard_rollover.gif"), (Image) this.client.get("newboard_press.gif"));


        this.newSlideButton.resize(64, 20);
        this.newSlideButton.setDimensions(64, 20);
        this.newSlideButton.setStyleFlags(8);
        this.newSlideButton.setTextAlign(2);
        this.newSlideButton.setSelected(false);
        this.newSlideButton.addActionListener(this);
        this.tooltips.showHint(this.newSlideButton, "New Board");
        localWhiteboardToolPanel3.add(this.newSlideButton);
        this.prevSlideButton = new ImageButton2("prevSlide", (Image) this.client.get("back.gif"), (Image) this.client.get("back_grey.gif"), (Image) this.client.get("back_rollover.gif"), (Image) this.client.get("back_press.gif"));




        this.prevSlideButton.resize(45, 20);
        this.prevSlideButton.setDimensions(45, 20);
        this.prevSlideButton.setStyleFlags(8);
        this.prevSlideButton.setTextAlign(2);
        this.prevSlideButton.setSelected(false);
        this.prevSlideButton.addActionListener(this);
        this.tooltips.showHint(this.prevSlideButton, "Previous Board");
        localWhiteboardToolPanel3.add(this.prevSlideButton);
        this.nextSlideButton = new ImageButton2("nextSlide", (Image) this.client.get("next.gif"), (Image) this.client.get("next_grey.gif"), (Image) this.client.get("next_rollover.gif"), (Image) this.client.get("next_press.gif"));




        this.nextSlideButton.resize(45, 20);
        this.nextSlideButton.setDimensions(45, 20);
        this.nextSlideButton.setStyleFlags(8);
        this.nextSlideButton.setTextAlign(2);
        this.nextSlideButton.setSelected(false);
        this.nextSlideButton.addActionListener(this);
        this.tooltips.showHint(this.nextSlideButton, "Next Board");
        localWhiteboardToolPanel3.add(this.nextSlideButton);
        // Builds the Center area with a GridBagBuilder: the counter and navigation group on the
        // first row, then a row holding the choice panel and countdown.
        Panel localPanel1 = new Panel();
        GridBagBuilder localGridBagBuilder = new GridBagBuilder(localPanel1);
        this.canvasController = new SessionChoicePanel(this.supervisor);
        BorderPanel localBorderPanel = this.canvasController.getPanel();
        Panel localPanel2 = new Panel();
        // Starts empty in bold 12-point Impact, dark blue.
        this.statusField = new CountdownLabel("");
        this.statusField.setFont(new Font("Impact", 1, 12));
        this.statusField.setForeground(new Color(21, 72, 127));
        this.statusField.setAlignment(2);
        localPanel2.add(this.statusField);
        this.wrapUpLabel = new Label("Wrap Up");
        this.wrapUpLabel.setForeground(Color.RED);
        this.wrapUpLabel.setFont(FontCache.getInstance().getFont("Arial", 1, 12));
        // Hands a WrapUpUpdater to WindowUtils.execute; the updater sets the label's visibility
        // from the supervisor's wrap-up item state.
        WindowUtils.execute(new WrapUpUpdater(this));
        localPanel2.add(this.wrapUpLabel);
        // Initial counter text; onShapeAction replaces it with the real index and count.
        this.statusLabel = new Label("Slide: 0/0");
        this.statusLabel.setFont(FontCache.getInstance().getFont("Arial", 1, 12));
        // The counter is given a 5-pixel right inset so it does not touch the navigation group
        // next to it.
        GridBagBuilder localAnchoredBuilder = localGridBagBuilder.setAnchor(12);
        LayoutBuilderInsets localInsetsBuilder = new LayoutBuilderInsets(localAnchoredBuilder);
        localInsetsBuilder.padding.right = 5;
        GridBagBuilder localStatusBuilder = localInsetsBuilder.builder;
        localStatusBuilder.constraints.insets = localInsetsBuilder.padding;
        localStatusBuilder.addComponent(this.statusLabel);
        localGridBagBuilder.setWeightX(1.0D).setAnchor(12).addComponent(localWhiteboardToolPanel3);
        GridBagBuilder localChoiceBuilder = new GridBagBuilder(new Panel());
        // The choice panel gets weight 1 and a fill setting, and the countdown panel gets weight
        // 0. That nested panel is then added as a full-width second row.
        localChoiceBuilder.setWeightX(1.0D).setFill(2).addComponent(localBorderPanel).setWeightX(0.0D).addComponent(localPanel2);
        localGridBagBuilder.newRow().setSingleHeight().setLastInRow().setWeightX(1.0D).setFill(1).setAnchor(13).addComponent(localChoiceBuilder.container);


        // The Center area is sized to the toolbar's current width and 24 pixels high.
        localPanel1.resize(getSize().width, 24);
        add(localPanel1, "Center");
        this.tooltips.refresh(this);
        // Controls start disabled and are turned on only by later status events.
        resetToolbar();
    }






    /**
     * Same as ToolbarPanel's createButton except the caller picks the initial selected state.
     */
    private ImageButton2 createButton(String paramString, Image paramImage, SelectionPanel paramWhiteboardToolPanel, ActionListener paramActionListener, boolean paramBoolean) {
        ImageButton localImageButton = new ImageButton(paramString, paramImage, (Image) this.client.get("normal-buttons.gif"), (Image) this.client.get("rollover-buttons.gif"), (Image) this.client.get("press-buttons.gif"));



        localImageButton.resize(38, 38);
        localImageButton.setDimensions(38, 38);
        localImageButton.setStyleFlags(8);
        localImageButton.setSelected(paramBoolean);
        if (paramActionListener != null) {
            localImageButton.addActionListener(paramActionListener);
        }
        paramWhiteboardToolPanel.addItem(localImageButton);
        return localImageButton;
    }


    /**
     * Ignores a null component or text, and all tooltips in read-only mode.
     */
    @Override
    protected final void attachTooltip(BubbleHelper paramBubbleHelper, Component paramComponent, String paramString) {
        if ((paramComponent != null) && (paramString != null) && (!this.readOnly)) {
            paramBubbleHelper.attachTooltip(paramComponent, paramString);
        }
    }

    /**
     * Codes: 8 is new board, 1 is next and 2 is previous; any other code does nothing. The button
     * is repainted so the change shows at once.
     */
    private void setButtonEnabled(int paramInt, boolean paramBoolean) {
        switch (paramInt) {
            case 8:
                this.newSlideButton.setEnabled(paramBoolean);
                this.newSlideButton.repaint();
                break;
            case 1:
                this.nextSlideButton.setEnabled(paramBoolean);
                this.nextSlideButton.repaint();
                break;
            case 2:
                this.prevSlideButton.setEnabled(paramBoolean);
                this.prevSlideButton.repaint();
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice gets each event twice.
     */
    public final void addListener(ActionListener paramActionListener) {
        this.listeners.addElement(paramActionListener);
    }

    /**
     * Calls tooltips.refresh after updating the text, as the toolbar does after its other visible
     * changes.
     */
    private void setStatus(String paramString) {
        this.statusLabel.setText(paramString);
        this.tooltips.refresh(this);
    }


    /**
     * The source must be a WorkScreen, and the action command must parse as an int or parseInt
     * throws. Only ID 0 changes buttons, but every call repaints.
     */
    @Override
    public final void onPageStatus(ShapeActionEvent paramShapeActionEvent) {
        Object localObject = (WorkScreen) paramShapeActionEvent.getSource();
        int i = paramShapeActionEvent.getID();
        int j = Integer.parseInt(paramShapeActionEvent.getActionCommand());
        // Bits 1, 2 and 4 enable whiteboard, web share and PowerPoint; 8, 16 and 32 select one of
        // them in that order of priority. Example: 22 (2+4+16) enables web and PowerPoint,
        // disables whiteboard, enables markup and selects web share.
        if (i == 0) {
            this.whiteboardButton.setEnabled((j & 0x1) != 0);
            this.webViewerButton.setEnabled((j & 0x2) != 0);
            this.powerPointButton.setEnabled((j & 0x4) != 0);
            boolean bool = ((j & 0x4) != 0) || ((j & 0x2) != 0);
            this.captureButton.setEnabled(bool);
            // Selecting whiteboard always disables markup, while selecting web share or PowerPoint
            // always enables it, whatever the enable bits say.
            if ((j & 0x8) != 0) {
                this.whiteboardButton.setSelected(true);
                this.captureButton.setEnabled(false);
            } else if ((j & 0x10) != 0) {
                this.webViewerButton.setSelected(true);
                this.captureButton.setEnabled(true);
            } else if ((j & 0x20) != 0) {
                this.powerPointButton.setSelected(true);
                this.captureButton.setEnabled(true);
            }
            // The choice panel is rebuilt from the same WorkScreen after the button states are
            // set.
            this.canvasController.populateChoices((WorkScreen) localObject);
        }
        repaint();
    }


    /**
     * The action command must parse as an int. ID 2 carries a shape-tool bit mask; ID 1 carries a
     * single view-mode value.
     */
    @Override
    public final void onScreenAction(ScreenActionEvent paramScreenActionEvent) {
        int i = paramScreenActionEvent.getID();
        int j = Integer.parseInt(paramScreenActionEvent.getActionCommand());
        switch (i) {
            // Applies only when the shape group was built. Bit 1 enables draw, bit 2 enables move,
            // and bit 4 selects draw, or else bit 8 selects move. Example: 6 disables draw,
            // enables move and selects draw.
            case 2:
                boolean bool1 = (j & 0x1) != 0;
                if ((this.drawShapeButton != null) && (this.moveSelectButton != null)) {
                    this.drawShapeButton.setEnabled(bool1);
                    this.moveSelectButton.setEnabled((j & 0x2) != 0);
                    if ((j & 0x4) != 0) this.drawShapeButton.setSelected(true);
                    else if ((j & 0x8) != 0) this.moveSelectButton.setSelected(true);
                }
                break;
            // Exact values, not bits: 1 is slide view and 2 is author mode, both with notes
            // disabled. 4 disables the author toggle and enables notes (unless the session is
            // idle) and curriculum. Any other value only repaints.
            case 1:
                switch (j) {
                    case 1:
                        this.authorModeButton.setSelected(false);
                        this.notesButton.setEnabled(false);
                        this.authorModeButton.setEnabled(true);
                        this.tooltips.showHint(this.authorModeButton, "Switch to Author mode");

                        break;
                    case 2:
                        this.authorModeButton.setSelected(true);
                        this.notesButton.setEnabled(false);
                        this.authorModeButton.setEnabled(true);
                        this.tooltips.showHint(this.authorModeButton, "Switch to Slide View mode");
                        break;
                    // This is the only place the curriculum button is enabled again after
                    // resetToolbar.
                    case 4:
                        if (this.supervisor.isIdleSession()) this.notesButton.setEnabled(false);
                        else this.notesButton.setEnabled(true);

                        this.authorModeButton.setEnabled(false);
                        this.curriculumButton.setEnabled(true);
                }

                this.authorModeButton.repaint();
        }
        repaint();
    }

    /**
     * Only ID 1 is handled. The source must be a ShapeBoard whose client is a WhiteboardCanvas.
     */
    @Override
    public final void onShapeAction(ShapeEvent paramShapeEvent) {
        if (paramShapeEvent.getID() != 1) {
            return;
        }
        ShapeBoard localShapeBoard = (ShapeBoard) paramShapeEvent.getSource();
        // New board is enabled whenever bit 4 of the session mode is set, not only when the mode
        // equals 4.
        boolean bool1 = ((((WhiteboardCanvas) localShapeBoard.getClient()).getContext().getClient().getSessionMode() & 0x4) != 0);









        boolean bool2 = localShapeBoard.hasNextSlide();
        boolean bool3 = !localShapeBoard.isFirstSlide();
        // The index is zero-based, so board 2 of 5 shows "Slide: 3/5", with previous enabled
        // because it is not the first board.
        int i = localShapeBoard.getSlideIndex() + 1;
        int j = localShapeBoard.getSlideCount();
        setButtonEnabled(1, bool2);
        setButtonEnabled(2, bool3);
        setButtonEnabled(8, bool1);
        setStatus("Slide: " + i + "/" + j);
    }

    /**
     * Disables the content, markup, navigation, curriculum and author controls, resets the counter
     * to "Slide: 0/0" and clears the countdown. Whiteboard, notes, notifications, print, share,
     * transcript, draw-shape and symbol buttons keep their state.
     */
    public final void resetToolbar() {
        // Null-checked because the shape group exists only in mode 4 with a blank event id.
        if (this.moveSelectButton != null) this.moveSelectButton.setEnabled(false);
        this.webViewerButton.setEnabled(false);
        this.powerPointButton.setEnabled(false);
        this.captureButton.setEnabled(false);
        this.nextSlideButton.setEnabled(false);
        this.prevSlideButton.setEnabled(false);
        this.curriculumButton.setEnabled(false);
        this.authorModeButton.setEnabled(false);
        this.newSlideButton.setEnabled(false);
        this.nextSlideButton.setEnabled(false);
        this.prevSlideButton.setEnabled(false);
        setStatus("Slide: 0/0");
        this.statusField.reset();
    }

    /**
     * Only events with ID 256 are passed to the choice panel; all others are ignored.
     */
    @Override
    public final void onShapeDeselected(ShapeActionEvent paramShapeActionEvent) {
        switch (paramShapeActionEvent.getID()) {
            case 256:
                this.canvasController.handleEvent(paramShapeActionEvent);
        }
    }


    /**
     * Sets the wrap-up label directly, as WrapUpUpdater does from the supervisor's state, then
     * refreshes tooltips.
     */
    public final void setWrapUpVisible(boolean paramBoolean) {
        this.wrapUpLabel.setVisible(paramBoolean);
        this.tooltips.refresh(this);
    }
}
