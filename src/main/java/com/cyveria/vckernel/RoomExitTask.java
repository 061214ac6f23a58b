/*
 * Carries out leaving a room on its own thread, started by the constructor, so the confirmation
 * dialogs and the server messages do not block the caller. When closeRoom is set, run compares
 * roomName with localized texts to choose among three paths: conference, chat or private room.
 * Each path asks for confirmation through runStartCallWindow, then notifies the server or sets
 * flags in Messages, and finally calls the matching close method on the AudioSessionManager.
 * NativeAudio.checkFlag decides whether run stops after a close or falls through to the later
 * steps.
 */
package com.cyveria.vckernel;

import java.io.File;

class RoomExitTask implements Runnable {
  private String roomName;
  
  boolean closeRoom;
  
  private AudioSessionManager roomController;
  
  public RoomExitTask(String name, boolean close, AudioSessionManager controller) {
    this.roomController = controller;
    this.roomName = name;
    this.closeRoom = close;
    // The fields are assigned before start(), so run always sees them set.
    new Thread(this, 
        decodeString("")).start();
  }
  
  public void run() {
    // Read once. When it is zero, run returns right after a close call; any other value lets
    // execution fall through to the next branch and finally to the closing dialog.
    int checkFlag = NativeAudio.checkFlag;
    if (this.closeRoom) {
      if (this.roomName.equals(Messages
          .getText(decodeString("")))) {
        // A return of 1 counts as confirmation; any other value abandons the exit.
        if (Messages.iConnector.runStartCallWindow(this.roomName, false, false) != 1)
          return; 
        Messages.connectionToServer.sendMessage(new ErrorMessage(222));
        this.roomController.closeConferenceRoom();
        if (checkFlag == 0)
          return; 
      } 
      if (this.roomName.equals(Messages
          .getText(decodeString("")))) {
        if (Messages.iConnector.runStartCallWindow(this.roomName, false, false) != 1)
          return; 
        Messages.ICloseChatWindow = true;
        // The temporary voice file is removed before the chat room closes; an exception only
        // prints and the close still happens.
        try {
          File f = new File(String.valueOf(Messages.cyveriaDir) + 
              Messages.temp_voice_file);
          f.delete();
        } catch (Exception e) {
          System.out.println(new StringBuffer(
              decodeString("")).append(e)
              .toString());
        } 
        this.roomController.closeChatRoom(0);
        if (checkFlag == 0)
          return; 
      } 
      if (Messages.iConnector.runStartCallWindow(Messages
          .getText(decodeString("")), false, false) == 1) {
        Messages.closingPrivateRoom = true;
        Messages.connectionToServer.sendMessage(new ErrorMessage(14, Messages.user
            .getInterlocutorName()));
        try {
          Thread.currentThread();
          // The 200 ms pause separates sending message 14 from closing the room; an interruption
          // is ignored and the close still runs.
          Thread.sleep(200L);
        } catch (InterruptedException interruptedException) {}
        this.roomController.closePrivateRoom(1);
        if (checkFlag == 0)
          return; 
      } 
      // Reached when the private-room confirmation returns anything but 1, or when checkFlag is
      // nonzero; no dialog is shown first.
      this.roomController.closePrivateRoom(0);
      if (checkFlag == 0)
        return; 
    } 
    // Reached when closeRoom is false, or when checkFlag kept every branch falling through. It
    // shows roomName with both buttons visible and ignores the result.
    Messages.iConnector.runStartCallWindow(this.roomName, true, true);
  }
  
  // XOR-decodes an obfuscated string literal with a repeating 5-value key
  private static String decodeString(String encodedString) {
    char[] chars = encodedString.toCharArray();
    int charCount = chars.length;
    int charIndex = 0;
    do {
      chars[charIndex] = (char) (chars[charIndex]
          ^ (charIndex % 5 == 0 ? 104
              : charIndex % 5 == 1 ? 122
                  : charIndex % 5 == 2 ? 17
                      : charIndex % 5 == 3 ? 36 : 19));
      charIndex++;
    } while (charIndex < charCount);
    return new String(chars);
  }
}
