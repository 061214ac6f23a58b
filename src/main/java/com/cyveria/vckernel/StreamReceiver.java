/*
 * Receives fixed-size audio packets from a socket input stream on its own thread and hands them to
 * the native play buffer. A single shared instance is created through getInstance. Its constructor
 * waits until playback starts and then launches the thread. stopDllReceiver stops playback and
 * clears the instance so the next call builds a fresh one. Each packet is read in full
 * (Messages.EncBufferSize bytes), counted, and then checked against the transmitter's marker
 * formats. A start marker revokes the user's right to speak and shows the speaker, an end marker
 * restores it, and any other packet is queued for playback. Read failures go through handleError,
 * which closes the room and ends the thread.
 */
package com.cyveria.vckernel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class StreamReceiver. Waits for the bytes and writes them to the play buffer.
 */
class StreamReceiver implements Runnable {

    private InputStream inputStream;
    private NativeAudio audio;
    private int readOffset = 0;
    private byte[] buffer;
    private int bytesRead = 0;
    private int remaining = 0;
    private int totalReceived = 0;
    /**
     * Worker thread; run returns once this no longer refers to the running thread, which
     * stopDllReceiver and handleError arrange by setting it to null.
     */
    private Thread thread;
    /**
     * Shared instance handed out by getInstance and reset to null by stopDllReceiver.
     */
    private static StreamReceiver instance = null;
    private AudioSessionManager roomController;

    public static StreamReceiver getInstance(InputStream audioInput,
                                             NativeAudio audio,
                                             AudioSessionManager roomController) {
            // Later calls return the existing instance and ignore their arguments.
            if (instance == null) {
                instance = new StreamReceiver(audioInput, audio, roomController);                
            }
            return instance;
    }

    private StreamReceiver(InputStream audioInput,
                           NativeAudio audio,
                           AudioSessionManager roomController) {
        int check;
        this.inputStream = audioInput;
        this.roomController = roomController;
        this.audio = audio;
        if (NativeAudio.checkFlag == 0) check = 1;
        else check = 0;
        while (true) {
            if (check != 0) {
                // Retries every 300 ms, printing a message each time, until the play buffer
                // starts. Only then are the packet buffer and thread created, so the constructor
                // blocks until playback is available.
                boolean started = audio.runPlayBuffer();
                if (!started)
                    check = 0;
                else {
                    buffer = new byte[Messages.EncBufferSize];
                    thread = new Thread(this, decryptString(""));
                    thread.start();
                    break;
                }
            } else {
                System.out.println(decryptString(""));
                try {
                    Thread.currentThread().sleep(300);
                } catch (InterruptedException ie) {
                    // Empty; continue.
                }
                check = 1;
            }
        }
    }

    /**
     * Stops playing.
     */
    public void stopDllReceiver() {
        this.thread = null;
        // instance is reset so that the next getInstance builds a new receiver and starts playback
        // again.
        audio.runStopPlay();
        instance = null;
    }

    /**
     * Reads packets from the stream and writes them to the play buffer.
     * Also, inspects packets for control and end markers.
     */
    public void run() {
        int checkFlag = NativeAudio.checkFlag;
        boolean check;
        if (checkFlag == 0)
            check = true;
        else check = false;
        outer:
        while (true) {
            if (check) {
                if (thread == Thread.currentThread())
                    check = false;
                else
                    return;
            } else {
                // When playback is not running, incoming bytes are left in the stream and the
                // volume is held at 0.
                boolean playing = audio.runGetStatusPlay();
                if (playing) {
                    // available only gates the read; once any byte is waiting, the loop below
                    // blocks until a whole packet has arrived.
                    if (availableBytes() > 0) {
                        readOffset = 0; remaining = Messages.EncBufferSize;
                        boolean reading;
                        if (checkFlag != 0) reading = false;
                        else reading = true;
                        // Accumulates partial reads. With a packet size of 1000 and reads of 600
                        // then 400, remaining goes 1000, 400, 0 and readOffset goes 0, 600, 1000.
                        // A read of 0 or less ends the thread; readStream returns 0 after a stream
                        // error or end of stream.
                        while (true) {
                            if (reading) {
                                if (remaining <= 0) {
                                    break;
                                }
                                reading = false;
                            } else {
                                bytesRead = readStream(buffer, readOffset, remaining);
                                if (bytesRead <= 0) return;
                                remaining -= bytesRead;
                                readOffset += bytesRead;
                                reading = true;
                            }
                        }
                        // Counted in whole packets, since the loop above exits only once the full
                        // size has been filled.
                        totalReceived += Messages.EncBufferSize;
                        roomController.getConnector().setBytesReceived(this.totalReceived);
                        boolean writing = true;
                        // Start-marker packets are not played. Outside conference status 2 they
                        // are dropped; in status 2 the user loses the right to send voice, and the
                        // name in the packet is shown as the speaker.
                        if (isControlPacket(buffer)) {
                            if (Messages.user.getStatus() != 2) {
                                check = true;
                                continue;
                            }
                            Messages.user.setCanSendVoice(false);
                            this.roomController.getConnector().setCanSpeak(false, extractName(buffer));
                            if (checkFlag == 0) {
                                check = true;
                                continue;
                            }
                        }
                        // A packet of all 3s is the end marker. In status 2 it lets the user speak
                        // again and shows no speaker name; in either case it is not played.
                        if (isSilencePacket(buffer)) {
                            if (Messages.user.getStatus() != 2) {
                                check = true;
                                continue;
                            }
                            Messages.user.setCanSendVoice(true);
                            this.roomController.getConnector().setCanSpeak(true, "");
                            if (checkFlag == 0) {
                                check = true;
                                continue;
                            }
                            writing = false;
                        }
                        // retry until the play buffer accepts the packet
                        while (true) {
                            if (writing) {
                                // A refused packet is retried every 30 ms until the play buffer
                                // takes it, so a full play buffer stalls further reads from the
                                // stream.
                                boolean written = audio.runSetBuffer(buffer, Messages.EncBufferSize, false);
                                if (written) {
                                    check = true;
                                    continue outer;
                                }
                                writing = false;
                            } else {
                                try {
                                    Thread.currentThread().sleep(30);
                                } catch (InterruptedException ie) {
                                    // Empty; continue.
                                }
                                writing = true;
                            }
                        }
                    }
                    // No data is waiting, so the loop pauses 30 ms before polling again.
                    try {
                        Thread.currentThread().sleep(30);
                        check = true;
                        continue;
                    } catch (InterruptedException ie) {
                        if (checkFlag == 0) {
                            check = true;
                            continue;
                        }
                    }
                }
                roomController.getConnector().setPlayVolume(0);
                try {
                    // While playback is stopped, the status is checked again every 50 ms.
                    Thread.currentThread().sleep(50);
                } catch (InterruptedException ie) {
                    // Empty; continue.
                    check = true;
                    continue;                   
                }
                check = true;
            }
        }
    }

