package com.cyveria.vckernel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.util.Calendar;

import javax.swing.JOptionPane;

class AudioSessionManager implements Runnable {

	private AppLogger logger = AppLogger.getInstance();

	private GuiInterface guiInterface;

	private ChatSession chat;

	private UiDispatcher connector;

	private NativeAudio nativeAudio;

	public Messages messages;

	private boolean connectionLost = false;

	private int reloginTries = 0;

	private File file;

	protected ReloginThread reloginThread;

	private ConfigWorker configWorker;

	public AudioSessionManager(GuiInterface guiInterface) {
		int index;
		this.guiInterface = guiInterface;

		String sOsType = System.getProperty(decodeString(""));
		osCheck: {
			index = sOsType.indexOf(decodeString(""));

			if (index >= 0) {
				Messages.macVersion = true;
				Messages.usePcSpeaker = false;

				if (NativeAudio.checkFlag == 0) {
					break osCheck;
				}
			}

			if (sOsType.indexOf(decodeString("")) >= 0) {
				Messages.macVersion = false;
			}
		}
		messages = new Messages();
		if (!Messages.executable)
			new Thread(this, decodeString("")).start();
	}

	public UiDispatcher getConnector() {
		return connector;
	}

	public void run() {
		if (!Messages.executable) {
			messages.setApplet(((AppletGuiInterface) guiInterface).getApplet());
			Messages.SetHTMLParameters();
		}

		this.connector = new UiDispatcher(guiInterface);
		Messages.iConnector = connector;
		connector.setConferenceEnabled(Messages.conferenceEnabled);

		if (Messages.parametersLoaded) {
			Messages.iConnector.runStartCallWindow(Messages.defaultName, false,
					true);

			if (NativeAudio.checkFlag == 0)
				return;
		}

		// Load native audio
		nativeAudio = new NativeAudio();
		Messages.dll = nativeAudio;
		new DllLoader(this);
	}

	public void lostConnection() {
		if (!connectionLost) {
			connectionLost = true;
			connector.connectionError();
		}
	}

	public ReloginThread getReloginThread() {
		return reloginThread;
	}

	public void destroy() {
		if (chat != null) {
			Messages.ICloseChatWindow = true;
			closeChatRoom(0);
		}
		if (nativeAudio != null)
			nativeAudio.runDeleteNativeCodec();
	}

	public void login(String userName, boolean needNewNativeCodec,
			String vcUserGroup) {
		userName = userName.indexOf(' ') == -1 ? userName : userName.replace(
				' ', '_');
		Messages.user = new ConnectionInfo();
		Messages.user.setGroup(vcUserGroup);
		Messages.user.setName(userName);
		chat = new ChatSession(this, nativeAudio, needNewNativeCodec);
		connectionLost = false;
	}

	public void clearReloginTries() {
		reloginTries = 0;
	}

	public int getReloginTries() {
		return reloginTries;
	}

	public void addReloginTry() {
		reloginTries++;
	}

	public boolean isExistFile(String path) {
		boolean exists = false;
		String filename = path;
		try {
			file = (File) AccessController
					.doPrivileged(new PrivilegedFileAccess(this, filename));
		} catch (PrivilegedActionException e) {
		}
		FileExistsAction action = new FileExistsAction(file);
		AccessController.doPrivileged(action);

		return action.getValue();
	}

	public int getFileSize(String path) {
		int size = 0;
		String filename = path;
		try {
			file = (File) AccessController
					.doPrivileged(new PrivilegedFileAccess2(this, filename));
		} catch (PrivilegedActionException e) {
		}
		FileSizeReader action2 = new FileSizeReader(file);
		AccessController.doPrivileged(action2);
		size = action2.getValue();

		return size;
	}

	public String ReadFile(String path) {
		String buffer = new String();
		String filename = path;
		try {
			file = (File) AccessController
					.doPrivileged(new PrivilegedFileAccess3(this, filename));
		} catch (PrivilegedActionException e) {
		}
		FileReaderAction action3 = new FileReaderAction(file);
		AccessController.doPrivileged(action3);
		buffer = action3.getContent();

		return buffer;
	}

