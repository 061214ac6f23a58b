/*
 * Tracks the audio dialogs opened for each remote user, keyed first by username and then by dialog
 * type. getOrCreateDialog returns the stored dialog or builds one owned by the frame of the given
 * component and registers it, so repeated requests reuse one dialog. closeDialogs hides a user's
 * dialogs and can also forget them. closeAll hides every user's dialogs but keeps them. clear
 * forgets everything without hiding anything.
 */
package com.belvitor.belroto.client.audio2;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.OwnedDialog;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class AudioSessionManager {
  
  /**
   * Maps username to an inner HashMap of AudioDialogType to OwnedDialog.
   */
  private HashMap dialogs;
  private Component component;
  
  public AudioSessionManager(Component component) {
    this.component = component;
    dialogs = new HashMap();
  }
  
  public final OwnedDialog getOrCreateDialog(String username, AudioDialogType type) {
    HashMap forUser = (HashMap) dialogs.get(username);
    if (forUser != null) {
      // A stored null counts as missing, so a new dialog is built.
      if (forUser.get(type) != null) {
        return (OwnedDialog) forUser.get(type);
      }
    }
    OwnedDialog dialog = null;
    switch (type) {
      case AUDIO_OPTIONS:
        dialog = new AudioOptionsDialog(Utilities.getFrame(component), username);
        break;
      // For a type without a case, null is stored and returned, and the next call tries to build
      // it again.
      default:
        break;
    }
    putDialog(username, type, dialog);
    return dialog;
  }
  
  /**
   * Looks the user's dialog up without creating one; null when there is none.
   */
  public final OwnedDialog findDialog(String username, AudioDialogType type) {
    HashMap forUser = (HashMap) dialogs.get(username);
    return forUser == null ? null : (OwnedDialog) forUser.get(type);
  }

  private void putDialog(String username, AudioDialogType type, OwnedDialog dialog) {
    HashMap forUser = (HashMap) dialogs.get(username);
    if (forUser == null) {
      forUser = new HashMap();
      dialogs.put(username, forUser);
    }
    forUser.put(type, dialog);
  }

  public final void closeDialogs(String username, boolean remove) {
    HashMap forUser = (HashMap) dialogs.get(username);
    if (forUser == null) {
      return;
    }
    
    Collection values = forUser.values();
    Iterator iter = values.iterator();
    while (iter.hasNext()) {
      OwnedDialog dialog = (OwnedDialog) iter.next();
      dialog.hideDialog();
    }
    if (remove) {
      // Dropping the whole user entry makes the next getOrCreateDialog build fresh dialogs for
      // that user.
      dialogs.remove(username);
    }
  }
  
  public final void closeAll() {
    // Hide each user's dialogs but keep them registered.
    Set keys = dialogs.keySet();
    Iterator iter = keys.iterator();
    while (iter.hasNext()) {
      String username = (String) iter.next();
      // Passing false matters here: removing entries while iterating the key set would throw
      // ConcurrentModificationException.
      closeDialogs(username, false);
    }
  }
  
  /**
   * Only drops references; dialogs still showing stay visible, so call closeAll first to hide
   * them.
   */
  public final void clear() {
    dialogs.clear();
  }
  
}
