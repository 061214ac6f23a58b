/*
 * Drives audio conversations from "Audio" messages and sends replies in the same format.
 * processAudio reads a sender, a second field and a MediaRequestType, then confirms or declines
 * requests, caches offered options, updates participant audio states or opens the call page.
 * optionsByUser holds the options last offered by each user and is read later by the connect and
 * option-selection paths, so AUDIO_OPTIONS must arrive first. Participant updates run as
 * AudioToggleTask on the event thread, and the static helpers take the handler as an explicit
 * argument. reset clears both the cache and the session dialogs.
 */
package com.belvitor.belroto.client.command.common;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.audio2.AudioDialogType;
import com.belvitor.belroto.client.audio2.AudioOption;
import com.belvitor.belroto.client.audio2.AudioOptionsDialog;
import com.belvitor.belroto.client.audio2.AudioSessionManager;
import com.belvitor.belroto.client.ui.ParticipantPanel;
import com.belvitor.belroto.client.ui.AudioState;
import com.belvitor.belroto.message.ConfirmationType;
import com.belvitor.belroto.message.ConferenceEventType;
import com.belvitor.belroto.message.MediaRequestType;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.json.JsonReader;
import com.belvitor.belroto.utils.json.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class AudioMessageHandler implements ResourceMarker {
  BfClient client;
  
  /**
   * Maps a user name to a HashMap of that user's AudioOption objects keyed by option id.
   */
  HashMap optionsByUser;
  
  /**
   * Tracks per-user audio dialogs so they can be fetched, closed or cleared.
   */
  AudioSessionManager audioSessionManager;
  
  public AudioMessageHandler(BfClient paramBfClient) {
    (new String[1])[0] = "Audio";
    this.client = paramBfClient;
    this.optionsByUser = new HashMap();
    this.audioSessionManager = new AudioSessionManager(paramBfClient);
  }
  
  public void processAudio(StringTokenizer paramStringTokenizer) {
    String str1 = paramStringTokenizer.nextToken();
    String str2 = paramStringTokenizer.nextToken();
    switch (MediaRequestType.fromWireName(paramStringTokenizer.nextToken())) {
      case REQUEST_AUDIO:
        // A REQUEST_AUDIO followed by the DECLINE token closes that sender's dialogs and tells the
        // user; with no such token the request is confirmed back to the sender.
        if (paramStringTokenizer.hasMoreTokens() && paramStringTokenizer.nextToken().equalsIgnoreCase(ConfirmationType.DECLINE.getWireName())) {
          MessageDialog messageDialog = createAudioDialog(str1 + " has declined an audio session.", 4);
          this.audioSessionManager.closeDialogs(str1, true);
          messageDialog.show();
          break;
        } 
        // The second field is overwritten here, so it plays no part in the confirmation.
        str2 = ConfirmationType.CONFIRM.getWireName();
        sendAudioMessage(str1, new String[] { MediaRequestType.REQUEST_AUDIO.getWireName(), str2 });
        break;
      case AUDIO_OPTIONS:
        handleAudioOptions(str1, paramStringTokenizer);
        break;
      case REQUEST_ERROR:
        createAudioDialog(paramStringTokenizer.nextToken(), 4).show();
        break;
      case STATUS: {
        ConferenceEventType conferenceEventType = ConferenceEventType.fromCode(Integer.parseInt(paramStringTokenizer.nextToken()));
        // For this client's own user, a CONNECT closes all audio dialogs; while waiting, only once
        // its own row in the participant panel is already CONNECTED.
        if (str1.equalsIgnoreCase(this.client.getUserName()))
          switch (conferenceEventType) {
            case CONNECT:
              if (this.client.isWaiting()) {
                ParticipantPanel participantPanel;
                int k = (participantPanel = this.client.getSessionClient().getContentView()).indexOfName(this.client.getUserName());
                if (participantPanel.getAudioState(k) == AudioState.CONNECTED)
                  this.audioSessionManager.closeAll(); 
                break;
              } 
              this.audioSessionManager.closeAll();
              break;
            default:
              break;
          }  
        // The optional fifth token is handed to the toggle task together with the sender.
        String str3 = null;
        if (paramStringTokenizer.hasMoreTokens())
          str3 = paramStringTokenizer.nextToken(); 
        // Only CONNECT and DISCONNECT change participant state; other event codes are ignored
        // here.
        switch (conferenceEventType) {
          case CONNECT:
            setParticipantConnected(true, str1, str3);
            break;
          case DISCONNECT:
            setParticipantConnected(false, str1, str3);
            break;
          default:
            break;
        } 
        break;
      }
      case TWILIO_CONNECT: {
        String str3 = paramStringTokenizer.nextToken();
        String str4 = paramStringTokenizer.nextToken();
        AudioOption audioOption;
        // This needs options cached under the second field, not the sender, and an entry with id 2
        // among them.
        int i = (audioOption = (AudioOption)((HashMap)this.optionsByUser.get(str2)).get(2)).getAccessCode();
        int j = audioOption.getPin();
        // With tokens "abc" and "s1", access code 123 and pin 45 this gives
        // "audio/audio.asp?a=abc&s=s1&ac=123&p=45".
        String str5 = "audio/audio.asp?a=" + str3 + "&s=" + str4 + "&ac=" + i + "&p=" + j;
        this.client.getRoot().showDocument(str5, 0, true, 0, false, true);
        break;
      }
      case TWILIO_CONNECT_FAILURE:
        createAudioDialog(paramStringTokenizer.nextToken(), 4).show();
        break;
      default:
        break;
    } 
  }
  
  private void setParticipantConnected(boolean paramBoolean, String paramString1, String paramString2) {
    try {
      // Exceptions thrown while scheduling on the event thread are printed with the user name and
      // otherwise dropped.
      WindowUtils.runOnEventThread(new AudioToggleTask(this, paramString1, paramBoolean, paramString2));
    } catch (Exception exception) {
      System.out.println("setPartipantAudioConnected " + paramString1 + " exception " + exception.getMessage());
    } 
  }
  
  /**
   * The first name selects the chat window and the second the participant row; the method quietly
   * returns if either is missing.
   */
  private void setParticipantState(String paramString1, String paramString2, AudioState paramAudioState) {
    SessionPanel sessionPanel = null;
    if ((sessionPanel = (SessionPanel)this.client.getChatWindow(paramString1)) == null)
      return; 
    ParticipantPanel participantPanel = sessionPanel.getContentView();
    int i;
    if ((i = participantPanel.indexOfName(paramString2)) == -1)
      return; 
    Supervisor.setAudioState(participantPanel, paramAudioState, i);
  }
  
  private void handleAudioOptions(String paramString, StringTokenizer paramStringTokenizer) {
    // The next token is URL-encoded JSON; each child of its "options" node becomes an AudioOption
    // keyed by its id, replacing any map cached earlier for this user.
    String str = ClientSupport.decodeUrl(paramStringTokenizer.nextToken());
    XmlNode xmlNode = (new JsonReader(str)).getNode("options");
    HashMap<Object, Object> hashMap = new HashMap<>();
    for (int b = 0; b < xmlNode.getChildCount(); b++) {
      AudioOption audioOption;
      hashMap.put((audioOption = new AudioOption(xmlNode.getChild(b))).getId(), audioOption);
    } 
    this.optionsByUser.put(paramString, hashMap);
    // When option id 4 is offered the user is asked directly: a dialog result of 4 selects the
    // user and answers AUDIO_OPTION 4, and anything else answers REQUEST_AUDIO with DECLINE.
    if (hashMap.containsKey(4)) {
      String str1 = paramString;
      MessageDialog messageDialog = createAudioDialog(paramString + " has request an audio conversation, do you want to redirect the call to " + str1 + "?", 8);
      AudioMessageHandler audioMessageHandler = this;
      messageDialog.setCancelLabel("Reject");
      messageDialog.show();
      String[] arrayOfString;
      if (messageDialog.getResult() == 4) {
        arrayOfString = new String[] { MediaRequestType.AUDIO_OPTION.getWireName(), String.valueOf(4) };
        audioMessageHandler.switchUser(str1);
      } else {
        arrayOfString = new String[] { MediaRequestType.REQUEST_AUDIO.getWireName(), ConfirmationType.DECLINE.getWireName() };
      } 
      audioMessageHandler.sendAudioMessage(str1, arrayOfString);
    } else {
      String str1;
      (new Thread(new AudioPlayTask(this, paramString, str1 = paramStringTokenizer.nextToken()))).start();
    } 
  }
  
  final void switchUser(String paramString) {
    try {
      // Selection only happens for a Supervisor client in a private room or idle session;
      // otherwise nothing changes.
      if (this.client instanceof Supervisor && (this.client.isPrivateRoomSession() || this.client.isIdleSession())) {
        this.client.getChatVisibility().selectUser(paramString);
      } else {
        return;
      } 
    } catch (Exception exception) {
      System.out.println("Switch user error " + exception.getMessage());
    } 
  }
  
  private MessageDialog createAudioDialog(String paramString, int paramInt) {
    return new MessageDialog(Utilities.getFrame(this.client), "Belroto QuickConnect", paramString, "", true, paramInt);
  }
  
  private void sendAudioMessage(String paramString, String[] paramArrayOfString) {
    // Every message starts with "Audio", this client's user name and the target, followed by the
    // payload.
    String[] arrayOfString = { "Audio", this.client.getUserName(), paramString };
    String[][] arrayOfString1 = { arrayOfString, paramArrayOfString };
    // The total length is counted first so the header and payload can be copied into one array and
    // joined with ':'; e.g. target "bob" and a two-token payload give
    // "Audio:alice:bob:<request>:<decision>" for user "alice".
    int j = 0;
    for (String[] arrayOfString3 : arrayOfString1)
      j += arrayOfString3.length; 
    String[] arrayOfString2 = new String[j];
    int i = 0;
    for (String[] arrayOfString4 : arrayOfString1) {
      for (String str : arrayOfString4) {
        arrayOfString2[i] = str;
        i++;
      } 
    } 
    String str1 = Utilities.join(arrayOfString2, ":").toString();
    this.client.sendMessage(str1);
  }
  
  public final void requestAudio(String paramString) {
    // The request carries no decision token, which the REQUEST_AUDIO branch above treats as a
    // request to confirm.
    sendAudioMessage(paramString, new String[] { MediaRequestType.REQUEST_AUDIO.getWireName() });
  }
  
  public final void reset() {
    this.audioSessionManager.clear();
    this.optionsByUser.clear();
  }
  
  static void updateMainPanelAudioState(AudioMessageHandler paramAudioMessageHandler, boolean paramBoolean, String paramString) {
    ParticipantPanel participantPanel;
    int i;
    // The row in the main session panel becomes CONNECTED or ENABLE; an unknown name leaves it
    // unchanged.
    if ((i = (participantPanel = paramAudioMessageHandler.client.getSessionClient().getContentView()).indexOfName(paramString)) != -1) {
      if (paramBoolean) {
        Supervisor.setAudioState(participantPanel, AudioState.CONNECTED, i);
        return;
      } 
      Supervisor.setAudioState(participantPanel, AudioState.ENABLE, i);
    } 
  }
  
  static void applyAudioState(AudioMessageHandler paramAudioMessageHandler, boolean paramBoolean, String paramString1, String paramString2) {
    // For the own user, a connect with a blank window name marks every participant CONNECTED, a
    // connect with a window name updates only the own row there, and a disconnect resets everyone
    // to ENABLE; these paths require the client to be a Supervisor.
    if (paramString1.equalsIgnoreCase(paramAudioMessageHandler.client.getUserName())) {
      if (paramBoolean) {
        if (Utilities.isBlank(paramString2)) {
          ((Supervisor)paramAudioMessageHandler.client).applyPermissionToAll(AudioState.CONNECTED);
          return;
        } 
        paramAudioMessageHandler.setParticipantState(paramString2, paramString1, AudioState.CONNECTED);
        return;
      } 
      ((Supervisor)paramAudioMessageHandler.client).applyPermissionToAll(AudioState.ENABLE);
      return;
    } 
    AudioState audioState;
    if (paramBoolean) {
      audioState = AudioState.CONNECTED;
    } else {
      audioState = AudioState.ENABLE;
    } 
    // For any other user, the window looked up is the one named after that user.
    paramAudioMessageHandler.setParticipantState(paramString1, paramString1, audioState);
  }
  
  static void showAudioOptions(AudioMessageHandler paramAudioMessageHandler, String paramString1, String paramString2) {
    HashMap hashMap;
    // Nothing is shown until options have been cached for this user.
    if ((hashMap = (HashMap)paramAudioMessageHandler.optionsByUser.get(paramString1)) != null) {
      ArrayList arrayList = new ArrayList(hashMap.values());
      AudioOptionsDialog audioOptionsDialog = (AudioOptionsDialog)paramAudioMessageHandler.audioSessionManager.getOrCreateDialog(paramString1, AudioDialogType.AUDIO_OPTIONS);
      // The dialog is marked self-initiated when the second name is this client's own user.
      if (paramAudioMessageHandler.client.getUserName().equalsIgnoreCase(paramString2))
        audioOptionsDialog.setSelfInitiated(); 
      audioOptionsDialog.setOptions(arrayList);
      audioOptionsDialog.show();
      int i;
      String[] arrayOfString;
      // -1 sends nothing, 0 declines, 3 sends the chosen option with the phone number prefixed
      // "+1" and an extension when one is given, and any other id is sent as the chosen option.
      switch (i = audioOptionsDialog.getSelectedId()) {
        case -1:
          return;
        case 0:
          arrayOfString = new String[] { MediaRequestType.REQUEST_AUDIO.getWireName(), ConfirmationType.DECLINE.getWireName() };
          break;
        case 3: {
          AudioOption audioOption = audioOptionsDialog.getSelectedOption();
          String str = "+1";
          if (Utilities.isBlank(audioOptionsDialog.getExtension())) {
            arrayOfString = new String[] { MediaRequestType.AUDIO_OPTION.getWireName(), String.valueOf(audioOption.getId()), str + audioOptionsDialog.getPhoneNumber() };
            break;
          } 
          arrayOfString = new String[] { MediaRequestType.AUDIO_OPTION.getWireName(), String.valueOf(audioOption.getId()), str + audioOptionsDialog.getPhoneNumber(), audioOptionsDialog.getExtension() };
          break;
        }
        default:
          arrayOfString = new String[] { MediaRequestType.AUDIO_OPTION.getWireName(), String.valueOf(i) };
          break;
      } 
      // a declined request does not switch to the user
      if (i != -1 && i != 0)
        paramAudioMessageHandler.switchUser(paramString1); 
      paramAudioMessageHandler.sendAudioMessage(paramString1, arrayOfString);
    } 
  }
}
