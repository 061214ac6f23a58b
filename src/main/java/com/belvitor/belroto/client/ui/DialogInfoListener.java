/*
 * Callback for a DialogInfo; DialogFrame implements it and passes each call on to its own
 * listeners.
 */
package com.belvitor.belroto.client.ui;

public abstract interface DialogInfoListener
{
  public abstract void onDialogInfo(DialogInfo dai);
}
