/*
 * Moves one file between this client and a chat partner, either relayed through the chat server or
 * over a direct socket, chosen by Messages.user.getConnectionType() where 2 selects the relay. An
 * instance is built with path, expected size and direction, then driven as a privileged action:
 * listenForUser and connectToUser set the listening flag and call run synchronously. In direct
 * mode run accepts on the first bindable port from 7775 to 7784 or connects out through
 * SocketOpener, then receive or send copies bytes. In relay mode the sender streams marked chunks
 * to the server from run, while the receiver gets each chunk as a string through
 * startServerConnection. The shared cancelled flag stops the copy loops and mutes error reporting.
 */
package com.cyveria.vckernel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;

class FileTransmitter implements PrivilegedAction {

    /**
     * Set only on the listening side once a port binds; killTransmitter closes it so a blocked
     * accept fails.
     */
    private ServerSocket serverSocket;
    /**
     * The outgoing connection, used both by the relay sender and by the direct-mode connecting
     * side.
     */
    private Socket socket;
    /**
     * The partner's connection accepted on the listening side.
     */
    private Socket clientSocket;
    /**
     * Chooses in run's direct-mode path between accepting and connecting; listenForUser and
     * connectToUser set it just before calling run.
     */
    private boolean listening;
    private String filePath;
    /**
     * Expected byte count: receive stops when transferredBytes equals it, and relay receiving
     * completes once receivedCount reaches or exceeds it.
     */
    private long fileSize;
    /**
     * Running total for receive; it is never reset, so a second receive on the same instance
     * starts from the previous total.
     */
    private long transferredBytes;
    private boolean sending;
    /**
     * Streams of the direct-mode connection; the relay sender in run uses its own local input
     * instead.
     */
    private DataInputStream input;
    private DataOutputStream output;
    private byte[] buffer = new byte[300];
    /**
     * Target of UI re-enabling in most outcomes and, in direct mode, the channel for error and
     * cancel messages to the partner.
     */
    PrivateRoomConnector roomConnector;
    private boolean cancelled = false; //so we can cancel sending/receiving operation

    //flag for correct receiving of file by server
    private boolean firstChunk = true;
    /**
     * Stays open across startServerConnection calls: opened on the first chunk of a file and
     * closed once the file is complete.
     */
    private FileOutputStream outputStream = null;
    /**
     * Sums data.length() of each chunk, a count of chars, and is compared with fileSize to detect
     * completion.
     */
    private int receivedCount = 0;

    /**
     * Nothing connects here; the caller must follow with listenForUser, connectToUser or
     * startServerConnection.
     */
    public FileTransmitter(String filePath, long fileSize, boolean sending,
        PrivateRoomConnector roomConnector) {
        this.cancelled = false;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.sending = sending;
        this.roomConnector = roomConnector;
    }

    /**
     * Sets cancelled before closing so that the I/O failures the closes cause in send or receive
     * are not reported as errors; each close has its own try, so a null or already closed socket
     * does not stop the other closes.
     */
    public void killTransmitter() {
        this.cancelled = true;
        try {
            this.serverSocket.close();
            serverSocket = null;
        } catch (Exception ex) {
        }
        try {
            this.socket.close();
            socket = null;
        } catch (Exception ex) {
        }
        try {
            this.clientSocket.close();
            clientSocket = null;
        } catch (Exception ex) {
        }

    }

    /**
     * Unlike cancelTransmitting, sends nothing to the partner; it only stops the loops and
     * re-enables the transmitter UI.
     */
    public void transmittionCanceled() {
        this.cancelled = true;
        this.roomConnector.setFileTransmitterEnbled(true);
    }

    /**
     * Tells the partner with code 43, through the server addressed to the interlocutor in relay
     * mode or through the room connector otherwise; running loops notice cancelled at their next
     * chunk.
     */
    public void cancelTransmitting() {
        this.cancelled = true;
        if (Messages.user.getConnectionType() == 2) {
            Messages.connectionToServer.sendMessage(new ErrorMessage(
                43,
                Messages.user.getInterlocutorName(), Messages.user.getName()));
            this.roomConnector.setFileTransmitterEnbled(true);
        } else {
            this.roomConnector.sendMessage(new ErrorMessage(
                43, Messages.user.getName()));
            this.roomConnector.setFileTransmitterEnbled(true);
        }
    }

