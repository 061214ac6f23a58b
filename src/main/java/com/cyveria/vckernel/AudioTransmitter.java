/*
 * Streams recorded audio from a ring buffer to a socket output stream on its own thread, polling
 * every 50 ms and sending at most 4000 bytes per pass. The constructor builds two 300-byte marker
 * headers and starts the thread. run reads through readInput and sends through writeOutput, and
 * both pass failures to handleError, which closes the room and clears the thread field so the loop
 * ends. When more than 30000 bytes pile up, recording is stopped until the backlog drains and is
 * then restarted. In conference status 2, the start header comes before the first chunk after a
 * restart, and the end header is sent once the buffer is empty.
 */
package com.cyveria.vckernel;

import java.io.BufferedOutputStream;
import java.io.IOException;

/**
 * Class AudioTransmitter. Reads the recorded audio from the input buffer and
 * writes it to the output stream.
 */
class AudioTransmitter implements Runnable {

    /**
     * Source of recorded bytes; run reads its available count directly on each pass to size the
     * next chunk.
     */
    private ByteRingBuffer audioInput;
    /**
     * Worker thread; run keeps looping only while this still refers to the running thread, so
     * setting it to null in stopDllTransmitter or handleError ends the loop at its next check.
     */
    private Thread thread;
    private BufferedOutputStream output;
    private byte[] buffer;
    /**
     * Running total reported through setBytesTransmitted; it grows by the last read count, also on
     * passes where a header is sent.
     */
    private int bytesSent = 0;
    private int chunkSize = 0;
    private int bytesRead = 0;
    private int pendingBytes = 0;
    private int index = 0;
    private int counter = 0;
    private NativeAudio audio;
    private AudioSessionManager roomController;
    /**
     * Set when status-2 recording restarts or through setIsStart; it makes the next data chunk be
     * preceded by startHeader.
     */
    private boolean isStart = false;
    /**
     * Set when the backlog forces recording to stop or through setIsEnd; it makes a pass with no
     * pending data send endHeader.
     */
    private boolean isEnd = false;
    /**
     * Marker packets for the receiving side: the start header is 100 bytes of 1 followed by the
     * sender's name, and the end header is all 3s.
     */
    private byte[] startHeader = new byte[300];
    private byte[] endHeader = new byte[300];

    /**
     * Creates a new instance of AudioTranmitter
     */
    public AudioTransmitter(BufferedOutputStream output,
                            ByteRingBuffer audioInput,
                            NativeAudio audio,
                            AudioSessionManager roomController) {
        boolean check;
        int i;
        if (NativeAudio.checkFlag == 0) check = true;
        else check = false;
        // Fills every byte of endHeader with 3 and startHeader with 1. The check flag only decides
        // whether the bound test comes before or after the first store, so both flag values give
        // the same 300-byte fill.
        for (i = 0; ;) {
            if (check) {
                if (i >= endHeader.length) break;
                else check = false;
            } else {
                endHeader[i] = 3;
                startHeader[i] = 1;
                i++;
                check = true;
            }
        }
        // the speaker's name follows the 100 marker bytes of the start header
        System.arraycopy((Messages.user.getName() + "").getBytes(), 0,
            startHeader, 100,
            (Messages.user.getName() + "").getBytes().length);

        this.roomController = roomController;
        this.audioInput = audioInput;
        this.audio = audio;
        this.output = output;
        // The buffer size matches the 4000-byte cap on each chunk in run, so a read never overruns
        // it.
        buffer = new byte[4000];
        thread = new Thread(this, decryptString(""));
        thread.start();
    }

