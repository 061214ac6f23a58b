package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ClientHost;
import com.belvitor.belroto.client.command.common.IMMessageHandler;
import com.belvitor.belroto.client.ui.actions.KeyInputHandler;
import com.belvitor.belroto.client.ui.text.ScrollTextPanel;
import com.belvitor.belroto.client.ui.text.TextElement;
import com.belvitor.belroto.client.ui.text.TextStyle;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;

import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Generic chat window container.
 */
public final class ChatWindow extends Frame implements KeyInputHandler, ActionListener
{
  // Encoded status text sent while the user is typing.
  private static final String typingText = java.net.URLEncoder.encode("is typing a message.");
  // Transcript of chat contents.
  private ScrollTextPanel transcript;
  // Input field used to compose a reply.
  TextInputPanel inputField;
  // Nickname of local user.
  private String localUser;
  // Nickname of remote user.
  private String remoteUser;
  // Client host property/command execution source.
  private ClientHost session;
  // Smiley picker popup.
  protected PopupWindow smileyPicker;
  // Smiley button used to launch picker popup.
  Button smileyButton;
  // Label displays current status message.
  private Label statusLabel;
  // Time formatter.
  private SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy h:mm a");
  // IM message entry state.
  private static final int DEFAULT = 0;
  /**
   * Typing state lets a status message go out once per change instead of on every key.
   */
  private static final int TYPING = 1;
  private int typingState;
  // Handler for this window.
  IMMessageHandler messageHandler;

  // Fonts and colors.
  private static Font statusFont = new Font("Arial", Font.BOLD, 10);
  private static Color panelColor = new Color(240, 249, 250);
  private static Font nameFont = new Font("Tahoma", Font.BOLD, 11);
  private static Font textFont = new Font("Tahoma", Font.BOLD, 11);
  private static Color inputBackground = Color.white;
  private static Font inputFont = new Font("Arial", Font.PLAIN, 11);
  private static Color selectionColor = new Color(0xAE, 0xD7, 0xFC);
  private static Color messageBackground = new Color(0xE4, 0xEE, 0xFB);
  // Style used for message text.
  private TextStyle messageStyle = new TextStyle();
  // Style used for name text.
  private TextStyle remoteNameStyle;
  // Style used for local user's name text.
  private TextStyle localNameStyle;
  // Style used for status messages.
  private TextStyle statusStyle;
  // Indicates focus state of the window.
  boolean focused;
  // Audio settings.
  private boolean soundEnabled;
  private boolean onMac;
  private AudioClip alertSound;

  static
  {
    Color red = Color.red;
  }

  public ChatWindow(String user)
  {
    this(user, (byte) 0);
  }

  private ChatWindow(String user, byte unused)
  {
    super(user);
    // Initialize message styling characteristics.
    this.messageStyle.setColor(Color.black);
    this.messageStyle.setFont(textFont);
    this.remoteNameStyle = new TextStyle();
    this.remoteNameStyle.setColor(Color.blue);
    this.remoteNameStyle.setFont(nameFont);
    this.localNameStyle = new TextStyle();
    this.localNameStyle.setColor(Color.red);
    this.localNameStyle.setFont(nameFont);
    this.statusStyle = new TextStyle();
    this.statusStyle.setColor(Color.red);
    this.statusStyle.setFont(statusFont);
    this.soundEnabled = true;
    // Listen for close window events.
    addWindowListener(new WindowCloseHandler(this));
    // Determine whether we're running on a Mac.
    String os = System.getProperty("os.name");
    // The Mac check picks which alert clip playAlert loads.
    this.onMac = os.trim().indexOf("Mac") >= 0;
  }

  /**
   * Send an instant message to the remote user the local user is conversing
   * with.
   */
  public final void sendMessage(String message)
  {
    // Empty or blank text, or no session, sends nothing.
    if (!(message == null || message.trim().equals("") || session == null))
    {
      // Outgoing form is "IMMessage:remote:local:text" with the text URL encoded so colons in it
      // do not split fields.
      session.hasFeature(new StringBuilder("IMMessage:")
          .append(remoteUser).append(":")
          .append(localUser).append(":")
          .append(URLEncoder.encode(message)).toString());
    }
  }

  /**
   * Sets the message handler for this window.
   */
  public final void setMessageHandler(IMMessageHandler messageHandler)
  {
    this.messageHandler = messageHandler;
  }

