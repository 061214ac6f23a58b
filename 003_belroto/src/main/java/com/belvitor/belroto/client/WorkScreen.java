/*
 * Builds and drives the AWT work screen of a tutoring session: a drawing area with tool palettes,
 * a card panel that swaps between dc, a web viewer and a slide player, and a side column with
 * participants and text editors. The constructor builds the student layout when isaStud is 1 and
 * the tutor layout otherwise, and only a screen with isaStud 0 gets the four mode tools. Clicks on
 * mode tools arrive in setTool, which calls the switchTo methods. These methods flip the card
 * shown in whiteBoardPanel, copy a captured page or slide frame into dc through paintDrawCanvas,
 * and, while activate is set, send a colon-separated switch message through parentClient.sendData.
 * Shared state lives in toollist, the activate flag and whiteBoardPanel's CardLayout.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.SymbolPalettePanel;
import com.belvitor.belroto.client.webviewer.WebViewer;
import com.belvitor.belroto.client.webviewer.WebViewerFactory;
import com.belvitor.belroto.shapes.ShapeList;
import com.belvitor.belroto.shapes.Shapes;
import com.belvitor.belroto.utils.ImageListbox;
import com.impatica.ImPlayer;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Is itself a Panel with BorderLayout; the constructor fills Center, West and South, and every
 * init method relies on fields the constructor sets before calling it.
 */
public class WorkScreen extends Panel
{

    /**
     * Values compared with isaStud: code tests isaStud == 1 for the student layout and isaStud ==
     * TUTOR (0) for the mode tools and for sending switch messages.
     */
    public static final int STUDENT = 1;
    public static final int TUTOR = 0;
    /**
     * State values that sendSwitchMessage appends as the last field of a switch message.
     */
    public static final String ON = "ON";
    public static final String OFF = "OFF";
    /**
     * First field of a switch message, naming the mode the tutor entered or left.
     */
    public static final String SWITCHTO_POWERPOINT = "SwitchToPowerPoint";
    public static final String SWITCHTO_WEBFORM = "SwitchToWebForm";
    public static final String SWITCHTO_WORKING = "SwitchToWorkingMode";
    /**
     * Card names in whiteBoardPanel's CardLayout, for drawCanvasScrollPane, the xBrowserPanel
     * holding the web viewer, and powerPointScrollPane.
     */
    public static final String CARD_DRAWCANVAS = "DrawCanvas";
    public static final String CARD_WEBVIEWER = "WebViewer";
    public static final String CARD_POWERPOINT = "PowerPoint";
    Component evtTarget;
    private BfClient parentClient;
    private String parentUserName;
    /**
     * Images keyed by name such as "mic" and "arrow"; setGraphicsAreaEnabled reads them to swap
     * the user's participant icon.
     */
    private Hashtable hsGraphicsList;
    private int errCounter = 0;
    protected Hashtable hsParticipantsList;
    public ImageListbox participants;
    SymbolPalettePanel symPanel;
    Panel graphicsArea;
    DrawCanvas dc;
    /**
     * Last tool given to setTool that is not one of the tutor's mode tools.
     */
    Tool selectedTool;
    Tool squareTool;
    Tool circleTool;
    Tool squarefTool;
    Tool circlefTool;
    Tool lineTool;
    Tool color1Tool;
    Tool color2Tool;
    Tool color3Tool;
    Tool color4Tool;
    Tool color5Tool;
    Tool color6Tool;
    Tool color7Tool;
    Tool color8Tool;
    Tool color9Tool;
    Tool color10Tool;
    Tool color11Tool;
    Tool color12Tool;
    Tool color13Tool;
    Tool color14Tool;
    Tool color15Tool;
    Tool color16Tool;
    Tool clearTool;
    Tool textTool;
    Tool textTool2;
    Tool handTool;
    Tool undoTool;
    Tool switchTool;
    Tool powerPointTool;
    Tool workingTool;
    Tool captureTool;
    Tool exitTool;
    Tool brShareTool;
    Tool helpTool;
    public ImPlayer imPlayer;
    /**
     * Every Tool created by initGraphicsArea, in creation order; setTool and unRaiseHand scan it
     * to change selection by identity or by type string.
     */
    Vector toollist;
    Choice graphicsShape;
    Choice graphicsColor;
    Choice graphicsFont;
    Choice graphicsStyle;
    Choice graphicsSize;
    Panel titlePanel;
    Tool chatPanel;
    Tool titlesm1;
    Tool titlesm2;
    Tool lblCtrl;
    Panel textArea;
    Panel outputTextPanel;
    public WrapArea outputEditor;
    Panel inputChoicePanel;
    Choice inputColor;
    Choice inputFont;
    Choice inputStyle;
    Choice inputSize;
    Panel inputTextPanel;
    public TextArea inputEditor;
    Choice outputColor;
    Choice outputFont;
    Choice outputStyle;
    Choice outputSize;
    Panel outputChoicePanel;
    Panel actionArea;
    public Button raiseHand;
    Button releaseStudent;
    public Label tutorStatus;
    Label blank;
    Choice listOfSups;
    /**
     * Is 1 for a student screen and 0 for a tutor. The constructor sets it before
     * initGraphicsArea, which reads it to choose the tools.
     */
    int isaStud = 0;
    int sessionID = 0;
    /**
     * Target field of one-to-one switch and click messages; it stays null until setStudentName is
     * called.
     */
    String studentName;
    /**
     * Maps each colour name added by populateColor to its Color; each call puts the same five keys
     * again.
     */
    Hashtable colorsMap = new Hashtable();
    /**
     * Null-layout holder for the web viewer component, so the viewer keeps the fixed bounds set in
     * initializeWebWindow.
     */
    private Panel xBrowserPanel;
    /**
     * Null-layout panel in the South region; it is zero-sized on student screens.
     */
    private Panel outerXBrowserPanel;
    private Panel actionPanel;
    protected boolean isLoadingPage = false;
    public Button allowWhiteBoard;
    /**
     * Names already shown in participants, used as a set so addParticipant adds each name once.
     */
    public Hashtable hParticipantsList = new Hashtable();
    Panel gridpanel;
    /**
     * CardLayout panel that holds the CARD_ cards and shows one of them at a time.
     */
    Panel whiteBoardPanel;
    public ScrollPane drawCanvasScrollPane;
    public CustomScrollPane powerPointScrollPane;
    protected WebViewer webViewer;
    protected WebViewerFactory webViewerFactory;
    /**
     * While false, mode changes are shown only locally and no switch message is sent, and
     * launchWebForm uses syncLoadPage instead of loadPage.
     */
    protected boolean activate = false;

    /**
     * Synchronized together with isParticipantExist, so the check and the add on hParticipantsList
     * cannot interleave with other callers of these methods. A name that is already present leaves
     * both lists unchanged.
     */
    public synchronized void addParticipant(String tutorName)
    {
        if (!hParticipantsList.containsKey(tutorName))
        {
            participants.addItem(tutorName);
            hParticipantsList.put(tutorName, tutorName);
        }
    }

