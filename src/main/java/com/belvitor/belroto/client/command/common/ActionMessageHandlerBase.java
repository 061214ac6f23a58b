/*
 * Turns tokenized whiteboard, PowerPoint, audio, session and confirmation commands into client
 * actions; every method reads its fields in a fixed order from the given StringTokenizer.
 * Resource-bound commands build a ResourceMessage from the first two tokens and go through
 * createContext, acting only when it returns a HandlerContext: they dispatch a
 * WhiteboardMessageEvent, drive the PowerPoint viewer, or load a URL. The other commands discard
 * their first two tokens and act on getClient() directly. Missing or non-numeric tokens surface as
 * tokenizer or parse exceptions, except in processSwitchSession, which catches them. The
 * PowerPoint handlers block the calling thread with fixed sleeps.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.audio.AudioClient;
import com.belvitor.belroto.client.ui.DialogInfo;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.download.ConsoleLoadListener;
import com.belvitor.belroto.utils.download.UrlLoader;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

import java.awt.Color;
import java.awt.Event;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class ActionMessageHandlerBase extends MessageHandlerBase implements ResourceMarker {
  /**
   * RGB 255, 249, 217 is a pale cream-yellow.
   */
  Color noteBackground = new Color(255, 249, 217);
  
  /**
   * The first two tokens name the resource; the tokenizer is handed to the event with the rest
   * unread, so the event's receiver parses the remaining fields.
   */
  public final void processSwitchToWebForm(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    ResourceMessage resourceMessage = new ResourceMessage(str1, str2, "", (byte)0);
    HandlerContext handlerContext = null;
    // handle(resourceMessage) is called only after a context exists, and its client is passed
    // along with this handler's own client.
    if ((handlerContext = createContext(resourceMessage)) != null)
      handlerContext.client.getCommandDispatcher().dispatch(new WhiteboardMessageEvent(WhiteboardMessageType.WEBFORMSWITCH, str1, str2, paramStringTokenizer, getClient(), handle(resourceMessage)
            .getClient())); 
  }
  
  public final void processSwitchToWorkingMode(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    ResourceMessage resourceMessage = new ResourceMessage(str1, str2, "", (byte)0);
    HandlerContext handlerContext = null;
    if ((handlerContext = createContext(resourceMessage)) != null)
      handlerContext.client.getCommandDispatcher().dispatch(new WhiteboardMessageEvent(WhiteboardMessageType.WORKINGMODESWITCH, str1, str2, paramStringTokenizer, getClient(), 
              handle(resourceMessage).getClient())); 
  }
  
  public final void processSwitchToPowerPoint(StringTokenizer paramStringTokenizer) {
    ResourceMessage resourceMessage = parseRecord(paramStringTokenizer);
    HandlerContext handlerContext = createContext(resourceMessage);
    String str = resourceMessage.getPath();
    // A null context from createContext is skipped, as in the other handlers.
    if (handlerContext != null && handlerContext.client != null) {
      // Only the exact path "ON" switches PowerPoint on locally; any other path is forwarded to
      // the resource's child as a "SwitchToPowerPoint:" command.
      if (str.equals("ON")) {
        handlerContext.client.switchPowerPoint(true, null);
      } else {
        handlerContext.getChildFor(resourceMessage).sendCommand("SwitchToPowerPoint:" + str);
      } 
      // The one second pause blocks the caller; an interrupt ends it early and is ignored.
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException interruptedException) {}
    } 
  }
  
  public final void processResetWBGrid(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2;
    // "@" in the second position maps to the resource name "global".
    if ((str2 = paramStringTokenizer.nextToken()).equals("@"))
      str2 = "global"; 
    HandlerContext handlerContext = null;
    handlerContext = createContext(new ResourceMessage(str1, str2, "", (byte)0));
    // The number is parsed before the context check, so a malformed third token throws even when
    // no context is found.
    int i = Integer.parseInt(paramStringTokenizer.nextToken());
    if (handlerContext != null)
      handlerContext.getDefaultChild().invokeLater(i); 
  }
  
  public final void processWebFormClicked(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    String str3 = paramStringTokenizer.nextToken();
    HandlerContext handlerContext = null;
    if ((handlerContext = createContext(new ResourceMessage(str1, str2, "", (byte)0))) != null)
      try {
        // The third token arrives URL-encoded; a decode failure or malformed URL is only logged
        // with its message, and nothing loads.
        String str = ClientSupport.decodeUrl(str3);
        handlerContext.client.loadDocumentInto(new URL(str), true, null, null, false);
      } catch (Exception exception) {
        ClientLog.getDelegate().println(exception.getMessage());
      }  
  }
  
  public final void processPowerPointChanged(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    String str3;
    StringTokenizer stringTokenizer1;
    // The third token packs both coordinates split on the letter A: "120A45" gives x "120" and y
    // "45", while the whole token is kept for the final forward.
    String str4 = (stringTokenizer1 = new StringTokenizer(str3 = paramStringTokenizer.nextToken(), "A")).nextToken();
    String str5 = stringTokenizer1.nextToken();
    HandlerContext handlerContext = createContext(new ResourceMessage(str1, str2, "", (byte)0));
    if (handlerContext != null && handlerContext.client != null) {
      Event event;
      (event = new Event(handlerContext.client.getPowerPointScrollPane(), 501, null)).x = Integer.parseInt(str4);
      event.y = Integer.parseInt(str5);
      handlerContext.client.pptUrl = null;
      handlerContext.client.powerPointViewer.handleEvent(event);
      int i;
      // The hold between press and release is 500 ms when the client reports closed and 2000 ms
      // otherwise.
      if ((handlerContext.client.isClosed())) {
        i = 500;
      } else {
        i = 2000;
      } 
      try {
        Thread.sleep(i);
      } catch (Exception exception) {}
      (event = new Event(handlerContext.client.getPowerPointScrollPane(), 502, null)).x = Integer.parseInt(str4);
      event.y = Integer.parseInt(str5);
      handlerContext.client.powerPointViewer.handleEvent(event);
      try {
        Thread.sleep(1000L);
      } catch (Exception exception) {}
      // After the release and another one second pause the original token is forwarded, e.g.
      // "PowerPointChanged:120A45"; the whole method blocks 1.5 to 3 seconds.
      handlerContext.client.getCanvas().postCommand("PowerPointChanged:" + str3);
    } 
  }
  
  public final void processAudioRoomInvitationRequest(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    int i = Integer.parseInt(paramStringTokenizer.nextToken());
    // The invitee is the third token and the sender the first; the second token is discarded.
    inviteToAudioRoom(str2, str1, i);
  }
  
  protected void inviteToAudioRoom(String paramString1, String paramString2, int paramInt) {
    if (getClient().getAudioManager().isSupported()) {
      AudioClient audioClient = getClient().getAudioManager();
      // Mode 1 sends a direct invitation and any other value a conference invitation; nothing
      // happens when the audio manager is not supported.
      if (paramInt == 1) {
        audioClient.invite(paramString1);
      } else {
        audioClient.inviteToConference(paramString1);
      } 
    } 
  }
  
  public void processSwitchSession(StringTokenizer paramStringTokenizer) {
    try {
      String str3;
      paramStringTokenizer.nextToken();
      paramStringTokenizer.nextToken();
      String str4 = paramStringTokenizer.nextToken();
      // Fields after the two skipped tokens: a string, a required int, then an optional int, a
      // second optional int, an optional string and an optional URL-encoded title, read strictly
      // in that order.
      int i = Integer.parseInt(paramStringTokenizer.nextToken());
      int j = 0;
      int k = 0;
      if (paramStringTokenizer.hasMoreTokens())
        j = Integer.parseInt((str3 = paramStringTokenizer.nextToken())); 
      if (paramStringTokenizer.hasMoreTokens())
        k = Integer.parseInt((str3 = paramStringTokenizer.nextToken())); 
      String str5 = null;
      if (paramStringTokenizer.hasMoreTokens())
        str5 = (str3 = paramStringTokenizer.nextToken()); 
      str3 = "Untitled";
      if (paramStringTokenizer.hasMoreTokens())
        str3 = ClientSupport.decodeUrl((str3 = paramStringTokenizer.nextToken())); 
      // A missing, null or whitespace-only title becomes "Untitled".
      if (str3 == null || "".equals(str3.trim()))
        str3 = "Untitled"; 
      SessionRecord sessionRecord;
      (sessionRecord = new SessionRecord(i, str5, null, null, k, j, str4)).setNote(str3);
      // Playback stops only after every field has parsed, so a bad token leaves the current
      // session untouched.
      getClient().stopPlayback();
      getClient().onUserMessage(sessionRecord);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  public void processQCConfirmation(StringTokenizer paramStringTokenizer) {
    paramStringTokenizer.nextToken().trim();
    paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken().trim();
    // After two skipped tokens come a trimmed string, two URL-encoded strings, and a "|"-separated
    // list whose entries are each URL-decoded.
    String str1 = ClientSupport.decodeUrl(paramStringTokenizer.nextToken());
    String str3 = ClientSupport.decodeUrl(paramStringTokenizer.nextToken());
    String str4 = paramStringTokenizer.nextToken();
    StringTokenizer stringTokenizer = new StringTokenizer(str4, "|");
    Vector vector = new Vector();
    while (stringTokenizer.hasMoreTokens())
      vector.addElement(ClientSupport.decodeUrl(stringTokenizer.nextToken())); 
    // A value of 1 requests the ding sound.
    boolean bool1 = (Integer.parseInt(paramStringTokenizer.nextToken()) == 1);
    int i = Integer.parseInt(paramStringTokenizer.nextToken());
    boolean bool;
    int j = 400;
    int k = 200;
    // If any token follows, all three of these must be present; without them the values 400, 200
    // and true are used.
    if (paramStringTokenizer.hasMoreTokens()) {
      j = Integer.parseInt(paramStringTokenizer.nextToken());
      k = Integer.parseInt(paramStringTokenizer.nextToken());
      bool = (Integer.parseInt(paramStringTokenizer.nextToken()) == 1);
    } else {
      bool = true;
    } 
    boolean bool2 = false;
    // The trailing flag can only be present after the optional trio, so without the trio the
    // command always takes the dialog path below.
    if (paramStringTokenizer.hasMoreTokens() && 
      Integer.parseInt(paramStringTokenizer.nextToken()) == 1)
      bool2 = true; 
    String[] arrayOfString = new String[vector.size()];
    int b = 0;
    while (b < vector.size()) {
      arrayOfString[b] = (String)vector.elementAt(b);
      b++;
    } 
    try {
      // A failure while playing the ding is printed and does not stop the confirmation from
      // showing.
      if (bool1)
        getClient().playDing(); 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    // With the flag set, every parsed field goes to an ActionDisplayTask on the shared executor;
    // otherwise a DialogInfo carrying only the title, message and options is raised as a UI event.
    if (bool2) {
      try {
        if (false)
          throw new InterruptedException(); 
        TaskExecutor.getInstance().execute(new ActionDisplayTask(this, str1, j, k, bool, i, str3, arrayOfString, str2));
      } catch (InterruptedException interruptedException) {
        return;
      } 
    } else {
      DialogInfo dialogInfo = new DialogInfo(str2, str3, arrayOfString);
      getClient().onUiEvent(dialogInfo);
    } 
  }
  
  public void processShapesPlayer(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    ResourceMessage resourceMessage;
    HandlerContext handlerContext = null;
    // Same flow as the web form switch, dispatched as a SHAPES_PLAYER event.
    if ((handlerContext = createContext(resourceMessage = new ResourceMessage(str1, str2, "", (byte)0))) != null)
      handlerContext.client.getCommandDispatcher().dispatch(new WhiteboardMessageEvent(WhiteboardMessageType.SHAPES_PLAYER, str1, str2, paramStringTokenizer, getClient(), handle(resourceMessage)
            .getClient())); 
  }
  
  public void processPlaySessionLog(StringTokenizer paramStringTokenizer) {
    paramStringTokenizer.nextToken();
    paramStringTokenizer.nextToken();
    WorkScreen workScreen = getClient().getBoard();
    String str = ClientSupport.decodeUrl(paramStringTokenizer.nextToken());
    (new UrlLoader(workScreen.getChatSessionFor(true))).load(str, new ConsoleLoadListener(workScreen));
  }
  
  public void processSetAudioOptions(StringTokenizer paramStringTokenizer) {
    paramStringTokenizer.nextToken();
    paramStringTokenizer.nextToken();
    String str = paramStringTokenizer.nextToken();
    int i = Integer.parseInt(paramStringTokenizer.nextToken());
    // Only the message addressed to this client's own user changes the local audio manager.
    if (str.equals(getClient().getUserName())) {
      // Bit value 2 of the flags enables audio: flags 3 enable it, flags 1 disable it.
      boolean bool = ((i & 2) != 0);
      getClient().getAudioManager().setEnabled(bool);
      // An optional URL-encoded server and a numeric second field replace the audio server before
      // any login.
      if (paramStringTokenizer.hasMoreTokens()) {
        String str1 = ClientSupport.decodeUrl(paramStringTokenizer.nextToken());
        int j = Integer.parseInt(paramStringTokenizer.nextToken());
        getClient().getAudioManager().setAudioServer(str1, j);
      } 
      if (bool)
        getClient().getAudioManager().login(getClient().getUserName()); 
    } 
    // Progress is reported for every user with the raw flags, whether or not the message was
    // addressed to this client.
    getClient().onSyncProgress(str, i);
  }
  
  public void processDesktopSharingReply(StringTokenizer paramStringTokenizer) {
    paramStringTokenizer.nextToken();
    paramStringTokenizer.nextToken();
    // The reply is URL-decoded once here and, on an error, the message part is decoded again.
    String str2 = URLDecoder.decode(paramStringTokenizer.nextToken());
    if (str2.indexOf("ERROR:") >= 0) {
      StringTokenizer stringTokenizer;
      (stringTokenizer = new StringTokenizer(str2, ":")).nextToken();
      str2 = URLDecoder.decode(stringTokenizer.nextToken());
      getClient().showMessage("Belroto Quickconnect", str2, "");
    } else {
      // A reply without "ERROR:" is treated as an address and opened in a new window.
      getClient().getRoot().showDocument(str2, "_blank");
    } 
  }
}
