/*
 * Builds and drives one session's workspace as an AWT panel. It lays out a subclass-supplied
 * toolbar, a card switcher holding the global whiteboard canvas (with web-viewer and presentation
 * cards added on demand), and a chat area with input, smiley popup and action buttons. The client
 * root's layout type decides whether the chat sits below or beside the drawing area. The bit field
 * stateFlags records which view is active and is broadcast to draw listeners, while toolFlags is
 * broadcast to whiteboard listeners. Page loads, page-status updates and incoming whiteboard
 * messages run on one single-thread executor, and UI changes are posted through
 * WindowUtils.invokeLater.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belroto.client.event.EventBus;
import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.audio.AudioBridge;
import com.belvitor.belroto.client.audio.AudioSetupException;
import com.belvitor.belroto.client.audio.volume.VolumeControlPanel;
import com.belvitor.belroto.client.browser.HtmlView;
import com.belvitor.belroto.client.browser.HtmlViewFactory;
import com.belvitor.belroto.client.browser.PageStatusEvent;
import com.belvitor.belroto.client.browser.PageStatusListener;
import com.belvitor.belroto.client.browser.WebShareDragListener;
import com.belvitor.belroto.client.command.common.WhiteboardMessageEvent;
import com.belvitor.belroto.client.command.common.WhiteboardMessageListener;
import com.belvitor.belroto.client.sessionlog.PlaybackState;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.ui.BubbleHelper;
import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.PopupWindow;
import com.belvitor.belroto.client.ui.PrintOptionsDialog;
import com.belvitor.belroto.client.ui.SyncScrollPanel;
import com.belvitor.belroto.client.ui.TextInputPanel;
import com.belvitor.belroto.client.ui.actions.KeyInputHandler;
import com.belvitor.belroto.client.ui.actions.ScreenActionEvent;
import com.belvitor.belroto.client.ui.actions.ScreenActionListener;
import com.belvitor.belroto.client.ui.actions.ShapeSelectionListener;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;
import com.belvitor.belroto.client.ui.text.ScrollTextPanel;
import com.belvitor.belroto.client.ui.text.TextElement;
import com.belvitor.belroto.client.ui.text.TextStyle;
import com.belvitor.belroto.client.ui.text.TextView;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.Paintable;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.SizedPainter;
import com.belvitor.belroto.shapes.UndoStack;
import com.belvitor.belroto.shapes.WebFormClickedShape;
import com.belvitor.belroto.shapes.event.ShapeActionEvent;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.CardTabPanel;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.ColorPair;
import com.belvitor.belroto.utils.NetImageUtils;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.download.BackgroundTask;

import java.applet.Applet;
import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class WorkScreen extends Panel implements ColorPalette, ClientControls, WhiteboardMessageListener, PageStatusListener, ActionListener, KeyListener {
    /**
     * Card container that switches between the drawing canvas, the web viewer and the presentation
     * viewer; the web-viewer card exists only after createWebView has run.
     */
    CardPanel viewSwitcher;
    /**
     * Scroll panel that wraps the global canvas; it is also stored in canvasPanels under the key
     * "global".
     */
    public SyncScrollPanel canvasPanel;
    /**
     * Returned by getBackgroundColor for every kind, so all callers of that method get this one
     * colour.
     */
    private Color background = backgroundGrey;
    private Color defaultColor = paleYellow;
    /**
     * Taken from the root bridge in the constructor; it selects the taller transcript height (80
     * instead of 68) and a different chat input setup.
     */
    private boolean macOsFamily;
    /**
     * Created lazily by initPowerPoint or switchPowerPoint and null until then; callers go through
     * getTools or getPowerPointScrollPane to force creation.
     */
    public PowerPointPanel powerPointViewer;
    private FontCache fontFactory = FontCache.getInstance();
    public ScrollTextPanel smileyPanel;
    protected TextInputPanel chatInput;
    protected PopupWindow smileyMenu;
    /**
     * The global canvas, with scope "global" and session key "@"; dispose sets it to null, so no
     * method that uses it may run after dispose.
     */
    WhiteboardCanvas canvas;
    private int brushSize;
    /**
     * Set by setLevel and read back by getAudioMode.
     */
    int level = 0;
    /**
     * ShapeSelectionListeners that receive stateFlags through notifyDrawListeners and deselection
     * events through dispatchShapeEvent.
     */
    private Vector drawListeners;
    /**
     * ScreenActionListeners that receive brush size and tool flag changes; createDrawCanvas
     * registers the global canvas here.
     */
    private Vector whiteboardListeners;
    /**
     * Link handler created on the first createWebView and reused if the web view is built again.
     */
    private ShapeUrlListener playerListener;
    protected HtmlView webView;
    private Date createdAt;
    /**
     * Mode bit field that starts at 9 (1|8). Bits 1, 2 and 4 are only ever set. The switching
     * methods keep 8, 16 and 32 apart: each clears the first of the other two it finds and then
     * sets its own. setState can still OR in any bits.
     */
    private int stateFlags;
    private WhiteboardToolbar toolbar;
    /**
     * Tool bit field that starts at 5 (1|4); setToolMode keeps bits 4 and 8 from being set
     * together.
     */
    private int toolFlags;
    /**
     * Set by markClosed and never reset anywhere in this class.
     */
    private boolean closed;
    /**
     * Last file the drawing was saved to; saveDrawing reuses it on later saves, and
     * clearWhiteboard forgets it.
     */
    private File drawingFile;
    /**
     * Event bus that the constructor subscribes this screen to, so whiteboard messages reach
     * onWhiteboardMessage.
     */
    private EventBus commandDispatcher;
    String screenName;
    private static final Color smileyBackground = new Color(204, 255, 204);
    protected BaseClient client;
    protected String sessionId;
    protected ResourceProvider resources;
    protected BubbleHelper mediaTracker;
    private CardTabPanel typingIndicator;
    protected TextStyle ownerLabel;
    protected TextStyle ownerText;
    public String pptUrl;
    public UndoStack drawModel = new UndoStack();
    /**
     * Chat session players keyed by canvas session key, or "self" when the key is null;
     * createChatSession fills it and clearCanvases empties it.
     */
    private Hashtable chatViews;
    private boolean cameraEnabled;
    protected ImageButton2 smileyButton;
    protected ImageButton2 sendButton;
    protected Panel cardPanel;
    /**
     * Canvases keyed by name; initCanvases adds the global canvas under "global", and getCanvasFor
     * falls back to the global canvas for any key it lacks.
     */
    protected Hashtable canvasMap;
    /**
     * Scroll panels keyed by canvas scope; the scroll methods look panels up here, so each canvas
     * that gets scrolled needs an entry under its scope.
     */
    protected Hashtable canvasPanels;
    public Choice modeChoice;
    private Panel viewerPanel;
    /**
     * Participants keyed by name; size checks and getOtherParticipantNames read only the keys, and
     * getParticipants iterates the values.
     */
    protected Hashtable participants;
    private PrintOptionsDialog printDialog;
    private final WindowUtils eventDispatcher;
    protected TextStyle statusLabel;
    private TextStyle grayText;
    protected TextStyle senderLabel;
    protected TextStyle systemLabel;
    protected TextStyle highlightText;
    protected TextStyle statusText;
    private TextStyle errorText;
    protected TextStyle senderText;
    private TextStyle successText;
    private EditorContext audioPlayer;
    private QuizSelector pptController;
    private int layoutType = 0;
    /**
     * Created in createWebView and registered as a load listener on the web view; loadDocumentNow
     * adds each load's listener to it, and dispose clears it.
     */
    ListenerBroadcaster listenerRegistry;
    /**
     * Colours for the chat tab when nobody is typing; setTypingState switches between this and
     * typingStyle.
     */
    private ColorPair normalStyle;
    private ColorPair typingStyle;
    private Color typingColor;
    private long lastActivityTime;
    /**
     * A single worker thread, so loads, progress updates and whiteboard commands run one at a time
     * in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor(new PainterThreadFactory());
    private ImageButton2 cameraButton;

    /**
     * Called from the constructor through createToolbarPanel, which runs before any subclass field
     * initialisers; the result is used without a null check, so it must not be null.
     */
    protected abstract WhiteboardToolbar createToolbar();

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final boolean hasParticipant(String screenName) {
        return participants.containsKey(screenName);
    }

    public final int getParticipantCount() {
        return participants.size();
    }

    /**
     * Empties every canvas map, strips each scroll panel, steps each chat player forward once and
     * drops them all. Afterwards "global" is gone from both maps. getCanvasFor still returns the
     * canvas field, but scope lookups in canvasPanels return null until initCanvases runs again.
     */
    public final void clearCanvases() {
        canvasMap.clear();
        Enumeration enum1 = canvasPanels.elements();
        while (enum1.hasMoreElements()) {
            SyncScrollPanel panel = (SyncScrollPanel)enum1.nextElement();
            panel.removeAll();
        }
        canvasPanels.clear();
        enum1 = chatViews.elements();
        while (enum1.hasMoreElements()) {
            SessionLogPlayer player = (SessionLogPlayer)enum1.nextElement();
            player.stepForward();
        }
        chatViews.clear();
    }

    public final String getScreenName() {
        return screenName;
    }

    public final void setScreenName(String name) {
        screenName = name;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getAudioMode() {
        return level;
    }

    /**
     * The order of steps matters: text styles must exist before the chat panel is built, and
     * initCanvases must create cardPanel before it is added as a card. The resources argument must
     * also implement ImageResourceLoader, because it is cast without a check.
     */
    public WorkScreen(int layoutType, ResourceProvider resources, BaseClient model) {
        new Hashtable();
        participants = new Hashtable();
        closed = false;
        System.getProperty("os.name").trim();
        // Starting mode bits 1|8, a brush size of 4, and tool bits 1|4.
        stateFlags = 9;
        brushSize = 4;
        toolFlags = 5;
        eventDispatcher = WindowUtils.getInstance();
        chatViews = new Hashtable();
        createdAt = new Date();
        commandDispatcher = new ClientSupport();
        normalStyle = new ColorPair(new Color(231, 221, 245), Color.darkGray);
        typingStyle = new ColorPair(new Color(249, 249, 249), Color.darkGray);
        typingColor = new Color(151, 61, 170);
        client = model;
        initializeTextStyles();
        drawListeners = new Vector();
        whiteboardListeners = new Vector();
        macOsFamily = model.getRoot().isMacOSFamily();
        sessionId = model.getSessionId2();
        HtmlViewFactory.getInstance();
        // Only a layout other than the wide one (type 1) gets the camera button in
        // createButtonPanel.
        cameraEnabled = (layoutType != 1);
        this.layoutType = layoutType;
        // getBackgroundColor can be overridden, and the override then runs during construction,
        // before subclass fields are set.
        setBackground(getBackgroundColor((byte)0));
        setLayout(new BorderLayout(1, 1));
        this.resources = resources;
        canvasMap = new Hashtable();
        canvasPanels = new Hashtable();
        AppletBridge bridge = model.getRoot();
        // The tooltip helper is tied to the root window when the root is a Frame; otherwise it is
        // built without an owner.
        if (bridge instanceof Frame) {
            mediaTracker = new BubbleHelper((Frame)bridge);
        }
        else {
            mediaTracker = new BubbleHelper();
        }
        mediaTracker.setBackground(new Color(255, 255, 204));
        mediaTracker.setDelay(500L);
        ImageResourceLoader imageLoader = (ImageResourceLoader)resources;
        Panel mainPanel = new Panel();
        mainPanel.setLayout(new BorderLayout(1, 2));
        Panel toolbarPanel = createToolbarPanel();
        BorderPanel drawBorder = new BorderPanel(0, 1);
        drawBorder.setBorderColor(new Color(172, 172, 172));
        drawBorder.setBackground(Color.white);
        drawBorder.setLayout(new BorderLayout(8, 0));
        drawBorder.resize(680, 438);
        BorderPanel drawPanel = new BorderPanel(6, 4);
        drawPanel.setLayout(new BorderLayout(5, 6));
        drawPanel.resize(680, 438);
        viewSwitcher = new CardPanel();
        // Creates the global canvas, its scroll panel and cardPanel, which the next line adds as
        // the drawing card.
        initCanvases();
        viewSwitcher.addCard(cardPanel, CardType.DRAWCANVAS);
        viewSwitcher.showCard(CardType.DRAWCANVAS);
        drawPanel.add(viewSwitcher, "Center");
        drawBorder.add(drawPanel, "Center");
        Panel mainContent = createMainPanel(imageLoader);
        Panel viewPanel = new Panel();
        viewPanel.setLayout(new BorderLayout(4, 2));
        if (toolbarPanel != null) {
            mainPanel.add(toolbarPanel, "West");
        }
        // Uses the client root's layout type, not this screen's layoutType. Type 0 stacks the
        // drawing area above the chat; any other value puts the chat east of it.
        if (client.getRoot().getLayoutType() == 0) {
            viewPanel.add(drawBorder, "North");
            viewPanel.add(mainContent, "Center");
            mainPanel.add(viewPanel, "Center");
        }
        else {
            viewPanel.add(drawBorder, "Center");
            viewPanel.add(mainContent, "East");
            mainPanel.add(viewPanel, "Center");
        }
        add(mainPanel, "Center");
        eventDispatcher.refresh(this);

        // Builds a user-agent string from the OS and JVM details plus the client log context, and
        // installs it both in the applet's property map and in NetImageUtils. Only
        // SecurityException and MalformedURLException are caught, so the whiteboard subscription
        // at the end is skipped if either one occurs.
        try {
            ClientInfo mozInfo = NetImageUtils.getOsInfo();
            StringBuffer sbuff = new StringBuffer(512);
            sbuff.append("Mozilla/4.0 (compatible; MSIE 6.0; ").append(mozInfo.getOsName()).append(" ").append(mozInfo.getOsVersion()).append("; JVM ");
            sbuff.append(mozInfo.getBrowserName()).append(":").append(mozInfo.getPlatform()).append("; ");
            sbuff.append(" SV1);");
            sbuff.append("AcmeStudyDesk:").append(ClientLog.initFromContext(model));

            Container c = this.client;
            // Walks up the parents until it finds an Applet. If the top ancestor is not an Applet,
            // the cast that follows throws ClassCastException, which this try does not catch, so
            // the client must sit inside an applet.
            while ((!(c instanceof Applet)) && (c.getParent() != null)) {
                c = c.getParent();
            }
            Applet applet = (Applet)c;
            // the applet context hands back a property map for this special URL
            AudioClipMap audioMap = (AudioClipMap)applet.getAudioClip(new URL(this.client.getProperty("com.belroto.properties.URL", "http://www.tutoring.example/properties")));
            audioMap.put("http.agent", sbuff.toString());
            NetImageUtils.setUserAgent(sbuff.toString());
            // Registered last, inside the try, so a failure above leaves this screen without
            // whiteboard messages.
            commandDispatcher.addListener(WhiteboardMessageEvent.getLogger(), this);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    private void initializeTextStyles() {
        // Style argument 1 is Font.BOLD and 0 is Font.PLAIN. Each speaker kind gets a bold label
        // style and a plain text style of the same colour.
        Font dialogBold = fontFactory.getFont("Dialog", 1, 12);
        Font dialogPlain = fontFactory.getFont("Dialog", 0, 12);
        senderLabel = new TextStyle();
        senderLabel.setColor(Color.blue);
        senderLabel.setFont(dialogBold);
        senderText = new TextStyle();
        senderText.setColor(Color.blue);
        senderText.setFont(dialogPlain);
        highlightText = new TextStyle();
        highlightText.setColor(Color.blue);
        highlightText.setFont(dialogPlain);
        highlightText.setBold(true);
        ownerLabel = new TextStyle();
        ownerLabel.setColor(Color.black);
        ownerLabel.setFont(dialogBold);
        ownerText = new TextStyle();
        ownerText.setColor(Color.black);
        ownerText.setFont(dialogPlain);
        systemLabel = new TextStyle();
        systemLabel.setColor(Color.black);
        systemLabel.setFont(dialogPlain);
        systemLabel.setBold(true);
        errorText = new TextStyle();
        errorText.setColor(Color.red.darker());
        errorText.setFont(dialogBold);
        grayText = new TextStyle();
        grayText.setColor(Color.gray.darker());
        grayText.setFont(dialogBold);
        successText = new TextStyle();
        successText.setColor(Color.green.darker());
        successText.setFont(dialogBold);
        // The status styles share one plain 12-point font; statusText adds bold on top of it.
        Font statusFont = fontFactory.getFont("Dialog", 0, 12);
        statusLabel = new TextStyle();
        statusLabel.setColor(Color.gray.darker());
        statusLabel.setFont(statusFont);
        statusText = new TextStyle();
        statusText.setColor(Color.gray.darker());
        statusText.setFont(statusFont);
        statusText.setBold(true);
    }

    protected ToolbarPanel getToolbar() {
        return toolbar;
    }

    protected Panel createToolbarPanel() {
        // Assigns the toolbar field as a side effect, which getToolbar, setToolbarEnabled and the
        // other toolbar methods rely on.
        toolbar = createToolbar();
        toolbar.setLocation(0, 0);
        Panel p = new Panel();
        p.setLayout(new BorderLayout(0, 2));
        p.add(toolbar, "Center");
        // buildToolbar runs only after the toolbar has been placed in its panel.
        toolbar.buildToolbar();
        return p;
    }

    protected Panel createSidePanel(ImageResourceLoader imageLoader) {
        Panel panel = new Panel();
        return panel;
    }

    protected Panel createInputPanel(ImageResourceLoader imageLoader) {
        Panel p = new Panel();
        p.setLayout(new BorderLayout(6, 0));
        Panel chatPanel = new Panel(new BorderLayout());
        // The TextInputPanel arguments differ only by platform and layout: 1, 70, 3 on macOS; 1,
        // 80, 3 for layout type 0; 3, 80, 3 otherwise.
        if (macOsFamily) {
            chatInput = new TextInputPanel(TextInputPanel.placeholderText, 1, 70, 3);
        }
        else if (client.getRoot().getLayoutType() == 0) {
            chatInput = new TextInputPanel(TextInputPanel.placeholderText, 1, 80, 3);
        }
        else {
            chatInput = new TextInputPanel(TextInputPanel.placeholderText, 3, 80, 3);
        }
        Font dialogPlain14 = fontFactory.getFont("Dialog", 0, 14);
        chatInput.setFont(dialogPlain14);

        chatInput.setBackground(Color.white);
        chatInput.setForeground(Color.black);
        chatPanel.add(chatInput, "Center");
        p.add(chatPanel, "Center");
        // The buttons sit east of the input, and createButtonPanel also wires the smiley popup to
        // chatInput, so chatInput has to be created first.
        p.add(createButtonPanel(imageLoader), "East");
        return p;
    }

    protected Panel createButtonPanel(ImageResourceLoader imageLoader) {
        Panel buttonPanel = new Panel();
        GridBagLayout m = new GridBagLayout();
        GridBagConstraints layout = new GridBagConstraints();
        buttonPanel.setLayout(m);
        // Anchor 14 is GridBagConstraints.SOUTHEAST. One constraints object is reused for every
        // button, which works because setConstraints stores a copy.
        layout.anchor = 14;
        layout.gridx = 0;
        layout.gridy = 0;
        layout.ipadx = 2;
        layout.weighty = 1.0;
        layout.weightx = 1.0;
        BubbleHelper tipHelper = new BubbleHelper();
        tipHelper.setDelay(500L);
        tipHelper.setBackground(defaultColor);
        smileyButton = new ImageButton2("smiley", (Image)imageLoader.get("smiley.gif"), (Image)imageLoader.get("smiley_grey.gif"), (Image)imageLoader.get("smiley_rollover.gif"), (Image)imageLoader.get("smiley_press.gif"));
        smileyButton.setSize(23, 22);
        smileyButton.setDimensions(23, 22);
        smileyButton.setMode(2);
        smileyButton.setBackground(getBackgroundColor((byte)1));
        // Attaches the popup toggle and builds the smiley menu; it must run after chatInput
        // exists, because the menu forwards its actions to it.
        loadSmileys(smileyButton);
        m.setConstraints(smileyButton, layout);
        buttonPanel.add(smileyButton);
        addTooltip(tipHelper, smileyButton, "Emotion Face");
        sendButton = new ImageButton2("sendChat", (Image)imageLoader.get("sendchat.gif"), (Image)imageLoader.get("sendchat_grey.gif"), (Image)imageLoader.get("sendchat_rollover.gif"), (Image)imageLoader.get("sendchat_press.gif"));
        sendButton.setSize(44, 22);
        sendButton.setDimensions(44, 22);
        sendButton.addActionListener(new EnterKeyListener(this));
        sendButton.setMode(2);
        sendButton.setBackground(getBackgroundColor((byte)2));
        layout.anchor = 14;
        layout.gridx = 1;
        m.setConstraints(sendButton, layout);
        buttonPanel.add(sendButton);
        addTooltip(tipHelper, sendButton, "Send Chat");
        // The camera button goes in grid column 3, leaving column 2 empty, and reports to a
        // ToolbarActionListener2 under the snapshot action name.
        if (cameraEnabled) {
            cameraButton = new ImageButton2(ToolbarActionListener2.SNAPSHOT_ACTION, (Image)imageLoader.get("camera2.png"), (Image)imageLoader.get("camera2.png"), (Image)imageLoader.get("camera2.png"), (Image)imageLoader.get("camera2.png"));
            cameraButton.setSize(23, 22);
            cameraButton.setDimensions(23, 22);
            cameraButton.setMode(2);
            cameraButton.addActionListener(new ToolbarActionListener2(this));
            layout.anchor = 14;
            layout.gridx = 3;
            layout.gridy = 0;
            m.setConstraints(cameraButton, layout);
            buttonPanel.add(cameraButton);
        }
        return buttonPanel;
    }

    /**
     * The transcript panel is named smileyPanel. Every show…Message, setText and setProperty call
     * writes to it, so this method must have run first; the constructor ensures that.
     */
    protected final Panel createChatPanel(ImageResourceLoader imageLoader) {
        BorderPanel chatBorder = new BorderPanel(6, 1);
        chatBorder.setLayout(new BorderLayout(8, 6));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weighty = 1.0;
        gbc.weightx = 1.0;
        // gridwidth 0 is GridBagConstraints.REMAINDER and fill 1 is BOTH, so the transcript fills
        // the whole tab.
        gbc.gridwidth = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.fill = 1;
        BorderPanel tabContent = new BorderPanel(6, 0);
        tabContent.setLayout(gridbag);
        BorderPanel outerPanel = new BorderPanel(6, 1);
        outerPanel.setLayout(new BorderLayout(2, 2));
        BorderPanel innerPanel = new BorderPanel(6, 3);
        innerPanel.setLayout(new BorderLayout(4, 4));
        innerPanel.setBackground(Color.white);
        smileyPanel = createSmileyPanel();
        smileyPanel.setBackground(Color.white);
        innerPanel.add(smileyPanel, "Center");
        outerPanel.add(innerPanel, "Center");
        gridbag.setConstraints(outerPanel, gbc);
        tabContent.add(outerPanel);
        typingIndicator = new CardTabPanel((byte)0);
        typingIndicator.setAlignment("Left");
        typingIndicator.setScheme(normalStyle);
        typingIndicator.enableBorder();
        typingIndicator.setTabFont(FontCache.getInstance().getFont("Arial", 1, 11));
        typingIndicator.setTextColor(Color.black);
        typingIndicator.tabPadding = 2;
        typingIndicator.refreshFont();
        typingIndicator.setForeground(Color.gray);
        // The tab key "Chat" is what setTypingState uses later to swap the tab image.
        typingIndicator.addTabWithImage("Chat", "     Chat          ", tabContent, (Image)resources.get("not_typing.gif"));
        chatBorder.add(typingIndicator, "Center");
        chatBorder.resize(570, 90);
        chatBorder.add(createInputPanel(imageLoader), "South");
        return chatBorder;
    }

    /**
     * By default the side panel is empty (createSidePanel returns a bare Panel) and the south slot
     * is a blank spacer.
     */
    protected Panel createMainPanel(ImageResourceLoader imageLoader) {
        BorderPanel mainBorder = new BorderPanel(6, 1);
        mainBorder.setLayout(new BorderLayout(6, 6));
        client.getRoot().getLayoutType();
        mainBorder.add(createSidePanel(imageLoader), "West");
        mainBorder.add(createChatPanel(imageLoader), "Center");
        mainBorder.add(new Panel(), "South");
        return mainBorder;
    }

    public final BaseClient getClient() {
        return client;
    }

    /**
     * Starts from the component's parent, not the component itself, and returns null when no
     * ancestor is a Frame.
     */
    public static final Frame getParentFrame(Component frame) {
        Container test = frame.getParent();
        while (true) {
            if ((test == null) || (test instanceof Frame)) {
                break;
            }
            test = test.getParent();
        }
        return (Frame)test;
    }

    public final WhiteboardCanvas getCanvas() {
        return canvas;
    }

    /**
     * Reads three parallel property lists. symbols and messages are indexed by each position in
     * names, so they must be at least as long as names. A shorter list throws inside the loop, and
     * the catch of RuntimeException only logs it and skips the rest of the menu setup.
     */
    protected final void loadSmileys(ImageButton button) {
        try {
            button.addActionListener(new PopupToggleListener(this, button));
            smileyMenu = new PopupWindow(getParentFrame(client), 0, 1);
            String[] names = client.getArrayProperty("com.belroto.smileyNameList");
            String[] symbols = client.getListProperty("com.belroto.smileySymbolList");
            String[] messages = client.getParameterList("com.belroto.smileyTextList");
            smileyMenu.setVerticalGap(2);
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    // The button's action command is the symbol, a space and the message text; the
                    // menu passes it to chatInput when the button is clicked.
                    ImageButton2 button1 = new ImageButton2(symbols[i] + " " + messages[i], (Image)resources.get(names[i]), (Image)resources.get(names[i]));
                    button1.setDimensions(40, 40);
                    button1.setLabel(messages[i]);
                    button1.setFont(fontFactory.getFont("Arial", 1, 16));
                    button1.setActiveColor(smileyBackground);
                    smileyMenu.addItem(button1);
                }
            }
            smileyMenu.layoutGrid();
            smileyMenu.addActionListener(chatInput);
            // Tooltips are attached only outside applet mode, as in addTooltip.
            if (!client.isAppletMode()) {
                mediaTracker.attachTooltip(button, "Smiley face");
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void addTooltip(BubbleHelper tipHelper, ImageButton button, String tipText) {
        if (button != null && !client.isAppletMode()) {
            tipHelper.attachTooltip(button, tipText);
        }
    }

    public ScrollTextPanel createSmileyPanel() {
        ScrollTextPanel smileyPanel = new ScrollTextPanel();
        smileyPanel.setContentSource(resources);
        smileyPanel.removeKeywords(client.getArrayProperty("com.belroto.smileyIconNameList"));
        smileyPanel.setKeywords(client.getListProperty("com.belroto.smileySymbolList"));
        smileyPanel.clear();
        TextView.compileLinkPattern(client.getProperty("com.belroto.properties.urlPattern", "[A-Za-z0-9]+://[A-Za-z0-9\\.%$&/\\?=@\\+;,\\-\\_'\\*\\!\\(\\)]+|www\\.[A-Za-z0-9\\.%$&/\\?=@\\+;,\\-\\_'\\*\\!\\(\\)]+"));
        // macOS gets a taller panel, 80 pixels against 68 elsewhere, at the same 570 width.
        if (macOsFamily) {
            smileyPanel.resize(570, 80);
        }
        else {
            smileyPanel.resize(570, 68);
        }
        return smileyPanel;
    }

    @Override
    public void update(Graphics graphics) {
        paint(graphics);
    }

    @Override
    public void paint(Graphics graphics) {
        // Any Throwable thrown while painting children is printed and a fresh repaint is
        // requested, so the failure does not reach the AWT event thread.
        try {
            super.paint(graphics);
        }
        catch (Throwable e) {
            e.printStackTrace();
            repaint();
        }
    }

    public final void raiseHand() {
        // Releases the toolbar's "hand" toggle.
        toolbar.deselectButton("hand");
    }

    public String switchWebFormOnOff(boolean b) {
        return switchWebFormWithSize(b, null, null, false);
    }

    public String switchWebFormKeepSize(boolean onOrOff, boolean keepSize) {
        return switchWebFormWithSize(onOrOff, null, null, keepSize);
    }

    /**
     * ON schedules the web viewer to be shown on the event thread; OFF puts the web view back on a
     * canvas right away through showWebFormFor. Either way it posts and returns a command. For
     * example, session "s1", screen "bob", OFF and size 640x480 give
     * "SwitchToWebForm:s1:bob:OFF:640:480"; a null size is sent as 0:0.
     */
    public String switchWebFormWithSize(boolean onOrOff, String target, Dimension size, boolean keepSize) {
        String state;
        if (onOrOff) {
            state = "ON";
            WindowUtils.invokeLater(new WebViewerShowTask(this));
        }
        else {
            showWebFormFor(target, size, keepSize);
            state = "OFF";
        }
        // The zero default applies only to the message; on the OFF path showWebFormFor has already
        // been called with the original, possibly null, size.
        if (size == null) {
            size = new Dimension(0, 0);
        }
        String toWebViewer = Utilities.join(new String[] { "SwitchToWebForm", sessionId, screenName, state, String.valueOf(size.width), String.valueOf(size.height) }, ":").toString();
        canvas.postCommand(toWebViewer);
        return toWebViewer;
    }

    /**
     * Places the web view as a share shape on the chosen canvas and schedules the drawing card to
     * be shown. If the slide board does not have multiple shapes, it feeds the web view's current
     * URL into the canvas as a "WebFormData:" record. The returned OFF message is not posted here.
     * keepSize is applied later by an event-thread task.
     */
    public String showWebFormFor(String keyName, Dimension size, boolean keepSize) {
        WhiteboardCanvas targetCanvas = getCanvasFor(keyName);
        showCanvas(0, targetCanvas, keyName);
        SyncScrollPanel scrollPanel = canvasPanel;
        WindowUtils.invokeLater(new ShowDrawCanvasTask(this, scrollPanel));
        String msg = Utilities.join(new String[] { "SwitchToWebForm", sessionId, targetCanvas.getSessionKey(), "OFF" }, ":").toString();
        String value;
        // Calling getWebView here may create the web view if it does not exist yet.
        if (!canvas.getSlides().hasMultipleShapes() && (value = getWebView().getCurrentUrl()) != null) {
            String s = new StringBuilder("WebFormData:").append(value).toString();
            targetCanvas.handleMessage(new StringRecord(null, s, sessionId, targetCanvas.getSessionKey()));
        }
        WindowUtils.invokeLater(new SetFlagTask(this, keepSize));
        targetCanvas.repaint();
        return msg;
    }

    public String hidePowerPoint() {
        return showPowerPointFor((String)null);
    }

    /**
     * Kind 0 shares the web view; any other kind shares the presentation viewer. Sharing onto the
     * global canvas first clears the slides of every other canvas. owner decides the clearing and
     * add flags, and a shape larger than the scroll range triggers a deferred relayout.
     */
    private void showCanvas(int kind, WhiteboardCanvas target, String owner) {
        if ((target.getScope()).equals("global")) {
            Enumeration enum1 = canvasMap.elements();
            while (enum1.hasMoreElements()) {
                WhiteboardCanvas other = (WhiteboardCanvas)enum1.nextElement();
                if (!(other.getScope()).equals("global")) {
                    other.clearSlide(true);
                }
            }
        }
        // Shape type 9 is cast to ShareShape, so the factory must return that class for this type.
        ShareShape shape = (ShareShape)ShapeFactory.createShape(target, 9, null, 0);
        shape.setComponent(powerPointViewer);
        new Dimension();
        Dimension size;
        if (kind == 0) {
            shape.setSource(getWebView());
            size = getWebView().getSize();
        }
        else {
            shape.setComponent(getTools());
            size = getTools().getSize();
        }
        int horizontalMax = target.getScrollPane().getHorizontalMaximum();
        int verticalMax = target.getScrollPane().getVerticalMaximum();
        // For example, a scroll range of 600x400 with a 680x438 component schedules a
        // RelayoutTask, because both dimensions are short.
        if ((horizontalMax < size.width) || (verticalMax < size.height)) {
            WindowUtils.invokeLater(new RelayoutTask(target, size));
        }
        if (owner == null) {
            target.clearSlide(false);
            target.addShape(shape);
        }
        else if (isWideLayout()) {
            if (owner.equals("@")) {
                target.clearSlide(true);
                target.addShape(shape, true);
            }
            else {
                target.clearSlide(false);
                target.addShape(shape, false);
            }
        }
        else {
            // In the narrow layout the slide is always cleared with false, and the shape is added
            // with true only when the target canvas's own key is "@". For example, owner "bob" on
            // the global canvas gives addShape(shape, true).
            boolean selfClear = false;
            target.clearSlide(false);
            if (target.getSessionKey().equals("@") && !isWideLayout()) {
                selfClear = true;
            }
            target.addShape(shape, selfClear);
        }
    }

    /**
     * Returns the canvas to the top of its scroll range, shows the drawing card and, through
     * refreshAll, switches the mode bits to 8. It returns the OFF message without posting it.
     */
    private String showPowerPointFor(String keyName) {
        WhiteboardCanvas targetCanvas = getCanvasFor(keyName);
        showCanvas(1, targetCanvas, keyName);
        canvasPanel.getVerticalBar().setValue(0);
        viewSwitcher.showCard(CardType.DRAWCANVAS);
        String msg = Utilities.join(new String[] { "SwitchToPowerPoint", sessionId, targetCanvas.getSessionKey(), "OFF" }, ":").toString();
        targetCanvas.repaint();
        refreshAll();
        return msg;
    }

    /**
     * Creates the viewer at most once. A failure is only logged, leaving powerPointViewer null for
     * callers that use it afterwards.
     */
    protected void initPowerPoint() {
        try {
            if (powerPointViewer == null) {
                powerPointViewer = new PowerPointPanel(this, viewSwitcher);
            }
        }
        catch (Exception e) {
            ClientLog.getDelegate().println(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Showing builds the viewer if needed, shows its card, disables the drawing tools and enters
     * mode 32. Hiding goes back to the global canvas or the named canvas. Both paths post
     * "SwitchToPowerPoint:session:screen:ON|OFF" through the global canvas.
     */
    public String switchPowerPoint(boolean show, String keyName) {
        if (show) {
            if (powerPointViewer == null) {
                powerPointViewer = new PowerPointPanel(this, viewSwitcher);
            }
            powerPointViewer.repaint();
            powerPointViewer.validate();
            viewSwitcher.showCard(CardType.POWERPOINT);
            setToolbarEnabled(false);
            enterMode32();
        }
        else if (keyName == null) {
            hidePowerPoint();
        }
        else {
            showPowerPointFor(keyName);
        }
        String state = show ? "ON" : "OFF";
        String msg = Utilities.join(new String[] { "SwitchToPowerPoint", sessionId, screenName, state }, ":").toString();
        canvas.postCommand(msg);
        return msg;
    }

    @Override
    public void finalize() {
        System.out.println("**********WorkScreen:finalize()" + screenName);
    }

    /**
     * Drops the canvas, schedules removal of children on the event thread and stops the executor.
     * It waits at most 100 ms for queued tasks, then interrupts whatever is still running.
     * Interrupted or failed waits are ignored, so shutdownNow always runs.
     */
    public void dispose() {
        try {
            canvas = null;
            WindowUtils.invokeLater(new RemoveAllTask(this));
            executor.shutdown();
            if (listenerRegistry != null) {
                listenerRegistry.listeners.clear();
            }
            try {
                executor.awaitTermination(100L, TimeUnit.MILLISECONDS);
            }
            catch (Exception e) {
            }
            executor.shutdownNow();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View kind 2 is used in applet mode and 1 otherwise. The view gets the shared link handler, a
     * drag listener and this screen as load listener, which routes page status through
     * onPageStatus. Any exception is logged and leaves the method early.
     */
    protected void createWebView() {
        try {
            viewerPanel = new Panel();
            viewerPanel.setLayout(new BorderLayout(0, 0));
            // The viewer panel takes the switcher's current size; getWebView and resizeWebView
            // keep it matched later on.
            viewerPanel.setSize(viewSwitcher.getSize().width, viewSwitcher.getSize().height);
            if (client.isAppletMode()) {
                webView = HtmlViewFactory.createView(2);
            }
            else {
                webView = HtmlViewFactory.createView(1);
            }
            if (webView != null) {
                HtmlView view = webView;
                if (playerListener == null) {
                    playerListener = new ShapeUrlListener(this);
                }
                view.addLinkHandler(playerListener);
                WebShareDragListener dragListener = new WebShareDragListener(this, webView);
                webView.addMouseMotionListener(dragListener);
                webView.addLoadListener(this);
                viewerPanel.add(webView.getComponent(), "Center");
                webView.getComponent().reshape(0, 0, viewSwitcher.getSize().width, viewSwitcher.getSize().height);
            }
            viewSwitcher.addCard(viewerPanel, CardType.WEBVIEWER);
            WindowUtils.refreshLater(viewerPanel);
            // The broadcaster is registered after this screen, so it receives load events after
            // onPageStatus does.
            listenerRegistry = new ListenerBroadcaster(this);
            webView.addLoadListener(listenerRegistry);
        }
        catch (Exception e) {
            ClientLog.getDelegate().println(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * When the global canvas is frozen nothing is loaded, but the share command is still posted.
     * The viewer is disabled when forced or in the narrow layout. It returns false both when the
     * load fails and when the URL is the one already open.
     */
    public boolean sharePowerPoint(String source, boolean isForce, String screenName, String sessionId) {
        boolean powerPointLoaded = false;
        if (!canvas.isFrozen()) {
            powerPointLoaded = loadPowerPointUrl(source, sessionId);
            if (isForce || !isWideLayout()) {
                powerPointViewer.disable();
            }
            if (powerPointLoaded) {
                WindowUtils.refreshLater(getPowerPointScrollPane());
                viewSwitcher.showCard(CardType.POWERPOINT);
                viewSwitcher.repaint();
                enterMode32();
            }
        }
        canvas.postCommand("PowerPointShare:" + source);
        return powerPointLoaded;
    }

    public void showUrl(String address) {
        try {
            AppletBridge applet = client.getRoot();
            if (applet != null) {
                // Hands the address to the root bridge with an empty target name; a missing root
                // is silently skipped.
                applet.showDocument(address, "");
            }
        }
        catch (Exception e) {
            ClientLog.getDelegate().println(e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public final void loadUrl(String url, UpgradeListener listener) throws MalformedURLException {
        loadDocumentAsync(new URL(url), listener);
    }

    void loadDocumentAsync(URL documentUrl, UpgradeListener listener) {
        // Queued behind any earlier loads and commands on the single worker thread.
        executor.execute(new UrlLoadTask(this, listener, documentUrl));
    }

    public boolean loadPowerPointUrl(String url, String label) {
        try {
            boolean loaded = false;
            int slashPos = url.lastIndexOf("/");
            boolean cached = false;
            String fileName = url.substring(slashPos + 1, url.length());
            String baseUrl = new StringBuilder("http://").append(url.substring(6, slashPos)).append("/").toString();
            initPowerPoint();
            // A repeat of the last URL is not reopened and ends up returning false.
            if (this.pptUrl != null && this.pptUrl.equals(url)) {
                cached = true;
            }
            else {
                PowerPointPanel viewer = powerPointViewer;
                URL documentRoot = new URL(baseUrl);
                loaded = viewer.player.open(documentRoot, fileName);
                // pptUrl is recorded before the result is checked, so after a failed open the same
                // URL counts as cached and returns false without retrying.
                this.pptUrl = url;
                if (!loaded) {
                    throw new Exception("PowerPoint failed to load.");
                }
            }
            if (loaded) {
                // A player that has not been laid out yet (width 0) takes this screen's bounds;
                // otherwise it keeps its own size. The player is then stopped and restarted.
                if (powerPointViewer.player.bounds().width == 0) {
                    powerPointViewer.setPlayerSize(bounds().width, bounds().height);
                }
                else {
                    powerPointViewer.setPlayerSize(powerPointViewer.player.bounds().width, powerPointViewer.player.bounds().height);
                }
                powerPointViewer.player.stop();
                powerPointViewer.player.start();
                powerPointViewer.validate();
            }
            if (cached) {
                loaded = false;
            }
            return loaded;
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, and T is inferred as RuntimeException at the call
        // site. The original throwable therefore propagates unchanged, and the method never
        // returns normally; its return type only lets callers write throw.
        throw (T)thrown;
    }

    @Override
    public final boolean containsKey(String key) {
        // Opens the presentation at key; true means a new document was loaded.
        return loadPowerPointUrl(key, null);
    }

    public final void loadDocumentUrl(String address, String label, String key) throws MalformedURLException {
        // loadDocumentWithTitle and loadDocumentInto drop every argument except the URL, so this
        // path ends in loadUrlQueued like the others.
        loadDocumentWithTitle(new URL(address), label, key);
    }

    public void loadDocumentWithTitle(URL url, String documentUrl, String label) {
        loadDocumentInto(url, false, documentUrl, label, false);
    }

    public final void loadUrlQueued(URL documentUrl) {
        // The WebFormLoader wraps the flush callback and is the listener told how the queued load
        // ended.
        QueueFlushCallback callback = new QueueFlushCallback(this);
        loadDocumentAsync(documentUrl, new WebFormLoader(this, callback, documentUrl));
    }

    public void loadDocumentInto(URL documentUrl, boolean suggestedSize, String callback, String key, boolean background) {
        loadUrlQueued(documentUrl);
    }

    public final void setToolbarEnabled(boolean enabled) {
        if (toolbar != null) {
            toolbar.setToolsEnabled(enabled);
        }
    }

    /**
     * Builds the web view on first use and resizes the viewer panel whenever its width differs
     * from the switcher's. It can still return null if the factory produced no view.
     */
    public final HtmlView getWebView() {
        if (webView == null) {
            createWebView();
        }
        if (viewerPanel.getSize().width != viewSwitcher.getSize().width) {
            viewerPanel.resize(viewSwitcher.getSize().width, viewSwitcher.getSize().height);
        }
        return webView;
    }

    @Override
    public final SizedPainter getSelection() {
        return getWebView();
    }

    public final void markClosed() {
        closed = true;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final int getLayoutType() {
        return layoutType;
    }

    /**
     * Layout type 1 is the wide layout; every other value counts as narrow.
     */
    public final boolean isWideLayout() {
        boolean wideLayout = false;
        if (layoutType == 1) {
            wideLayout = true;
        }
        return wideLayout;
    }

    /**
     * Registers the new canvas as a whiteboard listener, so the created node must implement
     * ScreenActionListener or the cast fails.
     */
    protected WhiteboardCanvas createDrawCanvas() {
        WhiteboardCanvas canvas = ClientSupport.createNode((byte)0, this);
        addWhiteboardListener((ScreenActionListener)canvas);
        return canvas;
    }

    /**
     * The global canvas and its scroll panel start at 680x438. The wide layout wraps the panel in
     * a border before adding it as the "DrawCanvasGlobal" card.
     */
    public void initCanvases() {
        canvas = createDrawCanvas();
        canvas.resize(680, 438);
        canvas.setScope("global");
        canvas.setSessionKey("@");
        canvasPanel = new SyncScrollPanel(resources, this);
        canvas.setScrollPane(canvasPanel);
        canvasPanel.resize(680, 438);
        canvasPanel.add(canvas);
        cardPanel = new Panel();
        cardPanel.setLayout(new CardLayout());
        if (isWideLayout()) {
            BorderPanel drawBorder = new BorderPanel(6, 2);
            drawBorder.setLayout(new BorderLayout(0, 0));
            drawBorder.add(canvasPanel, "Center");
            cardPanel.add(drawBorder, "DrawCanvasGlobal");
        }
        else {
            cardPanel.add(canvasPanel, "DrawCanvasGlobal");
        }
        canvasMap.put("global", canvas);
        canvasPanels.put("global", canvasPanel);
    }

    public final boolean hasCanvas(String name) {
        if (canvasMap != null && canvasMap.containsKey(name)) {
            return true;
        }
        return false;
    }

    /**
     * A null name or the wide layout always gives the global canvas. Otherwise the name is looked
     * up, and for example "bob" with no entry also falls back to the global canvas.
     */
    public final WhiteboardCanvas getCanvasFor(String screenName) {
        WhiteboardCanvas canvas2;
        if ((screenName == null) || isWideLayout()) {
            canvas2 = canvas;
        }
        else {
            WhiteboardCanvas canvas3 = (WhiteboardCanvas)canvasMap.get(screenName);
            if (canvas3 == null)
                canvas3 = canvas;
            canvas2 = canvas3;
        }
        return canvas2;
    }

    /**
     * A later save writes straight to the remembered file. The first save, or any save with no
     * file yet, opens a save dialog (mode 1 is FileDialog.SAVE) offset by 272,92 from the computed
     * corner. Cancelling leaves drawingFile unchanged.
     */
    public final void saveDrawing(boolean firstTime) {
        if (!firstTime && drawingFile != null) {
            canvas.saveToFile(drawingFile);
            return;
        }
        FileDialog fileDialog = new FileDialog(getParentFrame(this), "Save Drawing As", 1);
        fileDialog.setFile("*.sav");
        Point point = WindowUtils.computeCornerPoint(Utilities.getFrame(client), fileDialog.size());
        fileDialog.setLocation(point.x + 272, point.y + 92);
        // show() blocks until the modal dialog closes, so the selection can be read right after.
        fileDialog.show();
        if (fileDialog.getFile() != null) {
            File file = new File(fileDialog.getDirectory(), fileDialog.getFile());
            canvas.saveToFile(file);
            drawingFile = file;
        }
    }

    public final void loadDrawing(File file, boolean save) {
        WhiteboardCanvas target = canvas;
        // The visible flag is set before loading, so it is already in place while the shapes are
        // read.
        if (save) {
            target.setVisibleFlag(true);
        }
        Vector shapes = target.loadFromFile(file);
        // Shapes loaded into the global canvas are copied to every non-global canvas.
        if ((target.getScope()).equals("global")) {
            updateOtherCanvases(shapes);
        }
    }

    public final void loadDrawingUrl(URL url, boolean save, String key, String board) throws IOException {
        WhiteboardCanvas target = canvas;
        if (save) {
            target.setVisibleFlag(true);
        }
        Vector shapes = target.loadFromUrlDefault(url, key, board);
        refreshAll();
        if ((target.getScope()).equals("global")) {
            updateOtherCanvases(shapes);
        }
    }

    /**
     * Each non-global canvas is marked as repainting while its shapes are replaced, and the mark
     * is cleared straight after.
     */
    private void updateOtherCanvases(Vector shapes) {
        Enumeration enum1 = canvasMap.elements();
        while (enum1.hasMoreElements()) {
            WhiteboardCanvas other = (WhiteboardCanvas)enum1.nextElement();
            if (!(other.getScope()).equals("global")) {
                other.repainting = true;
                other.setShapes(shapes, true);
                other.repainting = false;
            }
        }
    }

    public void onStart() {
    }

    public final void showToolbarMessage(String label) {
        toolbar.enableButton(label);
    }

    public final void showToolbarTooltip(String label) {
        toolbar.disableButton(label);
    }

    public final int getCanvasScrollX(WhiteboardCanvas canvas) {
        // Looks the panel up by the canvas's scope, so a scope with no panel entry throws
        // NullPointerException.
        SyncScrollPanel panel = (SyncScrollPanel)canvasPanels.get(canvas.getScope());
        return panel.getVerticalMaximum();
    }

    public final int getCanvasScrollY(WhiteboardCanvas canvas) {
        SyncScrollPanel panel = (SyncScrollPanel)canvasPanels.get(canvas.getScope());
        return panel.getHorizontalMaximum();
    }

    /**
     * Grows the chosen axis of the panel's current maximum by offset and lays the panel out again
     * at the card panel's size. For example, maxima 680x438 with isHorizontal true and offset 100
     * give updateLayout(780, 438, card size).
     */
    private void scrollCanvas(WhiteboardCanvas canvas, boolean isHorizontal, int offset) {
        SyncScrollPanel scrollPanel = (SyncScrollPanel)canvasPanels.get(canvas.getScope());
        int horizontalPos = scrollPanel.getHorizontalMaximum();
        int verticalPos = scrollPanel.getVerticalMaximum();
        if (isHorizontal) {
            horizontalPos += offset;
        }
        else {
            verticalPos += offset;
        }
        Dimension bounds = new Dimension(cardPanel.getWidth(), cardPanel.getHeight());
        scrollPanel.updateLayout(horizontalPos, verticalPos, bounds);
    }

    /**
     * Passes false to scrollCanvas, so the vertical maximum grows. For the global canvas, the same
     * growth is applied to each non-global canvas whose vertical maximum is smaller, and each one
     * is marked as repainting.
     */
    public final void scrollHorizontally(WhiteboardCanvas canvas, int offset) {
        scrollCanvas(canvas, false, offset);
        if ((canvas.getScope()).equals("global")) {
            Enumeration enum1 = canvasMap.elements();
            while (enum1.hasMoreElements()) {
                WhiteboardCanvas other = (WhiteboardCanvas)enum1.nextElement();
                if (!(other.getScope()).equals("global")
                        && other.getScrollPane().getVerticalBar().getMaximum() < canvas.getScrollPane().getVerticalBar().getMaximum()) {
                    other.repainting = true;
                    scrollCanvas(other, false, offset);
                }
            }
        }
    }

    /**
     * Passes true, so the horizontal maximum grows, and spreads the growth from the global canvas
     * to non-global canvases whose horizontal maximum is smaller.
     */
    public final void scrollVertically(WhiteboardCanvas canvas, int offset) {
        scrollCanvas(canvas, true, offset);
        if ((canvas.getScope()).equals("global")) {
            Enumeration enum1 = canvasMap.elements();
            while (enum1.hasMoreElements()) {
                WhiteboardCanvas other = (WhiteboardCanvas)enum1.nextElement();
                if (!(other.getScope()).equals("global")
                        && other.getScrollPane().getHorizontalBar().getMaximum() < canvas.getScrollPane().getHorizontalBar().getMaximum()) {
                    other.repainting = true;
                    scrollCanvas(other, true, offset);
                }
            }
        }
    }

    public final void addChatListener(KeyInputHandler listener) {
        chatInput.addListener(listener);
    }

    public final SyncScrollPanel getCanvasPanel(String canvas) {
        return (SyncScrollPanel)canvasPanels.get(canvas);
    }

    @Override
    public void keyTyped(KeyEvent event) {
    }

    @Override
    public void keyPressed(KeyEvent event) {
    }

    public void loadDocumentSilently(URL url) {
        loadDocumentInto(url, false, null, null, true);
    }

    public boolean openSharedPowerPoint(String url, boolean isForce, String screenName, String sessionId) {
        return sharePowerPoint(url, isForce, screenName, sessionId);
    }

    /**
     * Redraws and returns to drawing mode, setting bit 8 through setFlags.
     */
    public void refreshAll() {
        setFlags(true, false);
    }

    /**
     * With draw true, a redraw is scheduled and the canvas is repainted at once. Bit 1 is set, 32
     * is cleared if present and otherwise 16, then 8 is set and listeners are told. For example,
     * 37 (32|4|1) becomes 13. The tools are set to draw only when the canvas allows drawing.
     */
    @Override
    public void setFlags(boolean draw, boolean someFlag) {
        if (draw) {
            WindowUtils.invokeLater(new RedrawCanvasTask(this));
            canvas.repaint();
        }
        stateFlags |= 1;
        if ((stateFlags & 32) != 0) {
            stateFlags ^= 32;
        }
        else if ((stateFlags & 16) != 0) {
            stateFlags ^= 16;
        }
        stateFlags |= 8;
        notifyDrawListeners();
        if (canvas.isDrawingAllowed()) {
            setToolbarEnabled(draw);
        }
    }

    @Override
    public void keyReleased(KeyEvent event) {
    }

    /**
     * Unlike fireWhiteboardStateChanged, there is no per-listener catch here, so an exception
     * stops the remaining listeners.
     */
    public final void dispatchShapeEvent(ShapeActionEvent event) {
        for (int i = 0; i < drawListeners.size(); i++) {
            ((ShapeSelectionListener)drawListeners.elementAt(i)).onShapeDeselected(event);
        }
    }

    /**
     * Appends the message to the chat transcript in bold dark red.
     */
    public void showErrorMessage(String message) {
        smileyPanel.addStyledText(message, errorText);
    }

    public void showSuccessMessage(String message) {
        smileyPanel.addStyledText(message, successText);
    }

    public void showGrayMessage(String message) {
        smileyPanel.addStyledText(message, grayText);
    }

    public void onStateChanged(boolean draw, String someFlag) {
    }

    public final void lockCanvas() {
        canvas.unsupportedStepBreak();
    }

    public final void unlockCanvas() {
        canvas.unsupportedSlideBreak();
    }

    public final TextInputPanel getChatInput() {
        return chatInput;
    }

    public void onEvent(String event, String message, short owner) {
    }

    /**
     * Cursor type 8 is replaced by the canvas's previous cursor type before the toolbar is synced
     * to the canvas's shape, fill and colour. Focus then returns to the canvas.
     */
    public final void restoreToolbarState() {
        boolean filled = canvas.filled;
        WhiteboardCanvas current = canvas;
        int cursorType = current.cursorType;
        if (current.cursorType == 8) {
            cursorType = current.previousCursorType;
        }
        Color penColor = canvas.penColor;
        toolbar.selectShape(cursorType, filled, penColor);
        canvas.requestFocus();
    }

    /**
     * Creates the viewer on first use; the result is still null if creation failed.
     */
    @Override
    public final Paintable getTools() {
        if (powerPointViewer == null) {
            initPowerPoint();
        }
        return powerPointViewer;
    }

    public ClientView getCanvasForShape(ResourceMessage message) {
        return canvas;
    }

    public void clearWhiteboard() {
        // Only a result of 4 from the type-8 confirmation popup resets the canvas and forgets the
        // saved file.
        if (client.showPopupWithType("Acme Study Desk", "Are you sure that you want to CLEAR the whiteboard? ", "", 8).getResult() == 4) {
            canvas.syncFromTutor();
            drawingFile = null;
        }
    }

    public final void addWhiteboardListener(ScreenActionListener listener) {
        whiteboardListeners.addElement(listener);
    }

    public final void addDrawListener(ShapeSelectionListener listener) {
        drawListeners.addElement(listener);
    }

    /**
     * Each listener is called inside its own try, so one failure is reported only as a fixed
     * message and the remaining listeners still run.
     */
    private void fireWhiteboardStateChanged(ScreenActionEvent event) {
        for (int i = 0; i < whiteboardListeners.size(); i++) {
            try {
                ScreenActionListener listener = (ScreenActionListener)whiteboardListeners.elementAt(i);
                listener.onScreenAction(event);
            }
            catch (Exception e) {
                System.out.println("Error: fireWhiteboardStateChanged.");
            }
        }
    }

    public final int getBrushSize() {
        return brushSize;
    }

    /**
     * Sends event type 1 carrying the size as text, for example "6", then tells the slide board it
     * has changed.
     */
    public final void setBrushSize(int size) {
        brushSize = size;
        ScreenActionEvent event = new ScreenActionEvent(this, 1, String.valueOf(brushSize));
        fireWhiteboardStateChanged(event);
        canvas.getSlides().notifyChanged();
    }

    /**
     * Sends event type 0 carrying stateFlags as decimal text; after refreshAll from the starting
     * value of 9 that text is "9".
     */
    public final void notifyDrawListeners() {
        ShapeActionEvent event = new ShapeActionEvent(this, 0, String.valueOf(stateFlags));
        for (int i = 0; i < drawListeners.size(); i++) {
            ((ShapeSelectionListener)drawListeners.elementAt(i)).onPageStatus(event);
        }
    }

    public final void refreshLayout() {
        eventDispatcher.refresh(this);
    }

    public final void refreshCanvasView() {
        canvas.getSlides().notifyChanged();
    }

    public final boolean hasStateMode8() {
        boolean hasFlag = false;
        if ((stateFlags & 8) != 0) {
            hasFlag = true;
        }
        return hasFlag;
    }

    public final boolean hasStateMode16() {
        boolean hasFlag = false;
        if ((stateFlags & 16) != 0) {
            hasFlag = true;
        }
        return hasFlag;
    }

    public final boolean hasStateMode32() {
        boolean hasFlag = false;
        if ((stateFlags & 32) != 0) {
            hasFlag = true;
        }
        return hasFlag;
    }

    @Override
    public final void setState(int state) {
        stateFlags |= state;
        notifyDrawListeners();
    }

    /**
     * Sets bit 2, clears 8 if present and otherwise 32, then sets 16. For example, 9 becomes 11,
     * then 3, then 19.
     */
    public final void enterMode16() {
        stateFlags |= 2;
        if ((stateFlags & 8) != 0) {
            stateFlags ^= 8;
        }
        else if ((stateFlags & 32) != 0) {
            stateFlags ^= 32;
        }
        stateFlags |= 16;
        notifyDrawListeners();
    }

    /**
     * Sets bit 4, clears 8 if present and otherwise 16, then sets 32. For example, 9 becomes 13,
     * then 5, then 37.
     */
    private void enterMode32() {
        stateFlags |= 4;
        if ((stateFlags & 8) != 0) {
            stateFlags ^= 8;
        }
        else if ((stateFlags & 16) != 0) {
            stateFlags ^= 16;
        }
        stateFlags |= 32;
        notifyDrawListeners();
    }

    // modes 4 and 8 exclude each other
    public final void setToolMode(int mode) {
        // Mode 4 also sets bit 1 and mode 8 also sets bit 2; neither bit is ever cleared. Starting
        // from 5, mode 8 gives 7, then 3, then 11, and "11" is sent as event type 2. Any other
        // mode is simply ORed in.
        switch (mode) {
            case 4:
                toolFlags |= 1;
                if ((toolFlags & 8) != 0) {
                    toolFlags ^= 8;
                }
                break;
            case 8:
                toolFlags |= 2;
                if ((toolFlags & 4) != 0) {
                    toolFlags ^= 4;
                }
                break;
            default:
                break;
        }
        toolFlags |= mode;
        fireWhiteboardStateChanged(new ScreenActionEvent(this, 2, String.valueOf(toolFlags)));
    }

    public void setChatEnabled(boolean enabled) throws AudioSetupException {
        ((VolumeControlPanel)null).setEnabled(enabled);
    }

    /**
     * Same lazy creation as getTools, returned as a ScrollPane.
     */
    public final ScrollPane getPowerPointScrollPane() {
        if (powerPointViewer == null) {
            initPowerPoint();
        }
        return powerPointViewer;
    }

    public final long getLastActivityTime() {
        return lastActivityTime;
    }

    public final void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    /**
     * Reshapes the web view to fill the switcher and refreshes it so the new size is laid out.
     */
    public final void resizeWebView() {
        HtmlView view = getWebView();
        if (view != null) {
            view.getComponent().reshape(0, 0, viewSwitcher.getSize().width, viewSwitcher.getSize().height);
            WindowUtils.getInstance().refresh(view.getComponent());
        }
    }

    @Override
    public final void onPageStatus(PageStatusEvent event) {
        // Queued on the worker thread, so progress for a load is handled after tasks that were
        // submitted before it.
        executor.execute(new ProgressUpdater(this, event));
    }

    public final SessionLogPlayer getChatSession() {
        return getChatSessionFor(false);
    }

    public final SessionLogPlayer getChatSessionFor(boolean recreate) {
        return createChatSession(recreate, canvas);
    }

    /**
     * Reuses the player stored for the canvas key unless recreate is set. A replaced player is
     * stepped forward before the new one, which starts in the PLAYING state, takes its slot.
     */
    protected SessionLogPlayer createChatSession(boolean recreate, WhiteboardCanvas canvas) {
        String key = canvas.getSessionKey() == null ? "self" : canvas.getSessionKey();
        SessionLogPlayer player = (SessionLogPlayer)chatViews.get(key);
        if (recreate || player == null) {
            if (player != null) {
                player.stepForward();
            }
            BackgroundTask task = new BackgroundTask();
            player = new SessionLogPlayer(canvas, task, PlaybackState.PLAYING);
            BaseClient.getDefaultSettings();
            chatViews.put(key, player);
        }
        return player;
    }

    /**
     * Six scrollbar names are recognised and any other name is ignored. The value is relative to
     * the bar's minimum: with minimum 10 and value 50 the bar is set to 60. The bar then receives
     * ADJUSTMENT_VALUE_CHANGED (601) of type TRACK (5), which its listeners see as a user drag.
     */
    @Override
    public final void setCounter(String name, int value) {
        Adjustable adjustable = null;
        if (name.equals("DCHScroll")) {
            adjustable = canvasPanel.getHorizontalBar();
        }
        else if (name.equals("DCVScroll")) {
            adjustable = canvasPanel.getVerticalBar();
        }
        else if (name.equals("WWHScroll")) {
            adjustable = getWebView().getHScrollbar();
        }
        else if (name.equals("WWVScroll")) {
            adjustable = getWebView().getVScrollbar();
        }
        else if (name.equals("PPHScroll")) {
            adjustable = getPowerPointScrollPane().getHAdjustable();
        }
        else if (name.equals("PPVScroll")) {
            adjustable = getPowerPointScrollPane().getVAdjustable();
        }
        if (adjustable != null) {
            int position = value + adjustable.getMinimum();
            adjustable.setValue(position);
            AdjustmentEvent event = new AdjustmentEvent(adjustable, 601, 5, position);
            ((Component)adjustable).dispatchEvent(event);
        }
    }

    /**
     * Returns null for one or zero participants. The array has n−1 slots, so the client's own
     * session id must be a key: with keys {me, a, b} the result is a and b in hash order. Without
     * it, the third name overflows the array.
     */
    public final String[] getOtherParticipantNames() {
        String[] names = null;
        if (participants.size() > 1) {
            names = new String[(participants.size() - 1)];
            int index = 0;
            Set s = participants.keySet();
            Iterator i = s.iterator();
            while (i.hasNext()) {
                String name = (String)i.next();
                if (!client.getSessionId2().equals(name)) {
                    names[index++] = name;
                }
            }
        }
        return names;
    }

    public final Iterator getParticipants() {
        return participants.values().iterator();
    }

    /**
     * The dialog is built once and reused. A result of 1 from centerOnOwner continues to the
     * system print dialog. Choice 2 prints the chat transcript from a URL built from a property
     * template. Otherwise the slides are printed, and the selected slide is restored afterwards
     * even if printing fails.
     */
    public final void printDrawing() {
        if (printDialog == null) {
            printDialog = new PrintOptionsDialog(getParentFrame(this), "Printing Dialog");
        }
        PrintOptionsDialog d = printDialog;
        d.setSize(340, 250);
        d.show();
        if (d.centerOnOwner() == 1) {
            PrinterJob job = PrinterJob.getPrinterJob();
            PageFormat pf = job.defaultPage();
            pf.setOrientation(d.getOrientation());
            if (job.printDialog()) {
                if (d.popModalWindow() == 2) {
                    try {
                        String trPath = client.getRoot().formatParameter("com.belroto.properties.student.chatTranscript", new Object[] { client.getEventId(), String.valueOf(client.getCurrentIndex()) });
                        String address = "http://" + client.getWebRoot() + "/" + trPath;
                        System.out.println(new StringBuilder("===> Printing URL ").append(address).toString());
                        job.setPageable(new PrintableDocument(new URL(address), pf));
                        job.print();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // onlyRelevantSlide comes from a second call to popModalWindow, not from the
                    // value checked just above.
                    boolean onlyRelevantSlide = d.popModalWindow() == 1;
                    ShapeBoard items = canvas.getSlides();
                    int slideMemento = items.getSlideIndex();
                    try {
                        PrintablePages pgs = new PrintablePages(items, pf, onlyRelevantSlide);
                        pgs.invalidate();
                        job.setPageable(pgs);
                        job.print();
                    }
                    catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    items.selectSlideAt(slideMemento);
                }
            }
        }
    }

    public Color getBackgroundColor(byte kind) {
        return background;
    }

    @Override
    public void setProperty(String msg, String text) {
        TextElement[] elements = new TextElement[2];
        elements[0] = new TextElement(msg + ":>", ownerLabel);
        elements[1] = new TextElement(text, ownerText);
        smileyPanel.addElements(elements);
    }

    @Override
    public void setText(String sender, String text) {
        TextElement[] elements = new TextElement[2];
        elements[0] = new TextElement("@" + sender + ":>", senderLabel);
        elements[1] = new TextElement(text, senderText);
        smileyPanel.addElements(elements);
    }

    public void onDrawModeChanged(boolean draw) {
    }

    public void onShapeEvent(AbstractShape shape) {
    }

    @Override
    public void addShapeItem(AbstractShape item) {
    }

    public void onWebFormClicked(URL url) {
        // Only the narrow layout records the click, as a shape on the global canvas whose note is
        // the URL.
        if (!isWideLayout()) {
            Shape2 shape = ShapeFactory.createShapeFromName(canvas, "WebFormClicked", null, 0);
            ((WebFormClickedShape)shape).setNote(url.toString());
            canvas.addShape(shape);
        }
    }

    /**
     * 0 shows the idle colours and image and 1 shows the typing ones; any other index only
     * repaints.
     */
    public final void setTypingState(int index) {
        if (index == 0) {
            typingIndicator.setScheme(normalStyle);
            typingIndicator.setTextColor(Color.black);
            typingIndicator.setTabImage("Chat", (Image)resources.get("not_typing.gif"));
        }
        else if (index == 1) {
            typingIndicator.setScheme(typingStyle);
            typingIndicator.setTextColor(typingColor);
            typingIndicator.setTabImage("Chat", (Image)resources.get("typing.gif"));
        }
        typingIndicator.repaint();
    }

    @Override
    public final void setTitle(String status) {
        client.showStatus(status);
    }

    @Override
    public final void setIntValue(String val, int totalSteps) {
        // Forwards the label and step count to the root's progress display with a fixed third
        // argument of 100.
        client.getRoot().showProgressStatus(val, totalSteps, 100);
    }

    @Override
    public final void reset() {
        smileyPanel.refresh();
    }

    public final EditorContext getAudioPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioBridge(client);
        }
        return audioPlayer;
    }

    public final EventBus getCommandDispatcher() {
        return commandDispatcher;
    }

    @Override
    public final void onWhiteboardMessage(WhiteboardMessageEvent event) {
        // Both null checks throw on the caller's thread, before anything reaches the worker.
        if (event == null) {
            throw new NullPointerException("Event cannot be null");
        }
        if (event.getType2() == null) {
            throw new NullPointerException("Event type cannot be null.");
        }
        executor.execute(new CommandExecutor(this, event));
    }

    public final void sendPowerPointCommand(String command) {
        getPptController().setQuizName(command);
    }

    public final QuizSelector getPptController() {
        if (pptController == null) {
            pptController = new QuizSelector(this);
        }
        return pptController;
    }

    // runs on the executor thread; reports the outcome to the listener
    void loadDocumentNow(URL url, UpgradeListener listener) {
        // Builds the web view if needed and adds the listener to the broadcaster so it hears this
        // page's load events. It then starts the load and calls onClose. Any exception, including
        // a missing broadcaster after a failed createWebView, calls onAccept instead.
        try {
            if (webView == null) {
                createWebView();
            }
            listenerRegistry.addListener(listener);
            webView.loadPage(url);
            listener.onClose();
        }
        catch (Exception e) {
            listener.onAccept();
            e.printStackTrace();
        }
    }
}