    /**
     * If audio is been recording, dumps bytes from the buffers to the socket.
     *
     */
    public void run() {
        int checkFlag = NativeAudio.checkFlag;
        boolean check;
        // Playback volume is set to 0 as soon as the transmitter thread starts.
        roomController.getConnector().setPlayVolume(0);
        if (checkFlag == 0) check = true;
        else check = false;
        while (true) {
            if (check) {
                if (thread != Thread.currentThread()) return;
                check = false;
            } else {

                try {
                    // The 50 ms pause paces the loop; an interrupt is ignored and the pass
                    // continues.
                    Thread.sleep(50);
                } catch (Exception e) {
                    // Empty; continue.
                }
                // chunkSize first takes the whole pending count and is capped at 4000 below.
                if ((chunkSize = (audioInput.available)) > 0) {
                    if (audioInput.available > 4000) {
                        // Backlog guard. For example, with 35000 bytes waiting, recording stops
                        // and waitWhileEmpty is set so this block does not repeat. The backlog
                        // then drains as eight 4000-byte chunks and one of 3000, and recording
                        // resumes on the first pass that finds nothing pending.
                        if (audioInput.available > 30000 && !Messages.waitWhileEmpty) {
                            // too much recorded data is waiting to be sent
                            audio.runStopRecord();
                            if (Messages.user.getStatus() == 2)
                                isEnd = true;
                            roomController.getConnector().showSystemMessage(Messages.getText(decryptString("")));
                            roomController.getConnector().setMicState(false);
                            Messages.waitWhileEmpty = true;
                        }
                        chunkSize = 4000;
                    }
                    bytesRead = readInput(buffer, 0, chunkSize);
                    // The start header goes out before the data read in this pass, so the receiver
                    // sees the marker ahead of the first chunk after a restart.
                    if (Messages.user.getStatus() == 2 && isStart) {
                        writeOutput(startHeader, 0, 300);
                        bytesSent += bytesRead;
                        roomController.getConnector().setBytesTransmitted(bytesSent);
                        isStart = false;
                    }
                    // In demo mode, sending stops once the total reaches 120500 bytes: the call
                    // window is shown and the chat room is closed with code -2.
                    if (Messages.DEMO) {
                        if (bytesSent < 120500) {
                            writeOutput(buffer, 0, bytesRead);
                            bytesSent += bytesRead;
                            roomController.getConnector().setBytesTransmitted(bytesSent);
                            if (checkFlag == 0) {
                                check = true;
                                continue;
                            }
                        }
                        Messages.iConnector.runStartCallWindow(Messages.getText(decryptString("")), false, true);
                        roomController.closeChatRoom(-2);
                        if (checkFlag == 0) {
                            check = true;
                            continue;
                        }
                    }
                    writeOutput(buffer, 0, bytesRead);
                    bytesSent += bytesRead;
                    roomController.getConnector().setBytesTransmitted(bytesSent);
                    // With checkFlag 0, every pass that sent data ends here, so the resume and
                    // end-header steps below run only on passes where the buffer was empty.
                    if (checkFlag == 0) {
                        check = true;
                        continue;
                    }
                }
                // Recording restarts only after the backlog has fully drained.
                if (Messages.waitWhileEmpty) {
                    Messages.waitWhileEmpty = false;
                    resume: {
                        if (Messages.VAD_ENABLED) {
                            audio.runRecordBuffer();
                            // Breaking out keeps VAD mode from also taking the plain recording
                            // branch, which would start the record buffer a second time.
                            if (checkFlag == 0) {
                                break resume;
                            }
                        }
                        if (Messages.recording) {
                            if (Messages.user.getStatus() == 2)
                                isStart = true;
                            audio.runRecordBuffer();
                        }
                    }
                    roomController.getConnector().setMicState(true);
                    roomController.getConnector().showSystemMessage(Messages.getText(decryptString("")));
                }
                // The end header is sent only on an empty pass, so it follows all data recorded
                // before recording stopped.
                if (Messages.user.getStatus() == 2 && isEnd) {
                    writeOutput(endHeader, 0, 300);
                    bytesSent += bytesRead;
                    roomController.getConnector().setBytesTransmitted(bytesSent);
                    isEnd = false;
                }
                check = true;
            }
        }

    }

    /**
     * Stops transmitting.
     *
     */
    public void stopDllTransmitter() {
        // This only clears the field; run notices on its next pass, after up to one 50 ms sleep.
        thread=null;
    }

    public void setIsEnd(boolean end) {
        this.isEnd = end;
    }

    public void setIsStart(boolean start) {
        this.isStart = start;
    }

    /**
     * Handles the errors when send the bytes to a socket.
     *
     */
    private void handleError(Exception e) {
        // When a private room is already closing, only the logging and thread shutdown below run.
        if (!Messages.closingPrivateRoom){
            Messages.iConnector.runStartCallWindow(Messages.getText(decryptString("")), false, true);
            closeRoom: {
                // Status 1 (private room) reports error 14 with the user's name and closes the
                // private room; with checkFlag 0, the break skips the status-2 branch. Status 2
                // reports error 222 and closes the conference room.
                if(Messages.user.getStatus()==1){
                    Messages.connectionToServer.sendMessage(new ErrorMessage(14,Messages.user.getName()));
                    roomController.closePrivateRoom(1);
                    if (NativeAudio.checkFlag == 0) {
                        break closeRoom;
                    }
                }
                if (Messages.user.getStatus()==2){
                    Messages.connectionToServer.sendMessage(new ErrorMessage(222));
                    roomController.closeConferenceRoom();
                }
            }
            System.out.println(decryptString("") + e);
        }
        System.out.println(decryptString("") + e);
        e.printStackTrace();
        // Clearing the thread makes run return at its next check.
        thread = null;
    }

    private void writeOutput(byte array[], int offset, int length) {
        try {
            output.write(array, offset, length);
            // Flushing after each write pushes every chunk or header out at once instead of
            // leaving it in the buffered stream.
            output.flush();
        } catch (IOException e) {
            handleError(e);
        }
    }

    private int readInput(byte array[], int offset, int length) {
        int ret = 0;
        try {
            ret = audioInput.read(array, offset, length);
        } catch (Exception e) {
            handleError(e);
        }
        // On failure the result stays 0, so run sends an empty chunk and adds nothing to the
        // count.
        return ret;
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
                    case 0 : c_key = 'H'; break;
                    case 1 : c_key = ')'; break;
                    case 2 : c_key = 'a'; break;
                    case 3 : c_key = 'G'; break;
                    default : // 4
                        c_key = 'n';
                }
                ch[i] = (char) (current ^ c_key);
                i++;
                if (workLength != 0) check = 1;
            }
        }
    }

}
