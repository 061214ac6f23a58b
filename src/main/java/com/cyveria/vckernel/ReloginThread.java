/*
 * Runs one automatic re-login attempt on its own thread. Below five previous tries it shows a
 * dialog and counts down ten seconds, updating the remaining seconds each second; if running is
 * still true at the end it logs in again with the current user's name and group, otherwise nothing
 * happens. The public running flag is shared with the dialog side: clearing it stops the countdown
 * updates and prevents the reconnect.
 */
package com.cyveria.vckernel;

public class ReloginThread implements Runnable {
    Thread worker;
    public boolean running = false;
    private AudioSessionManager controller;

    public ReloginThread(AudioSessionManager controller) {
	this.controller = controller;
	worker = new Thread(this, decrypt(""));
	worker.start();
	running = true;
    }

    public void run() {
	running = true;
	// With four earlier tries the dialog is shown; at five the attempt is reported as impossible
	// and the thread ends.
	if (controller.getReloginTries() < 5) {
	    Messages.iConnector.showReloginDialog(Messages.getText(decrypt("")), this, controller.getReloginTries());
	} else {
	    reconnectFailed();
	    return;
	}
	// Each pass sleeps one second before showing i, so the user sees 9 down to 0 over ten seconds;
	// once running is false, the remaining passes skip the sleep.
	for (int i = 9; i > -1; i--) {
	    if (running) {
		try {
		    Thread.sleep(1000L);
		} catch (InterruptedException e) {
		}
		try {
		    if (running) {
			Messages.iConnector.setSecondsToNextRelogin(i);
		    }
		} catch (Exception ex) {
		}
	    }
	}
	if (running) {
	    makeReconnect();
	}
    }

    /**
     * Clearing running before login stops a second reconnect from this instance; the try counter
     * is increased before login, so the next ReloginThread sees the new count.
     */
    public void makeReconnect() {
	Messages.iConnector.startReconnect();
	running = false;
	controller.addReloginTry();
	controller.login(Messages.user.getName(), true, Messages.user.getGroup());
    }

    public void reconnectFailed() {
	controller.getConnector().setImpossibleConnect();
    }

    // XOR-decodes an obfuscated string literal with a five-value cycling key
    private static String decrypt(String s) {
	char[] chars = s.toCharArray();
	int length = chars.length;
	int i = 0;
	do {
	    int key;
	    switch (i % 5) {
		case 0:
		    key = 2;
		    break;
		case 1:
		    key = 38;
		    break;
		case 2:
		    key = 110;
		    break;
		case 3:
		    key = 24;
		    break;
		default:
		    key = 34;
		    break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	    i++;
	} while (i < length);
	return new String(chars);
    }
}
