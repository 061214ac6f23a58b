/*
 * Runs one file transfer between two chat users, either relayed through the server or sent
 * directly between them. It reacts to protocol answers and does the interactive steps on a worker
 * thread. Each answer method that starts work sets transferMode and starts a thread on this same
 * object, and run picks its branch from that field. The static fileTransmitter is shared by every
 * instance. The error, cancel, receive and cancelTransmitter methods act on whichever transmitter
 * a run branch assigned last, so one must have been built before they are called.
 */
package com.cyveria.vckernel;

import java.io.File;
import java.security.AccessController;

public class FilesWorkers implements Runnable {
    private String partnerName;
    private String fileName;
    private long fileSize;
    /**
     * Stays 0 until an answer method sets it to 1, 2 or 3; run only has branches for those three
     * values, so a thread started at 0 does nothing.
     */
    private int transferMode = 0;
    /**
     * Assigned only in mode 2 and read in mode 3, so on one instance startTransmitter must run
     * before answerOnAccept for the sending side to have a file.
     */
    private File sendFile;
    private String serverAddress;
    /**
     * Static, so a transmitter built by one instance is the one the others cancel, kill or start
     * connections on.
     */
    private static FileTransmitter fileTransmitter;

    /**
     * Keeps the offered file's details for the mode 1 branch of run; fileSize is in bytes and is
     * later shown in whole kilobytes.
     */
    public void answerToTransmittion(String userName, String fileName, long fileSize) {
        transferMode = 1;
        this.fileSize = fileSize;
        partnerName = userName;
        this.fileName = fileName;
        Thread thread = new Thread(this, decodeString(""));
        thread.start();
    }

    /**
     * Mode 3 builds the sending transmitter from the file chosen earlier in mode 2.
     */
    public void answerOnAccept() {
        transferMode = 3;
        Thread thread = new Thread(this, decodeString(""));
        thread.start();
    }

    /**
     * The address is only used here, and only for connection type 2, where the existing
     * transmitter starts its server connection at once.
     */
    public void answerOnReceive(String address) {
        serverAddress = address;
        if (Messages.user.getConnectionType() == 2)
            fileTransmitter.startServerConnection(serverAddress);
    }