    public void startServerConnection(String data) {

        //not needed for P2P connection
        if ( (Messages.user.getConnectionType() != 2) ||
            (this.sending == true)) {
            AccessController.doPrivileged(this);
            return;
        }

        try {
            // firstChunk is true initially and again after each complete file, so the next call
            // begins a new file and deletes any file already at the path.
            if (firstChunk) {
                log(decrypt("") + fileSize);

                File file = new File(filePath);
                //check if file is already there, and if it is, delete it
                if (file.exists()) {
                    file.delete();
                }

                // The two-argument append constructor exists only from Java 1.4; since the file
                // was just deleted, both branches start from an empty file.
                if (Messages.javaVersion >= 1.4) {
                    outputStream = new FileOutputStream(file, true);
                } else {
                    outputStream = new FileOutputStream(file);
                }

                firstChunk = false;
                receivedCount = 0;
            }

            // Progress is advanced by each chunk's char count before it is written.
            receivedCount += data.length();
            Messages.iConnector.setDownloadProgress(data.length());
            log(decrypt("") + data);
            outputStream.write(data.getBytes());

            log(decrypt("") + receivedCount);
            // Example: fileSize 1000 with 300-char chunks gives 300, 600, 900, 1200, so the fourth
            // call closes the file, resets the counters and reports completion.
            if (receivedCount >= fileSize) {
                firstChunk = true;
                //File received
                outputStream.close();
                log(decrypt(""));
                receivedCount = 0;
                Messages.chat.setCanReceiveFile(true);
                Messages.iConnector.setDownloadFinished();
                Messages.iConnector.setFileTransmitterEnbled(true);
            }

        } catch (UnknownHostException uhe) {
            Messages.iConnector.closeReloginDialog();
            this.roomConnector.setFileTransmitterEnbled(true);
            Messages.chat.setCanReceiveFile(true);
            System.out.println(decrypt("") + uhe);
            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                false, true);
            Messages.connectionToServer.sendMessage(new ErrorMessage(
                40,
                Messages.user.getInterlocutorName(), ""));
        } catch (IOException ioe) {
            Messages.iConnector.closeReloginDialog();
            this.roomConnector.setFileTransmitterEnbled(true);
            Messages.chat.setCanReceiveFile(true);
            System.out.println(decrypt("") + ioe);
            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                false, true);
            Messages.connectionToServer.sendMessage(new ErrorMessage(
                40,
                Messages.user.getInterlocutorName(), ""));

        }
    }

    /**
     * run executes on the calling thread, so this blocks until the whole transfer ends or fails.
     */
    public void listenForUser() {
        listening = true;
         AccessController.doPrivileged(this);
    }

    /**
     * Like listenForUser, blocks for the whole transfer; the socket is opened by SocketOpener
     * inside run.
     */
    public void connectToUser() {
        listening = false;
         AccessController.doPrivileged(this);
    }

    //logging is disabled
    private void log(String str) {
    }

    public Object run() {
        // The calling thread's priority is lowered and not restored when run returns.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        //P2P connection via Java server
        if (Messages.user.getConnectionType() == 2) {
            try {
                // The relay sender connects to the server, writes a header carrying the
                // interlocutor name, then waits for a single boolean before any file data.
                if (sending == true) {
                    socket = new Socket(Messages.serverHost, Messages.serverPort);
                    output = new DataOutputStream(new BufferedOutputStream(
                        socket.getOutputStream()));
                    output.write((decrypt("") +
                        Messages.user.getInterlocutorName() + decrypt("")).getBytes());
                    output.flush();

                    DataInputStream input = new DataInputStream(
                        new BufferedInputStream(socket.getInputStream()));
                    // Blocks until the server answers; the value is ignored, and end of stream
                    // raises an IOException handled by the outer catch.
                    input.readBoolean();

                    FileInputStream inFileStream;
                    byte[] buffer;
                    int bufLen;
                    try {
                        //read file in chunks
                        inFileStream = new FileInputStream(filePath);
                        // The chunk size is 300 minus the encoded byte length of a decrypt result.
                        buffer = new byte[300 - new String(decrypt(""))
                            .getBytes().length];

                        bufLen = 0;
                        log(decrypt(""));
                        // Each chunk is written between two marker strings and flushed on its own;
                        // cancelled is checked after each read, so a cancel takes effect at a
                        // chunk boundary.
                        while (((bufLen = inFileStream.read(buffer)) !=
                            -1) && cancelled != true) {
                            Messages.iConnector.setDownloadProgress(bufLen);
                            log(decrypt(""));
                            output.write(decrypt("").getBytes());
                            output.write(buffer, 0, bufLen);
                            output.write(decrypt("").getBytes());
                            output.flush();
                            log(decrypt("") + bufLen);
                        }
                        log(decrypt(""));
                        // A closing marker is written whether the loop ended at end of file or by
                        // cancel.
                        output.write(decrypt("").getBytes());
                        output.flush();
                        Messages.iConnector.setDownloadFinished();
                        inFileStream.close();
                        output.close();
                        socket.close();
                        Messages.chat.setCanReceiveFile(true);
                        Messages.iConnector.setFileTransmitterEnbled(true);

                    } catch (Exception e) {
                        Messages.chat.setCanReceiveFile(true);
                        if (!cancelled) {
                            Messages.iConnector.closeReloginDialog();
                            this.roomConnector.setFileTransmitterEnbled(true);
                            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")), false, true);
                            Messages.connectionToServer.sendMessage(new ErrorMessage(
                                40,
                                Messages.user.getInterlocutorName(), ""));
                            System.out.println(decrypt("") + e);
                        }
                    }
                }
                // A relay receiver has nothing to do here, since its data arrives through
                // startServerConnection.
                return null;
            } catch (UnknownHostException uhe) {
                Messages.iConnector.closeReloginDialog();
                this.roomConnector.setFileTransmitterEnbled(true);
                Messages.chat.setCanReceiveFile(true);
                System.out.println(decrypt("") + uhe);
                Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")), false, true);
                Messages.connectionToServer.sendMessage(new ErrorMessage(
                    40,
                    Messages.user.getInterlocutorName(), ""));
                return null;
            } catch (IOException ioe) {
                Messages.iConnector.closeReloginDialog();
                this.roomConnector.setFileTransmitterEnbled(true);
                Messages.chat.setCanReceiveFile(true);
                System.out.println(decrypt("") + ioe);
                Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")), false, true);
                Messages.connectionToServer.sendMessage(new ErrorMessage(
                    40,
                    Messages.user.getInterlocutorName(), ""));
                return null;

            }
        }

        //P2P connection via direct sockets
        else if (listening) {

            //try up to 10 consecutive ports
            for (int i = 0; i < 10; i++) {
                // Example: if 7775 is taken, i becomes 1 and 7776 is tried; the first port that
                // binds is announced to the partner with code 39.
                try {
                    serverSocket = new ServerSocket(7775 + i);

                    Messages.privateRoom.sendMessage(new ErrorMessage(
                        39, "" + (7775 + i)));
                    break;
                }
                catch (Exception exc) {
                    // Failures whose text contains a fixed substring move on to the next port; any
                    // other failure reports code 40 and ends run.
                    if (exc.toString().indexOf(decrypt("")) != -1) {
                        continue;
                    }
                    else {
                        Messages.iConnector.closeReloginDialog();
                        this.roomConnector.setFileTransmitterEnbled(true);
                        Messages.chat.setCanReceiveFile(true);
                        Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                            false, true);
                        this.roomConnector.sendMessage(new ErrorMessage(
                            40));
                        System.out.println(decrypt("") + exc);
                        return null;
                    }
                }
            }

            // If all ten ports were skipped, serverSocket is still null, so accept throws a
            // NullPointerException that the catch below reports.
            clientSocket = null;
            try {
                // Blocks until the partner connects or killTransmitter closes the server socket;
                // no-delay sends each flushed chunk without coalescing.
                clientSocket = serverSocket.accept();
                clientSocket.setTcpNoDelay(true);

                output = new DataOutputStream(new BufferedOutputStream(
                    clientSocket.getOutputStream()));

                input = new DataInputStream(
                    new BufferedInputStream(clientSocket.getInputStream()));

                // Either role may listen, so direction is chosen by sending, not by listening.
                if (!this.sending) {
                    receive(input);
                } else {
                    send(output);
                }

                Messages.chat.setCanReceiveFile(true);

                serverSocket.close();
                clientSocket.close();

            } catch (Exception exc) {
                Messages.iConnector.closeReloginDialog();
                this.roomConnector.setFileTransmitterEnbled(true);
                Messages.chat.setCanReceiveFile(true);
                Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                    false, true);
                this.roomConnector.sendMessage(new ErrorMessage(
                    40));
                System.out.println(decrypt("") + exc);
            }

            return null;
        }

        //it is needed to connect to user
        boolean connected = false;
        try {
            // Checked exceptions from SocketOpener.run come back wrapped in
            // PrivilegedActionException and land in the generic catch.
            this.socket = (Socket) AccessController.doPrivileged(new SocketOpener(this));
            this.socket.setTcpNoDelay(true);

            input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));

            output = new DataOutputStream(new BufferedOutputStream(socket.
                getOutputStream()));
            connected = true;

        } catch (UnknownHostException uhe) {
            Messages.iConnector.closeReloginDialog();
            this.roomConnector.setFileTransmitterEnbled(true);
            Messages.chat.setCanReceiveFile(true);
            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")), false, true);
            this.roomConnector.sendMessage(new ErrorMessage(
                40));
            System.out.println(decrypt("") + uhe);
        } catch (Exception exc) {
            Messages.iConnector.closeReloginDialog();
            this.roomConnector.setFileTransmitterEnbled(true);
            Messages.chat.setCanReceiveFile(true);
            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")), false, true);
            this.roomConnector.sendMessage(new ErrorMessage(
                40));
            System.out.println(decrypt("") + exc);
        }

        if (connected) {
            if (!this.sending) {
                receive(input);
            } else {
                send(output);
            }
        }

        // Runs whether or not the connection succeeded; the close sits in a try because socket is
        // null after a failed connect.
        Messages.chat.setCanReceiveFile(true);
        try {
            this.socket.close();
        } catch (Exception exc) {
        }
        return null;
    }

    /**
     * The file at filePath is created or truncated, then reads of up to 4096 bytes are appended
     * until the running total equals fileSize or cancelled is set. Example: fileSize 10000 read as
     * 4096, 4096 and 1808 totals exactly 10000 and stops.
     */
    private void receive(DataInputStream in) {
        try {
            FileOutputStream fos = new FileOutputStream(filePath);

            byte[] buf = new byte[4096];
            int len = 0;
            log(fileSize + "");
            log(decrypt(""));

            while (transferredBytes != fileSize && (cancelled != true)) {
                log(decrypt(""));
                len = in.read(buf);
                log(decrypt("") + len);
                transferredBytes += len;
                log(decrypt("") + transferredBytes);
                fos.write(buf, 0, len);
                fos.flush();
                Messages.iConnector.setDownloadProgress(len);
                log("");
            }

            System.out.println(decrypt(""));

            fos.close();
            // Completion is reported only for an uncancelled transfer, while the transmitter UI is
            // re-enabled either way.
            if (!cancelled) {
                System.out.println(decrypt(""));
                Messages.iConnector.setDownloadFinished();
            }
            System.out.println(decrypt(""));
            this.roomConnector.setFileTransmitterEnbled(true);
            System.out.println(decrypt(""));
        } catch (java.io.FileNotFoundException fnfe) {
            Messages.iConnector.closeReloginDialog();
            this.roomConnector.setFileTransmitterEnbled(true);
            Messages.chat.setCanReceiveFile(true);
            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                false, true);
            System.out.println(decrypt("") + fnfe);
            this.roomConnector.sendMessage(new ErrorMessage(
                40));
        } catch (Exception exc) {
            Messages.chat.setCanReceiveFile(true);
            if (!cancelled) {
                Messages.iConnector.closeReloginDialog();
                this.roomConnector.setFileTransmitterEnbled(true);
                Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                    false, true);
                System.out.println(decrypt("") + exc);
                this.roomConnector.sendMessage(new ErrorMessage(
                    40));
            }
        }
    }

    /**
     * Copies the file in chunks of up to 4096 bytes, flushing each, until end of file or cancel.
     * Closing out also closes the socket, so the receiver sees end of stream.
     */
    private void send(DataOutputStream out) {

        try {
            BufferedInputStream bis = new BufferedInputStream(new
                FileInputStream(filePath));

            byte[] buf = new byte[4096];
            int len = 0;
            log(decrypt(""));
            while ( ( (len = bis.read(buf)) != -1) && (cancelled != true)) {
                log(decrypt(""));
                out.write(buf, 0, len);
                log(decrypt("") + len);
                out.flush();
                Messages.iConnector.setDownloadProgress(len);
            }

            out.close();
            bis.close();

            if (!cancelled) {
                Messages.iConnector.setDownloadFinished();
            }
            this.roomConnector.setFileTransmitterEnbled(true);
        } catch (java.io.FileNotFoundException fnfe) {
            Messages.iConnector.closeReloginDialog();
            this.roomConnector.setFileTransmitterEnbled(true);
            Messages.chat.setCanReceiveFile(true);
            Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                false, true);
            // Errors are routed by connection type: through the server to the interlocutor in
            // relay mode, otherwise through the room connector.
            if (Messages.user.getConnectionType() ==
                2) {
                Messages.connectionToServer.sendMessage(new ErrorMessage(
                    40,
                    Messages.user.getInterlocutorName(), ""));
            } else {
                this.roomConnector.sendMessage(new ErrorMessage(
                    40));
            }
            System.out.println(decrypt("") + fnfe);
        } catch (Exception exc) {
            Messages.chat.setCanReceiveFile(true);
            if (!cancelled) {
                Messages.iConnector.closeReloginDialog();
                this.roomConnector.setFileTransmitterEnbled(true);
                Messages.iConnector.runStartCallWindow(Messages.getText(decrypt("")),
                    false, true);
                if (Messages.user.getConnectionType() ==
                    2) {
                    Messages.connectionToServer.sendMessage(new ErrorMessage(
                        40,
                        Messages.user.getInterlocutorName(), ""));
                } else {
                    this.roomConnector.sendMessage(new ErrorMessage(
                        40));
                }
                System.out.println(decrypt("") + exc);
            }
        }

    }

    //restores a string constant by xor with a repeating five-value key
    private static String decrypt(String str) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key index cycles with i % 5: the char at index 7 uses 7 % 5 = 2, key 21. XOR
            // undoes itself, so applying the method twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