    public synchronized boolean isParticipantExist(String tutorName)
    {
        return hParticipantsList.containsKey(tutorName);
    }

    /**
     * Removes the name from both lists; hParticipantsList has to stay in step with participants,
     * or addParticipant will skip names or add them twice.
     */
    public void removeParticipant(String tutorName)
    {
        participants.removeItem(tutorName);
        hParticipantsList.remove(tutorName);
    }

    public String getStudentName()
    {
        return studentName;
    }

    public void setStudentName(String studentName)
    {
        this.studentName = studentName;
    }

    public int getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(int sessionID)
    {
        this.sessionID = sessionID;
    }

    public BfClient getParentClient()
    {
        return parentClient;
    }

    /**
     * Builds graphicsArea as a GridBag column: gridpanel with the tool, shape and colour palettes,
     * then whiteBoardPanel, then symPanel. It needs toollist, isaStud and webViewerFactory set
     * first, and evtTarget must be a BfClient because it is cast for SymbolPalettePanel.
     */
    public void initGraphicsArea(Component evtTarget, Hashtable hsGraphicsList)
    {

        Panel colorPanel = new Panel();
        Panel shapePanel = new Panel();
        Panel toolsPanel = new Panel();
        gridpanel = new Panel();
        Component bar = new Canvas();
        bar.setForeground(new Color(39, 16, 130));
        bar.setFont(new Font("Verdana", Font.BOLD, 10));
        // Width of the bar spacer between the tool row and the shape palette: 1 pixel on a tutor
        // screen, 133 on a student screen.
        if (isaStud == 0)
            bar.resize(1, 1);
        else
            bar.resize(133, 1);


        GridBagConstraints gridConstraints = new GridBagConstraints();
        GridBagLayout gridLayout = new GridBagLayout();
        GridBagConstraints gridConstraintsbar = new GridBagConstraints();
        GridBagConstraints gridConstraintspanels = new GridBagConstraints();
        GridBagLayout gridLayoutscontainer = new GridBagLayout();

        GridLayout gridLayoutcolor = new GridLayout(2, 3, 3, 2);
        GridLayout gridLayoutshape = new GridLayout(2, 2, 3, 2);
        GridLayout gridLayouttool = new GridLayout(1, 10, 2, 2);
        GridLayout gridLayoutswitch = new GridLayout(1, 3, 5, 5);

        Insets imageInsets = new Insets(1, 4, 1, 2);

        colorPanel.setLayout(gridLayoutcolor);
        shapePanel.setLayout(gridLayoutshape);
        FlowLayout flowLayouttool = new FlowLayout(FlowLayout.LEFT, 3, 2);
        flowLayouttool.setAlignment(FlowLayout.LEFT);
        toolsPanel.setLayout(flowLayouttool);
        toolsPanel.setLocation(0, 0);
        toolsPanel.resize(150, 40);

        gridpanel.setLayout(gridLayoutscontainer);
        gridpanel.resize(300, 50);
        graphicsArea = new Panel();
        graphicsArea.setBackground(new Color(39, 16, 130));
        graphicsArea.setLayout(gridLayout);
        graphicsArea.resize(560, 410);

        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraintspanels.fill = GridBagConstraints.HORIZONTAL;
        gridConstraintspanels.anchor = GridBagConstraints.WEST;
        gridConstraintsbar.fill = GridBagConstraints.HORIZONTAL;
        gridConstraintsbar.anchor = GridBagConstraints.CENTER;

        dc = new DrawCanvas(this);
        dc.resize(556, 406);

        // GridBagLayout.setConstraints stores a copy, so each constraints object can be changed
        // and reused for the next component.
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.insets = imageInsets;
        //hand, line, eraser, text, clear, undo, line, then the tutor's switch tools

        gridConstraintspanels.gridwidth = 1;
        gridConstraintspanels.gridheight = 1;
        gridConstraintspanels.insets = imageInsets;


        // Only students get the hand tool; unRaiseHand and setTool find it by its "hand" type.
        if (isaStud == 1)
        {
            handTool = new Tool("hand", (Image) hsGraphicsList.get("hand_u"), (Image) hsGraphicsList.get("hand_d"), this);
            handTool.setSize(40, 40);
            handTool.setBackground(Color.white);
            toollist.addElement(handTool);
            toolsPanel.add(handTool);
        }

        lineTool = new Tool("spline", (Image) hsGraphicsList.get("pencil_u"), (Image) hsGraphicsList.get("pencil_d"), this);
        lineTool.setSize(40, 40);
        lineTool.setBackground(Color.black);
        toollist.addElement(lineTool);
        toolsPanel.add(lineTool);

        clearTool = new Tool("eraser", (Image) hsGraphicsList.get("eraser_u"), (Image) hsGraphicsList.get("eraser_d"), this);
        clearTool.setSize(40, 40);
        toollist.addElement(clearTool);
        toolsPanel.add(clearTool);

        textTool = new Tool("text", (Image) hsGraphicsList.get("text_u"), (Image) hsGraphicsList.get("text_d"), this);
        textTool.setSize(40, 40);
        textTool.setBackground(Color.black);
        toollist.addElement(textTool);
        toolsPanel.add(textTool);

        clearTool = new Tool("clear", (Image) hsGraphicsList.get("eraser2_u"), (Image) hsGraphicsList.get("eraser2_d"), this);
        clearTool.setSize(40, 40);
        clearTool.setBackground(Color.black);
        toollist.addElement(clearTool);
        toolsPanel.add(clearTool);



        undoTool = new Tool("undo", (Image) hsGraphicsList.get("eraser4_u"), (Image) hsGraphicsList.get("eraser4_d"), this);
        undoTool.setSize(40, 40);
        undoTool.setBackground(Color.black);
        toollist.addElement(undoTool);
        toolsPanel.add(undoTool);

        textTool2 = new Tool("line", (Image) hsGraphicsList.get("line_u"), (Image) hsGraphicsList.get("line_d"), this);
        textTool2.setSize(40, 40);
        textTool2.setBackground(Color.black);
        toollist.addElement(textTool2);
        toolsPanel.add(textTool2);


        // Tutor-only mode tools. The web and slide tools start disabled until launchWebForm or
        // launchPowerPointShare enables them on the sending side, and workingTool starts selected
        // to match the canvas card that is shown first.
        if (isaStud == 0)
        {
            switchTool = new Tool("switchTool", (Image) hsGraphicsList.get("webOff"), (Image) hsGraphicsList.get("webOn"), this);
            switchTool.setSize(40, 40);
            switchTool.setBackground(Color.white);
            switchTool.disable();
            toollist.addElement(switchTool);
            toolsPanel.add(switchTool);

            powerPointTool = new Tool("powerPointTool", (Image) hsGraphicsList.get("powerPointOff"), (Image) hsGraphicsList.get("powerPointOn"), this);
            powerPointTool.setSize(40, 40);
            powerPointTool.setBackground(Color.white);
            powerPointTool.disable();
            toollist.addElement(powerPointTool);
            toolsPanel.add(powerPointTool);

            workingTool = new Tool("workingTool", (Image) hsGraphicsList.get("workingOff"), (Image) hsGraphicsList.get("workingOn"), this);
            workingTool.setSize(40, 40);
            workingTool.setBackground(Color.white);
            workingTool.setSelected(true);
            toollist.addElement(workingTool);
            toolsPanel.add(workingTool);

            captureTool = new Tool("captureTool", (Image) hsGraphicsList.get("captureOff"), (Image) hsGraphicsList.get("captureOn"), this);
            captureTool.setSize(40, 40);
            captureTool.setBackground(Color.white);
            toollist.addElement(captureTool);
            toolsPanel.add(captureTool);
        }
        // The tool row gets 1-pixel insets; imageInsets is put back before the shape palette.
        gridConstraintspanels.insets = new Insets(1, 1, 1, 1);
        gridLayoutscontainer.setConstraints(toolsPanel, gridConstraintspanels);
        gridpanel.add(toolsPanel);

        gridLayoutscontainer.setConstraints(bar, gridConstraintsbar);
        gridpanel.add(bar);

        // Shape and colour tools also go into toollist, so setTool deselects them the same way as
        // the drawing tools.
        squareTool = new Tool("square", (Image) hsGraphicsList.get("square_u"), (Image) hsGraphicsList.get("square_d"), this);
        squareTool.setSize(20, 20);
        squareTool.setBackground(Color.white);
        toollist.addElement(squareTool);
        shapePanel.add(squareTool);

        squarefTool = new Tool("squaref", (Image) hsGraphicsList.get("squaref_u"), (Image) hsGraphicsList.get("squaref_d"), this);
        squarefTool.setSize(20, 20);
        squarefTool.setBackground(Color.white);
        toollist.addElement(squarefTool);
        shapePanel.add(squarefTool);


        circleTool = new Tool("circle", (Image) hsGraphicsList.get("circle_u"), (Image) hsGraphicsList.get("circle_d"), this);
        circleTool.setSize(20, 20);
        circleTool.setBackground(Color.white);
        toollist.addElement(circleTool);
        shapePanel.add(circleTool);

        circlefTool = new Tool("circlef", (Image) hsGraphicsList.get("circlef_u"), (Image) hsGraphicsList.get("circlef_d"), this);
        circlefTool.setSize(20, 20);
        circlefTool.setBackground(Color.white);
        toollist.addElement(circlefTool);
        shapePanel.add(circlefTool);

        shapePanel.resize(40, 40);
        gridConstraintspanels.insets = imageInsets;
        gridLayoutscontainer.setConstraints(shapePanel, gridConstraintspanels);
        gridpanel.add(shapePanel);


        color5Tool = new Tool("color3", (Image) hsGraphicsList.get("color5_u"), (Image) hsGraphicsList.get("color5_d"), this);
        color5Tool.setSize(20, 20);
        color5Tool.setBackground(Color.green);
        toollist.addElement(color5Tool);
        colorPanel.add(color5Tool);

        color6Tool = new Tool("color4", (Image) hsGraphicsList.get("color6_u"), (Image) hsGraphicsList.get("color6_d"), this);
        color6Tool.setSize(20, 20);
        color6Tool.setBackground(Color.orange);
        toollist.addElement(color6Tool);
        colorPanel.add(color6Tool);

        color3Tool = new Tool("colorpicker", (Image) hsGraphicsList.get("color3_u"), (Image) hsGraphicsList.get("color3_d"), this);
        color3Tool.setSize(20, 20);
        color3Tool.setBackground(Color.green);
        toollist.addElement(color3Tool);
        colorPanel.add(color3Tool);

        color1Tool = new Tool("color1", (Image) hsGraphicsList.get("color1_u"), (Image) hsGraphicsList.get("color1_d"), this);
        color1Tool.setSize(20, 20);
        color1Tool.setBackground(Color.black);
        toollist.addElement(color1Tool);
        colorPanel.add(color1Tool);

        color2Tool = new Tool("color2", (Image) hsGraphicsList.get("color2_u"), (Image) hsGraphicsList.get("color2_d"), this);
        color2Tool.setSize(20, 20);
        color2Tool.setBackground(Color.blue);
        toollist.addElement(color2Tool);
        colorPanel.add(color2Tool);

        color4Tool = new Tool("fontpicker", (Image) hsGraphicsList.get("color4_u"), (Image) hsGraphicsList.get("color4_d"), this);
        color4Tool.setSize(20, 20);
        color4Tool.setBackground(Color.orange);
        toollist.addElement(color4Tool);
        colorPanel.add(color4Tool);
        colorPanel.resize(60, 40);
        gridConstraintspanels.gridwidth = 17;
        gridConstraintspanels.fill = GridBagConstraints.HORIZONTAL;
        gridLayoutscontainer.setConstraints(colorPanel, gridConstraintspanels);
        gridpanel.add(colorPanel);


        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridLayout.setConstraints(gridpanel, gridConstraints);
        graphicsArea.add(gridpanel);
        // The scroll pane shows dc at dc's own size; paintDrawCanvas resizes dc to a captured page
        // so the scrollbars can reach all of it. Vertical scrolling moves 10 pixels per unit and
        // 40 per block.
        drawCanvasScrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        drawCanvasScrollPane.resize(560, 410);
        drawCanvasScrollPane.add(dc);
        Adjustable adj = drawCanvasScrollPane.getVAdjustable();
        adj.setUnitIncrement(10);
        adj.setBlockIncrement(40);

        // Cards are added canvas first. The web and slide cards come from the two initialize
        // methods, which log and go on after a failure, so either card can be missing.
        whiteBoardPanel = new Panel();

        whiteBoardPanel.setLayout(new CardLayout());

        whiteBoardPanel.resize(560, 410);
        whiteBoardPanel.add(drawCanvasScrollPane, CARD_DRAWCANVAS);
        initializeWebWindow();
        initializePowerPoint();
        ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_DRAWCANVAS);


