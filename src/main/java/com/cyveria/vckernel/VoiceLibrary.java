package com.cyveria.vckernel;

import java.io.File;
import java.util.ArrayList;

public class VoiceLibrary {

	/**
	 * enables debug messages
	 */
	public static boolean DEBUG = true;
	//sessionManager
	private AudioSessionManager session;
	
	/** Library entry point. It is used to make library work as a part of applet.
	 * @param guiInter class, which implements GuiInterface interface. Library uses that class for communicate with applet.
   * @param debug If you want receive debug messages - set true.
	 * @return instance Returns instance of VoiceLibrary.
	 */
    public static VoiceLibrary getInstance(AppletGuiInterface guiInter, boolean debug){
    DEBUG = debug;
    Messages.executable=false;
    return new VoiceLibrary(guiInter);
  }

  /** Library entry point. It is used to make library work as a part of executable file.
   * @param guiInter class, which implements GuiInterface interface. Library uses that class for communicate with applet.
   * @param debug If you want receive debug messages - set true.
   * @return instance Returns instance of VoiceLibrary.
   */
    public static VoiceLibrary getInstance(ExecutableGuiInterface guiInter, boolean debug){
    DEBUG = debug;
    Messages.executable=true;
    return new VoiceLibrary(guiInter);
  }

  private VoiceLibrary(GuiInterface guiInter){
   System.out.println(decryptString(""));
   session = new AudioSessionManager(guiInter);
	}
	
	/**User can invite Interlocutor.
	 * @param name The login of Interlocutor you want to invite.
	 */
	public void invite(String name){
		if (DEBUG) System.out.println(decryptString("")+name+"");
		Messages.chat.sendInvitation(name);
	}

	/**Invite interlocutor to conference.
	 * @param name The login of Interlocutor you want to invite.
	 */
	   public void inviteToConference(String name){
	    if (DEBUG) System.out.println(decryptString("")+name+"");
	    if (!Messages.conferenceEnabled) return;
	    if (Messages.user.getStatus()==2){
	      Messages.chat.sendConferenceInvitation(name);
	    }
	    else Messages.iConnector.runStartCallWindow(Messages.getText(decryptString("")),false,true);

	  }
	/**User send text message to Interlocutor when calling.
	 * @param text The text of message to Interlocutor.
	 */
	public void sendPrivateText(String text){
		if (DEBUG) System.out.println(decryptString("")+text+"");
		session.getChat().privateRoom.makeUpMessage(text);
	}
	
	/**User send text message to Interlocutor when is in conference.
	 * @param text The text of message to interlocutor.
	 */
	public void sendConferenceText(String text){
		if (DEBUG) System.out.println(decryptString("")+text+"");
    if (Messages.conferenceEnabled) session.getChat().privateRoom.makeUpMessage(text);
	}
	
	/**User send text message to Interlocutor when calling.
	 * @param text The text of message to Interlocutor.
	 */
	public void sendText(String text){
		if (DEBUG) System.out.println(decryptString("")+text+"");
		session.getChat().makeUpMessage(text);
	}
	
	/**The method use for setting buffering time for incoming voice.
	 * @param bufTime buffering time as a number string.
	 */	
	public void setBuffering(String bufTime){
		if (DEBUG) System.out.println(decryptString("")+bufTime+"");
		session.getDll().runSetBufferingTime(new Double(bufTime));
	}

	/**This method is used to login into the server.
	 * @param server URL of the server.
	 * @param password password A password used for login to the server.
	 * @param login Your login in the server.
	 */	
  public void login(String login, String password,String server){
    if (DEBUG) System.out.println(decryptString("")+login+""+"***"+""+server+"");
    if (Messages.password!=null) Messages.password=password;
    session.login(login,false, server);
  }

  /**This method is used to login into the server.
     * @param login Your login in the server.
     * @param server URL of the server.
     */
  public void login(String login, String server){
    if (DEBUG) System.out.println(decryptString("")+login+""+server+"");
    session.login(login,false, server);
  }

  /**	This method is called to exit from current room.
	 */
	public void exit(){
		if (DEBUG) System.out.println(decryptString(""));
		new RoomExitTask(Messages.getText(decryptString("")),true, session);
	}
	
	/**This method is called to exit from private room when is in call.
	 */
	public void exitPrivateRoom(){
		if (DEBUG) System.out.println(decryptString(""));
		new RoomExitTask("",true, session);
	}
	
	/**This method is called to exit from conference room when is in conference.
	 */
	public void exitConferenceRoom(){
		if (DEBUG) System.out.println(decryptString(""));
    if (Messages.conferenceEnabled)new RoomExitTask(Messages.getText(decryptString("")),true, session);
	}


		
	/**Sets on/off Voice Activity Detection.
	 * @param action true - VAD On. False - VAD Off.
	 */
	public void setVADState(boolean action){
		if (DEBUG) System.out.println(decryptString("")+action+"");
		Messages.VAD_ENABLED=action;
		session.getDll().runSetVAD(action);
	}
	
