/*
 * Builds and shows a message window with a table of messages at the top, an HTML view in the
 * centre and a Close button at the bottom. initialize must run before addMessage or show, because
 * it stores the client and creates the table and the view. The table's action listener reads these
 * package-level fields to load pages. Closing by button or by window only hides the frame.
 * Page-status events from the view queue a revalidation through WindowUtils.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.browser.HtmlView;
import com.belvitor.belroto.client.browser.HtmlViewFactory;
import com.belvitor.belroto.client.browser.PageStatusEvent;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.client.browser.PageStatusListener;
import com.belvitor.belroto.message.UserDetails;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.text.MessageFormat;

public final class MessageFrame extends Frame implements PageStatusListener {
    private static final Font buttonFont = new Font("Arial", Font.BOLD, 12);
    private static final Color backgroundColor = new Color(240, 240, 240);
    private static final Color buttonColor = new Color(153, 153, 204);
    /**
     * This and the other package-visible fields are read or written by MessageActionListener.
     */
    HtmlView view;
    private Button closeButton;
    MessageTable messageList;
    /**
     * True until the first show, so the frame is centred only once and afterwards keeps wherever
     * it was moved.
     */
    private boolean centered = true;
    BfClient client;

    /**
     * URL template, filled lazily by MessageActionListener and reused afterwards.
     */
    MessageFormat urlFormat;

    public MessageFrame(String title) {
        super(title);
    }

    public final void initialize(Component component) {
        // The component must be a BfClient; any other type fails this cast.
        this.client = (BfClient) component;
        this.setBackground(MessageFrame.backgroundColor);
        Image[] images = new Image[2];
        images[0] = (Image) ((BfClient) component).getToolbar().get("msgnew.gif");
        images[1] = (Image) ((BfClient) component).getToolbar().get("msgread.gif");
        MediaTracker mediaTracker = new MediaTracker(this);
        mediaTracker.addImage(images[0], 0);
        mediaTracker.addImage(images[1], 1);
        try {
            // Waits up to ten seconds for both message icons; a timeout or interruption is
            // ignored, and the table gets whatever has loaded.
            mediaTracker.waitForAll(10000L);
        } catch (Exception ex) {
        }
        this.setLayout(new BorderLayout(1, 1));
        final Panel panel = new Panel(new BorderLayout(1, 1));
        panel.setBackground(Color.blue);
        this.add(panel, "North");
        this.messageList = new MessageTable(images);
        panel.add(this.messageList, "Center");
        this.messageList.addActionListener(new MessageActionListener(this));
        final Panel panel2 = new Panel();
        panel2.setBackground(Color.lightGray);
        panel2.setLayout(new BorderLayout(5, 5));
        panel2.setBackground(Color.black);
        HtmlViewFactory.getInstance();
        this.view = HtmlViewFactory.createView(1);
        this.view.addLoadListener(this);
        panel2.add(this.view.getComponent(), "Center");
        this.add(panel2, "Center");
        this.closeButton = new Button(" Close ");
        this.closeButton.addActionListener(new CloseButtonListener(this));
        this.closeButton.setBackground(MessageFrame.buttonColor);
        this.closeButton.setForeground(Color.white);
        this.closeButton.setFont(MessageFrame.buttonFont);
        // FlowLayout alignment 1 centres the Close button, with 2-pixel gaps.
        final Panel panel3 = new Panel(new FlowLayout(1, 2, 2));
        panel3.add(this.closeButton);
        this.add(panel3, "South");
        this.addWindowListener(new WindowCloseListener(this));
        try {
            // A missing or failing logo only prints a stack trace; the frame still opens, without
            // an icon.
            this.setIconImage((Image) this.client.getToolbar().get("bf_logo.gif"));
        } catch (Exception ex2) {
            ex2.printStackTrace();

        }
        // Lays out and validates the filled frame once, so component sizes are settled before the
        // first show.
        this.getLayout().layoutContainer(this);
        this.invalidate();
        this.validate();
    }

    public final void addMessage(UserDetails userDetails) {
        this.messageList.addMessage(userDetails);
    }

    public final void show() {
        final Dimension size = this.getSize();
        int x;
        int n2;
        // Without a client the frame is centred on the screen, otherwise on the client: a client
        // at (100, 50) sized 800x600 and a 400x300 frame give (300, 200).
        if (this.client == null) {
            final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            x = (screenSize.width - size.width) / 2;
            n2 = (screenSize.height - size.height) / 2;
        } else {
            final Dimension size2 = this.client.getSize();
            x = this.client.getLocationOnScreen().x + (size2.width - size.width) / 2;
            n2 = this.client.getLocationOnScreen().y + (size2.height - size.height) / 2;
        }
        if (this.centered) {
            this.move(x, n2);
            this.centered = false;
        }
        super.show();
    }

    @Override
    public final void onPageStatus(final PageStatusEvent event) {
        switch (event.getType()) {
            // Only event type 1 causes work, and the validation is queued through
            // WindowUtils.invokeLater instead of running inside this callback.
            case 1: {
                WindowUtils.invokeLater(new ValidateRunnable(event));
            }
            default: {
            }
        }
    }
}
