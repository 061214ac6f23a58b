/*
 * Lists the calls the kernel makes on the GUI: printing chat, private and conference text; opening
 * and closing rooms and conferences; microphone and volume state; traffic counters; relogin and
 * progress dialogs; and file-transfer controls. Only the outcome-bearing methods return values:
 * getResource returns a string for a key and runStartCallWindow returns the user's choice, while
 * every other method just pushes state to the GUI.
 */
package com.cyveria.vckernel;

import java.util.Vector;

public abstract interface GuiInterface {

  public abstract void I_printMessage(String message);

  public abstract void I_printPrivateMessage(String message);

  public abstract void I_setSpeakVolume(int volume);

  public abstract void I_setBytesReceived(int bytes);

  public abstract void I_setBytesTransmitted(int bytes);

  public abstract void I_setPlayVolume(int volume);

  public abstract void I_openProgressDialog();

  public abstract void I_openPrivateRoom(String name, boolean flag);

  public abstract void I_setStatus(String status);

  public abstract void I_setLoaded();

  public abstract void I_openPublicRoom();

  public abstract void I_exitChat(int reason);

  public abstract void I_setPrivateStatus(String status);

  public abstract void I_exitPrivateRoom(int reason);

  public abstract void I_setMicState(String state);

  public abstract void I_closeProgressDialog();

  public abstract void I_setFileTransmitterEnbled(boolean enabled);

  public abstract void I_setChatTitle(String title);

  public abstract void I_setPrivateRoomType(String type);

  public abstract void I_setImpossibleConnect();

  public abstract void I_receiveURL(String url);

  public abstract void I_showSystemMessage(String message);

  public abstract void I_setButtonsEnabledPrivate(boolean enabled);

  public abstract void I_printConferenceMessage(String message);

  public abstract void I_sendBlockedUsersList(Vector users);

  public abstract void I_setCanSpeak(boolean canSpeak, String name);

  public abstract void I_openConference(String name, String info);

  public abstract void I_exitConference();

  public abstract void I_becameBlocked();

  public abstract void I_blockedToEnterConference();

  public abstract void I_stopSpeak();

  public abstract void I_setButtonsEnabledConference(boolean enabled);

  public abstract void I_setEnabledLogin(boolean enabled);

  public abstract void I_setConferenceEnabled(boolean enabled);

  /**
   * The file-transfer code calls it with 1 to bring a window forward before it opens the save
   * chooser.
   */
  public abstract void I_toFrontWindow(int windowId);

  public abstract void I_showPrivateTextMessage(String sender, String message);

  public abstract void I_setConferenceStatus(String status);

  public abstract void I_connectionError();

  public abstract String getResource(String key);

  /**
   * The file-transfer code only goes ahead when this returns 1, and it passes messageOnly as true
   * for notices that need no answer.
   */
  public abstract int runStartCallWindow(String message, boolean infinite, boolean messageOnly);

  public abstract void closeInfiniteDialog();

  public abstract void showReloginDialog(String message, ReloginThread reloginThread, int seconds);

  public abstract void setSecondsToNextRelogin(int seconds);

  public abstract void startReconnect();

  /**
   * Each file-transfer failure answer calls this first, before turning the file controls back on.
   */
  public abstract void closeReloginDialog();

  public abstract void setDownloadProgress(int progress);

  public abstract void setDownloadFinished();

  /**
   * The size is passed in bytes, cast to int from the file length.
   */
  public abstract void showDownloadProgressDialog(int size, String title);

  public abstract void setReadyToSpeak();

  public abstract void sendError(int code);

  public abstract void sendUpdateUsers(PublicRoomProfile profile);
}