	/** This method starts audio encoding and streaming to interlocutor.
	 */
	public void startRecord(){
		if (DEBUG) System.out.println(decryptString(""));
		Messages.recording=true;
		if (!Messages.waitWhileEmpty) {
			//in conference the transmitter is switched on
			if (Messages.user.getStatus()==2) Messages.chat.privateRoom.
  getTransmitter().setIsStart(true);
			session.getDll().runRecordBuffer();
		}
	}
	
	/** This method stops audio encoding and streaming to interlocutor.
	 */
	public void stopRecord(){
		if (DEBUG) System.out.println(decryptString(""));
		if (Messages.user.getStatus()==2) Messages.chat.privateRoom.getTransmitter().setIsEnd(true);
		Messages.recording=false;
		session.getDll().runStopRecord();
	}
	
	/** This method use for settings  sounds and system messages.
	 * @param what What stream to setup.
	 * @param flag If it equal "true" then user want to use this stream else user does not want.
	 */
	public void setupSound(String what, String flag){
					if (DEBUG) System.out.println(decryptString("")+what+""+flag+"");
					
					if (what.equalsIgnoreCase(decryptString(""))){
						if (flag.equalsIgnoreCase("")){
							Messages.playNewMessageSound=true;
						}else Messages.playNewMessageSound=false;
					}
					else if (what.equalsIgnoreCase(decryptString(""))){
						if (flag.equalsIgnoreCase("")){
							Messages.playNewVisitorSound=true;
						}else Messages.playNewVisitorSound=false;
					}
					else if (what.equalsIgnoreCase(decryptString(""))){
						if (flag.equalsIgnoreCase("")){
							Messages.playInviteSound=true;
						}else Messages.playInviteSound=false;
					}
					else if (what.equalsIgnoreCase(decryptString(""))){
						if (flag.equalsIgnoreCase("")){
							Messages.usePcSpeaker=true;
						}else Messages.usePcSpeaker=false;
					}
					else if (what.equalsIgnoreCase(decryptString(""))){
						if (flag.equalsIgnoreCase("")){
							Messages.saveSoundToFile=true;
							session.getDll().runStartArchive(Messages.cyveriaDir+Messages.temp_voice_file+"");
				        }else session.getDll().runStopArcive();
					}
		}
	/**This method is called to show FileChooser for choosing files, which will be send to interlocutor.
	 *
	 */
	public void showFileChooserForTransmitting(){
		if (DEBUG) System.out.println(decryptString(""));
		session.getChat().setCanReceiveFile(false);
		Messages.privateRoom.fileWorkers=new FilesWorkers();
		Messages.privateRoom.fileWorkers.startTransmitter();
	}
	
	/** This method is used for sending hiperlinks to user.
	 * @param url URL, which will be send to interlocutor.
	 */
	public void sendURL(String url){
		if (DEBUG) System.out.println(decryptString("")+url+"");
    if (Messages.user.getConnectionType()==2){
				Messages.connectionToServer.sendMessage(new ErrorMessage(44,Messages.user.getInterlocutorName(),url));
			//otherwise the message is sent directly
			}else 
				session.getChat().privateRoom.sendMessage(new ErrorMessage(44,url));	
	}
	
	/** It is used to get access to application settings.
	 * @param key Key of unknown property.
	 * @return If property with key key is exists - it returns it. Otherwise it returns null.
	 */
	public String getProperty(String key){
		if (DEBUG) System.out.println(decryptString("")+key+"");
		return session.getConfig().getProperty(key);
	}
	
	/** It will edit application settings.
	 * @param key Key of property.
	 * @param value Value for property with key key.
	 */
	public void setProperty(String key, String value){
		if (DEBUG) System.out.println(decryptString("")+key+""+value+"");
		session.getConfig().setProperty(key,value);
	}
	
	/** This method will delete property by given key.
	 * @param key Key of property.
	 */
	public void removeProperty(String key){
		if (DEBUG) System.out.println(decryptString("")+key+"");
		session.getConfig().removeProperty(key);
	}
	
	/** This method finish all working threads and stops all functions.
	 */
	public void destroy(){
		if (DEBUG) System.out.println(decryptString(""));
		session.destroy();
	}
	
	/** This method allows user to create password protected conference.
	 * @param password The password, which will be needed for entering to created conference.
	 */
	public void createPasswordProtectedConference(String password){
		if (DEBUG) System.out.println(decryptString("")+"***"+"");
	    if (Messages.conferenceEnabled)session.getChat().createPasswordProtectedConference(password);
	}
	
  /** This method allows user to create conference.
   * @param password The password, which will be needed for entering to created conference.
   * @param maxNumberOfParticipans maximum quantity of conference members.
   */
  public void createConference(String password, int maxNumberOfParticipans){
    if (DEBUG) System.out.println(decryptString("")+"***"+""+maxNumberOfParticipans+"");
    if (Messages.conferenceEnabled)session.getChat().createConference(password,maxNumberOfParticipans);

  }

