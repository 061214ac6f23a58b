/*
 * Turns class-loading errors into a modal AWT dialog over a given frame. All three error overloads
 * funnel into showErrDialog, whose filter decides whether anything is shown.
 */
package com.belvitor.belroto.application;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a fatal dialog and exits only for ClassNotFoundException whose message names a
 * com.belvitor.belroto. or com.belroto. class; other errors are ignored.
 */
public class ClassLoaderErrorListener {
  Frame parentFrame;
  /**
   * Modal dialog with a message label and an Ok button that hides it.
   */
  class ErrorDialog extends Dialog {
    Button okBtn;
    Frame owner;
    public ErrorDialog(Frame ownerRef, java.lang.String title, boolean modal) {
      super(ownerRef, title, modal);
      this.owner = ownerRef;
      setLayout(new FlowLayout());
      add(new Label(
          "Your Belroto software may have been damaged. Please reinstall, then upgrade."));
      okBtn = new Button("     Ok      ");
      okBtn.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
          if (evt.getSource() == okBtn) {
            hide();
            return;
          }
        }
      });
      add(okBtn);
    }
    /**
     * Centers the dialog on its owner: an owner at (100,100) sized 800x600 with a 500x100 dialog
     * moves it to (250,350). The owner must be showing on screen for getLocationOnScreen to
     * succeed.
     */
    public void centerShow() {
      Point point = owner.getLocationOnScreen();
      Dimension ownerSize = owner.size();

      move(point.x + (ownerSize.width - size().width) / 2,
           point.y + (ownerSize.height - size().height) / 2);
      show();
    }

  }

  public ClassLoaderErrorListener(Frame parentFrameRef) {
    parentFrame = parentFrameRef;
  }

  /**
   * Java picks an overload by the argument's static type, but every overload forwards to the same
   * filter.
   */
  public void error(Exception e) {
    showErrDialog(e);
  }

  public void error(Throwable e) {
    showErrDialog(e);
  }

  public void error(Error e) {
    showErrDialog(e);

  }

  public void showErrDialog(Throwable e) {
    if (e instanceof ClassNotFoundException
        && e.getMessage() != null
        && (e.getMessage().indexOf("com.belvitor.belroto.") > -1
            || e.getMessage().indexOf("com.belroto.") > -1)) {
      e.printStackTrace();
      Thread t = new Thread() {
        public void run() {

          ErrorDialog errDlg = new ErrorDialog(parentFrame,
                                               "BelrotoQuickConnect - Fatal Error",
                                               true);
          System.out.println("Showing dialog");
          errDlg.setSize(500, 100);
          errDlg.centerShow();
          System.exit(-1);

        }
      };
      // run() is called directly rather than start(), so the dialog shows on the calling thread.
      // Because the dialog is modal, show blocks until Ok hides it, and then the process exits
      // with -1.
      t.run();
    }
  }

}