	boolean retryNativeCodec(boolean needNewNativeCodec) {
		boolean result = new16k(needNewNativeCodec);
		int counter = 0;
		boolean repeat = NativeAudio.checkFlag == 0;

		while (true) {
			if (repeat) {
				if (!result && counter < 7) {
					repeat = false;
					continue;
				}

				if (result) {
					return true;
				}

				System.out.println(decodeString(""));
				return false;
			}

			try {
				nativeAudio.runDeleteNativeCodec();
				Thread.currentThread().sleep(500); // Milliseconds
				result = new16k(needNewNativeCodec);
			} catch (Exception e) {
			}

			counter++;
			repeat = true;
		}
	}

	public boolean new16k(boolean needNewNativeCodec) {
		synchronized (this) {
			return nativeAudio.runNewNativeCodec(needNewNativeCodec);
		}
	}

	public int getDllVer() {
		if (nativeAudio != null)
			return nativeAudio.runGetVersion();
		else
			return 0;
	}

	public String WriteFile(String path, String buffer) {
		String filename = path;
		try {
			file = (File) AccessController
					.doPrivileged(new PrivilegedFileAccess4(this, filename));
		} catch (PrivilegedActionException e) {
		}

		FileWriteAction action = new FileWriteAction(file, buffer);
		AccessController.doPrivileged(action);

		return buffer;
	}

	public void closePrivateRoom(int enteringType) {

		if (enteringType == 0) {
			connector.exitPrivateRoom(enteringType);

			if (NativeAudio.checkFlag == 0)
				return;
		}

		try {
			Messages.privateRoom.closeSM();
		} catch (Exception e) {
		}

		chat.invitedUser = "";
		if (Messages.connectionToUser != null) {
			Messages.connectionToUser.terminateConnection();
		}

		Messages.user.setStatus(0);
		Messages.user.setConnectionType(0);
		Messages.user.setP2pConnectionRole(0);
		Messages.user.setIWaitReplyFromInviteeUser(false);
		try {
			Messages.privateRoom = null;
		} catch (Exception e) {
		}

		Messages.user.setBusy(false);
		connector.exitPrivateRoom(enteringType);
		connector.setStatus("");
		logger.debug(decodeString(""));
		try {
			Messages.iConnector.closeInfiniteDialog();
		} catch (Exception e) {
		}
	}

	public void closeConferenceRoom() {

		try {
			Messages.privateRoom.closeSM();
		} catch (Exception e) {
		}

		Messages.user.setStatus(0);
		Messages.user.setConnectionType(0);
		Messages.user.setP2pConnectionRole(0);
		Messages.user.setIWaitReplyFromInviteeUser(false);
		Messages.privateRoom = null;
		Messages.user.setConferenceName(null);
		Messages.user.setBusy(false);

		if (Messages.saveSoundToFile) {
			nativeAudio.runStopArcive();
			try {
				new File(Messages.cyveriaDir + Messages.temp_voice_file).delete();
			} catch (Exception ex) {
				System.out.println(decodeString("") + ex);
			}
		}

		connector.exitConferenceRoom();
		connector.setStatus("");
		logger.debug(decodeString(""));
		try {
			Messages.iConnector.closeInfiniteDialog();
		} catch (Exception e) {
		}
	}

	public void closeChatRoom(int typeOfClose) {
		int DllRet = NativeAudio.checkFlag;

		try {
			Messages.chatPing.stopPing();
		} catch (Exception e) {
		}

		closeConnections: {
			if (Messages.user.getStatus() == 1) {
				closePrivateRoom(1);
				if (DllRet == 0) {
					break closeConnections;
				}
			}

			if (Messages.user.getStatus() == 2) {
				Messages.connectionToServer.sendMessage(new ErrorMessage(222));
				closeConferenceRoom();
				if (DllRet == 0) {
					break closeConnections;
				}
			}

			if (Messages.user.isIWaitReplyFromInviteeUser()
					&& Messages.connectionToUser != null) {
				Messages.connectionToUser.terminateConnection();
			}
		}

		Messages.user.setStatus(-1);
		Messages.user.setConnectionType(0);
		Messages.user.setP2pConnectionRole(0);
		Messages.user.setIWaitReplyFromInviteeUser(false);
		connector.setStatus("");

		try {
			if (Messages.connectionToServer != null) {
				if (typeOfClose != -1)
					Messages.connectionToServer.sendMessage(new ErrorMessage(
							13, Messages.user.getName()));
				Messages.connectionToServer.terminateConnection();
				Messages.connectionToServer = null;
			}
		} catch (Exception e) {
		}
		connector.exitChat(typeOfClose);

		try {
			logClose: {
				if (typeOfClose == 0) {
					logger.debug(decodeString("")
							+ Messages.user.getName()
							+ decodeString(""));

					if (DllRet == 0) {
						break logClose;
					}
				}
				if (typeOfClose == -1) {
					logger.debug(decodeString(""));
					if (DllRet == 0) {
						break logClose;
					}
				}
				if (typeOfClose == -2) {
					logger.debug(decodeString(""));
					if (DllRet == 0) {
						break logClose;
					}
				}

				logger.debug(decodeString("")
						+ Messages.user.getName() + decodeString(""));
				logger.debug(Messages.LogSeparator);
				logger.debug("\n");
			}
		} catch (Exception e) {
		}
		try {
			Messages.iConnector.closeInfiniteDialog();
		} catch (Exception e) {
		}

		if (typeOfClose != -1)
			connector.setEnabledLogin(true);

		System.gc();

	}