    /**
     * Same interface reset as the other failure answers, but it also kills the shared transmitter,
     * so that transmitter must already exist.
     */
    public void answerOnError() {
        Messages.iConnector.closeReloginDialog();
        Messages.chat.setCanReceiveFile(true);
        Messages.privateRoom.setFileTransmitterEnbled(true);
        Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false, true);
        fileTransmitter.killTransmitter();
    }

    /**
     * Resets the dialog and file controls and shows a notice, but leaves the transmitter alone.
     */
    public void answerOnCantReceive() {
        Messages.iConnector.closeReloginDialog();
        Messages.chat.setCanReceiveFile(true);
        Messages.privateRoom.setFileTransmitterEnbled(true);
        Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false, true);
    }

    public void answerOnReject() {
        Messages.iConnector.closeReloginDialog();
        Messages.chat.setCanReceiveFile(true);
        Messages.privateRoom.setFileTransmitterEnbled(true);
        Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false, true);
    }

    /**
     * The notice puts the file name between two localized texts before the transmitter is told the
     * transfer was cancelled.
     */
    public void answerOnCancel(String fileName) {
        Messages.iConnector.closeReloginDialog();
        Messages.chat.setCanReceiveFile(true);
        Messages.privateRoom.setFileTransmitterEnbled(true);
        Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")) + " " + fileName + " " + Messages.getText(decodeString("")), false, true);
        fileTransmitter.transmittionCanceled();
    }

    /**
     * Mode 2 runs the choose-and-offer step off the caller's thread.
     */
    public void startTransmitter() {
        transferMode = 2;
        Thread thread = new Thread(this, decodeString(""));
        thread.start();
    }

    public void run() {
        // With flag equal to 0, each step below ends run after it finishes; any other value lets
        // control fall through into the blocks that follow.
        int flag = NativeAudio.checkFlag;
        if (transferMode == 1) {
            // Asks the user about the incoming offer, and only a return value of 1 goes on; the
            // size is cut to whole kilobytes, for example 5,242,880 bytes shows as 5120.
            if (Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")) + " " + partnerName + " " + Messages.getText(decodeString("")) + " " + fileName + decodeString("") + ((int) (fileSize / 1024L)) + decodeString("") + Messages.getText(decodeString("")), false, false) == 1) {
                Messages.iConnector.toFrontWindow(1);
                // Runs the chooser with privileges and seeds it with the offered name; a null
                // result means no file was picked, which leads to the refusal block below.
                File file = (File) AccessController.doPrivileged(new FileChooserAction(fileName, false));
                if (file != null) {
                    // From here fileName holds the full local path where the data will be written,
                    // not the name the sender offered.
                    fileName = file.getAbsolutePath();
                    // Connection type 2 sends the acceptance, code 39, through the server to the
                    // interlocutor instead of over the private room.
                    if (Messages.user.getConnectionType() == 2) {
                        fileTransmitter = new FileTransmitter(fileName, fileSize, false, Messages.privateRoom);
                        Messages.iConnector.setFileTransmitterEnbled(false);
                        Messages.iConnector.showDownloadProgressDialog((int) fileSize, Messages.getText(decodeString("")));
                        Messages.connectionToServer.sendMessage(new ErrorMessage(39, Messages.user.getInterlocutorName(), ""));
                        if (flag == 0)
                            return;
                    }
                    fileTransmitter = new FileTransmitter(fileName, fileSize, false, Messages.privateRoom);
                    Messages.iConnector.showDownloadProgressDialog((int) fileSize, Messages.getText(decodeString("")));
                    // Role 1 sends the acceptance over the private room, while role 2 opens a
                    // listening socket for the sender to connect to.
                    if (Messages.user.getP2pConnectionRole() == 1) {
                        Messages.privateRoom.sendMessage(new ErrorMessage(39, ""));
                        if (flag == 0)
                            return;
                    }
                    if (Messages.user.getP2pConnectionRole() != 2)
                        return;
                    fileTransmitter.listenForUser();
                    if (flag == 0)
                        return;
                }
                // Refusal after no save file was chosen: sends code 38 through the server for
                // connection type 2, otherwise over the private room.
                Messages.chat.setCanReceiveFile(true);
                if (Messages.user.getConnectionType() == 2) {
                    Messages.connectionToServer.sendMessage(new ErrorMessage(38, Messages.user.getInterlocutorName(), ""));
                    if (flag == 0)
                        return;
                }
                Messages.privateRoom.sendMessage(new ErrorMessage(38));
                if (flag == 0)
                    return;
            }
            // Reached when the offer dialog does not return 1; it sends the same code 38 refusal.
            Messages.chat.setCanReceiveFile(true);
            if (Messages.user.getConnectionType() == 2) {
                Messages.connectionToServer.sendMessage(new ErrorMessage(38, Messages.user.getInterlocutorName(), ""));
                if (flag == 0)
                    return;
            }
            Messages.privateRoom.sendMessage(new ErrorMessage(38));
            if (flag == 0)
                return;
        }
        if (transferMode == 2) {
            // Runs the chooser with privileges and an empty starting name to pick the file to
            // send.
            sendFile = (File) AccessController.doPrivileged(new FileChooserAction("", true));
            if (sendFile != null) {
                // 1073741824 is 2^30 bytes, so a file over 1 GiB restores the file controls and
                // only shows a notice.
                if (sendFile.length() > 1073741824L) {
                    Messages.chat.setCanReceiveFile(true);
                    Messages.privateRoom.setFileTransmitterEnbled(true);
                    Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false, true);
                    if (flag == 0)
                        return;
                }
                // The confirmation shows the full path and the size in whole kilobytes; the offer
                // is only sent when it returns 1.
                if (Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")) + " " + sendFile.getAbsolutePath() + "" + ((int) (sendFile.length() / 1024L)) + decodeString(""), false, false) == 1) {
                    if (Messages.user.getConnectionType() == 2) {
                        Messages.iConnector.showDownloadProgressDialog((int) sendFile.length(), Messages.getText(decodeString("")));
                        // Code 37 carries the file name, its length in bytes as text and the
                        // sender's own name, sent to the interlocutor through the server.
                        Messages.connectionToServer.sendMessage(new ErrorMessage(37, Messages.user.getInterlocutorName(), sendFile.getName(), String.valueOf(sendFile.length()), Messages.user.getName()));
                        if (flag == 0)
                            return;
                    }
                    Messages.iConnector.showDownloadProgressDialog((int) sendFile.length(), Messages.getText(decodeString("")));
                    Messages.privateRoom.sendMessage(new ErrorMessage(37, sendFile.getName(), String.valueOf(sendFile.length()), Messages.user.getName()));
                    if (flag == 0)
                        return;
                }
                // Confirmation not given: the file controls are turned back on and no offer is
                // sent.
                Messages.chat.setCanReceiveFile(true);
                Messages.privateRoom.setFileTransmitterEnbled(true);
                if (flag == 0)
                    return;
            }
            // No file chosen: the same reset with nothing sent.
            Messages.chat.setCanReceiveFile(true);
            Messages.privateRoom.setFileTransmitterEnbled(true);
            if (flag == 0)
                return;
        }
        if (transferMode == 3) {
            // Without a chosen file this only connects the already existing transmitter to the
            // partner.
            if (sendFile == null) {
                fileTransmitter.connectToUser();
                if (flag == 0)
                    return;
            }
            // The size is read inside a privileged action, and the transmitter is then built in
            // sending mode with it.
            FileSizeReader fileSizeReader = new FileSizeReader(sendFile);
            AccessController.doPrivileged(fileSizeReader);
            fileTransmitter = new FileTransmitter(sendFile.getAbsolutePath(), fileSizeReader.getValue(), true, Messages.privateRoom);
            // Connection type 2 starts a server connection with a null address; otherwise role 2
            // listens and role 1 connects directly.
            if (Messages.user.getConnectionType() == 2) {
                fileTransmitter.startServerConnection(null);
                if (flag == 0)
                    return;
            }
            if (Messages.user.getP2pConnectionRole() == 2) {
                fileTransmitter.listenForUser();
                if (flag == 0)
                    return;
            }
            if (Messages.user.getP2pConnectionRole() == 1)
                fileTransmitter.connectToUser();
        }
    }

    /**
     * Turns the chat and private-room file controls back on, then asks the shared transmitter to
     * stop sending.
     */
    public void cancelTransmitter() {
        Messages.chat.setCanReceiveFile(true);
        Messages.privateRoom.setFileTransmitterEnbled(true);
        Messages.chat.setCanReceiveFile(true);
        fileTransmitter.cancelTransmitting();
    }

    // Reverses the XOR obfuscation of string constants with a repeating 5-value key
    private static String decodeString(String str) {
        char[] chars = str.toCharArray();
        int index = 0;
        do {
            int key;
            // The key repeats every five characters, so index 5 uses the same key as index 0,
            // index 6 the same as index 1, and so on.
            switch (index % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars);
    }
}
