/*
 * Hosts an UpgradeProgressPanel and forwards every ProgressDisplay call to it. reset must run
 * before show, because it installs the panel, adds the close listener and sizes the dialog to 460
 * by 215. show hands positioning and display to DialogPositioner on the event thread.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.upgrade.ProgressDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;

public final class UpgradeDialog extends Dialog implements ProgressDisplay {
    /**
     * The owner frame, used to centre the dialog and shown if it is hidden.
     */
    protected Frame frame;
    UpgradeProgressPanel progressPanel;

    public UpgradeDialog(Frame frame, String title, UpgradeProgressPanel progressPanel) {
            super(frame, title);
            this.frame = frame;
            this.progressPanel = progressPanel;
            setBackground(Color.lightGray);
            setResizable(false);
            System.out.println("upgbar initialized");
    }
    
    public final void setStep(int mode) {
            progressPanel.setStep(mode);
    }

    /**
     * Each call adds another close listener, so calling it twice runs DialogCloseListener2 twice
     * per close.
     */
    public final void reset() {
            System.out.println("UpgBar.init");
            setLayout(new BorderLayout());
            add(progressPanel);
            addWindowListener(new DialogCloseListener2(this));
            resize(460, 215);
            progressPanel.reset();
            System.out.println("UpgBar.init:exit");
    }

    public final void addProgress(int bytes) {
            progressPanel.addProgress(bytes);
    }

    public final void startFile(String filename, int bytes) {
            progressPanel.startFile(filename, bytes);
    }

    public final void setMessage(String message) {
            progressPanel.setMessage(message);
    }

    public final void setTotal(int totalFiles) {
            progressPanel.setTotal(totalFiles);
    }

    public final void setTotalSize(long totalSize) {
            progressPanel.setTotalSize(totalSize);
    }

    public final void complete() {
            progressPanel.complete();
    }

    /**
     * Reports the panel's current mode value, not a byte or file count.
     */
    public final int getProgress() {
            return progressPanel.getProgress();
    }

    /**
     * The value is an error count, which the panel adds to its running total.
     */
    public final void setFileCount(int errors) {
            progressPanel.setFileCount(errors);
    }

    public final void setStatus(String message) {
            progressPanel.setStatus(message);
    }

    public final void fail(int reason) {
            progressPanel.fail(reason);
    }

    public final void show() {
            // Returns at once; the dialog appears later, when the queued DialogPositioner runs.
            EventQueue.invokeLater(new DialogPositioner(this));
    }

    void showBase() {
            super.show();
    }
}
