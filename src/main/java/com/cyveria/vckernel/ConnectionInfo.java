/*
 * Holds the mutable state of one participant's connections as plain fields behind paired getters
 * and setters. There is no validation or synchronization, so callers decide every value and the
 * order in which it is set. The constructor is the only place that computes anything: it fills
 * localIp from the local host address. Roles and types are plain ints, and the class declares the
 * int constants no_connection=0 through secondaryClient=4; connectionType and p2pRole start at 0.
 */
package com.cyveria.vckernel;

import java.net.InetAddress;
import java.net.UnknownHostException;

class ConnectionInfo {
  private String name;
  private String ip;
  private String conferenceName;
  private int status;
  /**
   * Explicitly 0, equal to no_connection, until setConnectionType is called.
   */
  private int connectionType = 0;
  private boolean canSendText;
  private boolean canSendVoice;
  private boolean canReceiveText;
  private boolean canReceiveVoice;
  private String interlocutorName;
  private String interlocutorIP;
  private String localIp;
  /**
   * Tracked apart from interlocutorIP; the two are set and read independently, and nothing keeps
   * them consistent.
   */
  private String interlocutorLocalIP;

  /**
   * These interlocutor ports are separate from this side's text_port and voice_port below; their
   * getters return 0 until set.
   */
  private int interlocutorVoicePort;
  private int interlocutorTextPort;


  // my own ports
  private int file_port;
  private int text_port;
  private int voice_port;


  /**
   * A single port distinct from the file, text and voice ports; setPort and getPort are its only
   * accessors here.
   */
  private int port;
  private boolean iWaitReplyFromInviteeUser;

  // constants
  public static final int
      no_connection=0,
      primaryServer=1,
      secondaryServer=2,
      primaryClient=3,
      secondaryClient=4;

  // P2P connections set fields
  private int p2pRole = 0;
  /**
   * Unlike p2pRole it has no explicit initializer, so it reads 0 until setP2pConnectionRole runs.
   */
  private int p2pConnectionRole;

  /**
   * Starts false; setBusy is the only way it changes.
   */
  private boolean busy = false;

  //Conference fields
  private String group;

  /**
   * If getLocalHost throws UnknownHostException, the error is swallowed and localIp stays null, so
   * getLocalIp can return null.
   */
  public ConnectionInfo() {
    try {
    localIp = InetAddress.getLocalHost().getHostAddress();
    }
    catch(UnknownHostException unhex){
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public void setConferenceName(String conferenceName) {
    this.conferenceName = conferenceName;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setConnectionType(int connectionType) {
    this.connectionType = connectionType;
  }

  public void setCanSendText(boolean canSendText) {
    this.canSendText = canSendText;
  }

  public void setCanSendVoice(boolean canSendVoice) {
    this.canSendVoice = canSendVoice;
  }

  public void setCanReceiveText(boolean canReceiveText) {
    this.canReceiveText = canReceiveText;
  }

  public void setCanReceiveVoice(boolean canReceiveVoice) {
    this.canReceiveVoice = canReceiveVoice;
  }

  public void setInterlocutorName(String interlocutorName) {
    this.interlocutorName = interlocutorName;
  }

  public void setInterlocutorIP(String interlocutorIP) {
    this.interlocutorIP = interlocutorIP;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setP2pRole(int p2pRole) {
    this.p2pRole = p2pRole;
  }

  public void setP2pConnectionRole(int p2pConnectionRole) {
    this.p2pConnectionRole = p2pConnectionRole;
  }

  public void setBusy(boolean busy) {
    this.busy = busy;
  }

  /**
   * Overwrites the address the constructor looked up.
   */
  public void setLocalIp(String localIp) {
    this.localIp = localIp;
  }

  public void setInterlocutorLocalIP(String interlocutorLocalIP) {
    this.interlocutorLocalIP = interlocutorLocalIP;
  }

  public void setFile_port(int file_port) {
    this.file_port = file_port;
  }

  public void setText_port(int text_port) {
    this.text_port = text_port;
  }

  public void setVoice_port(int voice_port) {
    this.voice_port = voice_port;
  }

  public void setInterlocutorTextPort(int interlocutorTextPort) {
    this.interlocutorTextPort = interlocutorTextPort;
  }

  public void setInterlocutorVoicePort(int interlocutorVoicePort) {
    this.interlocutorVoicePort = interlocutorVoicePort;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  /**
   * Stores the flag as given; nothing in the class resets it.
   */
  public void setIWaitReplyFromInviteeUser(boolean iWaitReplyFromInviteeUser) {
    this.iWaitReplyFromInviteeUser = iWaitReplyFromInviteeUser;
  }

  /**
   * String getters return null for any field never set, since only localIp gets a value at
   * construction.
   */
  public String getName() {
    return name;
  }

  public String getIp() {
    return ip;
  }

  public String getConferenceName() {
    return conferenceName;
  }

  public int getStatus() {
    return status;
  }

  public int getConnectionType() {
    return connectionType;
  }

  public boolean isCanSendText() {
    return canSendText;
  }

  public boolean isCanSendVoice() {
    return canSendVoice;
  }

  public boolean isCanReceiveText() {
    return canReceiveText;
  }

  public boolean isCanReceiveVoice() {
    return canReceiveVoice;
  }

  public String getInterlocutorName() {
    return interlocutorName;
  }

  public String getInterlocutorIP() {
    return interlocutorIP;
  }

  public int getPort() {
    return port;
  }

  public int getP2pRole() {
    return p2pRole;
  }

  public int getP2pConnectionRole() {
    return p2pConnectionRole;
  }

  public boolean isBusy() {
    return busy;
  }

  public String getLocalIp() {
    return localIp;
  }

  public String getInterlocutorLocalIP() {
    return interlocutorLocalIP;
  }

  public int getFile_port() {
    return file_port;
  }

  public int getText_port() {
    return text_port;
  }

  public int getVoice_port() {
    return voice_port;
  }

  public int getInterlocutorTextPort() {
    return interlocutorTextPort;
  }

  public int getInterlocutorVoicePort() {
    return interlocutorVoicePort;
  }

  public String getGroup() {
    return group;
  }

  public boolean isIWaitReplyFromInviteeUser() {
    return iWaitReplyFromInviteeUser;
  }
}
