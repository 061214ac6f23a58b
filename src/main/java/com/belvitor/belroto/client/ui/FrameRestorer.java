/*
 * Makes a frame visible and raises it when run; TrayManager schedules it through
 * WindowUtils.runOnEventThread.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Frame;

final class FrameRestorer implements Runnable	{
  private Frame frame;

  FrameRestorer(Frame frame) {
    this.frame = frame;
  }

  @Override
  public final void run() {
    frame.setVisible(true);
    frame.toFront();
  }
}
