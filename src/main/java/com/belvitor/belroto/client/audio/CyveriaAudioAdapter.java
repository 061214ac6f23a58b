/*
 * Bridges the application's AudioClient calls to the voice library and turns the library's GUI
 * callbacks back into listener events. Outgoing calls such as invite, joinConference or
 * readyToTalk go to voiceLibrary, which a subclass must create in init before any of them run.
 * Incoming I_ callbacks update shared state (connected, inAudioRoom, canSpeak and the conference
 * table) and loop over the registered volume and room listeners. An invite made while not
 * connected is parked and replayed when I_openPublicRoom reports the connection. Many callbacks
 * are accepted and ignored.
 */
package com.belvitor.belroto.client.audio;

import com.belroto.client.event.ClientSupport;
import com.cyveria.vckernel.GuiInterface;
import com.cyveria.vckernel.Messages;
import com.cyveria.vckernel.PublicRoomProfile;
import com.cyveria.vckernel.ReloginThread;
import com.cyveria.vckernel.VoiceLibrary;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * {@link AudioClient} implementation based on {@link GuiInterface}.
 */
public abstract class CyveriaAudioAdapter implements AudioClient, GuiInterface {

	/**
	 * Null until a subclass init assigns it, so every method that calls it needs init first.
	 */
	protected VoiceLibrary voiceLibrary;
	/**
	 * Cleared by I_setCanSpeak while someone else holds the floor. readyToTalk and mute both check
	 * it.
	 */
	private boolean canSpeak = true;
	/**
	 * Alias of whoever holds the floor. It is set only while canSpeak is false and is used in the
	 * readyToTalk message.
	 */
	private String speakerName;
	public static AudioClient adapter;
	/**
	 * Volume listeners, called in registration order by the speak, play and can-speak callbacks.
	 */
	private Vector soundVolumeListeners;
	/**
	 * Room listeners, notified by the open, exit, join and connection callbacks.
	 */
	private Vector audioRoomListeners;
	/**
	 * Last table pushed by I_sendConferenceList, and null until the first push.
	 */
	private Hashtable conferenceList;
	/**
	 * Set by I_openPublicRoom and cleared by I_connectionError and I_setEnabledLogin(true). It
	 * gates login and decides whether invites are sent or parked.
	 */
	private boolean connected;
	/**
	 * True while in a private or conference room. It is set by joinConference, the open-room
	 * callbacks and getResource("confIsActive"), and cleared by the two exit callbacks.
	 */
	private boolean inAudioRoom;
	/**
	 * Static, so constructing any one instance makes isSupported true for all of them.
	 */
	private static boolean supported;
	
	/**
	 * 0 means nothing is parked, 1 a private invite and 2 a conference invite. Only one invite is
	 * held, and a newer one replaces the older.
	 */
	private int pendingInviteType;
	private String pendingInviteTarget;
	/**
	 * False by default, so login does nothing until setEnabled(true) is called.
	 */
	private boolean loginEnabled;

