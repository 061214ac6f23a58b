/*
 * Draws download and upgrade progress into an off-screen image, choosing the drawing by the mode
 * set through setStep. Callers add totals, call reset to build the bars and buttons, then report
 * each file with startFile and its bytes with addProgress. The message and failure setters store
 * values that paint reads later. Modes 4 and 8 mark the panel finished and enable Close, which
 * DialogCloseListener2 checks before completing.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.upgrade.ProgressDisplay;
import com.belvitor.belroto.utils.upgrade.TimeoutListener;
import com.belvitor.belroto.utils.upgrade.UpgradeController;
import com.bridalix.gui.ProgressBar;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class UpgradeProgressPanel extends Panel implements ProgressDisplay, TimeoutListener {
    private ProgressBar fileBar;
    private ProgressBar overallBar;
    /**
     * Bytes received across all files, which drive the overall bar.
     */
    private int overallDone;
    private String statusText;
    private String currentFile;
    private long totalBytes;
    /**
     * Bytes received for the current file, reset by startFile.
     */
    private long fileBytes;
    private int totalFiles;
    /**
     * Counts files started, not finished, so the label shows the current file's ordinal.
     */
    private int filesDone;
    private Image buffer;
    /**
     * Selects what paint draws; the values with a branch are 0, 1, 2, 4, 8, 16 and 32.
     */
    protected int mode;
    private Button closeButton;
    private Button upgradeButton;
    private boolean finished;
    private int errorCount;
    String label;
    /**
     * The reason stored by fail; in mode 8, paint draws text only for 0 and 1.
     */
    private int result;
    /**
     * Seconds shown in mode 16; it starts at 10 and timeTick lowers it.
     */
    private int countdown;
    UpgradeController upgradeManager;

    public UpgradeProgressPanel() {
        new Color(39, 16, 130);
        fileBar = null;
        overallBar = null;
        countdown = 10;
    }

    public final void setStep(int mode) {
        this.mode = mode;
        repaint();
    }

    /**
     * The bars and buttons exist only after this runs, so calling addProgress or startFile earlier
     * throws NullPointerException. The overall range is read from totalBytes here, so setTotalSize
     * must come first.
     */
    public final void reset() {
        setLayout(null);
        fileBar = new ProgressBar();
        overallBar = new ProgressBar();
        closeButton = new Button("  Close  ");
        upgradeButton = new Button(" Upgrade ");
        overallBar.resize(400, 24);
        fileBar.resize(400, 24);
        add(overallBar);
        add(fileBar);
        add(closeButton);
        overallBar.setLocation(30, 80);
        overallBar.setRange(totalBytes);
        fileBar.setLocation(30, 140);
        closeButton.resize(60, 24);
        closeButton.setLocation(196, 175);
        // Close stays disabled until paint reaches mode 4 or 8.
        closeButton.disable();
        closeButton.setEnabled(false);
    }

    public final void addProgress(int bytes) {
        // Example: after startFile with 1000 bytes, two addProgress(300) calls leave the file bar
        // at 600 and raise the overall total by 600.
        overallDone += bytes;
        fileBytes += bytes;
        fileBar.setValue(fileBytes);
        overallBar.setValue(overallDone);
        repaint();
    }

    public final void startFile(String displayName, int bytes) {
        currentFile = displayName;
        fileBytes = 0L;
        fileBar.setRange(bytes);
        fileBar.setValue(0L);
        // Incremented as a file starts, so the first startFile shows 1 of totalFiles.
        filesDone++;
        repaint();
    }

    public final void setMessage(String msg) {
        statusText = msg;
        repaint();
    }

    public final void setTotal(int files) {
        // Adds rather than replaces, so repeated calls accumulate; setTotalSize and setFileCount
        // do the same.
        totalFiles += files;
    }

    public final void setTotalSize(long bytes) {
        totalBytes += bytes;
    }

    public void complete() {
    }

    public void update(Graphics g) {
        // Paints straight over the old contents instead of AWT's default update, which clears the
        // background first.
        paint(g);
    }

    public final int getProgress() {
        return mode;
    }

    public void paint(Graphics g) {
        try {
                if (buffer == null) {
                        // The buffer is created once, at the panel's size on the first paint, and
                        // reused afterwards even if the panel is resized.
                        buffer = createImage(size().width, size().height);
                }

                Graphics b = buffer.getGraphics();

                if (mode == 16) {
                        b.setColor(getBackground());
                        // The full-area modes clear 500 by 300, which covers the 460 by 215
                        // dialog.
                        b.fillRect(0, 0, 500, 300);
                        drawMessage(b, Color.red, "Upgrade process will start after " + countdown + " seconds. ");
                }
                else if (mode == 0) {
                        b.setColor(getBackground());
                        b.fillRect(0, 0, 500, 300);
                        b.setFont(new Font("Arial", Font.BOLD, 12));
                        b.setColor(Color.black);
                        b.drawString("Upgrade in progress. Please wait....", 30, 50);
                }
                else if (mode == 1) {
                	// Mode 1 clears only its message and label strips, not the whole area.
                	drawMessage(b, Color.black, "Download in progress. Please wait....");
                	b.setFont(new Font("Arial", Font.BOLD, 10));
                	b.setColor(getBackground());
                	b.fillRect(30, 60, 450, 16);
                	b.setColor(Color.black);
                	b.drawString("Overall progress. ( " + filesDone + " / " + totalFiles + " )", 30, 74);
                	// The file lines appear only after the first startFile sets a name; the status
                	// line comes from setMessage.
                	if (currentFile != null) {
                		b.setColor(getBackground());
                		b.fillRect(30, 106, 450, 32);
                		b.setColor(Color.black);
                		b.drawString(statusText, 30, 121);
                		b.drawString("Downloading file " + currentFile, 30, 132);
                	}
                }
                else if (mode == 32) {
                	b.setColor(getBackground());
                	b.fillRect(0, 0, 500, 300);
                	b.setFont(new Font("Arial", Font.BOLD, 12));
                	b.setColor(Color.black);
                	b.drawString("FILE UPDATING. PLEASE DO NOT CLOSE THE APPLICATION.", 30, 50);
                }
                else if (mode == 2) {
                	drawMessage(b, Color.black, "Patching downloaded files. Please wait....");
                }
                else if (mode == 4) {
                        drawMessage(b, Color.blue.darker(), "QuickConnect was upgraded successfully and will now shutdown.");
                        // second line is drawn below the first without clearing the area
                        b.setColor(getBackground());
                        b.setFont(new Font("Arial", Font.BOLD, 12));
                        b.setColor(Color.blue.darker());
                        b.drawString("To relogin to Studyhub, double click the Studyhub icon on your desktop.", 30, 60);
                        finished = true;
                        closeButton.enable();
                }
                else if (mode == 8) {
                	// Reasons other than 0 and 1 draw no message but still finish and enable
                	// Close.
                	if (result == 0) {
                		drawMessage(b, Color.red, "QuickConnect upgrade FAILED. Errors: " + errorCount);
                	}
                	else if (result == 1) {
                		drawMessage(b, Color.red, "Insufficient Permission.");
                		b.setFont(new Font("Arial", Font.BOLD, 12));
                		b.setColor(Color.red);
                		b.drawString("Please login as Administrator to proceed live update.", 30, 55);
                	}
                	finished = true;
                	closeButton.enable();
                }
                // The buffer is copied to the screen before its Graphics is disposed.
                g.drawImage(buffer, 0, 0, this);
                b.dispose();
        }
        catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Clears a 450 by 30 band and writes one bold line at y 45; most modes use it.
     */
    private void drawMessage(Graphics g, Color color, String message) {
        g.setColor(getBackground());
        g.fillRect(30, 35, 450, 30);
        g.setFont(new Font("Arial", Font.BOLD, 12));
        g.setColor(color);
        g.drawString(message, 30, 45);
    }

    public boolean action(Event evt, Object arg) {
        if (evt.target == closeButton) {
                // Mode 128 has no paint branch, so the last picture stays on screen. True is
                // returned for every event, so none is passed on.
                setStep(128);
                complete();
        }
        else if (evt.target == upgradeButton) {
        	upgradeManager.startUpgrade();
        }
        return true;
    }

    public final void setFileCount(int errors) {
            errorCount += errors;
    }

    public final void setStatus(String message) {
            label = message;
    }

    public final void fail(int reason) {
            result = reason;
    }

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.utils.upgrade.TimeoutListener#timeOut()
	 */
	public void timeOut() {
		// Both buttons are disabled when the timer runs out; until then timeTick lowers the
		// countdown shown in mode 16.
		closeButton.setEnabled(false);
		upgradeButton.setEnabled(false);
	}

	/* (non-Javadoc)
	 * @see com.belvitor.belroto.utils.upgrade.TimeoutListener#timeTick()
	 */
	public void timeTick() {
		countdown--;
		repaint();		
	}

        /**
         * Only paint sets this, in modes 4 and 8, so it turns true after one of those modes has
         * been drawn.
         */
        public final boolean isFinished() {
                return finished;
        }
}