	public ChatSession getChat() {
		return chat;
	}

	public NativeAudio getDll() {
		return this.nativeAudio;
	}

	public ConfigWorker getConfig() {
		return configWorker;
	}

	public void setConfigWorker(ConfigWorker configWorker) {
		this.configWorker = configWorker;
	}

	public void startExecutable() {
		if (Messages.executable)
			new Thread(this, decodeString("")).start();
	}

	public void saveConversation() {
		if (saveSound()) {
			try {
				new File(Messages.cyveriaDir + Messages.temp_voice_file).delete();
			} catch (Exception ex) {
				System.out.println(decodeString("") + ex);
			}
			nativeAudio.runStartArchive(Messages.cyveriaDir
					+ Messages.temp_voice_file + "");

		}
		getConnector().setConferenceStatus("");
	}

	public boolean saveSound() {

		nativeAudio.runStopArcive();

		File temp = new File(Messages.cyveriaDir + Messages.temp_voice_file);

		if (temp.length() == 0) {
			Messages.iConnector.runStartCallWindow(Messages
					.getText(decodeString("")), false, true);
			return false;
		}

		file = (File) AccessController.doPrivileged(new FileChooserAction(
				decodeString("") + Calendar.getInstance().get(10)
						+ "" + Calendar.getInstance().get(12)
						+ "" + Calendar.getInstance().get(13)
						+ decodeString(""), false));

		if (file == null) {
			return false;
		}

		if (file.exists()) {
			if (Messages.iConnector.runStartCallWindow(Messages
					.getText(decodeString("")), false, false) != 1)
				return saveSound();
		}

		// Create an object representing the .wav file header
		WavHeader wavHeader = new WavHeader((int) temp.length(), 16000);

		try {

			FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
			fos.write(wavHeader.getHeader(), 0, wavHeader.getHeaderSize());
			fos.flush();

			// Write the resulting file
			FileInputStream in = new FileInputStream(Messages.cyveriaDir
					+ Messages.temp_voice_file);
			byte b[] = new byte[4096];
			int bytesRead = 0;

			boolean readNext = NativeAudio.checkFlag == 0;
			while (true) {
				if (readNext) {
					bytesRead = in.read(b);
					if (bytesRead == -1) {
						fos.close();
						in.close();

						return true;
					}
					readNext = false;
				} else {
					fos.write(b, 0, bytesRead);
					fos.flush();
					readNext = true;
				}
			}

		} catch (FileNotFoundException e) {
			System.out.println(decodeString("") + e);
			return false;
		} catch (IOException e) {
			System.out.println(decodeString("") + e);

			if (e.getMessage().indexOf(decodeString("")) != -1) {
				file.delete();
				JOptionPane.showMessageDialog(null, Messages
						.getText(decodeString("")), decodeString(""),
						JOptionPane.ERROR_MESSAGE);
				return saveSound();

			}
		}

		return false;
	}

	// Strings of this class are stored XOR-encoded with a five-value key
	private static String decodeString(String enc) {
		char[] array = enc.toCharArray();
		int arrayLength = array.length;
		for (int i = 0; i < arrayLength; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 9;
				break;
			}
			array[i] ^= key;
		}
		return new String(array);
	}
}
