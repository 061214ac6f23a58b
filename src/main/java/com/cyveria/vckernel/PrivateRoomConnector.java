/*
 * Runs one side of a private or conference voice session. The constructor registers this object in
 * the shared Messages state, wires the native audio pipeline and opens the room in the UI. For
 * direct connections (type 1) it starts a thread that reads text lines from the peer and
 * dispatches them by a leading numeric tag to chat display, file-transfer handling or URL
 * delivery. closeSM stops that reader loop and the audio workers, and the byte counters feed
 * running totals to the UI.
 */
package com.cyveria.vckernel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.StringTokenizer;

public class PrivateRoomConnector implements Runnable, Observer {
    protected NativeAudio audio;
    private AudioTransmitter transmitter;
    /**
     * Stays null unless Messages.DllOk; otherwise it is the shared ring buffer that
     * PackedBufferReader fills and AudioTransmitter drains.
     */
    private ByteRingBuffer transferBuffer = null;
    private StreamReceiver receiver;
    private SampleReader sampleReader;
    private AudioSessionManager controller;
    private PackedBufferReader packedBufferManager;
    private byte buf[] = new byte[300];
    private BufferedReader reader;
    private PrintWriter writer;
    private Thread thread;
    private String line;
    private StringTokenizer stn;
    protected FilesWorkers fileWorkers;
    /**
     * Running totals across the whole session, so the UI shows cumulative bytes rather than the
     * size of the last chunk.
     */
    private int transmittedCount = 0, receivedCount = 0;

    public PrivateRoomConnector(InputStream in, BufferedOutputStream out, BufferedReader reader,
	    PrintWriter writer, NativeAudio audio, AudioSessionManager controller) {
	this.controller = controller;
	// Publishing this instance globally lets the reader thread reply through Messages.privateRoom
	// when a file offer is refused.
	Messages.closingPrivateRoom = false;
	Messages.privateRoom = this;
	this.audio = audio;
	if (Messages.saveSoundToFile) {
	    audio.runStartArchive(Messages.cyveriaDir + Messages.temp_voice_file + "");
	}
	Messages.BUFFER_DELAY = 10;
	if (Messages.user.getConnectionType() == 1) {
	    this.reader = reader;
	    this.writer = writer;
	    thread = new Thread(this, decrypt(""));
	    thread.start();
	}
	if (Messages.DllOk) {
	    // One buffer object is handed to both the packed-buffer reader and the transmitter, which
	    // links the two workers.
	    transferBuffer = new ByteRingBuffer(3, 60000);
	    sampleReader = SampleReader.getInstance(audio, this.controller);
	    packedBufferManager = PackedBufferReader.getInstance(transferBuffer, audio);
	    transmitter = new AudioTransmitter(out, transferBuffer, audio, this.controller);
	    receiver = StreamReceiver.getInstance(in, audio, this.controller);
	}
	if (Messages.user.getStatus() == 1) {
	    this.controller.getConnector().setStatus(Messages.getText(decrypt("")));
	} else {
	    this.controller.getConnector().setStatus(Messages.getText(decrypt("")));
	}
	// Only an active private session on a direct connection turns on voice activity detection and
	// starts recording; any other status turns VAD off.
	if (Messages.user.getStatus() == 1) {
	    if (Messages.user.getConnectionType() == 1) {
		this.controller.getConnector().openPrivateRoom(Messages.user.getInterlocutorName(), true);
		audio.runSetVAD(true);
		Messages.VAD_ENABLED = true;
		audio.runRecordBuffer();
	    } else {
		this.controller.getConnector().openPrivateRoom(Messages.user.getInterlocutorName(), false);
	    }
	} else {
	    audio.runSetVAD(false);
	    Messages.VAD_ENABLED = false;
	}
    }

    /**
     * Builds the same session without a NativeAudio object, so no archive, ring buffer or audio
     * workers are created and VAD is only flagged, never configured.
     */
    public PrivateRoomConnector(InputStream in, BufferedOutputStream out, BufferedReader reader,
	    PrintWriter writer, AudioSessionManager controller) {
	this.controller = controller;
	Messages.closingPrivateRoom = false;
	Messages.privateRoom = this;
	Messages.BUFFER_DELAY = 10;
	if (Messages.user.getConnectionType() == 1) {
	    this.reader = reader;
	    this.writer = writer;
	    thread = new Thread(this, decrypt(""));
	    thread.start();
	}
	BufferedInputStream bufInStream = new BufferedInputStream(in);
	if (Messages.user.getStatus() == 1) {
	    this.controller.getConnector().setStatus(Messages.getText(decrypt("")));
	} else {
	    this.controller.getConnector().setStatus(Messages.getText(decrypt("")));
	}
	if (Messages.user.getStatus() == 1) {
	    if (Messages.user.getConnectionType() == 1) {
		this.controller.getConnector().openPrivateRoom(Messages.user.getInterlocutorName(), true);
	    } else {
		this.controller.getConnector().openPrivateRoom(Messages.user.getInterlocutorName(), false);
	    }
	    Messages.VAD_ENABLED = true;
	} else {
	    Messages.VAD_ENABLED = false;
	}
    }