	/**
	 * Builds the table of UI texts the library reads through getResource and publishes it in the
	 * static ClientSupport.properties, replacing any table that was there. The most recently
	 * constructed adapter therefore decides the texts for every instance.
	 */
	public CyveriaAudioAdapter() {
		Properties langSettings = new Properties();
        
        langSettings.put("cantLoadDll", "Audio module couldn`t be loaded!");
        langSettings.put("invitation_terminated1", "User ");
		langSettings.put("invitation_terminated2", " left chat room, your invitation terminated");
		langSettings.put("keepSilence", "Due to low connection speeds, please whait while your data is transferred");
		langSettings.put("oneMinute", "This is demo version. You can send only one minute of voice");
		langSettings.put("p2pConnectionLost", "Connection with your interlocutor lost, Private Room is closing");
		langSettings.put("canSpeakNow", "You can speak now");
		langSettings.put("errorFileTransm", "Error during file trasmitting!");
		langSettings.put("rejectTransm", "Your interlocutor rejected file transmition");
		langSettings.put("cantReceiveTransm", "Your interlocutor is busy and can`t receive file at this moment");
		langSettings.put("cancelTransm1", "User");
		langSettings.put("cancelTransm2", "canceled transmitting!");
		langSettings.put("sendFileRequest1", "User");
		langSettings.put("sendFileRequest2", "wants to send you a file");
		langSettings.put("sendFileRequest3", "Would you like to receive it?\nPlease wait while window opens for choosing where to save file");
		langSettings.put("fileReceiv", "File receiving...");
		langSettings.put("cantSendBigger", "You can`t send file bigger than 1Gb!");
		langSettings.put("sendFile", "Send file");
		langSettings.put("fileTransm", "File transmitting...");
		langSettings.put("cantConnect", "Can`t establish a connection, file transfer cancelled!");
		langSettings.put("connectError", "Connection error, file transfer cancelled!");
		langSettings.put("fileNotFound", "File not found or can`t access, file transfer cancelled!");
		langSettings.put("hasLeft", "has left");
		langSettings.put("leftPrivate1", "User");
		langSettings.put("leftPrivate2", "left PrivateRoom");
		langSettings.put("audioNotLoadedOnInvite", "invited you, but your audio module isn`t loaded, please wait");
		langSettings.put("invited1", "invited");
		langSettings.put("invited2", "to private room");
		langSettings.put("receiveInvPriv", "You've been invited to Conference Room");
		// runStartCallWindow recognises private invitations by this exact text, so changing it
		// here breaks that match.
		langSettings.put("toPrivateInvit", "Do you wish to enter the Private Room with");
		langSettings.put("privateRoomStart", "PrivateRoom is starting. Please wait...");
		langSettings.put("rejectInvite", "rejected invitation");
		langSettings.put("userAway1", "not answered at your call, probably");
		langSettings.put("userAway2", "is away");
		langSettings.put("audioNotReady", "`s audio module isn`t ready, please call later");
		langSettings.put("alreadyBusy", "already busy");
		langSettings.put("inviteSimult1", "already busy. Must be you and");
		langSettings.put("inviteSimult2", "invited each other simultaneously");
		langSettings.put("receiveInvConf", "You're invited to Conference Room");
		langSettings.put("invitedConf1", "invited");
		langSettings.put("invitedConf2", "to");
		langSettings.put("invitedConf3", "conference room");
		langSettings.put("audioNotLoadConf", "invited you to conference, but your audio module isn`t loaded, please wait");
		langSettings.put("toConfInvit1", "User");
		// runStartCallWindow recognises conference invitations by this text as well.
		langSettings.put("toConfInvit2", "invited you to conference");
		langSettings.put("toConfInvit3", ". Do you what to join?");
		langSettings.put("confStart", "Conference Room is starting. Please wait...");
		langSettings.put("p2pConnect", "P2P Connection");
		langSettings.put("viaServConnect", "Connection via server");
		langSettings.put("readyForConvers", "Your interlocutor is ready for conversation");
		langSettings.put("interlocLostConnect1", "User");
		langSettings.put("interlocLostConnect2", "lost connection with sever. Private room is closing");
		langSettings.put("privateLimit1", "This Web Voice Chat installation allows not more than");
		langSettings.put("privateLimit2", "private rooms.\nPlease wait while private room frees");
		langSettings.put("confLimit1", "This Web Voice Chat installation allows not more than");
		langSettings.put("confLimit2", "conference rooms");
		langSettings.put("usersLimit1", "This Web Voice Chat installation allows not more than");
		langSettings.put("usersLimit2", "users in conference rooms");
		langSettings.put("keyCorrupt", "Server`s or client`s key file corrupted!");
		langSettings.put("invitSended", "Send invitation. Please wait...");
		langSettings.put("cantInvite", "Can`t invite, you're already in a private room!");
		langSettings.put("audioNotLoaded", "Audio module isn`t loaded, please wait");
		langSettings.put("leavePrivate", "Are you sure to leave the private room?");
		langSettings.put("privateIsActive", "Private Room is active");
		langSettings.put("confIsActive", "Conference Room is active");
		langSettings.put("serverConnLost", "Server connection lost");
		langSettings.put("reconnect", "Reconnect started...");
		langSettings.put("cantInviteConf", "Can`t invite, you are not in the conference room!");
		langSettings.put("leaveChat", "Do you wish to close the chat room?");
		langSettings.put("leaveConf", "Do you want to leave the conference room?");
		langSettings.put("message", "Message");
		langSettings.put("yes", "Yes");
		langSettings.put("bad_password","Its impossible to create conference room, check you account settings");
		langSettings.put("force_close_conference","Creator of conference room left it, so conference will be closed");
		langSettings.put("no", "No");
		langSettings.put("ok", "OK");
		langSettings.put("cancel", "Cancel");
		langSettings.put("completed", "Completed");
		langSettings.put("tryRoccon1", "Trying to reconnect to server, left");
		langSettings.put("tryRoccon2", "attempts");
		langSettings.put("reconnStart1", "Automatic reconect will start in");
		langSettings.put("reconnStart2", "seconds");
		langSettings.put("cancelReconn", "Cancel reconnect");
		langSettings.put("reconnNow", "Reconnect now");
		langSettings.put("save_conversation", "Do you want to save your conversation?");
		langSettings.put("file_already_exists","This folder already contains a file with such name.\nWould you like to replace the existing file?");
		langSettings.put("file_zero", "Voice file has 0 bytes length, nothing to save.");
		langSettings.put("conversation_saved","Conversation successfully saved!");
		langSettings.put("not_enough_space","There is not enough disk space, choose another location to save");
		langSettings.put("delete_block","Delete from ban list");
		langSettings.put("close", "Close");
		langSettings.put("error","Error");
		langSettings.put("have_select","You have to select user");
		langSettings.put("block","Ban user");
		langSettings.put("input_device","Select input device...");
		langSettings.put("help_menu", "Help");
		langSettings.put("help", "Help...");
		langSettings.put("about", "About");
		
		langSettings.put("save_text","Save text messages...");
		langSettings.put("save_conv", "Save conversation...");
		
	    langSettings.put("0_sec", "0 sec");
	    langSettings.put("015_sec", "0.15 sec");
	    langSettings.put("03_sec","0.3 sec");
	    langSettings.put("045_sec", "0.45 sec");
	    langSettings.put("075_sec", "0.75 sec");
	    langSettings.put("1_sec", "1 sec");
	    langSettings.put("12_sec", "1.2 sec");
		
		langSettings.put("conference_title1","Conference room : ");
		langSettings.put("conference_title2"," | Moderator: ");
		langSettings.put("file_menu", "File");		
		langSettings.put("saving_conv", "Saving conversation...");
		
		langSettings.put("buffer_menu", "Buffer");
		
		langSettings.put("send_button", "Send");
		
		langSettings.put("speak_button", "Speak");
		
//		moderator menu
		
		langSettings.put("moderator_menu", "Moderator");
		
		langSettings.put("lock_room_menu", "Lock room");
		langSettings.put("unlock_room_menu","Unlock room");
		langSettings.put("unblock_user_menu","Unblock user");
		
		langSettings.put("user_is_speaking_now", " is speaking now");
		
		langSettings.put("stop_button", "Stop");
		
		langSettings.put("too_long_msg","The message is too long");
		langSettings.put("invalid_msg", "Invalid characters, please retype!");

		langSettings.put("bytes", "bytes");
		
//		create conference room dialog
		
		langSettings.put("create_conf_title", "New conference");
		langSettings.put("be_moder", "be moderator");
		langSettings.put("conf_name", "Conference name:");
		langSettings.put("cancel", "Cancel");
		langSettings.put("create", "Create");
		
		langSettings.put("must_enter_conf_name", "You must enter the conference name!");
		
		// confirm dialog 
		langSettings.put("ok", "OK");
		
		// help dialog
		
		langSettings.put("no_help","Error: Help page not found!");
		
//		exit dialog
		
		langSettings.put("work_online", "Working Online");
//		loading dialog
		
		langSettings.put("loading", "Loading resources, please wait...");
//		login dialog
		
		langSettings.put("login", "Login");
		langSettings.put("enter_name", "  Enter your Name or Alias:");
		langSettings.put("connecting", "  Connecting...");
		langSettings.put("room_opening", "Room is opening...");
		langSettings.put("connected", "  Connected");
		langSettings.put("try_other_name", "Please try another nickname");
		langSettings.put("impossible_connect", "Impossible to connect to server. Please try again later.");
//		info url dialog
		langSettings.put("want_open_url", "Do you what to open URL ");
		langSettings.put("new_url", "New URL received from interlocutor");
//		message dialog
		langSettings.put("message", "Message");
//		moder panel dialog
		langSettings.put("moder_blocked_you", "Moderator has baned you. You can`t be in this conference any more.");
//		received file dialog		
		langSettings.put("other_earlier", "Other user started speaking earlier than you.");
//		blocked peoples dialog
		langSettings.put("you_are_blocked", "You are in the ban list. You can`t enter this conference.");
//		login conf dialog
		langSettings.put("login_conf", "Login conference");
		langSettings.put("none", "NONE");
		langSettings.put("no_moder", "No moderator in this room");
		langSettings.put("moder_is", "Moderator is ");
		langSettings.put("yes", "Yes");
		langSettings.put("no", "No");
//		chat window private
		langSettings.put("new_msg_received", "You received new message");
		
		langSettings.put("priv_room_with", "Private Room with ");
		langSettings.put("send_file_menu", "Send file...");
		//		sound settings dialog
		langSettings.put("show_confirm", "Show confirm window"); 
		//		send URL dialog
		
		langSettings.put("send_url", "Send URL");
		//		url history dialog
		langSettings.put("url_history", "URL`s history");

		
		
	    langSettings.put("choose_file", "Choosing file for transmitting...");
	    langSettings.put("url_menu", "URL");
	    langSettings.put("send_url2", "Send URL...");
		
	    langSettings.put("received_priv_msg", "You received private message from ");
	    langSettings.put("priv_msg", "Private message");
	    langSettings.put("please_wait","Please wait...");
	    langSettings.put("delete_from_list", "Delete from list");
	    langSettings.put("select_url", "Select URL to send");
	    langSettings.put("hands_free", "Hands-free");
	    langSettings.put("save_conv_checkbox", "Record conversation");
	    langSettings.put("send_priv", "Send private message");
	    langSettings.put("enter_msg","Enter text message:");
	    langSettings.put("send_msg","Send text message");
	    
	    langSettings.put("invite_conf", "Invite to conference");
	    langSettings.put("options_menu", "Options");
	    langSettings.put("invite_to_priv","Invite to private");
	    
	    langSettings.put("new_msg_sound","New message sound");
	    langSettings.put("new_visitor_sound","New visitor sound");
	    langSettings.put("invite_sound","Invite sound");
	    langSettings.put("pc_speaker", "PC Speaker");
	    langSettings.put("sound_blaster", "Sound Blaster");
	    langSettings.put("users_in_conf", "Users in conference:");
	    langSettings.put("confs", "Conferences:");
	    langSettings.put("join_conf", "Join conference");
	    langSettings.put("conf_locked","This conference is locked");
	    langSettings.put("have_select_conf", "You have to select conference room");
	    langSettings.put("create_conf", "Create conference");
	    langSettings.put("create_conf2", "Open conference");
	    langSettings.put("publics", "Public Room");
	    langSettings.put("confs2", "Conferences");
	    langSettings.put("play_using", "Play invite sound using:");
	    langSettings.put("inactive_room", "(inactive)");
	    langSettings.put("select_usr", "Select user for invitation");
	    langSettings.put("cannot_invite_yourself", "You cannot invite yourself");
	    langSettings.put("overwrite", "Overwrite");
	    langSettings.put("append", "Append");
	    langSettings.put("text_saved_to","Text messages saved to ");
	    // This key is already in the table above. put replaces the earlier value, so getResource
	    // returns this shorter text.
	    langSettings.put("file_already_exists","File already exists!");
		
		ClientSupport.properties = langSettings;
		
		soundVolumeListeners = new Vector();
		audioRoomListeners = new Vector();
		// Every construction sets the static flag, even before init has run.
		supported = true;
   
	}
	
