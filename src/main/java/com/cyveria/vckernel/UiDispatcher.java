/*
 * Forwards interface events from the kernel to a GuiInterface implementation. Most methods first
 * print a trace line to standard output when debug is on, then make the one matching call on gui.
 * Arguments pass through unchanged, except in setMicState, which converts its flag to a string.
 * debug is static and each constructor copies it from VoiceLibrary.DEBUG, so building a dispatcher
 * resets tracing for every instance. getResource and runStartCallWindow return whatever gui
 * returns.
 */
package com.cyveria.vckernel;

import java.util.Vector;

class UiDispatcher {
	/**
	 * Shared by all instances; it stays false until the first dispatcher is constructed.
	 */
	private static boolean debug = false;

	/**
	 * Set only in the constructor; a null gui makes the first forwarded call throw
	 * NullPointerException.
	 */
	private GuiInterface gui;

	public UiDispatcher(GuiInterface gui) {
		// A later change to VoiceLibrary.DEBUG takes effect only when another dispatcher is built.
		debug = VoiceLibrary.DEBUG;
		this.gui = gui;
	}

	public void printMessage(String message) {
		// The trace is printed before forwarding, so it still appears if the gui call throws.
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(message).append("").toString());
		gui.I_printMessage(message);
	}

	public void setStatus(String conn_status) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(conn_status).append("").toString());
		gui.I_setStatus(conn_status);
	}

	public void setPrivateStatus(String str) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(str).append("").toString());
		gui.I_setPrivateStatus(str);
	}

	public void setLoaded() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_setLoaded();
	}

	public void exitChat(int i) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(i).append("").toString());
		gui.I_exitChat(i);
	}

	public void exitPrivateRoom(int i) {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_exitPrivateRoom(i);
	}

	public void exitConferenceRoom() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_exitConference();
	}

	public void openPublicRoom() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_openPublicRoom();
	}

	public void printPrivateMessage(String message) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(message).append("").toString());
		gui.I_printPrivateMessage(message);
	}

	public void setMicState(boolean disabled) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(disabled).append("").toString());
		// The GUI method takes a String, so the flag arrives as "true" or "false" via
		// String.valueOf.
		gui.I_setMicState(String.valueOf(disabled));
	}

	/**
	 * This and the three counter setters below print no trace, whatever debug is set to.
	 */
	public void setSpeakVolume(int value) {
		gui.I_setSpeakVolume(value);
	}

	public void setPlayVolume(int volume) {
		gui.I_setPlayVolume(volume);
	}

	public void setBytesReceived(int count) {
		gui.I_setBytesReceived(count);
	}

	public void setBytesTransmitted(int count) {
		gui.I_setBytesTransmitted(count);
	}

	public void openProgressDialog() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_openProgressDialog();
	}

	public void openPrivateRoom(String name, boolean b) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(name).append("").toString());
		gui.I_openPrivateRoom(name, b);
	}

	public void closeProgressDialog() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_closeProgressDialog();
	}

	public void setFileTransmitterEnbled(boolean isEnabled) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(isEnabled).append("").toString());
		gui.I_setFileTransmitterEnbled(isEnabled);
	}

	public void setPrivateRoomType(String str) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(str).append("").toString());
		gui.I_setPrivateRoomType(str);
	}

	public void setImpossibleConnect() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_setImpossibleConnect();
	}

	public void receiveURL(String message) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(message).append("").toString());
		gui.I_receiveURL(message);
	}

	public void showSystemMessage(String message) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(message).append("").toString());
		gui.I_showSystemMessage(message);
	}

	public void openConference(String name, String conference_name) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(name).append("").append(conference_name)
					.append("").toString());
		gui.I_openConference(name, conference_name);
	}

	public void sendUpdateUsers(PublicRoomProfile profile) {
		// StringBuffer.append(Object) uses String.valueOf, so a null profile is traced as "null"
		// and is still forwarded.
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(profile).append("").toString());
		gui.sendUpdateUsers(profile);
	}

	public void setCanSpeak(boolean isCanSpeak, String login) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(isCanSpeak).append("").append(login)
					.append("").toString());
		gui.I_setCanSpeak(isCanSpeak, login);
	}

	public void printConferenceMessage(String name) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(name).append("").toString());
		gui.I_printConferenceMessage(name);
	}

	public void sendBlockedUserList(Vector blockedUserList) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(blockedUserList).append("").toString());
		gui.I_sendBlockedUsersList(blockedUserList);
	}

	public void becameBlocked() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_becameBlocked();
	}

	public void stopSpeak() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_stopSpeak();
	}

	public void blockedToEnterConference() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_blockedToEnterConference();
	}

	public void setButtonsEnabledPrivate(boolean b) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(b).append("").toString());
		gui.I_setButtonsEnabledPrivate(b);
	}

	public void setButtonsEnabledConference(boolean b) {
		if (debug)
			System.out.println(new StringBuffer(decodeString("")).append(b).append("").toString());
		gui.I_setButtonsEnabledConference(b);
	}

	public void setEnabledLogin(boolean b) {
		// b is not included in the trace; only the call itself is logged.
		if (debug)
			System.out.println(decodeString(""));
		gui.I_setEnabledLogin(b);
	}

	public void setConferenceEnabled(boolean is_conference_enabled) {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_setConferenceEnabled(is_conference_enabled);
	}

	public void toFrontWindow(int code_of_window) {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_toFrontWindow(code_of_window);
	}

	public void showPrivateTextMessage(String name, String message) {
		// The trace leaves out name and message; they go only to the GUI.
		if (debug)
			System.out.println(decodeString(""));
		gui.I_showPrivateTextMessage(name, message);
	}

	public void setConferenceStatus(String message) {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_setConferenceStatus(message);
	}

	public void connectionError() {
		if (debug)
			System.out.println(decodeString(""));
		gui.I_connectionError();
	}

	public String getResource(String path) {
		if (debug)
			System.out.println(decodeString(""));
		// The GUI's result, including null, is returned unchanged.
		return gui.getResource(path);
	}

	public int runStartCallWindow(String text, boolean isCanceledVisible, boolean isOkVisible) {
		if (debug)
			System.out.println(decodeString(""));
		// The int comes straight from the GUI. RoomExitTask treats 1 from runStartCallWindow as
		// confirmation.
		return gui.runStartCallWindow(text, isCanceledVisible, isOkVisible);
	}

	public void closeInfiniteDialog() {
		if (debug)
			System.out.println(decodeString(""));
		gui.closeInfiniteDialog();
	}

	public void showReloginDialog(String string, ReloginThread reloginThread, int i) {
		if (debug)
			System.out.println(decodeString(""));
		// The relogin thread and the counter are forwarded as given; the dispatcher keeps no
		// reference to them.
		gui.showReloginDialog(string, reloginThread, i);
	}

	public void setSecondsToNextRelogin(int i) {
		if (debug)
			System.out.println(decodeString(""));
		gui.setSecondsToNextRelogin(i);
	}

	public void startReconnect() {
		if (debug)
			System.out.println(decodeString(""));
		gui.startReconnect();
	}

	public void closeReloginDialog() {
		if (debug)
			System.out.println(decodeString(""));
		gui.closeReloginDialog();
	}

	public void setDownloadProgress(int value) {
		if (debug)
			System.out.println(decodeString(""));
		gui.setDownloadProgress(value);
	}

	public void setDownloadFinished() {
		if (debug)
			System.out.println(decodeString(""));
		gui.setDownloadFinished();
	}

	public void showDownloadProgressDialog(int value, String file_name) {
		if (debug)
			System.out.println(decodeString(""));
		gui.showDownloadProgressDialog(value, file_name);
	}

	public void setReadyToSpeak() {
		if (debug)
			System.out.println(decodeString(""));
		gui.setReadyToSpeak();
	}

	public void sendError(int errorCode) {
		if (debug)
			System.out.println(decodeString(""));
		// errorCode reaches the GUI but is not part of the trace line.
		gui.sendError(errorCode);
	}

	// XOR-decodes an obfuscated string literal with a repeating 5-value key
	private static String decodeString(String encodedString) {
		// Same XOR scheme as the other classes, but with this class's own key cycle. A string made
		// with one class's key does not come out right through another class's copy.
		char[] chars = encodedString.toCharArray();
		int charCount = chars.length;
		int charIndex = 0;
		do {
			chars[charIndex] = (char) (chars[charIndex]
					^ (charIndex % 5 == 0 ? 60
							: (charIndex % 5 == 1 ? 6
									: (charIndex % 5 == 2 ? 99
											: (charIndex % 5 == 3 ? 24 : 20)))));
			charIndex++;
		} while (charIndex < charCount);
		return new String(chars);
	}

}