    public void run() {
	// closeSM sets thread to null, so the loop ends after the next readLine returns.
	while (thread == Thread.currentThread()) {
	    try {
		line = reader.readLine();
	    } catch (IOException ex) {
		line = null;
	    }
	    // End of stream or a read error ends the session reader for good.
	    if (line == null) {
		break;
	    }
	    if (line != null && line.trim().length() > 0) {
		stn = new StringTokenizer(line, "");
		// A non-numeric first token leaves tag at 0, which falls to the default branch and is
		// ignored.
		int tag = 0;
		try {
		    tag = Integer.parseInt(stn.nextToken());
		} catch (NumberFormatException e) {
		}
		switch (tag) {
		    case 16:
			while (stn.hasMoreTokens()) {
			    parsePrivateMessage(stn.nextToken());
			}
			break;
		    // A file offer is accepted only if chat allows receiving; otherwise a tag-38 refusal
		    // is sent back to the peer.
		    case 37:
			if (Messages.chat.isCanReceiveFile()) {
			    String fileName = stn.nextToken();
			    long fileSize = Long.parseLong(stn.nextToken());
			    setFileTransmitterEnbled(false);
			    fileWorkers = new FilesWorkers();
			    fileWorkers.answerToTransmittion(stn.nextToken(), fileName, fileSize);
			} else {
			    Messages.privateRoom.sendMessage(new ErrorMessage(38));
			}
			break;
		    // Tags 39, 38, 40 and 43 act on fileWorkers, so a FilesWorkers instance must already
		    // be assigned, for example by an earlier tag-37 offer.
		    case 39:
			Messages.p2p_File_Port = Integer.parseInt(stn.nextToken());
			setFileTransmitterEnbled(false);
			fileWorkers.answerOnAccept();
			break;
		    case 38:
			fileWorkers.answerOnReject();
			break;
		    // Error and cancel re-enable the file-transmit control that accepting a transfer had
		    // disabled.
		    case 40:
			setFileTransmitterEnbled(true);
			fileWorkers.answerOnError();
			break;
		    case 43:
			setFileTransmitterEnbled(true);
			fileWorkers.answerOnCancel(stn.nextToken());
			break;
		    case 44:
			controller.getConnector().receiveURL(stn.nextToken());
			break;
		    default:
		}
	    }
	}
    }

    /**
     * Writes one protocol line to the direct peer; any failure is printed and swallowed, so
     * callers never see send errors.
     */
    protected void sendMessage(ErrorMessage message) {
	try {
	    if (VoiceLibrary.DEBUG) {
		System.out.println(decrypt("") + message);
	    }
	    writer.println(message.toString());
	} catch (Exception e) {
	    System.out.println(decrypt("") + e);
	}
    }

    /**
     * Clearing thread first stops the reader loop; the workers are then stopped in a fixed order,
     * and an exception ends that sequence silently.
     */
    public void closeSM() {
	thread = null;
	try {
	    if (Messages.DllOk) {
		sampleReader.stopDllMaxSampleReader();
		receiver.stopDllReceiver();
		packedBufferManager.stopDllPackedBuffer();
		transmitter.stopDllTransmitter();
		transmitter = null;
		receiver = null;
		sampleReader = null;
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Plays the new-message sound only for lines whose first token is not the local user's name,
     * then shows the line in the private view (status 1) or the conference view (status 2); other
     * statuses display nothing.
     */
    public void parsePrivateMessage(String line) {
	StringTokenizer stn1 = new StringTokenizer(line, "");
	String userName;
	userName = stn1.nextToken();

	if (Messages.playNewMessageSound && !userName.equals(Messages.user.getName())) {
	    try {
		Messages.newMessageSound.play();
	    } catch (Exception ex) {
	    }
	}
	if (Messages.user.getStatus() == 1) {
	    controller.getConnector().printPrivateMessage(line);
	} else if (Messages.user.getStatus() == 2) {
	    controller.getConnector().printConferenceMessage(line);
	}
    }

    /**
     * Status 2 sends via the server as a conference message (code 228); connection type 2 relays
     * code 16 through the server addressed to the interlocutor; otherwise the line goes straight
     * to the peer and is echoed locally, because the peer does not send it back.
     */
    public void makeUpMessage(String text) {
	String test = decrypt("");
	String message = test + text;
	if (Messages.user.getStatus() == 2) {
	    Messages.connectionToServer.sendMessage(new ErrorMessage(228, message));
	} else if (Messages.user.getConnectionType() == 2) {
	    Messages.connectionToServer.sendMessage(new ErrorMessage(16,
		    Messages.user.getInterlocutorName(), message));
	} else {
	    sendMessage(new ErrorMessage(16, Messages.user.getName() + message));
	    parsePrivateMessage(Messages.user.getName() + message);
	}
    }

    public void setStatus(String status) {
	controller.getConnector().setPrivateStatus(status);
    }

    /**
     * For example, calls with 120 and then 80 show 200.
     */
    public void bytesReceived(int value) {
	if (VoiceLibrary.DEBUG) {
	    System.out.println(decrypt("") + value);
	}
	receivedCount += value;
	controller.getConnector().setBytesReceived(receivedCount);
    }

    public void bytesTransmitted(int value) {
	if (VoiceLibrary.DEBUG) {
	    System.out.println(decrypt("") + value);
	}
	transmittedCount += value;
	controller.getConnector().setBytesTransmitted(transmittedCount);
    }

    public void initedSM() {
	if (VoiceLibrary.DEBUG) {
	    System.out.println(decrypt(""));
	}
    }

    public void setFileTransmitterEnbled(boolean value) {
	controller.getConnector().setFileTransmitterEnbled(value);
    }

    public void update(Observable obs, Object ob) {
    }

    public void startRecord() {
    }

    public void stopRecord() {
    }

    public AudioTransmitter getTransmitter() {
	return transmitter;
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
		    key = 97;
		    break;
		case 1:
		    key = 54;
		    break;
		case 2:
		    key = 109;
		    break;
		case 3:
		    key = 70;
		    break;
		default:
		    key = 104;
		    break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	    i++;
	} while (i < length);
	return new String(chars);
    }
}
