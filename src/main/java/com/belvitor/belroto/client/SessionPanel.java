/*
 * Runs a session screen made of a participant tab, a chat area and whiteboard pages. Pages live in
 * two maps keyed by page name: canvasMap holds the canvases and canvasPanels holds their scroll
 * panels, with "global" as the base page that new pages copy their shapes from. canvas and
 * canvasPanel point at the page on show. Participant joins and leaves update both the participants
 * map and the participant view. The chat helpers append a name-and-text pair to the chat panel
 * and, when forwarding, send a colon-joined line through the client. Shape and draw-mode events
 * are passed to every page except the global one.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.audio.AudioSetupException;
import com.belvitor.belroto.client.ui.ParticipantPanel;
import com.belvitor.belroto.client.ui.SyncScrollPanel;
import com.belvitor.belroto.client.ui.UserContextMenu;
import com.belvitor.belroto.client.ui.actions.BaseClientWorkScreenProvider;
import com.belvitor.belroto.client.ui.actions.ShapeSelectionListener;
import com.belvitor.belroto.client.ui.text.ScrollTextPanel;
import com.belvitor.belroto.client.ui.text.TextElement;
import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.event.ShapeActionEvent;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.CardTabPanel;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.ColorPair;
import com.belvitor.belroto.utils.StringCoder;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class SessionPanel
        extends WorkScreen
        implements ShapeSelectionListener {
    /**
     * Participant list: a ParticipantPanel in wide layout, otherwise a UserContextMenu. Only
     * createSidePanel sets it, so the participant and enable methods below need the side panel
     * built first.
     */
    private ParticipantPanel contentView;

    public SessionPanel(int layoutType, ResourceProvider resourceProvider, BfClient client) {
        super(layoutType, resourceProvider, client);
    }

    @Override
    protected final WhiteboardToolbar createToolbar() {
        return new WhiteboardToolbar(new PanelAccessor(this), this.resources);
    }

    public final ParticipantPanel getContentView() {
        return this.contentView;
    }

    /**
     * Builds the Participants tab: a card tab holding a grid-bag panel whose single bordered cell
     * wraps the participant view on white. It also sets contentView as a side effect, and
     * createMainPanel is what triggers it.
     */
    @Override
    protected final Panel createSidePanel(ImageResourceLoader imageResourceLoader) {
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints constraints;
        (constraints = new GridBagConstraints()).weighty = 1.0D;
        constraints.weightx = 1.0D;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the cell ends its row.
        constraints.gridwidth = 0;
        constraints.insets = new Insets(0, 0, 0, 0);

        BorderPanel participantsPanel = new BorderPanel(6, 0);
        participantsPanel.setLayout(gridBagLayout);
        participantsPanel.resize(220, 84);

        BorderPanel borderPanel1 = new BorderPanel(6, 1);
        borderPanel1.setBorderColor(Color.gray);
        borderPanel1.setLayout(new BorderLayout(3, 3));

        BfClient client = (BfClient) getClient();
        // Wide layout gets the plain list; the other layout gets the context-menu variant, which
        // also receives the client.
        if (isWideLayout()) {
            this.contentView = new ParticipantPanel(imageResourceLoader, client.getSessionMode());
        } else {
            this.contentView = new UserContextMenu(imageResourceLoader, client.getSessionMode(), client);
        }
        this.mediaTracker.attachTooltip(this.contentView.getComponent(), "");

        BorderPanel borderPanel2 = new BorderPanel(6, 3);
        borderPanel2.setLayout(new BorderLayout(3, 3));
        borderPanel2.setBackground(Color.white);
        this.contentView.addTo(borderPanel2, "Center");
        borderPanel1.add(borderPanel2, "Center");

        // fill 1 is GridBagConstraints.BOTH, so the bordered cell stretches to fill the grid-bag
        // panel.
        constraints.fill = 1;
        constraints.weighty = 20.0D;
        constraints.weightx = 1.0D;
        gridBagLayout.setConstraints(borderPanel1, constraints);

        participantsPanel.add(borderPanel1);

        CardTabPanel cardTabPanel = new CardTabPanel((byte) 0);
        cardTabPanel.setAlignment("Left");
        cardTabPanel.setScheme(new ColorPair(new Color(222, 236, 247), Color.darkGray));
        cardTabPanel.enableBorder();
        cardTabPanel.setTabFont(FontCache.getInstance().getFont("Arial", 1, 12));
        cardTabPanel.setTextColor(Color.black);
        cardTabPanel.tabPadding = 1;
        cardTabPanel.refreshFont();
        cardTabPanel.setForeground(Color.gray);

        // The spaces pad the tab label. Preferred and minimum sizes are both pinned to 220 by 92,
        // so a layout that honours minimum size cannot shrink the tab below that.
        cardTabPanel.add("   Participants   ", participantsPanel);
        cardTabPanel.setPreferredSize(new Dimension(220, 92));
        cardTabPanel.setMinimumSize(new Dimension(220, 92));
        return cardTabPanel;
    }

    /**
     * Picks the outer panel by layout type. Type 1 uses FixedWidthPanel, so a near-zero preferred
     * width becomes 234; other types use a plain bordered panel.
     */
    @Override
    protected final Panel createMainPanel(ImageResourceLoader imageResourceLoader) {

        BorderPanel borderPanel1;

        if (getClient().getRoot().getLayoutType() == 1) {
            borderPanel1 = new FixedWidthPanel();
        } else {
            borderPanel1 = new BorderPanel(6, 1);
        }

        borderPanel1.setLayout(new BorderLayout(6, 6));
        // Type 0 puts the participant tab to the west of the chat; every other type stacks it
        // above the chat.
        if (getClient().getRoot().getLayoutType() == 0) {
            borderPanel1.add(createSidePanel(imageResourceLoader), "West");
            borderPanel1.add(createChatPanel(imageResourceLoader), "Center");
        } else {

            borderPanel1.add(createSidePanel(imageResourceLoader), "North");
            borderPanel1.add(createChatPanel(imageResourceLoader), "Center");
        }
        return borderPanel1;
    }

    /**
     * Resets the participant view, then empties the participants map.
     */
    public final void clearAll() {
        this.contentView.refresh();
        this.participants.clear();
    }

    /**
     * Passes the key to the view's selectUser and drops it from the participants map.
     * addParticipant calls this to replace an entry under the same key.
     */
    public final void removeParticipant(String name) {
        this.contentView.selectUser(name);
        this.participants.remove(name);
    }

    /**
     * Adds or replaces a participant keyed by the user agent string from ClientInfo, not by user
     * name.
     */
    public final void addParticipant(ClientInfo info) {
        String str = info.getUserAgent();
        // A blank key is ignored, so such entries never reach the map or the view.
        if (Utilities.isBlank(str)) {
            return;
        }
        // The check, the removal and the put run under the participants map's lock, so concurrent
        // calls to this method with the same key do not interleave.
        synchronized (this.participants) {

            if (this.participants.containsKey(str)) {
                removeParticipant(str);
            }
            // Done entries get selected rows and no device notice. Other entries get plain rows
            // plus at most one notice: chat-only for a Safari phone, or HTML5 whiteboard for a
            // Safari browser whose extra field contains Tablet.
            if (info.isDone()) {
                this.contentView.buildSelectedRows(str, info);
            } else {
                this.contentView.buildRows(str, info);
                if (info.isSafariPhone()) {
                    // The ChatOnlyClient property, if set, replaces the default notice text that
                    // follows the key.
                    showSuccessMessage(str +
                            getClient().getProperty("ChatOnlyClient", " is using a Chat Only device. Please note they cannot see the whiteboard. To share the whiteboard click on Send Snapshot whiteboard icon next to the chat box."));


                } else {

                    ClientInfo clientInfo = info;
                    boolean bool = (((clientInfo.getBrowserName() != null) &&
                            (Utilities.contains(clientInfo.getBrowserName(), "Safari"))) &&
                            (Utilities.contains(clientInfo.getExtra(), "Tablet"))) ? true : false;


                    if (bool) {
                        showSuccessMessage(str +
                                " is using a HTML5 whiteboard. ");
                    }
                }
            }
            this.participants.put(str, info);
            // The logon notice shows the effective id and is skipped when the key equals the local
            // user name. In wide layout only done entries announce themselves. Example: another
            // user who is not done gives no notice in wide layout, but does give one in narrow
            // layout.
            if ((!str.equals(getClient2().getUserName())) &&
                    (((!isWideLayout()) || (info.isDone())))) {
                showSuccessMessage(info.getEffectiveId() + " has just logged on.\n");
            }
        }
    }

    /**
     * Enables or disables drawing on the current page only; other pages' canvases are untouched.
     * Feature 0 of the local user's row mirrors the new state.
     */
    public final void setInputEnabled(boolean enabled) {
        if (enabled) {
            this.canvas.enable();


            // On enable, the toolbar comes back only if hasStateMode8 holds; on disable it always
            // goes off.
            if (hasStateMode8()) {
                setToolbarEnabled(true);
            }
        } else {
            // Focus is moved off the canvas before the canvas is disabled.
            this.canvas.transferFocus();

            this.canvas.disable();
            setToolbarEnabled(false);
        }

        this.contentView.setFeature(getClient2().getUserName(), 0, enabled);
    }

    /**
     * Enables or disables chat input, the send button and the smiley button, and mirrors the state
     * in feature 1 of the local user's row. chatInput may be null; the two buttons are used
     * without a check.
     */
    public final void setControlsEnabled(boolean enabled) {
        if (!enabled) {
            // When disabling, focus is requested first on the chat panel and then on the canvas.
            this.smileyPanel.requestFocus();
            this.canvas.requestFocus();
        }
        if (this.chatInput != null) {
            this.chatInput.nextFocus();
            this.chatInput.setEnabled(enabled);
        }
        this.contentView.setFeature(getClient2().getUserName(), 1, enabled);
        this.sendButton.setEnabled(enabled);
        this.smileyButton.setEnabled(enabled);
    }

    @Override
    public final void setChatEnabled(boolean enabled) throws AudioSetupException {
        getClient2().getUserName();
    }

    public static void onInit() throws AudioSetupException {
    }

    public final void enterMode32() {
        getClient2().getUserName();
    }

    public static void onResume() throws AudioSetupException {
    }

    /**
     * Turns a user name into the client's display name; every label the chat helpers build goes
     * through this.
     */
    private String translate(String name) {
        return ((BfClient) this.client).getDisplayName(name);
    }

    @Override
    public final void setText(String sender, String text) {
        // Shows the text locally with highlight styling. forward is false, so nothing is sent.
        sendBroadcast(sender, text);
    }

    public final void sendBroadcast(String sender, String text) {
        sendMessageWithOptions(sender, text, true, false, null);
    }

    /**
     * Shows a sender line in chat, prefixed with "@", and, if forward is set, sends
     * SupervisorData:sender:target:encodedText:level, with target defaulting to screenName.
     * Example: sender ann, target null, screenName room and level 2 send
     * SupervisorData:ann:room:<encoded text>:2. Only the text goes through StringCoder; sender and
     * target are joined as given.
     */
    public final void sendMessageWithOptions(String sender, String text, boolean highlight, boolean forward, String target) {
        TextElement[] elements = new TextElement[2];
        elements[0] = new TextElement("@" + translate(sender) + ":>", this.senderLabel);
        if (highlight) {
            elements[1] = new TextElement(text, this.highlightText);
        } else {
            elements[1] = new TextElement(text, this.senderText);
        }
        this.smileyPanel.addElements(elements);
        if (forward) {
            String str = Utilities.join(new String[]{"SupervisorData", sender, target == null ? this.screenName : target, StringCoder.encode(text), String.valueOf(this.level)}, ":").toString();


            getClient2().sendMessage(str);
        }
    }

    @Override
    public final void setProperty(String sender, String text) {
        // Shows the text in the plain owner style without sending it.
        sendMessageOptional(sender, text, false);
    }

    public final void sendMessageOptional(String sender, String text, boolean highlight) {
        sendPrivateMessage(sender, text, highlight, false, null);
    }

    /**
     * Same layout as sendMessageWithOptions, but the label has no "@" and uses the owner style. A
     * forwarded line is Data:sender:target:encodedText:level, with target defaulting to the
     * session key.
     */
    public final void sendPrivateMessage(String sender, String text, boolean highlight, boolean forward, String target) {
        TextElement[] elements = new TextElement[2];
        elements[0] = new TextElement(translate(sender) + ":>", this.ownerLabel);
        if (highlight) {
            elements[1] = new TextElement(text, this.systemLabel);
        } else {
            elements[1] = new TextElement(text, this.ownerText);
        }
        this.smileyPanel.addElements(elements);
        if (forward) {
            String str = Utilities.join(new String[]{"Data", sender, target == null ? getClient().getSessionKey() : target, StringCoder.encode(text), String.valueOf(this.level)}, ":").toString();


            getClient2().sendMessage(str);
        }
    }

    public final void showPrivateMessage(String sender, String text) {
        // Shows a private message locally, unhighlighted and not sent.
        sendPrivateOptional(sender, text, false);
    }

    public final void sendPrivateOptional(String sender, String text, boolean highlight) {
        sendPrivateWithTarget(sender, text, highlight, false, null);
    }

    public final void sendPrivateWithTarget(String sender, String text, boolean highlight, boolean forward, String target) {
        TextElement[] elements = new TextElement[2];
        String str = "@" + translate(sender);
        str = target != null ? str + "[" + translate(target) + "]" : str + " [private]";
        elements[0] = new TextElement(str + ":>", this.statusLabel);
        if (highlight) {
            elements[1] = new TextElement(text, this.statusText);
        } else {
            elements[1] = new TextElement(text, this.statusLabel);
        }
        this.smileyPanel.addElements(elements);
        if (forward) {
            String str1 = Utilities.join(new String[]{"pm", sender, target == null ? this.screenName : target, StringCoder.encode(text), String.valueOf(this.level)}, ":").toString();


            getClient2().sendMessage(str1);
        }
    }

    /**
     * In wide layout the click is ignored entirely, including the base handling. Otherwise the
     * base class handles it and a WebFormClicked line is sent with the user name, a destination
     * and the URL-encoded address.
     */
    @Override
    public final void onWebFormClicked(URL url) {
        if (isWideLayout())
            return;
        super.onWebFormClicked(url);
        String str = "@";
        // The destination is "@" while the client is waiting and screenName otherwise;
        // launchBrowser uses the same rule.
        if (!getClient().isWaiting()) {
            str = this.screenName;
        }
        getClient2().sendMessage(new StringBuilder().append("WebFormClicked:").append(getClient2().getUserName()).append(":").append(str).append(":").append(URLEncoder.encode(url.toString())).toString());
    }

    /**
     * Opens the URL through the base showUrl and, with notify, sends
     * launchBrowserData:user:destination:encodedUrl:level. An encoded title field is appended when
     * a title is given, so a null title gives five fields and a set title gives six.
     */
    public final void launchBrowser(String url, boolean notify, String title) {
        try {
            super.showUrl(url);
            if (notify) {
                String str = "@";
                if (!getClient().isWaiting()) {
                    str = this.screenName;
                }
                str = new StringBuilder().append("launchBrowserData:").append(getClient2().getUserName()).append(":").append(str).append(":").append(URLEncoder.encode(url)).append(":").append(this.level).toString();
                if (title != null) {
                    str = str + ":" + URLEncoder.encode(title);
                }
                getClient2().sendMessage(str);
            }
        } catch (Exception e) {
            // Any failure is logged and printed, not passed to the caller.
            ClientLog.getDelegate().println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Calls launchBrowser without notifying. launchBrowser calls super.showUrl, so this override
     * does not loop back into itself.
     */
    @Override
    public final void showUrl(String url) {
        launchBrowser(url, false, null);
    }

    /**
     * Creates the page for pageKey and returns its scroll panel, or returns null if the key
     * already exists. It needs a global entry in canvasMap, whose canvas supplies the size, the
     * scroll ranges and the starting shapes.
     */
    public SyncScrollPanel createPage(String pageKey) {
        SyncScrollPanel page = null;
        if (!this.canvasMap.containsKey(pageKey)) {
            WhiteboardCanvas newCanvas = createDrawCanvas();
            WhiteboardCanvas globalCanvas = (WhiteboardCanvas) this.canvasMap.get("global");
            newCanvas.resize(globalCanvas.getSize().width, globalCanvas.getSize().height);
            newCanvas.setScope(pageKey);
            SyncScrollPanel scrollPanel = new SyncScrollPanel(this.resources, this);
            newCanvas.setScrollPane(scrollPanel);
            page = scrollPanel;
            scrollPanel.resize(680, 438);
            scrollPanel.add(newCanvas);
            // The page is registered in the card panel under pageKey and in both maps, which
            // removeBoard, showPage and showPowerPointFor rely on.
            this.cardPanel.add(scrollPanel, pageKey);
            this.canvasMap.put(pageKey, newCanvas);
            this.canvasPanels.put(pageKey, scrollPanel);
            this.client.getToolbar().get("background");


            getClient().getHotSpots();
            newCanvas.initDefaults();
            newCanvas.setOwnerId(getClient2().getUserName());
            newCanvas.setSessionKey(pageKey);
            ShapeBoard globalBoard = ((WhiteboardCanvas) this.canvasMap.get("global")).getSlides();
            // Copies every shape from the global board, so the new page starts with the shared
            // drawing. Later shapes reach it through onShapeEvent and addShapeItem.
            newCanvas.getSlides().addShapes(globalBoard.getAllShapes(true), true);
            scrollPanel.updateLayout(globalCanvas.getScrollPane().getHorizontalBar().getMaximum(), globalCanvas.getScrollPane().getVerticalBar().getMaximum(), new Dimension(newCanvas.getOffsetY(), newCanvas.getOffsetX()));

            refreshLayout();
        }
        return page;
    }

    /**
     * Drops the page createPage made for pageKey, with its canvas and scroll panel.
     */
    public final void removeBoard(String pageKey) {
        // Removal from canvasMap happens even when no panel was stored; the card panel and layout
        // are only touched when one was. Unlike showPowerPointFor, the current canvas is left as
        // is.
        SyncScrollPanel page = (SyncScrollPanel) this.canvasPanels.remove(pageKey);
        this.canvasMap.remove(pageKey);
        if (page != null) {
            this.cardPanel.remove(page);
            refreshLayout();
        }
    }

    /**
     * Shows pageKey, creating it on first use, and makes its canvas and panel current before
     * flipping the card.
     */
    public final void showPage(String pageKey) {
        if (!this.canvasMap.containsKey(pageKey)) {
            createPage(pageKey);
        }
        this.canvas = ((WhiteboardCanvas) this.canvasMap.get(pageKey));
        this.canvasPanel = ((SyncScrollPanel) this.canvasPanels.get(pageKey));

        CardLayout cardLayout = (CardLayout) this.cardPanel.getLayout();
        cardLayout.show(this.cardPanel, pageKey);
        // Lays out the card panel at once, so the shown card is sized before the client hears the
        // canvas mode and the screen refreshes.
        this.cardPanel.getLayout().layoutContainer(this.cardPanel);

        getClient().onEvent(this.canvas.getMode());

        refreshLayout();
    }

    public final void showGlobalPage() {
        this.canvas = ((WhiteboardCanvas) this.canvasMap.get("global"));
        this.canvasPanel = ((SyncScrollPanel) this.canvasPanels.get("global"));

        CardLayout cardLayout = (CardLayout) this.cardPanel.getLayout();
        // The global page is shown by the card name DrawCanvasGlobal, while both maps key it as
        // global.
        cardLayout.show(this.cardPanel, "DrawCanvasGlobal");
        this.cardPanel.getLayout().layoutContainer(this.cardPanel);

        getClient().onEvent(this.canvas.getMode());

        refreshLayout();
    }

    /**
     * Drops pageKey from both maps and empties its scroll panel; the panel itself stays in the
     * card panel. If that page was current, the global page is shown instead.
     */
    public final void showPowerPointFor(String pageKey) {
        boolean bool = false;
        ClientView view;
        // Identity check: true when the dropped canvas is the one on show.
        if ((view = (ClientView) this.canvasMap.get(pageKey)) == this.canvas) {
            bool = true;
        }
        Object panel;
        if (view != null) {
            this.canvasMap.remove(pageKey);
        }
        if ((panel = (SyncScrollPanel) this.canvasPanels.get(pageKey)) != null) {
            this.canvasPanels.remove(pageKey);
            ((SyncScrollPanel) panel).removeAll();
        }
        if (bool) {
            showGlobalPage();
        }
    }

    /**
     * Inserts the shape on every page except global, with repainting set to true only around each
     * insert.
     */
    @Override
    public final void onShapeEvent(AbstractShape abstractShape) {
        Enumeration enumeration = this.canvasMap.elements();
        while (enumeration.hasMoreElements()) {
            WhiteboardCanvas drawCanvas;
            if (!(drawCanvas = (WhiteboardCanvas) enumeration.nextElement()).getScope().equals("global")) {
                drawCanvas.repainting = true;
                drawCanvas.insertShape(abstractShape, true);
                drawCanvas.repainting = false;
            }
        }
    }

    /**
     * Applies the draw-mode flag to the visibility of every page except global.
     */
    @Override
    public final void onDrawModeChanged(boolean flag) {
        Enumeration e = this.canvasMap.elements();
        while (e.hasMoreElements()) {
            WhiteboardCanvas whiteboardcanvas;
            if (!(whiteboardcanvas = (WhiteboardCanvas) e.nextElement()).getScope().equals("global"))
                whiteboardcanvas.setVisibleFlag(flag);
        }
    }

    /**
     * Adds the shape to every page except global, passing false to addShape.
     */
    @Override
    public final void addShapeItem(AbstractShape abstractShape) {
        Enumeration enumeration = this.canvasMap.elements();
        while (enumeration.hasMoreElements()) {
            WhiteboardCanvas drawCanvas;
            if (!(drawCanvas = (WhiteboardCanvas) enumeration.nextElement()).getScope().equals("global")) {
                drawCanvas.addShape(abstractShape, false);
            }
        }
    }

    /**
     * Routes toolbar commands to the current canvas or the client: hand calls onReady, clear calls
     * syncFromTutor, undo calls resetCanvas, saveTool calls saveDrawing(false) and goTool calls
     * onStart. Unknown commands do nothing. Any exception, including one from a null command, is
     * printed and swallowed.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            String action = event.getActionCommand();
            if (action.equals("hand")) {
                canvas.onReady();
            } else if (action.equals("clear")) {
                canvas.syncFromTutor();
            } else if (action.equals("undo")) {
                canvas.resetCanvas();
            } else if (action.equals("saveTool")) {
                saveDrawing(false);
            }
            if (action.equals("openTool")) {
                // Modifier bit 1 is ActionEvent.SHIFT_MASK: openTool with Shift passes false to
                // onFocusChanged, and without Shift passes true.
                if ((event.getModifiers() & 1) != 0)
                    getClient().onFocusChanged(false);
                else
                    getClient().onFocusChanged(true);
            }
            if (action.equals("goTool"))
                onStart();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void onPageStatus(ShapeActionEvent event) {
    }

    @Override
    public final void onShapeDeselected(ShapeActionEvent event) {
        StringTokenizer tokenizer;
        // For event ID 64 the command carries two colon-separated integers; a missing or
        // non-numeric token throws.
        if (event.getID() == 64) {
            String str = event.getActionCommand();
            tokenizer = new StringTokenizer(str, ":");
            int i = Integer.parseInt(tokenizer.nextToken());
            int j = Integer.parseInt(tokenizer.nextToken());
            if (getClient().isWaiting()) {
                new StringBuilder().append("PowerPointChanged:").append(getClient2().getUserName()).append(":@:").append(String.valueOf(i)).append("A").append(String.valueOf(j));
            } else {
                new StringBuilder().append("PowerPointChanged:").append(getClient2().getUserName()).append(":").append(this.screenName).append(":").append(String.valueOf(i)).append("A").append(String.valueOf(j));
            }
        }
    }

    /**
     * Returns the client cast to BfClient; throws ClassCastException if the client is another
     * type.
     */
    public final BfClient getClient2() {
        return (BfClient) this.client;
    }

    /**
     * Requests a tutor with GetTutor:currentIndex:curriculumId, reading both values from the
     * client cast to Student.
     */
    @Override
    public final void onStart() {
        String[] parts = {"GetTutor", String.valueOf(((Student) this.client).getCurrentIndex()), String.valueOf(((Student) this.client).getCurriculumId())};


        getClient2().sendMessage(Utilities.join(parts, ":").toString());
    }

    /**
     * Adds a LinkActionListener, so links clicked in the chat panel open through the client.
     */
    @Override
    public final ScrollTextPanel createSmileyPanel() {
        ScrollTextPanel panel;
        (panel = super.createSmileyPanel()).addActionListener(new LinkActionListener(this));
        return panel;
    }

    /**
     * When a web view exists, its disposal is handed to WindowUtils.runOnEventThread as a
     * ShutdownTask before the base dispose runs.
     */
    @Override
    public final void dispose() {
        if (this.webView != null) {
            WindowUtils.runOnEventThread(new ShutdownTask(this));
        }
        super.dispose();
        System.out.println("called destory");
    }
}
