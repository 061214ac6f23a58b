/*
 * A GuiInterface that also hands out an Applet through getApplet.
 */
package com.cyveria.vckernel;

import java.applet.Applet;

public abstract interface AppletGuiInterface extends GuiInterface {
  public abstract Applet getApplet();
}