  /**
   * Initializes the chat window components and layout.
   */
  public final void initComponents()
  {
    // The session is used here before the null check below, so a session must be set before this
    // call.
    this.smileyPicker = new PopupWindow(this,
        session.getArrayProperty("com.belroto.IMSmileyNameList"),
        session.getListProperty("com.belroto.IMSmileySymbolList"),
        session.getToolbar());
    smileyPicker.setItemSize(20, 20);
    smileyPicker.setCellPadding(15, 15);
    smileyPicker.setVerticalGap(4);

    if (session != null)
    {
      try
      {
        // A missing or non-image icon only prints a trace; the window still builds.
        setIconImage((Image)session.getToolbar().get("chat_enabled"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // Set up the layout.
    smileyPicker.layoutGrid();
    BorderLayout layout = new BorderLayout(1, 1);
    setLayout(layout);

    GridBagLayout panLayout = new GridBagLayout();
    GridBagConstraints gridbag = new GridBagConstraints();
    gridbag.fill = GridBagConstraints.BOTH;
    gridbag.insets = new Insets(4, 2, 2, 2);

    Panel base = new Panel(panLayout);
    base.setBackground(selectionColor);
    gridbag.gridwidth = GridBagConstraints.REMAINDER;
    gridbag.gridheight = 1;
    gridbag.weighty = 1.0; gridbag.weightx = 1.0;
    gridbag.gridx = 0;

    this.transcript = new ScrollTextPanel();
    if (session != null)
    {
      transcript.setContentSource(session.getToolbar());
      transcript.removeKeywords(session.getArrayProperty("com.belroto.IMSmileyNameList"));
      transcript.setKeywords(session.getListProperty("com.belroto.IMSmileySymbolList"));
    }
    transcript.addActionListener(this);
    transcript.setFont(textFont);
    transcript.setBackground(messageBackground);
    transcript.setScrollBarBackground(messageBackground);
    transcript.setScrollBarForeground(messageBackground);
    transcript.resize(250, 200);

    BorderPanel borderPanel = new BorderPanel(2);
    borderPanel.setBackground(selectionColor);
    borderPanel.setLayout(new BorderLayout(1, 1));

    borderPanel.add(transcript);
    borderPanel.resize(250, 204);

    // The transcript gets three times the vertical weight of the input row, so it takes most extra
    // height.
    gridbag.weighty = 3;
    base.add(borderPanel, gridbag);
    
    gridbag.insets.top = 1;
    gridbag.insets.bottom = 1;

    // Smiley toggle button.
    Panel smileyPanel = new Panel(new FlowLayout(FlowLayout.LEFT, 1, 1));
    // Smiley button.
    smileyButton = new Button(":)");
    smileyButton.setBackground(panelColor);
    smileyButton.addActionListener(new SmileyToggleListener(this));
    smileyPanel.add(smileyButton);

    // Zero weight keeps the smiley row at its preferred height.
    gridbag.weighty = 0;
    base.add(smileyPanel, gridbag);

    gridbag.weighty = 1;
    Panel panel = new Panel(new GridBagLayout());
    GridBagConstraints gridbag2 = new GridBagConstraints();
    gridbag2.weightx = 2; gridbag2.weighty = 2;
    gridbag2.fill = GridBagConstraints.BOTH;
    gridbag2.anchor = GridBagConstraints.SOUTHEAST;
    inputField = new TextInputPanel("", 1, 50, 1);
    inputField.setBackground(inputBackground);
    inputField.addListener(this);
    inputField.setFont(inputFont);       
    // Registering the input field lets the picker put chosen smileys into it.
    smileyPicker.addActionListener(inputField);

    panel.add(inputField, gridbag2);

    gridbag2.gridx = 1;
    gridbag2.gridwidth = 1;

    Panel panel2 = panel;

    gridbag.insets.top = 2;
    gridbag.insets.bottom = 1;

    gridbag.weighty = 1;
    panLayout.setConstraints(panel2, gridbag);
    base.add(panel2);

    add(base, BorderLayout.CENTER);

    Panel bottom = new Panel();
    GridBagConstraints cons = new GridBagConstraints();
    bottom.setBackground(panelColor);
    bottom.setLayout(new GridBagLayout());
    Button sendButton = new Button(" Send ");
    sendButton.setFont(new Font("Arial", Font.BOLD, 10));
    sendButton.setBackground(selectionColor);
    sendButton.addActionListener(new SendListener(this));

    this.statusLabel = new Label("Online", Label.LEFT);
    this.statusLabel.setFont(statusFont);
    this.statusLabel.setBackground(panelColor);

    cons.gridwidth = 3;
    cons.weightx = 1.0;
    cons.gridy = 0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    bottom.add(statusLabel, cons);
    cons.gridwidth = 1;
    cons.weightx = 0.0;
    cons.gridy = 0;
    bottom.add(sendButton, cons);

    add(bottom, BorderLayout.SOUTH);

    resize(400, 330);
    // This sounds only when the window is unfocused and sound is enabled.
    playAlert();
  }

  /**
   * Appends a status message to the transcript.
   */
  public final void appendStatus(String message)
  {
    TextElement element = new TextElement(message, statusStyle);
    transcript.addElement(element);
  }

  /**
   * Add a message to the message list for this chat. This message is for an
   * incoming remote message and should be styled appropriately.
   */
  public final void receiveMessage(String user, String message)
  {
    try
    {
      // If the tray manager path fails in any way, the fallback restores and raises the window
      // directly.
      session.getRoot().getTrayManager().attachTo(this);
    }
    catch (Throwable t)
    {
      // The tray manager seems to be disabled or missing.
      try
      {
        // Attempt to restore from tray anyway.
        WindowUtils.getInstance().restoreWindow(this);
      }
      catch (Throwable t2)
      {
        t2.printStackTrace();
      }
      // Show this window.
      this.show();
      this.toFront();
    }

    TextElement[] elements = new TextElement[2];
    elements[0] = new TextElement(user + ":", remoteNameStyle);
    elements[1] = new TextElement(message, messageStyle);

    transcript.addElements(elements);
    // Each received message resets the status line to its arrival time, for example "Last message
    // received on 03/14/2024 2:05 PM".
    setStatusText("Last message received on " + timeFormat.format(new Date()));
    playAlert();
  }

  // Sets the status label text.
  public final void setStatusText(String statusText)
  {
    this.statusLabel.setText(statusText);
  }

  // Sets the status label to the two strings joined by a space.
  public final void setStatusPair(String statusText, String additional)
  {
    this.statusLabel.setText(statusText + " " + additional);
  }

  /**
   * Block to post the currently entered message to the chat panel, in response
   * to it having been sent.
   */
  final void postLocalMessage(String message)
  {
    if (!(message == null || message.trim().equals("")))
    {
      TextElement[] elements = new TextElement[2];
      // The name shown here comes from remoteUser, styled with the local style.
      elements[0] = new TextElement(remoteUser + ":", localNameStyle);
      elements[1] = new TextElement(message, messageStyle);

      transcript.addElements(elements);
    }
    // Clear my text and refocus the text box.
    inputField.setText("");
    inputField.requestFocus();
  }

  /**
   * Sets the nickname of the local user.
   */
  public final void setLocalUser(String localUser)
  {
    this.localUser = localUser;
  }

  // Retrieve the local user.
  public final String getLocalUser()
  {
    return localUser;
  }

  // Sets the nickname of the remote user.
  public final void setRemoteUser(String remoteUser)
  {
    this.remoteUser = remoteUser;
  }

  // Sets the client session.
  public final void setSession(ClientHost session)
  {
    this.session = session;
  }

  /**
   * Handle key input for the text area. This allows special keys to be
   * handled separately.
   */
  @Override
  public final String handleKeyInput(KeyEvent ev, String text)
  {
    boolean updatePerformed = false;
    int keyCode = ev.getKeyCode();

    switch (keyCode)
    {
      // Enter sends and posts the text, then returns to the idle state without a status broadcast.
      case '\n':
        // return key means send.
        sendMessage(text);
        // Post the sent message to the local messages list.
        postLocalMessage(text);
        // Set the typing state appropriately.
        typingState = DEFAULT;
        break;

      case '\b':
      case '\u007F':
        // Backspace or delete only counts as a change once the field is blank, so the idle status
        // goes out when the text is erased.
        if ("".equals(text.trim()))
        {
          typingState = DEFAULT;
          updatePerformed = true;
        }
        break;

      default:
        // Any other key sends the typing status only on the first key after idle.
        if (typingState == DEFAULT)
        {
          typingState = TYPING;
          updatePerformed = true;
        }
        break;
    }

    // If something changed and I have a session, notify session members.
    if (session != null && updatePerformed == true)
    {
      // Broadcast the current typing state.
      StringBuffer typing = new StringBuffer(60);
      typing.append("IMStatusMessage:")
        .append(remoteUser).append(":")
        .append(localUser).append(":");
      if (typingState == TYPING)
      {
        typing.append(typingText);
      }
      else if (typingState == DEFAULT)
      {
        // The idle status is a single space, not an empty field, so the message still has four
        // parts.
        typing.append(" ");
      }

      session.hasFeature(typing.toString());
    }

    // Always returns null.
    return null;
  }

  /**
   * Method invoked from the ScrollTextPanel embedded in the window, to show
   * the document for a clicked link.
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    try
    {
      session.getRoot().showDocument(e.getActionCommand(), "");
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Plays the alert sound associated with receipt of a new message.
   */
  private void playAlert()
  {
    // No sound while the window has focus or sound is off.
    if (focused || !soundEnabled)
      return;

    try
    {
      // The clip loads once and is reused; a failed load or missing session is swallowed and stays
      // silent.
      if (alertSound == null)
      {
        if (onMac)
        {
          alertSound = session.getAudioClip(null, "ding.au");
        }
        else
        {
          alertSound = session.getAudioClip(null, "chimeup.au");
        }
      }

      alertSound.play();
    } catch (Exception e)
    {
      // Ignore - no sound.
    }
  }

  // Not used by this window; returns null.
  @Override
  public final String restorePrompt(String prompt)
  {
    return null;
  }

  // Not used by this window; returns null.
  @Override
  public final String clearPrompt()
  {
    return null;
  }
}
