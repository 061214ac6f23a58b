/*
 * Base panel for the screens ScreenFactory creates. Callers hand it an image source through
 * setResources and data vectors through the setters, then call buildLayout. That method assembles
 * a two-row grid of image-bordered panels in dark blue, pale blue and cream, and keeps leftPanel,
 * welcomePanel and rightPanel for later use. buildLinkPanel turns the link strings into rows of
 * icon and text buttons whose clicks come back to actionPerformed, which relays every event to the
 * listeners added through addListener. Subclasses supply show2 and initInsets.
 */
package com.belvitor.belroto.client.ui;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.widgets.ActionHandler;
import com.belvitor.belroto.utils.widgets.LinkButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class ScreenPanel extends BorderPanel implements ActionListener {

    private Font titleFont = new Font("Arial", Font.BOLD, 14);
    private Color textColor = new Color(0, 67, 134);
    /**
     * Shared pale blue used behind the logo panel, the lower left panel and the link icons.
     */
    public static final Color paleBlue = new Color(226, 234, 246);
    private static Color darkBlue = new Color(0, 67, 134);
    private static Color creamColor = new Color(255, 249, 217);
    /**
     * Must be set through setResources before buildLayout or buildLinkPanel, both of which look
     * every image up here.
     */
    protected ResourceProvider imageCache;
    private ImageBorderPanel logoPanel;
    private ImageBorderPanel rightPanel;
    protected ImageBorderPanel leftPanel;
    protected ImageBorderPanel welcomePanel;
    protected int mode;
    /**
     * entries, mode and modeSet are set together by setMode; modeSet and linksSet record that
     * setMode and setLinks have been called.
     */
    protected Vector entries;
    /**
     * Strings in the pipe-separated form read by buildLinkPanel; null until setLinks.
     */
    private Vector links;
    protected Vector groups;
    protected Vector headers;
    protected Vector extras;
    protected boolean modeSet;
    protected boolean linksSet;
    /**
     * Receivers of every action this panel handles, called in the order they were added.
     */
    private Vector listeners = new Vector();

    public final void buildLayout() {
        // mainPanel holds the grid in its center and is added to this panel, under a new
        // BorderLayout, at the end of the method.
        Panel mainPanel = new Panel(new BorderLayout(0, 0));
        Panel headerPanel = new Panel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        headerPanel.setBackground(darkBlue);
        Label copyright = new Label("QuickConnect  2010 Example Learning");
        copyright.setForeground(creamColor);
        headerPanel.add(copyright);
        // The grid has two rows of three cells, and REMAINDER on each third cell ends the row.
        // Spare space is shared by weight: columns split extra width 1:1:40, so the right column
        // gets 40/42 of it, and the lower row, weighted 30 against 1, gets 30/31 of extra height.
        GridBagLayout gridBag = new GridBagLayout();
        Panel outerContainer = new Panel(gridBag);
        GridBagConstraints constraints = new GridBagConstraints();

        // border images in the order NW, N, NE, E, SE, S, SW, W
        Image[] darkBlueTop = new Image[]{
                    (Image) imageCache.get("darkblue1_NW.gif"),
                    (Image) imageCache.get("darkblue1_N.gif"),
                    (Image) imageCache.get("darkblue1_NE.gif"),
                    (Image) imageCache.get("darkblue1_E.gif"),
                    (Image) imageCache.get("darkblue1_SE.gif"),
                    (Image) imageCache.get("darkblue1_S.gif"),
                    (Image) imageCache.get("darkblue1_SW.gif"),
                    (Image) imageCache.get("darkblue1_W.gif")
                };
        ImageBorderPanel topRightPanel = new ImageBorderPanel(darkBlueTop);
        topRightPanel.setBackground(darkBlue);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 1;
        // setConstraints stores a copy, so changing the shared constraints object afterwards only
        // affects later cells.
        gridBag.setConstraints(topRightPanel, constraints);
        outerContainer.add(topRightPanel);

        Image[] paleBlueTop = new Image[]{
                    (Image) imageCache.get("paleblue1_NW.gif"),
                    (Image) imageCache.get("paleblue1_N.gif"),
                    (Image) imageCache.get("paleblue1_NE.gif"),
                    (Image) imageCache.get("paleblue1_E.gif"),
                    (Image) imageCache.get("paleblue1_SE.gif"),
                    (Image) imageCache.get("paleblue1_S.gif"),
                    (Image) imageCache.get("paleblue1_SW.gif"),
                    (Image) imageCache.get("paleblue1_W.gif")
                };
        logoPanel = new ImageBorderPanel(paleBlueTop);
        logoPanel.setBackground(paleBlue);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        gridBag.setConstraints(logoPanel, constraints);
        outerContainer.add(logoPanel);
        Image logoImage = (Image) imageCache.get("bf_logo_long.gif");
        // A 170-by-55 ImageButton holding the logo image, centred in the pale blue panel with
        // 10-pixel horizontal and 5-pixel vertical gaps.
        ImageButton logoButton = new ImageButton("brainfuselogo", logoImage, logoImage, (byte) 0);
        logoButton.setSize(170, 55);
        logoPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 5));
        logoPanel.add(logoButton);
        WindowUtils.getInstance().refresh(logoPanel);

        Image[] darkBlueRight = new Image[]{
                    (Image) imageCache.get("darkblue2_NW.gif"),
                    (Image) imageCache.get("darkblue2_N.gif"),
                    (Image) imageCache.get("darkblue2_NE.gif"),
                    (Image) imageCache.get("darkblue2_E.gif"),
                    (Image) imageCache.get("darkblue2_SE.gif"),
                    (Image) imageCache.get("darkblue2_S.gif"),
                    (Image) imageCache.get("darkblue2_SW.gif"),
                    (Image) imageCache.get("darkblue2_W.gif")
                };
        rightPanel = new ImageBorderPanel(darkBlueRight);
        rightPanel.setBackground(darkBlue);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 40.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(rightPanel, constraints);
        outerContainer.add(rightPanel);

        Panel bottomRightCream = new Panel();
        bottomRightCream.setBackground(creamColor);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 30.0;
        constraints.gridwidth = 1;
        gridBag.setConstraints(bottomRightCream, constraints);
        outerContainer.add(bottomRightCream);

        Image[] paleBlueBottom = new Image[]{
                    (Image) imageCache.get("paleblue2_NW.gif"),
                    (Image) imageCache.get("paleblue2_N.gif"),
                    (Image) imageCache.get("paleblue2_NE.gif"),
                    (Image) imageCache.get("paleblue2_E.gif"),
                    (Image) imageCache.get("paleblue2_SE.gif"),
                    (Image) imageCache.get("paleblue2_S.gif"),
                    (Image) imageCache.get("paleblue2_SW.gif"),
                    (Image) imageCache.get("paleblue2_W.gif")
                };
        leftPanel = new ImageBorderPanel(paleBlueBottom);
        leftPanel.setBackground(paleBlue);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 30.0;
        constraints.gridwidth = 1;
        gridBag.setConstraints(leftPanel, constraints);
        outerContainer.add(leftPanel);

        BorderPanel bottomRightPanel = new BorderPanel(6, 20);
        bottomRightPanel.setBackground(creamColor);
        bottomRightPanel.setLayout(new BorderLayout());
        // weighty is not reset here, so this cell keeps the 30 set for the two cells before it.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 40.0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints(bottomRightPanel, constraints);
        outerContainer.add(bottomRightPanel);

        Image[] welcomeBorder = new Image[]{
                    (Image) imageCache.get("welcomewb_NW.gif"),
                    (Image) imageCache.get("welcomewb_N.gif"),
                    (Image) imageCache.get("welcomewb_NE.gif"),
                    (Image) imageCache.get("welcomewb_E.gif"),
                    (Image) imageCache.get("welcomewb_SE.gif"),
                    (Image) imageCache.get("welcomewb_S.gif"),
                    (Image) imageCache.get("welcomewb_SW.gif"),
                    (Image) imageCache.get("welcomewb_W.gif")
                };
        welcomePanel = new ImageBorderPanel(welcomeBorder);
        welcomePanel.setBackground(creamColor);
        welcomePanel.setLayout(new BorderLayout());
        // welcomePanel fills the cream lower right cell and is left empty with a BorderLayout; it
        // is protected, like leftPanel, so subclasses can add content.
        bottomRightPanel.add(welcomePanel, "Center");
        mainPanel.add(outerContainer, "Center");
        setLayout(new BorderLayout());
        add(mainPanel, "Center");
    }

    public final void setResources(ResourceProvider resources) {
        imageCache = resources;
    }

    // each link entry is "text|url|icon|rollover icon", as the menu's Favorites read it
    protected final Panel buildLinkPanel() {
        Panel linkPanel = new Panel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        linkPanel.setLayout(gridBag);
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 2, 0, 2);

        try {
            // A null links vector or an entry with fewer than four tokens throws, is caught below
            // and stops the loop, so the panel keeps only the rows built before it.
            for (int i = 0; i < links.size(); ++i) {
                String linkInfo = (String) links.elementAt(i);
                StringTokenizer tokenizer = new StringTokenizer(linkInfo, "|");
                // Text and address pass through ClientSupport.decodeUrl; the icon names are used
                // as given to look up images.
                String linkText = ClientSupport.decodeUrl(tokenizer.nextToken());
                String targetUrl = ClientSupport.decodeUrl(tokenizer.nextToken());
                String iconFile = tokenizer.nextToken();
                String iconOverFile = tokenizer.nextToken();
                // Each link makes one row: a 32-by-32 icon cell of weight 1 and a text cell of
                // weight 10 that ends the row with REMAINDER, so the text takes 10/11 of the spare
                // width.
                constraints.weightx = 1.0;
                constraints.anchor = GridBagConstraints.WEST;
                constraints.gridwidth = 1;
                // The action name is the address prefixed with "LINK_PREFIX"; the listeners strip
                // the prefix and open the address, as for the text link.
                ImageButton2 linkImage = new ImageButton2("LINK_PREFIX" + targetUrl, (Image) imageCache.get(iconFile),
                        (Image) imageCache.get(iconFile), (Image) imageCache.get(iconFile), (Image) imageCache.get(iconOverFile));
                linkImage.addActionListener(this);
                linkImage.setBackground(paleBlue);
                linkImage.resize(32, 32);
                linkImage.setDimensions(32, 32);
                linkImage.setStyleFlags(8);
                linkImage.setTextAlign(2);
                linkImage.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                gridBag.setConstraints(linkImage, constraints);
                linkPanel.add(linkImage);
                constraints.weightx = 10.0;
                constraints.anchor = GridBagConstraints.WEST;
                constraints.gridwidth = GridBagConstraints.REMAINDER;
                LinkButton link = new LinkButton();
                // The text link gets an ActionHandler plus this panel, so its clicks also reach
                // the registered listeners.
                link.addActionListener(new ActionHandler());
                link.addActionListener(this);
                link.setUrl(targetUrl);
                link.setFont(titleFont);
                link.setForeground(textColor);
                link.refresh();
                link.setLinkName(linkText);
                gridBag.setConstraints(link, constraints);
                linkPanel.add(link);
            }
        } catch (Exception ex) {
            // Only this message is printed; the exception itself is dropped.
            System.out.println("==> Error while preparing the link.");
        }
        return linkPanel;
    }

    /**
     * Replaces the mode and entry list in one step and marks modeSet; the vector is kept by
     * reference, not copied.
     */
    public final void setMode(int mode, Vector data) {
        this.mode = mode;
        entries = data;
        modeSet = true;
    }

    public final void setLinks(Vector linkData) {
        links = linkData;
        linksSet = true;
    }

    public final void setHeaders(Vector headerData) {
        headers = headerData;
    }

    public final void setGroups(Vector groupData) {
        groups = groupData;
    }

    public final void setExtras(Vector extraData) {
        extras = extraData;
    }

    /**
     * Returns null when entries is unset or empty; otherwise it returns the first element, which
     * must be a SessionRecord or the cast throws ClassCastException.
     */
    public final SessionRecord getFirstEntry() {
        if (entries != null && entries.size() > 0) {
            return (SessionRecord) entries.elementAt(0);
        } else {
            return null;
        }
    }

    public final void addListener(ActionListener listener) {
        listeners.addElement(listener);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Relays the event unchanged to each listener in the order added; a listener that throws
        // stops the rest.
        for (int i = 0; i < listeners.size(); ++i) {
            ((ActionListener) listeners.elementAt(i)).actionPerformed(event);
        }
    }

    public abstract void show2(String message);

    public abstract void initInsets();

    public final Panel getRightPanel() {
        return rightPanel;
    }
}