  /** This method allows users to login into open conference.
   * @param login login of user.
   * @param conferenceName  Conference name;
   */
  public void loginConference(String login,String conferenceName){
    if (DEBUG) System.out.println(decryptString("")+login+""+conferenceName+"");
    if (Messages.conferenceEnabled)session.getChat().loginConference(login,conferenceName);
  }

  /** This method allows owner to block user in conference.
   * @param login login of user.
   */
  public void blockUser(String login){
    if (DEBUG) System.out.println(decryptString("")+login+"");
    if (Messages.conferenceEnabled)session.getChat().blockUser(login);
  }

  /** This method allows owner to unblock user in conference.
  * @param login login of user.
  */
  public void unBlockUser(String login){
    if (DEBUG) System.out.println(decryptString("")+login+"");
    if (Messages.conferenceEnabled)session.getChat().unBlockUser(login);
  }

  /** This method allows owner to block whole conference.
   */
  public void blockConference(){
    if (DEBUG) System.out.println(decryptString(""));
    if (Messages.conferenceEnabled)session.getChat().blockConference();
  }

  /** This method allows owner to unblock whole conference.
   */
  public void unBlockConference(){
    if (DEBUG) System.out.println(decryptString(""));
    if (Messages.conferenceEnabled)session.getChat().unBlockConference();
  }

  /** This method requests names of blocked (by conference owner) users.
   */
  public void getBlockedUsersList(){
    if (DEBUG) System.out.println(decryptString(""));
    if (Messages.conferenceEnabled)session.getChat().getBlockedUsers();
  }



	/** This method allows the user to set status BUSY.
	 */
	public void setUserBusy(boolean mode){
		if (DEBUG) System.out.println(decryptString("")+mode+"");
		Messages.user.setBusy(mode);
	}
	
  /**This method allows free developers to setup library Parameters before executing
   * @param js name of js string.
   * @param port XService port
   * @param xserver xserver for proxy connection.
   * @param proxyLogin login for proxy
   * @param proxyPassword password for proxy connection.
   * */

  public void setupStartupSettings(String js, int port, String xserver, String proxyLogin, String proxyPassword){
    session.messages.SetExecutableParameters(js,port,xserver,proxyLogin,proxyPassword);
    session.startExecutable();
  }

  /** It allows to send text message to user.
   *@param login login for user, who you want to send message.
  * @param text the message
   */
  public void sendPrivateTextMessage(String login, String text){
    Messages.connectionToServer.sendMessage(new ErrorMessage(45,login,text));
  }

	/** This method allows to user save conversation with interlocutor to text file.
	 */
	public void saveConversation(){
		session.saveConversation();
	}
  /** This method launches new thread for reconnect to server if connection is failed.
   */
   public void startReconnectThread(){
    session.reloginThread=new ReloginThread(session);
   }

  /** This method returns ArrayList with list of recording devices.
   * @return  ArrayList with recording devices.
  */
  public ArrayList getInputDevices(){
    return session.getDll().getInputDevices();

  }

  /** This method returns (int) number of active input device.
   * @return active input device.
  */
  public int getActiveInputDevice(){
    return session.getDll().getActiveDeviceNumber();
  }

  /**
   * You may use this method to set new active device. It returns "true" if deviceNumber is valid else it
   * returns "false".<br>
   * @param  deviceNumber number of new active device.
   * @return if deviceNumber is valid - it returns "true"; else it returns "false".
   */
  public boolean setInputDevice(int deviceNumber){
   return session.getDll().setInputDevice(deviceNumber);
  }

  /**
   * You may use this method to cancel the current file transmitting.<br>
   */
  		public void cancelFileTransmitter(){
  			try{
  			Messages.privateRoom.fileWorkers.cancelTransmitter();
  			}catch(Exception ex){}
  		}

   public ConfigWorker getConfig(){
    return session.getConfig();
  }

  /**
      * You may use this method to delete temp voice file.<br>
      * It can delete temp voice file if value of property temp_voice_file
      * is not changed. If you have changed it - old file will not be deleted.
      */
     public void deleteTempFiles(){
      try{     new File(Messages.cyveriaDir+Messages.temp_voice_file).delete();}
           catch (Exception e){System.out.println(decryptString("")+e);}
     }

  /** This method allows you to disable P2P connection in cases whan you know
   *  that firewall of user does not allow P2P connection.
   * @param use If use is true then P2P connection is allowed.
   * If use is false then P2P connection is not allowed.
   */
  public void setP2PEnabled(boolean use){
      Messages.P2P_Enabled=use;
  }

  private static String decryptString(String aString) {
    StringBuffer enc = new StringBuffer();
    for (int index = 0; index < aString.length(); index++) {
      switch (index % 5) {
        case 0:
          enc.append((char)(aString.charAt(index) ^ 117));
          break;
        case 1:
          enc.append((char)(aString.charAt(index) ^ 48));
          break;
        case 2:
          enc.append((char)(aString.charAt(index) ^ 97));
          break;
        case 3:
          enc.append((char)(aString.charAt(index) ^ 82));
          break;
        case 4:
          enc.append((char)(aString.charAt(index) ^ 41));
          break;
      }
    }
    return enc.toString();
  }

	
}
