/*
 * Prepares shared state in Messages once, inside the constructor: it builds the working directory
 * path from system properties and Messages.cyveriaDirName, derives the library and log file paths
 * from it, creates the directory when it is absent, and then loads three audio clips. The Messages
 * fields it reads must already be set.
 */
package com.cyveria.vckernel;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

class AppInitializer {
  public AppInitializer() {

    // With macVersion the middle segment is a decoded literal instead of a second system property.
    if(Messages.macVersion)Messages.cyveriaDir = System.getProperty(xorDecode(""))+xorDecode("")+Messages.cyveriaDirName+
                                     System.getProperty(xorDecode(""));
    else Messages.cyveriaDir = System.getProperty(xorDecode(""))+System.getProperty(xorDecode(""))+Messages.cyveriaDirName+
                                     System.getProperty(xorDecode(""));
    Messages.DllLocalPath = Messages.cyveriaDir+Messages.DllName;


    // logFilePath gets the same value on both branches.
    if(!isExistingDirectory(Messages.cyveriaDir)) {
      createDirectory(Messages.cyveriaDir);
      Messages.logFilePath = Messages.cyveriaDir+Messages.logFileName;
    }
    else
    Messages.logFilePath = Messages.cyveriaDir+Messages.logFileName;
    loadSounds();
  }

  boolean isExistingDirectory(String directoryName) {
    boolean result = false;
    try {
    File file = new File(directoryName);
    result = file.isDirectory();
  }
  catch(Exception ex) {

  }
  return result;
  }

  void createDirectory(String directoryName) {
    try {
    File file = new File(directoryName);
    // mkdir creates only the last path element; its result and any exception are ignored, so a
    // failure is silent.
    file.mkdir();
  }
  catch(Exception ex) {

  }
  }

  void loadSounds() {
    // Applet mode resolves the clips against codeBase; otherwise URLs are built from a decoded
    // prefix, the working directory's absolute path and each sound URL.
    if(!Messages.executable) {
    Messages.newMessageSound = Messages.I_applet.getAudioClip(Messages.codeBase,Messages.newMessageSoundURL);
    Messages.newVisitorSound = Messages.I_applet.getAudioClip(Messages.codeBase,Messages.newVisitorSoundURL);
    Messages.inviteSound = Messages.I_applet.getAudioClip(Messages.codeBase,Messages.inviteSoundURL);
    }
    else
    try {
    Messages.newMessageSound = Applet.newAudioClip(new URL(xorDecode("")+new File("").getAbsolutePath()+""+Messages.newMessageSoundURL));
    Messages.newVisitorSound = Applet.newAudioClip(new URL(xorDecode("")+new File("").getAbsolutePath()+""+Messages.newVisitorSoundURL));
    Messages.inviteSound = Applet.newAudioClip(new URL(xorDecode("")+new File("").getAbsolutePath()+""+Messages.inviteSoundURL));
    }

    catch(MalformedURLException ex) {
      System.out.println(xorDecode("")+ex);
    }
  }


  /**
   * XORs each char with one of five keys chosen by index mod 5, e.g. index 7 uses key 68; a second
   * pass restores the input.
   */
  private static String xorDecode(String s) {
    char a[] = s.toCharArray();
    for (int i = 0;i<a.length;i++) {
      char ch = a[i];
      char ch_new = 0;
      switch (i%5) {
        case 0: {ch_new = (char)(ch^25);break;}
        case 1: {ch_new = (char)(ch^65);break;}
        case 2: {ch_new = (char)(ch^68);break;}
        case 3: {ch_new = (char)(ch^6);break;}
        default: {ch_new = (char)(ch^37);break;}
      }
      a[i] = ch_new;
    }
    return String.valueOf(a);
  }


}