    /**
     * Checks if a conference packet is coming.
     *
     */
    private boolean isControlPacket(byte array[]) {
        boolean check;
        int i;
        if (NativeAudio.checkFlag == 0)
            check = true;
        else check = false;
        for (i = 0; ;) {
            if (check) {
                // Only the first 100 bytes are tested, matching the 1-filled prefix of the
                // transmitter's start header; the name that follows is not checked.
                if (i < 100) {
                    check = false;

                }
                else return true;

            } else {
                if (array[i] != 1) {
                    return false;
                }
                else {
                    i++;
                    check = true;
                }
            }
        }
    }

    /**
     * Checks if every byte of the packet is the end marker.
     *
     */
    private boolean isSilencePacket(byte array[]) {
        boolean check;
        int i;
        if (NativeAudio.checkFlag == 0)
            check = true;
        else check = false;
        for (i = 0; ;) {
            if (check) {
                // Every byte of the packet must be 3; the scan returns false at the first byte
                // that differs.
                if (i < array.length) {
                    check = false;
                }
                else return true;
            } else {
                if (array[i] != 3) {
                    return false;
                }
                else {
                    i++;
                    check = true;
                }
            }
        }

    }

    /**
     * Exracts name of the speaker from the received packet.
     *
     */
    private String extractName(byte array[]) {
        // Copies the bytes from offset 100 up to the position indexOf returns, then decodes them
        // with the platform default charset.
        byte extr_name[] = new byte[new String(array).indexOf("") - 100];
        System.arraycopy(array, 100, extr_name, 0, new String(array).indexOf("") - 100);
        return (new String(extr_name));
    }

    /**
     * Handles the errors when read bytes from the socket.
     */
    private void handleError(Exception e) {
        // Same closing sequence as the transmitter's error handler: status 1 sends error 14 with
        // the user name and closes the private room, and status 2 sends error 222 and closes the
        // conference room. This is skipped while a private room is already closing.
        if (!Messages.closingPrivateRoom) {
            Messages.iConnector.runStartCallWindow(Messages.getText(decryptString("")), false, true);
            closeRoom: {
                if (Messages.user.getStatus() == 1) {
                    Messages.connectionToServer.sendMessage(new ErrorMessage(14, Messages.user.getName()));
                    roomController.closePrivateRoom(1);
                    if (NativeAudio.checkFlag == 0) {
                        break closeRoom;
                    }
                }
                if (Messages.user.getStatus() == 2) {
                    Messages.connectionToServer.sendMessage(new ErrorMessage(222));
                    roomController.closeConferenceRoom();
                }
            }
            System.out.println(decryptString("") + e);
        }
        System.out.println(decryptString("") + e);
        e.printStackTrace();
        // Clearing the thread ends run at its next check.
        thread = null;
    }

    private int readStream(byte array[], int offset, int length) {
        int count = 0;
        try {
            count = inputStream.read(array, offset, length);
            // End of stream is turned into an EOFException so that it takes the same error path as
            // a failed read, and the caller gets 0.
            if (count < 0) throw new EOFException();
        } catch (Exception e) {
            handleError(e);
            return 0;
        }
        return count;
    }

    private int availableBytes() {
        try {
            // Errors while querying availability also close the room and report 0 bytes.
            return inputStream.available();
        } catch (IOException e) {
            handleError(e);
            return 0;
        }
    }

    /**
     *  String Decryptor
     * @return string
     */
    private static String decryptString(String encString) {
        char ch[] = encString.toCharArray(),
                current, c_key = 0;
        int i, check, workLength = ch.length;
        if (ch.length > 1) check = 1; else check = 0;
        for (i = 0; ;) {
            if (check != 0) {
                if (i < workLength) check = 0;
                else return new String(ch); // final return
            } else {
                // Each character is XORed with one of five constants chosen by its position modulo
                // 5, and the changed array is returned as a new string.
                current = ch[i]; switch (i % 5) {
                    case 0 : c_key = 'a'; break;
                    case 1 : c_key = '!'; break;
                    case 2 : c_key = 0x7f; break; // 127
                    case 3 : c_key = 0x03; break; // 3
                    default : // 4
                        c_key = 0x0d; // 13
                }
                ch[i] = (char) (current ^ c_key);
                i++;
                if (workLength != 0) check = 1;
            }
        }
    }
}
