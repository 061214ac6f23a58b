/*
 * Reports how an upgrade ended, then shuts the application down. On complete, progress 4 sends a
 * success message, mode 8 sends a failure message with the current label, and mode 128 sends a
 * cancel message. Each message names the user twice. Success and failure also stop the client
 * after a short pause; any other state goes straight to shutdown.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.Priority;

public final class StudentUpgradeBar extends UpgradeProgressPanel {

    private StudentApplication application;

    public StudentUpgradeBar(StudentApplication application) {
        this.application = application;
        System.out.println("StudentUpgBar initalized");
    }


    @Override
    public final void complete() {
        StringBuffer buffer;
        long time;
        // Progress is checked before mode, so progress 4 means success whatever the mode is.
        // Example message: "Upgrade:ann:ann:Successed".
        if (this.getProgress() == 4) {
            buffer = new StringBuffer("Upgrade");
            buffer.append(":").append(application.getUserName()).append(":");
            buffer.append(application.getUserName());
            buffer.append(":").append("Successed");
            application.sendMessage(new BaseMessage(buffer.toString(), null, Priority.HIGH));
            try {
                time = 100;
                Thread.sleep(time);
            }
            catch (Exception ex) {
            }
            application.client.stop();
            // The upgrade marker is cleared only on success.
            application.clearUpgradeMarker();
        } else if (this.mode == 8) {
            buffer = new StringBuffer("Upgrade");
            buffer.append(":").append(application.getUserName()).append(":");
            buffer.append(application.getUserName());
            buffer.append(":").append("Failed");
            buffer.append(":").append(this.label);
            application.sendMessage(new BaseMessage(buffer.toString(), null, Priority.HIGH));
            try {
                time = 200;

                Thread.sleep(time);
            }
            catch (Exception ex) {
            }
            application.client.stop();
        } else if (this.mode == 128) {
            buffer = new StringBuffer("Upgrade");
            buffer.append(":").append(application.getUserName()).append(":");
            buffer.append(application.getUserName());
            buffer.append(":").append("Cancelled");
            // The cancel message is sent as a plain string, not as a HIGH priority BaseMessage,
            // and the client is not stopped before shutdown.
            application.sendMessage(buffer.toString());
            try {
                time = 200;

                Thread.sleep(time);
            }
            catch (Exception ex) {
            }
        }
        application.shutDown();
    }

}