	public abstract void init(String host, int port, boolean voiceActivationEnabled, Applet applet);
	/**
	 * The three-argument init must run first because it is what assigns voiceLibrary. The P2P flag
	 * is then set on that instance.
	 */
	public void init(String host, int port, boolean voiceActivationEnabled, Applet applet, boolean enableP2P) {
		init(host, port, voiceActivationEnabled, applet);
		voiceLibrary.setP2PEnabled(enableP2P);
	}
	
	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#login(java.lang.String)
	 */
	public void login(String alias) {
		// Logs in only when enabled and not yet connected, with an empty second argument. A
		// repeated call while connected is ignored.
		if (loginEnabled && !isConnected()) {
			voiceLibrary.login(alias, "");
		}
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#invite(java.lang.String)
	 */
	public void invite(String user) {
		// Example: invite("u1") while offline stores type 1 and "u1". When I_openPublicRoom later
		// sets connected and calls invite("u1") again, this branch runs and clears the slot.
		if (isConnected()) {
			// The user is marked busy before the invitation goes out. exitPrivateRoom and
			// exitConference clear the mark.
			voiceLibrary.setUserBusy(true);
			voiceLibrary.invite(user);
			pendingInviteType = 0;
			pendingInviteTarget = null;
		} else {
			pendingInviteType = 1;
			pendingInviteTarget = user;
		}
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#inviteToConference(java.lang.String)
	 */
	public void inviteToConference(String user) {
		// Same parking scheme as invite, but with type 2 and without marking the user busy.
		if (isConnected()) {
			voiceLibrary.inviteToConference(user);
			pendingInviteType = 0;
			pendingInviteTarget = null;
		} else {
			pendingInviteType = 2;
			pendingInviteTarget = user;
		}
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#createConferenceRoom(java.lang.String)
	 */
	public void createConferenceRoom(String roomName) {
		// Passes 1 as the handFree argument.
		createConferenceRoom(roomName, 1);
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#createConferenceRoom(java.lang.String, int)
	 */
	public void createConferenceRoom(String roomName, int handFree) {
		voiceLibrary.createConference(roomName, handFree);
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#setHandFree(boolean)
	 */
	public void setHandFree(boolean handFree) {
		voiceLibrary.setVADState(handFree);
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#readyToTalk()
	 */
	public void readyToTalk() {
		try {
			// Refuses when another speaker holds the floor or when no room has been entered.
			if (!canSpeak || !isEnteredAudioRoom()) {
				// The exception is caught just below and only printed, so the caller never sees it
				// and recording does not start.
				throw new AudioSetupException(speakerName + " is talking. Please wait.");
			}
			voiceLibrary.startRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#mute()
	 */
	public void mute() {
		try {
			// Stops recording only under the same conditions readyToTalk needs to start it;
			// otherwise it does nothing.
			if (canSpeak && isEnteredAudioRoom()) {
				voiceLibrary.stopRecord();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#disconnect()
	 */
	public void disconnect() {
		voiceLibrary.exit();
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#sendPublicText(java.lang.String)
	 */
	public void sendPublicText(String text) {
		voiceLibrary.sendText(text);		
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#privateInvitation()
	 */
	public int privateInvitation() {
		// This value is what runStartCallWindow answers to a private room prompt.
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#conferenceInvitation()
	 */
	public int conferenceInvitation() {
		return 1;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#addSoundVolumeListener(com.belvitor.belroto.client.audio.VolumeListener)
	 */
	public void addSoundVolumeListener(VolumeListener volumeListener) {
		soundVolumeListeners.addElement(volumeListener);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#removeSoundVolumeListener(com.belvitor.belroto.client.audio.VolumeListener)
	 */
	public boolean removeSoundVolumeListener(VolumeListener volumeListener) {
		return soundVolumeListeners.removeElement(volumeListener);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#addAudioRoomListener(com.belvitor.belroto.client.audio.AudioRoomListener)
	 */
	public void addAudioRoomListener(AudioRoomListener roomListener) {
		audioRoomListeners.addElement(roomListener);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#removeAudioRoomListener(com.belvitor.belroto.client.audio.AudioRoomListener)
	 */
	public boolean removeAudioRoomListener(AudioRoomListener roomListener) {
		return audioRoomListeners.removeElement(roomListener);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#addProperty(java.lang.String, java.lang.String)
	 */
	public void addProperty(String key, String value) {
		voiceLibrary.setProperty(value, key);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#removeProperty(java.lang.String)
	 */
	public void removeProperty(String key) {
		voiceLibrary.removeProperty(key);
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#exitConference()
	 */
	public void exitConference() {
		try {
			// Leaves the room before clearing the busy flag. inAudioRoom is not touched here; the
			// I_exitConference callback clears it. Errors are printed and swallowed.
			voiceLibrary.exitConferenceRoom();
			voiceLibrary.setUserBusy(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.cyveria.vckernel.GuiInterface#joinConference(java.lang.String, int)
	 */
	public void joinConference(String roomName, int conferenceId) {
		// The numeric id is sent as its decimal string, so 42 becomes "42".
		voiceLibrary.loginConference(roomName, String.valueOf(conferenceId));
		// The room is marked as entered right away, without waiting for I_openConference.
		inAudioRoom = true;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#getConferenceList()
	 */
	public Hashtable getConferenceList() {
		return conferenceList;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#isConferenceRoomExist(java.lang.String)
	 */
	public boolean isConferenceRoomExist(String adminAlias) {
		// With no table yet the answer is false. Once a table is present, a null alias makes
		// Hashtable.containsKey throw NullPointerException.
		return conferenceList != null && conferenceList.containsKey(adminAlias);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#exitPrivateRoom()
	 */
	public void exitPrivateRoom() {
		try {
			// Clears busy before leaving, the reverse of exitConference's order. A failure is only
			// written to standard error with its class name and message.
			voiceLibrary.setUserBusy(false);
			voiceLibrary.exitPrivateRoom();
		} catch (Exception e) {
			System.err.println("Error exiting private room " + e.getClass().getName() + "," + e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#isConnected()
	 */
	public boolean isConnected() {
		return connected;
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.client.audio.AudioClient#reconnect()
	 */
	public void reconnect() {
		// Starts the same thread that I_connectionError starts on its own.
		voiceLibrary.startReconnectThread();
	}

	//GuiInterface implementation
	
	public void I_printMessage(String msg) {
		// Expects text of the form "name|... has joined", where the part before the first "|" is
		// the admin name. For example, "mod|room has joined" gives "mod". A matching message
		// without "|" makes substring throw StringIndexOutOfBoundsException.
		if (msg.indexOf("has joined") >= 0) {
			String adminName = msg.substring(0, msg.indexOf("|"));
			for (int i = 0; i < audioRoomListeners.size(); ++i) {
				((AudioRoomListener) audioRoomListeners.elementAt(i)).onConferenceJoined(adminName);
			}
		}
	}

	/**
	 * Speak volume goes to setVolumeLevel on each volume listener.
	 */
	public void I_setSpeakVolume(int volume) {
		for (int i = 0; i < soundVolumeListeners.size(); ++i) {
			((VolumeListener) soundVolumeListeners.elementAt(i)).setVolumeLevel(volume);
		}
	}

	/**
	 * Play volume goes to addVolumeSample instead, one sample per call.
	 */
	public void I_setPlayVolume(int volume) {
		for (int i = 0; i < soundVolumeListeners.size(); ++i) {
			((VolumeListener) soundVolumeListeners.elementAt(i)).addVolumeSample(volume);
		}
	}

	/**
	 * Both overloads mark the room as entered and report the other user's name to onInvited. The
	 * boolean of the second overload is ignored.
	 */
	public void I_openPrivateRoom(String userName) {
		inAudioRoom =true;
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onInvited(userName);
		}
	}
	
	public void I_openPrivateRoom(String who, boolean b) {
		inAudioRoom =true;
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onInvited(who);
		}
	}

	public void I_openPublicRoom() {
		// connected must be true before the replay below; otherwise invite would park the request
		// again instead of sending it.
		connected = true;
		// Room listeners receive onDisconnected for this event.
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onDisconnected();
		}
		// Replays the parked invite, and that call resets the slot to 0.
		if (pendingInviteType == 1) {
			invite(pendingInviteTarget);
		} else if (pendingInviteType == 2) {
			inviteToConference(pendingInviteTarget);
		}
	}

	/**
	 * handFree is ignored, and listeners receive onConferenceCreated.
	 */
	public void I_exitPrivateRoom(int handFree) {
		inAudioRoom = false;
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onConferenceCreated();
		}
	}

	/**
	 * Reported to room listeners as onReconnecting. No reconnect is started here.
	 */
	public void I_setImpossibleConnect() {
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onReconnecting();
		}
	}

	/**
	 * Both names are ignored; only the room flag is set and onConnected fired.
	 */
	public void I_openConference(String adminName, String roomName) {
		inAudioRoom = true;
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onConnected();
		}
	}

	/**
	 * When speaking is denied, the alias is kept for the readyToTalk message; when allowed, it is
	 * cleared. Volume listeners get setActive with the same flag.
	 */
	public void I_setCanSpeak(boolean can, String alias) {
		this.canSpeak = can;
		if (!can) {
			this.speakerName = alias;
		} else {
			this.speakerName = null;
		}
		for (int i = 0; i < soundVolumeListeners.size(); ++i) {
			((VolumeListener) soundVolumeListeners.elementAt(i)).setActive(can);
		}
	}

	/**
	 * Keeps the given table object itself, which getConferenceList then returns and
	 * isConferenceRoomExist searches.
	 */
	public void I_sendConferenceList(Hashtable conferenceList) {
		this.conferenceList = conferenceList;
	}

	public void I_exitConference() {
		inAudioRoom = false;
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onConferenceExited();
		}
	}

	public void I_setEnabledLogin(boolean b) {
		// Only true clears connected. false leaves it as it is, and loginEnabled is not changed in
		// either case.
		if (b) {
			connected = false;
		}
	}

	public void I_connectionError() {
		// Drops the connection flag, tells room listeners onMuted, then starts the library's
		// reconnect thread. A later I_openPublicRoom sets connected again.
		connected = false;
		for (int i = 0; i < audioRoomListeners.size(); ++i) {
			((AudioRoomListener) audioRoomListeners.elementAt(i)).onMuted();
		}
		voiceLibrary.startReconnectThread();
	}

	public String getResource(String key) {
		// Side effect: a request for this text is taken as a sign that a conference is active, and
		// the room is marked entered. A null key throws NullPointerException here.
		if (key.equals("confIsActive")) {
			inAudioRoom = true;
		}
		// Reads the shared static table, so texts come from the last constructed adapter. Unknown
		// keys give null.
		return ClientSupport.properties.getProperty(key);
	}

	public int runStartCallWindow(String message,boolean b2, boolean b3) {
		// The matched substrings equal the toPrivateInvit and toConfInvit2 texts from the
		// constructor. b2 and b3 are ignored, and any other prompt also gets 1.
		if (message.indexOf("Do you wish to enter the Private Room with") >= 0) {
			return privateInvitation();
		} else if (message.indexOf("invited you to conference") >= 0) {
			return conferenceInvitation();
		}
		return 1;
	}

	/**
	 * The callbacks below are accepted and do nothing. User lists, progress, status texts and
	 * relogin dialogs are not passed on to listeners.
	 */
	public void I_sendUserList(Hashtable userList) {}
	public void I_printPrivateMessage(String msg) {}
	public void I_setBytesReceived(int lastBytesReceived) {}
	public void I_setBytesTransmitted(int lastBytesTransmitted) {}
	public void I_openProgressDialog() {}
	public void I_setStatus(String status) {}
	public void I_setLoaded() {}
	public void I_setPrivateStatus(String status) {}
	public void I_setMicState(String state) {}
	public void I_exitChat(int handFree) {}
	public void I_closeProgressDialog() {}
	public void I_setChatTitle(String status) {}
	public void I_setPrivateRoomType(String roomType) {}
	public void I_setFileTransmitterEnbled(boolean enbled) {}
	public void I_receiveURL(String URL) {}
	public void I_showSystemMessage(String msg) {}
	public void I_sendConferenceUsersList(String sender, String moder, Vector userList) {}
	public void I_becameBlocked() {}
	public void I_printConferenceMessage(String msg) {}
	public void I_sendBlockedUsersList(Vector usersList) {}
	public void I_stopSpeak() {}
	public void I_blockedToEnterConference() {}
	public void I_setButtonsEnabledPrivate(boolean arg) {}
	public void I_setButtonsEnabledConference(boolean enabled) {}
	public void I_setConferenceEnabled(boolean enbled) {}
	public void I_toFrontWindow(int frame) {}
	public void I_setConferenceStatus(String status) {}
	public void I_showPrivateTextMessage(String txt, String from) {}

	public void closeInfiniteDialog() {}

	public void showReloginDialog(String message, ReloginThread thread, int attempts) {}

	public void setSecondsToNextRelogin(int seconds) {}

	public void startReconnect() {}

	public void closeReloginDialog() {}

	public void setDownloadProgress(int iprogress) {}

	public void setDownloadFinished() {}

	public void showDownloadProgressDialog(int total, String title) {}

	public void setReadyToSpeak() {}
	
	public boolean isEnteredAudioRoom() {
		return inAudioRoom;
	}
	
	/**
	 * True once any adapter has been constructed, because the constructor sets the static flag.
	 */
	public boolean isSupported() {
		return supported;
	}

	public void sendError(int errorCode) {}

	public void sendUpdateUsers(PublicRoomProfile profile) {}
	
	/**
	 * Only gates login; nothing in the library is enabled or disabled.
	 */
	public void setEnabled(boolean loginEnabled) {
		this.loginEnabled = loginEnabled;
	}

	public void setAudioServer(String host, int port) {
		// These are static fields, so the address applies to every adapter in the process.
		// AppletCyveriaAudioAdapter calls this from init.
		Messages.serverHost = host;
		Messages.serverPort = port;
	}

	/**
	 * Empty here; AppletCyveriaAudioAdapter overrides it to keep the applet.
	 */
	public void setApplet(Applet applet) {
	}
}