        // Setting gridwidth to REMAINDER overrides the 1 just set, so whiteBoardPanel takes a full
        // row under gridpanel.
        gridConstraints.gridwidth = 1;
        gridConstraints.gridheight = 1;
        gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridLayout.setConstraints(whiteBoardPanel, gridConstraints);
        graphicsArea.add(whiteBoardPanel);

        // symPanel fills the last row with BOTH fill and its own insets. These changes come after
        // whiteBoardPanel's constraints were copied, so they affect only symPanel.
        symPanel = new SymbolPalettePanel(((BfClient) evtTarget), this);
        symPanel.resize(560, 70);
        gridConstraints.fill = GridBagConstraints.BOTH;
        gridConstraints.insets = new Insets(3, 4, 2, 2);
        gridLayout.setConstraints(symPanel, gridConstraints);


        graphicsArea.add(symPanel);
    }

    public DrawCanvas getDC()
    {
        return dc;
    }

    /**
     * Lays out the student side column from top to bottom, one component per row because gridwidth
     * is REMAINDER: title tools, participants, output editor, titlesm1, input editor, titlesm2 and
     * lblCtrl, with small blank labels as spacers. titlePanel and participants must already exist;
     * the constructor creates both.
     */
    public void initStudentTextArea(Component evtTarget, Hashtable hsGraphicsList)
    {

        Font textAreaFont = new Font("Verdana", Font.PLAIN, 11);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridBagLayout = new GridBagLayout();
        textArea = new Panel();
        textArea.setLayout(gridBagLayout);
        textArea.resize(185, 500);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        initTitlePanel(titlePanel, hsGraphicsList);
        gridBagLayout.setConstraints(titlePanel, gridBagConstraints);
        textArea.add(titlePanel);

        blank = new Label("");
        blank.setFont(new Font("Arial", Font.PLAIN, 6));
        blank.resize(1, 1);
        gridBagLayout.setConstraints(blank, gridBagConstraints);
        gridBagLayout.setConstraints(participants, gridBagConstraints);
        textArea.add(participants);

        blank = new Label("");
        blank.setFont(new Font("Arial", Font.PLAIN, 6));
        blank.resize(1, 1);
        gridBagLayout.setConstraints(blank, gridBagConstraints);
        textArea.add(blank);

        // WrapArea of 12 rows by 23 columns, left editable.
        outputEditor = new WrapArea(12, 23);
        outputEditor.setEditable(true);


        outputEditor.setBackground(new Color(255, 255, 204));
        outputEditor.setForeground(Color.black);
        outputEditor.setFont(textAreaFont);
        gridBagLayout.setConstraints(outputEditor, gridBagConstraints);
        textArea.add(outputEditor);

        blank = new Label("");
        blank.setFont(new Font("Arial", Font.PLAIN, 6));
        blank.resize(1, 1);
        gridBagLayout.setConstraints(blank, gridBagConstraints);
        textArea.add(blank);

        titlesm1 = new Tool("titlesm1", (Image) hsGraphicsList.get("titlesm1"), this);
        titlesm1.resize(173, 18);
        gridBagLayout.setConstraints(titlesm1, gridBagConstraints);
        textArea.add(titlesm1);

        // os.name is trimmed and compared case-insensitively with "Mac OS". On a match TextArea
        // keeps its default of both scrollbars; on any other system the input area gets only a
        // vertical scrollbar.
        if (!System.getProperty("os.name").trim().equalsIgnoreCase("Mac OS"))
            inputEditor = new TextArea("", 5, 23, TextArea.SCROLLBARS_VERTICAL_ONLY);
        else
            inputEditor = new TextArea("", 5, 23);
        inputEditor.setBackground(new Color(255, 255, 204));
        inputEditor.setFont(textAreaFont);
        gridBagLayout.setConstraints(inputEditor, gridBagConstraints);
        textArea.add(inputEditor);

        titlesm2 = new Tool("titlesm2", (Image) hsGraphicsList.get("titlesm2"), this);
        titlesm2.resize(173, 18);
        gridBagLayout.setConstraints(titlesm2, gridBagConstraints);
        textArea.add(titlesm2);

        lblCtrl = new Tool("lblCtrl", (Image) hsGraphicsList.get("lblCtrl"), this);
        lblCtrl.resize(120, 18);
        // Fill switches to HORIZONTAL only for lblCtrl, the last component added.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagLayout.setConstraints(lblCtrl, gridBagConstraints);
        textArea.add(lblCtrl);

    }

    /**
     * Builds the tutor column: title tools, participants, a 13-row output editor, the input editor
     * and a button row, each on its own row with 4-pixel insets. It reads
     * parentClient.sessionMode, so parentClient must be set first.
     */
    public void initSupervisorTextArea(Component evtTarget, Hashtable hsGraphicsList)
    {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagLayout gridBagLayout = new GridBagLayout();
        Insets imageInsets = new Insets(4, 4, 4, 4);
        textArea = new Panel();
        textArea.setLayout(gridBagLayout);
        textArea.resize(50, 150);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = imageInsets;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        initTitlePanel(titlePanel, hsGraphicsList);
        gridBagLayout.setConstraints(titlePanel, gridBagConstraints);
        textArea.add(titlePanel);

        gridBagLayout.setConstraints(participants, gridBagConstraints);
        textArea.add(participants);
        outputEditor = new WrapArea(13, 23);
        outputEditor.setBackground(new Color(255, 255, 204));
        outputEditor.setForeground(Color.black);
        outputEditor.setEditable(true);
        gridBagLayout.setConstraints(outputEditor, gridBagConstraints);
        textArea.add(outputEditor);
        if (!System.getProperty("os.name").trim().equalsIgnoreCase("Mac OS"))
            inputEditor = new TextArea("", 5, 23, TextArea.SCROLLBARS_VERTICAL_ONLY);
        else
            inputEditor = new TextArea("", 5, 23);
        inputEditor.setBackground(new Color(255, 255, 204));
        gridBagLayout.setConstraints(inputEditor, gridBagConstraints);
        textArea.add(inputEditor);

        Panel panel = new Panel();

        Panel buttonPanel = new Panel();

        // In a class session the button row is a 1x2 grid with Release and WhiteBoard 5 pixels
        // apart. Otherwise it is a 1x1 grid with Release only, and allowWhiteBoard stays null, so
        // callers must test it for null.
        if (parentClient.sessionMode.equals(BfClient.SESSION_CLASS))
        {
            GridLayout bLayout = new GridLayout(1, 2);
            bLayout.setHgap(5);
            panel.setLayout(bLayout);
        }
        else
        {
            GridLayout bLayout = new GridLayout(1, 1);
            panel.setLayout(bLayout);
        }
        releaseStudent = new Button("Release");
        panel.add(releaseStudent);

        if (parentClient.sessionMode.equals(BfClient.SESSION_CLASS))
        {
            allowWhiteBoard = new Button("WhiteBoard");
            panel.add(allowWhiteBoard);
        }
        gridBagLayout.setConstraints(panel, gridBagConstraints);
        textArea.add(panel);
    }

    /**
     * Creates the exit, help and brain tools with out and over images and adds them in the order
     * brain, exit, help. They are not put in toollist, so setTool never deselects them.
     */
    private void initTitlePanel(Panel titlePanel, Hashtable hsGraphicsList)
    {
        exitTool = new Tool("exit", (Image) hsGraphicsList.get("exit_out"), (Image) hsGraphicsList.get("exit_over"), this);
        exitTool.setSize(50, 45);

        helpTool = new Tool("help", (Image) hsGraphicsList.get("help_out"), (Image) hsGraphicsList.get("help_over"), this);
        helpTool.setSize(50, 45);

        brShareTool = new Tool("brain", (Image) hsGraphicsList.get("brain_out"), (Image) hsGraphicsList.get("brain_over"), this);
        brShareTool.setSize(50, 45);
        titlePanel.add(brShareTool);
        titlePanel.add(exitTool);
        titlePanel.add(helpTool);
    }

    /**
     * Replaces outputEditor with a read-only 4x20 WrapArea and fills the four output choices. Only
     * the editor, plus a Raise Hand button on student screens, is added to outputTextPanel.
     */
    public void initOutputTextArea()
    {
        outputTextPanel = new Panel();
        outputEditor = new WrapArea(4, 20);
        outputEditor.setEditable(false);
        outputEditor.setBackground(new Color(255, 255, 204));
        outputColor = new Choice();
        outputFont = new Choice();
        outputStyle = new Choice();
        outputSize = new Choice();
        outputChoicePanel = new Panel();
        outputChoicePanel.setLayout(new GridLayout(4, 1));
        populateColor(outputColor);
        populateFont(outputFont);
        populateStyle(outputStyle);
        populateSize(outputSize);
        outputTextPanel.add("West", outputEditor);
        if (isaStud == 1)
        {
            raiseHand = new Button("Raise Hand");
            outputTextPanel.add(raiseHand);
        }
    }

    /**
     * Validates first so pending layout changes are applied before the children paint. If painting
     * throws, the stack trace is printed and another repaint is queued, so the error does not
     * leave the AWT paint call.
     */
    public void paint(Graphics g)
    {
        validate();
        Graphics g1 = null;
        try
        {
            super.paint(g);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            repaint();
        }
        finally
        {
            if (g1 != null)
                g1.dispose();
            g1 = null;
        }
    }

    /**
     * Wraps the existing inputEditor, so one of the text area builders must run first. Fills the
     * four input choices with the same lists as the output ones.
     */
    public void initInputTextArea()
    {
        inputTextPanel = new Panel();
        inputColor = new Choice();
        inputFont = new Choice();
        inputStyle = new Choice();
        inputSize = new Choice();
        inputChoicePanel = new Panel();
        inputChoicePanel.setLayout(new GridLayout(4, 1));
        populateColor(inputColor);
        populateFont(inputFont);
        populateStyle(inputStyle);
        populateSize(inputSize);
        inputTextPanel.add("West", inputEditor);
    }

    /**
     * The student bottom bar shows a waiting message in tutorStatus; because the label is a public
     * field, other code can change the text later.
     */
    public void initStudentActionArea(Component evtTarget)
    {
        actionArea = new Panel();
        actionArea.setBackground(new Color(39, 16, 130));
        tutorStatus = new Label("Please wait, your tutor will be right with you");
        tutorStatus.setForeground(new Color(255, 255, 255));
        tutorStatus.setFont(new Font("Arial", Font.BOLD, 12));
        actionArea.add(tutorStatus);
    }

    public void initSupervisorActionArea(Component evtTarget)
    {
        actionArea = new Panel();
    }

    /**
     * Adds the names returned by Toolkit.getFontList, the AWT logical font names, in the order
     * returned.
     */
    public void populateFont(Choice choiceFont)
    {

        Toolkit t = getToolkit();
        String[] fontNames = t.getFontList();

        for (int i = 0; i < fontNames.length; i++)
        {
            choiceFont.addItem(fontNames[i]);
        }
    }

    /**
     * Deselects each tool whose type is "hand" and redraws it at once through update with the
     * tool's own Graphics, rather than through a queued repaint. A tutor screen has no tool of
     * that type, so nothing changes there.
     */
    public void unRaiseHand()
    {
        for (int i = 0; i < toollist.size(); i++)
        {
            if (((Tool) toollist.elementAt(i)).type.equals("hand"))
            {
                ((Tool) toollist.elementAt(i)).deselect();
                Graphics g = ((Tool) toollist.elementAt(i)).getGraphics();
                ((Tool) toollist.elementAt(i)).update(g);
                g.dispose();
                g = null;
            }
        }
    }

    /**
     * Names are added in the order of the Font style values, so the selected index equals the
     * style: Plain 0, Bold 1, Italic 2, BoldItalic 3 (BOLD|ITALIC).
     */
    public void populateStyle(Choice choiceStyle)
    {

        Toolkit t = getToolkit();
        ColorModel m = t.getColorModel();
        String[] styles = {"Plain", "Bold", "Italic", "BoldItalic"};

        for (int i = 0; i < styles.length; i++)
        {
            choiceStyle.addItem(styles[i]);
        }
    }

    /**
     * select(2) makes "12" the default: index 0 is "8", 1 is "10" and 2 is "12".
     */
    public void populateSize(Choice choiceSize)
    {

        String[] fontSizes = {"8", "10", "12", "14", "16", "18", "20"};
        for (int i = 0; i < fontSizes.length; i++)
        {
            choiceSize.addItem(fontSizes[i]);
        }
        choiceSize.select(2);
    }

    /**
     * Adds the five colour names to the choice and maps each name to its Color in the shared
     * colorsMap, so a selected name can be turned back into a Color with colorsMap.get.
     */
    public void populateColor(Choice choiceColor)
    {
        String[] colors = {"black", "cyan", "red", "green", "blue"};
        for (int i = 0; i < colors.length; i++)
        {
            choiceColor.addItem(colors[i]);
        }
        colorsMap.put("black", Color.black);
        colorsMap.put("cyan", Color.cyan);
        colorsMap.put("red", Color.red);
        colorsMap.put("green", Color.green);
        colorsMap.put("blue", Color.blue);

    }

    /**
     * With true, refreshes the viewer, announces ON if this is an active tutor, and shows the web
     * card. With false, first copies the current page into dc through paintWebShare, which also
     * shows the canvas card, then announces OFF. In both cases switchTool, when it exists, is set
     * to state and redrawn.
     */
    public void switchToWebForm(boolean state)
    {
        if (state)
        {
            webViewer.getComponent().repaint();
            webViewer.getComponent().validate();
            if (isaStud == TUTOR && activate)
                sendSwitchMessage(SWITCHTO_WEBFORM, ON);
            ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_WEBVIEWER);
        }
        else
        {
            paintWebShare();
            if (isaStud == TUTOR && activate)
                sendSwitchMessage(SWITCHTO_WEBFORM, OFF);
        }
        if (switchTool != null)
            updateTool(switchTool, state);
    }

    /**
     * Called for the capture tool; it announces OFF before copying the page, the reverse of the
     * order used by switchToWebForm(false).
     */
    private void captureWebViewer()
    {
        if (isaStud == TUTOR && activate)
            sendSwitchMessage(SWITCHTO_WEBFORM, OFF);
        paintWebShare();

    }

    /**
     * Draws the current player frame into an offscreen image of the player's size and passes both
     * to paintDrawCanvas. createImage returns null when the player is not displayable; then
     * nothing is copied and the card does not change. imPlayer must be non-null.
     */
    public void capturePowerPoint()
    {
        if (isaStud == TUTOR && activate)
            sendSwitchMessage(SWITCHTO_POWERPOINT, OFF);
        Dimension d = imPlayer.getSize();
        Image image = null;
        image = ((Component) imPlayer).createImage(d.width, d.height);
        if (image != null)
        {
            imPlayer.paint(image.getGraphics());
            paintDrawCanvas(image, d);
        }
    }

    /**
     * Only true does more than update workingTool: it repaints dc, announces ON for an active
     * tutor and shows the canvas card. With false the only effect is clearing workingTool.
     */
    public void switchToWorkingMode(boolean state)
    {
        if (state)
        {
            dc.repaint();
            drawCanvasScrollPane.validate();
            if (isaStud == TUTOR && activate)
                sendSwitchMessage(SWITCHTO_WORKING, ON);
            ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_DRAWCANVAS);
        }
        if (workingTool != null)
            updateTool(workingTool, state);
    }

    /**
     * Creates the slide card. setWorkScreen must be called before any event reaches the pane,
     * because handleEvent reads workScreen; here it gets the same screen as the owner argument.
     */
    private void initializePowerPoint()
    {
        try
        {
            powerPointScrollPane = new CustomScrollPane(this, ScrollPane.SCROLLBARS_AS_NEEDED);
            powerPointScrollPane.setWorkScreen(this);
            powerPointScrollPane.resize(560, 406);
            Adjustable adj = powerPointScrollPane.getVAdjustable();
            adj.setUnitIncrement(10);
            adj.setBlockIncrement(40);
            whiteBoardPanel.add(powerPointScrollPane, CARD_POWERPOINT);
        }
        catch (Exception e)
        {
            AppletLog.getDefaultLog().println(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * With true, creates the player on first use, adds it to the scroll pane and shows the slide
     * card. With false, announces OFF and copies the current frame into dc, which needs imPlayer
     * to exist already; the canvas card is shown only if the frame image could be created.
     */
    public void switchToPowerPoint(boolean state)
    {
        if (state)
        {
            if (imPlayer == null)
            {
                imPlayer = new ImPlayer();
                powerPointScrollPane.add(imPlayer);
            }
            imPlayer.repaint();
            powerPointScrollPane.validate();
            if (isaStud == TUTOR && activate)
                sendSwitchMessage(SWITCHTO_POWERPOINT, ON);
            ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_POWERPOINT);
        }
        else
        {
            if (isaStud == TUTOR && activate)
                sendSwitchMessage(SWITCHTO_POWERPOINT, OFF);
            Dimension d = imPlayer.getSize();
            Image image = null;
            image = ((Component) imPlayer).createImage(d.width, d.height);
            if (image != null)
            {
                imPlayer.paint(image.getGraphics());
                paintDrawCanvas(image, d);
            }

        }
        if (powerPointTool != null)
            updateTool(powerPointTool, state);
    }

    /**
     * Redraws the clicked mode tool and keeps the mode tools exclusive: choosing web, slide or
     * working clears the other two. Capture clears the web tool if it is selected, otherwise the
     * slide tool, and reselects workingTool because the capture lands on the canvas card. Uses all
     * four mode tools, which exist only on tutor screens.
     */
    private void updateTool(Tool tool)
    {
        Graphics g = tool.getGraphics();
        tool.update(g);
        g.dispose();
        g = null;
        if (tool == switchTool)
        {
            powerPointTool.deselect();
            powerPointTool.repaint();
            workingTool.deselect();
            workingTool.repaint();
        }
        else if (tool == powerPointTool)
        {
            switchTool.deselect();
            switchTool.repaint();
            workingTool.deselect();
            workingTool.repaint();
        }
        else if (tool == workingTool)
        {
            switchTool.deselect();
            switchTool.repaint();
            powerPointTool.deselect();
            powerPointTool.repaint();
        }
        else if (tool == captureTool)
        {
            if (switchTool.isSelected())
            {
                switchTool.deselect();
                switchTool.repaint();
            }
            else if (powerPointTool.isSelected())
            {
                powerPointTool.deselect();
                powerPointTool.repaint();
            }
            workingTool.setSelected(true);
            workingTool.repaint();
        }
    }

    /**
     * Sets the selected flag, then paints at once through update with the tool's Graphics instead
     * of a queued repaint.
     */
    public void updateTool(Tool tool, boolean state)
    {
        tool.setSelected(state);
        Graphics g = tool.getGraphics();
        tool.update(g);
        g.dispose();
        g = null;
    }


    /**
     * Receives tool clicks. Every tool on a student screen, and every non-mode tool on a tutor
     * screen, becomes selectedTool; each other tool in toollist is deselected except the "hand",
     * "switchTool" and "powerPointTool" types. On a tutor screen the four mode tools skip this
     * step: they are routed by identity to the mode methods with their current selected state, and
     * then updateTool(tool) keeps them exclusive.
     */
    public void setTool(Tool tool)
    {
        if (isaStud != TUTOR || (tool != switchTool && tool != powerPointTool && tool != workingTool && tool != captureTool))
        {
            selectedTool = tool;
            for (int i = 0; i < toollist.size(); i++)
            {
                if (tool == toollist.elementAt(i))
                {

                }
                else if (((Tool) toollist.elementAt(i)).type.equals("hand"))
                {
                }
                else if (((Tool) toollist.elementAt(i)).type.equals("switchTool"))
                {
                }
                else if (((Tool) toollist.elementAt(i)).type.equals("powerPointTool"))
                {
                }
                else
                    ((Tool) toollist.elementAt(i)).deselect();
                // Each tool in the list is redrawn, the chosen one included, so selection changes
                // show immediately.
                Graphics g = ((Tool) toollist.elementAt(i)).getGraphics();
                ((Tool) toollist.elementAt(i)).update(g);
                g.dispose();
                g = null;
            }
        }
        else
        {
            if (tool == switchTool)
                switchToWebForm(tool.isSelected());
            else if (tool == powerPointTool)
                switchToPowerPoint(tool.isSelected());
            else if (tool == workingTool)
                switchToWorkingMode(tool.isSelected());
            else if (tool == captureTool)
            {
                // Capture takes the web page if the web tool is selected, otherwise the slide
                // frame. With neither selected nothing is captured, but updateTool still reselects
                // workingTool.
                if (switchTool.isSelected())
                    captureWebViewer();
                else if (powerPointTool.isSelected())
                    capturePowerPoint();
            }
            updateTool(tool);
        }
    }

    public void populateGraphicsShape(Choice choiceShape)
    {
        String[] shapes = {"Line", "Rectangle", "Circle", "Ellipse"};
        for (int i = 0; i < shapes.length; i++)
        {
            choiceShape.addItem(shapes[i]);
        }
    }

    /**
     * Only logs studentName when the screen is collected; it releases nothing.
     */
    public void finalize()
    {
        AppletLog.getDefaultLog().println("**********WorkScreen:finalize()" + studentName);

    }

    /**
     * Removes dc from this panel and sets the field to null, so no method that uses dc may run
     * afterwards. Then it calls remove(i) by index on textArea and on this panel.
     */
    public void destroy()
    {
        remove(getDC());
        dc = null;
        for (int i = 0; i < textArea.getComponentCount(); i++)
        {
            textArea.remove(i);
        }
        for (int i = 0; i < getComponentCount(); i++)
        {
            remove(i);
        }
    }

    public Button getReleaseStudent()
    {
        return releaseStudent;
    }

    public void setReleaseStudent(Button releaseStudent)
    {
        this.releaseStudent = releaseStudent;
    }

    /**
     * Creates the WebViewer for this class
     */
    private void initializeWebWindow()
    {
        // Gets the viewer from webViewerFactory and fixes its component at 0,0 with size 560x406
        // inside a null-layout panel, so switching cards cannot resize it. Any exception is logged
        // and leaves the web card unadded, with webViewer either null or already set.
        try
        {
            webViewer = webViewerFactory.getWebViewer(1);
            xBrowserPanel = new Panel();
            xBrowserPanel.setLayout(null);
            xBrowserPanel.setSize(0, 0);
            xBrowserPanel.add(webViewer.getComponent());
            webViewer.getComponent().reshape(0, 0, 560, 406);
            whiteBoardPanel.add(xBrowserPanel, CARD_WEBVIEWER);
        }
        catch (Exception e)
        {
            AppletLog.getDefaultLog().println(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    public boolean launchPowerPointShare(String url, boolean isReceiver)
    {
        boolean isOpen = false;
        int sepIdx = 0;
        sepIdx = url.lastIndexOf("/");
        String path = url.substring(sepIdx + 1, url.length());
        String codeBase = null;
        try
        {
            codeBase = "http://" + url.substring("ppt://".length(), sepIdx) + "/";
        }
        catch (Exception e)
        {
            inputEditor.setText("");
            outputEditor.append("** Invalid url. **\n");
            return false;
        }
        // The player is kept and reused, so a later share reopens the same instance.
        if (imPlayer == null)
            imPlayer = new ImPlayer();
        // An exception from open leaves isOpen false, so the method only logs and then returns
        // false.
        try
        {
            isOpen = imPlayer.open(new URL(codeBase), path);
            if (!isOpen)
            {
                outputEditor.append("  ** Power Point error. **\n");
                imPlayer.invalidate();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppletLog.getDefaultLog().println(" ############# Power point exception: ", e);
        }
        if (isOpen)
        {
            // Only the sender enables the slide tool, and only the first time; updateTool then
            // keeps it exclusive with the other mode tools.
            if (!isReceiver)
            {
                if (powerPointTool != null && !powerPointTool.isEnabled())
                {
                    powerPointTool.enable();
                    updateTool(powerPointTool);
                }
            }
            // A player that was never laid out has width 0, so it takes this screen's size;
            // otherwise it keeps its own bounds.
            if (imPlayer.bounds().width == 0)
                imPlayer.sizeSet(bounds().width, bounds().height);
            else
                imPlayer.sizeSet(imPlayer.bounds().width, imPlayer.bounds().height);
            // Adding to the scroll pane places a newly created player there, and stop followed by
            // start restarts it.
            powerPointScrollPane.add(imPlayer);
            imPlayer.stop();
            imPlayer.start();
            imPlayer.invalidate();
            // On the receiving side the player is disabled, so AWT gives it no local input.
            if (isReceiver)
                imPlayer.disable();
            if (powerPointTool != null)
                updateTool(powerPointTool, true);
            powerPointScrollPane.validate();
            ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_POWERPOINT);
            whiteBoardPanel.repaint();
        }
        return isOpen;
    }

    /**
     * Loads urlStr into the web viewer and shows the web card, enabling switchTool the first time
     * on the sending side. A malformed URL fails at new URL and is only logged, so the card stays
     * as it was. Errors during loading are caught inside, so the card still switches.
     */
    public void launchWebForm(String urlStr, boolean isReceiver)
    {
        String message = null;
        try
        {
            URL url = new URL(urlStr);
            // A viewer that initializeWebWindow failed to create is made again here; an existing
            // viewer is stopped before the new page loads.
            if (webViewer == null)
                initializeWebWindow();
            else
                webViewer.stop();
            if (!isReceiver && switchTool != null && !switchTool.isEnabled())
            {
                switchTool.enable();
                updateTool(switchTool);
            }
            System.out.println("##### Loading page" + urlStr + " ### ");
            try
            {
                if (activate)
                    webViewer.loadPage(urlStr);
                else
                    webViewer.syncLoadPage(urlStr);
            }
            catch (SecurityException se)
            {
                System.out.println(se.getMessage());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println(e.getMessage());
            }
            webViewer.getComponent().repaint();
            webViewer.getComponent().validate();
            if (switchTool != null)
                updateTool(switchTool, true);
            ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_WEBVIEWER);
            whiteBoardPanel.repaint();
        }
        catch (Exception e)
        {
            AppletLog.getDefaultLog().println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds the captured image to the canvas as a shape of kind 9 and resizes the canvas to d, so
     * the scroll pane covers the whole capture. A null image skips the shape and a null d keeps the
     * canvas size, so a failed capture still shows the canvas card.
     */
    public void paintDrawCanvas(Image image, Dimension d)
    {
        if (image != null)
        {
            Shapes shape = ShapeList.createShape(9, null, null, 0);
            shape.setImage(image);
            dc.addShape(shape, false);
        }
        if (d != null)
            dc.reshape(0, 0, d.width, d.height, image);
        // dc is repainted and the scroll pane validated so the scrollbars match the new dc size
        // before the canvas card is shown.
        dc.repaint();
        drawCanvasScrollPane.validate();
        if (image != null)
            image.flush();
        image = null;
        d = null;
        ((CardLayout) whiteBoardPanel.getLayout()).show(whiteBoardPanel, CARD_DRAWCANVAS);
    }

    /**
     * Captures the page image and page size. An exception, including one from a null webViewer,
     * leaves one or both values null; paintDrawCanvas then skips those parts but still shows the
     * canvas card.
     */
    public void paintWebShare()
    {
        Image image = null;
        Dimension d = null;
        Graphics g = null;
        Image temp = null;
        try
        {
            image = webViewer.capturePageImage();
            d = webViewer.getPageSize();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        paintDrawCanvas(image, d);

    }

    /**
     * Calls enable or disable on the textArea panel as a whole.
     */
    public void setTextAreaEnabled(boolean state)
    {
        if (state)
        {
            textArea.enable();
        }
        else
        {
            textArea.disable();
        }

    }

    /**
     * Turns drawing on or off for this user: dc, symPanel and gridpanel are enabled or disabled
     * together. The user's own participant entry shows the "mic" image when enabled and "arrow"
     * when disabled; if no entry matches the username, the icon step is skipped.
     */
    public void setGraphicsAreaEnabled(boolean state)
    {
        if (state)
        {
            Image image = (Image) hsGraphicsList.get("mic");
            dc.enable();
            symPanel.enable();
            gridpanel.enable();
            ImageListbox.ParticipantCanvas icon = participants.getCanvasByName(parentClient.getUsername());
            if (icon != null)
            {
                icon.setImage(image);
                participants.repaint();
            }
        }
        else
        {
            Image image = (Image) hsGraphicsList.get("arrow");
            ImageListbox.ParticipantCanvas icon = participants.getCanvasByName(parentClient.getUsername());
            if (icon != null)
                icon.setImage(image);
            dc.disable();
            symPanel.disable();
            gridpanel.disable();
        }

    }

    public WebViewer getWebViewer()
    {
        return webViewer;
    }

    /**
     * Sets the flag that decides whether mode changes are sent to the other side.
     */
    public void setActivate(boolean state)
    {
        activate = state;
    }

    public boolean isActivated()
    {
        return activate;
    }

    /**
     * Builds tool:sender:@:state in a class session, or tool:sender:student:state otherwise. For
     * example, SWITCHTO_WEBFORM with ON from user "u1" to student "s1" sends
     * "SwitchToWebForm:u1:s1:ON", and in a class session "SwitchToWebForm:u1:@:ON". The sender is
     * parentUserName, read once in the constructor.
     */
    public void sendSwitchMessage(String tool, String state)
    {
        StringBuffer buffer = new StringBuffer(tool);
        buffer.append(":").append(parentUserName);
        if (parentClient.isClassSession())
            buffer.append(":@:").append(state);
        else
            buffer.append(":").append(studentName).append(":").append(state);
        parentClient.sendData(buffer.toString());
        buffer = null;
    }

    /**
     * The order of steps matters: parentClient, webViewerFactory, toollist, isaStud, titlePanel
     * and participants are set before initGraphicsArea and the text area builders read them.
     * isaStud 1 builds the student column and action bar, and any other value builds the tutor
     * column. graphicsArea goes in Center and textArea in West.
     */
    public WorkScreen(Component evtTarget, int isaStud, Hashtable hsGraphicsList, BfClient parentClient)
    {
        this.parentClient = parentClient;
        parentUserName = parentClient.getUsername();
        webViewerFactory = new WebViewerFactory(this);
        toollist = new Vector();
        this.isaStud = isaStud;
        this.evtTarget = evtTarget;
        setBackground(new Color(39, 16, 130));
        setLayout(new BorderLayout());
        titlePanel = new Panel();
        titlePanel.resize(185, 51);
        chatPanel = new Tool("chat", (Image) hsGraphicsList.get("chat"), this);
        chatPanel.resize(168, 27);
        participants = new ImageListbox((Image) hsGraphicsList.get("arrow"), this.parentClient);
        participants.resize(168, 55);
        this.hsGraphicsList = hsGraphicsList;
        initGraphicsArea(evtTarget, hsGraphicsList);
        if (isaStud == 1)
        {
            initStudentTextArea(evtTarget, hsGraphicsList);
            initStudentActionArea(evtTarget);
        }
        else
        {
            initSupervisorTextArea(evtTarget, hsGraphicsList);
        }
        graphicsArea.resize(300, 400);
        add("Center", graphicsArea);
        textArea.setBackground(new Color(39, 16, 130));
        add("West", textArea);
        outerXBrowserPanel = new Panel();
        outerXBrowserPanel.setLayout(null);
        // Students stack actionArea over a zero-sized outerXBrowserPanel in the South region;
        // tutors get only outerXBrowserPanel there.
        if (isaStud == 1)
        {
            outerXBrowserPanel.resize(0, 0);
            actionPanel = new Panel();
            actionPanel.setLayout(new BorderLayout());
            actionPanel.add("North", actionArea);
            actionPanel.add("South", outerXBrowserPanel);
            add("South", actionPanel);
        }
        else
        {
            add("South", outerXBrowserPanel);
        }
    }

    /**
     * Scroll pane for the slide player. On a tutor screen it reports each mouse-up to the other
     * side and passes the event to the player with scroll-adjusted coordinates.
     */
    public static class CustomScrollPane extends ScrollPane
    {

        /**
         * When the pane is built by initializePowerPoint, workScreen and owner are the same
         * screen. handleEvent reads the tutor check and the client through workScreen, and the
         * player and student name through owner.
         */
        private WorkScreen workScreen;
        private boolean fromMessage;
        private final WorkScreen owner;

        public void setWorkScreen(WorkScreen screen)
        {
            workScreen = screen;
        }

        /**
         * Handles only MOUSE_UP on a tutor screen that has a player; any other event returns
         * false. Coordinates are shifted by the scroll position so they are in player space: a
         * click at (100, 50) with the view scrolled to (0, 200) sends
         * "PowerPointChanged:u1:@:100A250" in a class session.
         */
        public boolean handleEvent(Event e)
        {
            if (owner.imPlayer != null)
            {
                if (workScreen.isaStud == WorkScreen.TUTOR)
                {
                    if (e.id == Event.MOUSE_UP)
                    {
                        Point p = getScrollPosition();
                        e.x += p.x;
                        e.y += p.y;
                        // tell the other side where the tutor clicked on the slide
                        if (workScreen.parentClient.isClassSession())
                        {
                            workScreen.parentClient.sendData("PowerPointChanged:" + workScreen.parentClient.getUsername() + ":@:" + String.valueOf(e.x) + "A" + String.valueOf(e.y));
                        }
                        else
                        {
                            workScreen.parentClient.sendData("PowerPointChanged:" + workScreen.parentClient.getUsername() + ":" + owner.getStudentName() + ":" + String.valueOf(e.x) + "A" + String.valueOf(e.y));
                        }
                        // The player's own result is returned, so the event counts as handled only
                        // if the player handled it.
                        return owner.imPlayer.handleEvent(e);
                    }
                    else
                        return false;
                }
            }
            return false;

        }

        public void paint(Graphics g)
        {
            super.paint(g);
        }

        public void validate()
        {
            super.validate();
        }

        public void reshape(int x, int y, int width, int height)
        {
            super.reshape(x, y, width, height);
        }

        /**
         * The third argument is ignored; this behaves like resize(width, height).
         */
        public void resize(int width, int height, boolean someOther)
        {
            super.resize(width, height);
        }

        /**
         * owner is fixed here, but workScreen still has to be set through setWorkScreen before
         * events arrive.
         */
        public CustomScrollPane(WorkScreen owner, int type)
        {
            super(type);
            this.owner = owner;
        }
    }
}
