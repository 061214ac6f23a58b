/*
 * Handles the Send button. It encodes the current selection and names the file with an MD5 hex
 * digest of the user name plus the current time. It then fills the upload address pattern with
 * webRoot and the user name, and submits an UploadTask to TaskExecutor, with the window field as
 * its progress callback.
 */
package com.belvitor.belroto.client.snapshot;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.utils.UploadTask;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class UploadListener implements ActionListener {
    /**
     * frame supplies the canvas, applet and web root, and window is handed to UploadTask.
     * SnapshotFrame passes itself for both.
     */
    private SnapshotFrame window;
    private SnapshotFrame frame;

    public UploadListener(SnapshotFrame frame, SnapshotFrame window) {
        this.frame = frame;
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        try {
            byte[] image = frame.canvas.initStrategy();
            frame.totalBytes = image.length;
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            String string = frame.applet.getUserName() + System.currentTimeMillis();
            byte[] digest = messagedigest.digest(string.getBytes());
            // Image file name: hex MD5 of user name and current time
            StringBuffer stringbuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Adding 256 makes each byte a three-digit hex number, and dropping the first
                // digit keeps a leading zero. Example: 0x0A becomes 266, then "10a", then "0a".
                int j = digest[i] & 0xFF;
                j += 256;
                stringbuffer.append(Integer.toString(j, 16).substring(1));
            }

            // The 16 digest bytes give a 32-character hex name, followed by ".jpg".
            String imageName = stringbuffer.append(".jpg").toString();
            String doUrl = "http://{0}/jsp/brainshare/upload.do?m=upload&to={1}";
            Object args[] = new Object[2];
            args[0] = frame.webRoot;
            args[1] = frame.applet.getUserName();
            // {0} is webRoot and {1} is the user name.
            doUrl = frame.applet.formatParameter("com.belroto.properties.snapshotWhiteboard.upload.url", doUrl, args);

            URL upUrl = ClientSupport.buildUrl(frame.applet, "jsessionid", true);
            UploadTask uploadTask = new UploadTask(image, imageName, doUrl, window, frame.applet.getUserName(), upUrl.toString()) ;
            TaskExecutor.getInstance().execute(uploadTask);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
            nosuchalgorithmexception.printStackTrace();
        }
    }
}
