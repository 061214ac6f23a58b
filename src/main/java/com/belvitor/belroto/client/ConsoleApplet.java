/*
 * Runs an AWT console, as an applet or in its own frame, that opens a socket to a server, shows
 * the client list the server sends back and, for the admin login only, lets the user send commands
 * and read the responses. init builds the components, and start calls connectToServer and launches
 * a reader thread that runs run. That thread asks for the list, starts a ServerPingThread, then
 * reads UTF strings and dispatches each by its first colon-separated token. The AWT event thread,
 * the reader and the ping thread share the socket, the streams and the running flag, and both
 * requestRefresh and run reconnect by replacing the socket and streams.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class ConsoleApplet extends Applet implements ActionListener, WindowListener, Runnable {
/**
 * Volatile because run compares it with the current thread to decide whether it is still the
 * active reader; stop sets it to null and requestRefresh replaces it, so an older reader then
 * exits instead of reconnecting.
 */
private volatile Thread readerThread;
private Socket socket;
DataOutputStream outputStream;
private DataInputStream inputStream;
private String username;
private String password;
private String host;
private int port;
private Label serverCommandLabel;
TextField commandField;
private Label outputLabel;
private TextArea outputArea;
private Button sendButton;
private Button refreshButton;
/**
 * Each command sent from actionPerformed is added here; being a HashSet, a repeated command is
 * stored once and no sending order is kept.
 */
Set sentMessages = new HashSet<>();
/**
 * Set to 1 only when the username and password parameters both match fixed values; it decides
 * whether the admin panel, command field and output area exist at all, and how tall the client
 * list is.
 */
private int adminFlag;
private ServerPingThread helperThread;
private Panel mainPanel;

public ConsoleApplet() {
    super();
}
public String getAppletInfo() {
	return "ConsoleApplet\n\nInsert the type's description here.\nCreation date: (1/4/01 3:31:17 PM)\n@author: Administrator\n";
}
public void init() {
	try {
		// The host comes from a parameter named "localhost" and falls back to "localhost"; a
		// non-numeric port makes parseInt throw, and the outer catch then skips building every
		// component.
		host = getParameter("localhost");
		if (host == null) host = "localhost";
		String portString = getParameter("port");
		if (portString == null) portString = "5002";
		port = Integer.parseInt(portString);
		super.init();
		username = getParameter("username");
		password = getParameter("password");
		System.out.println(" username is " + username);
		if (username != null && username.equals("Admin") 
			&& password != null && password.equals("adminPass")) {
			adminFlag = 1;
		}
		setName("ConsoleApplet");
		setBackground(Color.blue);
		setLayout( new BorderLayout());
	 	mainPanel = new PaddedPanel2();
		GridBagLayout gbl = new GridBagLayout();
		mainPanel.setLayout(gbl);
		mainPanel.setBackground(Color.blue);
		mainPanel.setSize(450,300);
	 	GridBagConstraints gblc = new GridBagConstraints();
	 	gblc.fill = GridBagConstraints.HORIZONTAL;
	 	gblc.weightx = 1.0;
	 	gblc.weighty = 0.0;
		gblc.ipady = 5;
	 	// setGridPosition derives insets from ipady, so with ipady 5 and ipadx 0 each cell gets 2
	 	// pixels above and below (5/2) and none at the sides.
	 	setGridPosition(gblc, 0, 0, 2);
		mainPanel.add(getTitleLabel(), gblc);
	 	setGridPosition(gblc, 0, 1, 1);
		mainPanel.add(getClientsLabel(), gblc);
		refreshButton = new Button("Refresh List");
		refreshButton.setName("btnRefresh");
		refreshButton.setFont(new Font("Arial", Font.BOLD, 12));
		refreshButton.setBackground(Color.lightGray);
		refreshButton.setBounds(284, 73, 128, 23);
		refreshButton.setForeground(Color.black);
		refreshButton.addActionListener(this);
	 	setGridPosition(gblc, 1, 1, 1);
		// The refresh button stays at its preferred size at the right of row 1; fill is set back
		// to BOTH below for the list, but the anchor remains EAST.
		gblc.anchor = GridBagConstraints.EAST;
		gblc.fill = GridBagConstraints.NONE;
		mainPanel.add(refreshButton, gblc);
		setGridPosition(gblc, 0, 2, 2);
		gblc.weighty = 1.0;
		gblc.fill = GridBagConstraints.BOTH;
		mainPanel.add(getClientList(), gblc);
		try {
			if (adminFlag == 1) {
				Font adminFont = new Font("Arial", Font.BOLD, 12);
				Panel adminPanel = new Panel();
				GridBagLayout adminLayout = new GridBagLayout();
				adminPanel.setLayout(adminLayout);
				serverCommandLabel = new Label("Server Command");
				serverCommandLabel.setBounds(38, 205, 374, 30);
				serverCommandLabel.setForeground(Color.white);
				serverCommandLabel.setFont(adminFont);
				// Zeroing the padding here does not reset the insets object left by the last
				// setGridPosition call, so every admin component still gets 2 pixels above and
				// below; setRowConstraints never touches insets or anchor.
				gblc.ipadx = 0;
				gblc.ipady = 0;
				setRowConstraints(gblc, 0, 1, 0, GridBagConstraints.NONE);
				gblc.anchor = GridBagConstraints.WEST;
				adminPanel.add(serverCommandLabel, gblc);
				commandField = new TextField(20);
				commandField.setBackground(Color.white);
				commandField.setForeground(Color.black);
				commandField.setBounds(38, 235, 374, 20);
				commandField.addActionListener(this);
				commandField.addKeyListener(new HistoryKeyListener(this));
				setRowConstraints(gblc, 1, 1, 0, GridBagConstraints.HORIZONTAL);
				adminPanel.add(commandField, gblc);
				outputLabel = new Label("Server Ouput:");
				outputLabel.setBounds(38, 255, 374, 20);
				outputLabel.setForeground(Color.white);
				outputLabel.setFont(adminFont);
				setRowConstraints(gblc, 1, 1, 0, GridBagConstraints.NONE);
				adminPanel.add(outputLabel, gblc);
				outputArea = new TextArea(5, 20);
				outputArea.setBackground(Color.white);
				outputArea.setForeground(Color.black);
				outputArea.setEditable(false);
				outputArea.setEnabled(true);
				setRowConstraints(gblc, 2, 1, 1, GridBagConstraints.BOTH);
				adminPanel.add(outputArea, gblc);
				sendButton = new Button("Send");
				sendButton.addActionListener(this);
				setRowConstraints(gblc, 3, 1, 0, GridBagConstraints.HORIZONTAL);
				adminPanel.add(sendButton, gblc);
				// The admin panel takes rows 3 and 4 across both columns with weighty 1, so it
				// shares spare height with the client list.
				setRowConstraints(gblc, 3, 2, 1, GridBagConstraints.BOTH);
				gblc.ipadx = 0;
				gblc.ipady = 0;
				mainPanel.add(adminPanel, gblc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		add(mainPanel);
		mainPanel.invalidate();
		mainPanel.validate();
		mainPanel.getLayout().layoutContainer(mainPanel);
		mainPanel.repaint();
	
	} catch (Throwable t) {
		t.printStackTrace();
	}
}
/**
 * Overrides the old Container.insets method, which getInsets delegates to, giving the layout a
 * 10-pixel top and left margin and a 20-pixel bottom and right margin.
 */
public java.awt.Insets insets() {
	return new java.awt.Insets(10, 10, 20, 20);
}
public void connectToServer() throws IOException {
	System.out.println("Connecting to server " + host + " on port " + port);
    socket = new Socket(host, port);
    outputStream = new DataOutputStream(socket.getOutputStream());
    inputStream = new DataInputStream(socket.getInputStream());
	// The handshake is a colon-joined string of "Host", the username twice, the host and the port,
	// for example Host:u:u:localhost:5002; it is written before any other message on the new
	// stream.
	String message =  Utilities.join(new String[]{
		"Host", username, username, host, String.valueOf(port)
	}, ":").toString();
 	System.out.println("Send:" + message);
	outputStream.writeUTF(message);
	getTitleLabel().setForeground(Color.white);
	getTitleLabel().setText("Belroto Console");
}

/**
 * Only the admin build creates sendButton and commandField, so the command branch is reached only
 * there; the refresh branch works for every user.
 */
public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == sendButton || o == commandField ) {
			try {
				String command = commandField.getText();
				// A trimmed, case-insensitive "clear" empties the output locally and is never sent
				// to the server.
				if (command != null && command.trim().equalsIgnoreCase("clear")) {
					outputArea.setText("");
					commandField.setText("");
					return;
				}
	     		showStatus("Sending message " + command);
				sentMessages.add(command);
				// Fields are colon-separated: "Admin", a fixed address, username, password, the
				// current time in milliseconds, then the command; because the command comes last,
				// any colons inside it stay in the final field.
				String cmessage =  "Admin" +
					":" +
					"192.168.0.1" +
					":" +
					username +
					":" +
					password +
					":" +
					System.currentTimeMillis() +
					":" + command;
		
				System.out.println("sending:" + command);
				outputStream.writeUTF(cmessage);
				outputStream.flush();
				// The command is echoed into the output area after the write, so a failed write
				// leaves the field text in place and adds no echo.
				outputArea.setText(outputArea.getText() + "\r\n" + command);
				outputArea.setCaretPosition(outputArea.getText().length());
				commandField.setText("");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (o == refreshButton) {
			// The button is disabled only while requestRefresh runs on the event thread, which
			// includes any reconnect attempt it makes.
			refreshButton.setEnabled(false);
			requestRefresh();
			refreshButton.setEnabled(true);
		}
}
/**
 * Called from the reader thread at startup and from the refresh button; on a write failure it
 * tears down the current session only if running is set, and in either case it reconnects and
 * starts a fresh reader thread.
 */
private void requestRefresh() {
	String message = "RefreshList:Now";
	try {
		System.out.println("Sending message " + message);
		outputStream.writeUTF(message);
		outputStream.flush();
	} catch (IOException ex) {
		ex.printStackTrace();
        
		if (running) {
			running = false;
			try { 
				readerThread.interrupt();
                helperThread.interrupt();                
			} catch (Exception ex2) {
			} 
			try {
                   readerThread.stop();
                   helperThread.stop();
               } catch (Exception ex2) {
               }             
            try {
            	socket.close();
            } catch (Exception ex2) {
            }
        }
        
       
        // A failed reconnect here is tried once, unlike reconnect which tries three times; the
        // title turns red so the user can press Refresh again.
        try {
			connectToServer();
            readerThread = new Thread(this);
            readerThread.start();
        } catch (Exception ex2) {
        	showDisconnected(ex2);
			ex.printStackTrace();
        }
	}
}
public static void main(String[] args) {
	ConsoleApplet applet = new ConsoleApplet();
	Frame frame = new Frame("Applet");
	frame.addWindowListener(applet);
	frame.add("Center", applet);
	frame.setSize(350, 250);
	frame.show();
	// Run as a program, the settings (localhost, port, username, password) are system properties.
	applet.setStub(new AppletStub() {
		public boolean isActive() { return true; }
		public URL getDocumentBase() { return null; }
		public URL getCodeBase() { return null; }
		public String getParameter(String name) { return System.getProperty(name); }
		public AppletContext getAppletContext() { return new AppletContextAdapter(); }
		public void appletResize(int width, int height) { }
	});
	applet.init();
	applet.start();
}
public void paint(Graphics g) {
	super.paint(g);
	// The panel is only ever grown to the applet size in either dimension, never shrunk.
	if (mainPanel.getSize().width < getSize().width || mainPanel.getSize().height  < getSize().height ) {
		mainPanel.resize(getSize());
		mainPanel.invalidate();
		mainPanel.validate();
		mainPanel.repaint();
	}
}
/**
 * Plain field shared by the reader, requestRefresh and stop; setting it false makes the read loop
 * end after its current read.
 */
boolean running = false;
public void run() {
	
	running = true;
    helperThread = new ServerPingThread(this);
	// the first list is asked for before the pings start: both write on the one stream
	requestRefresh();
    helperThread.start();
    while (running) {
        try {
            String incoming = inputStream.readUTF();
            processIncomingMsg(incoming);
        } catch (IOException e) {
            // On a read failure the loop continues only if this thread is still readerThread and
            // reconnect succeeds; reconnect swaps in new streams, so the next readUTF uses the new
            // socket while the ping thread keeps running.
            if (readerThread != Thread.currentThread() || !reconnect()) {
            	running = false;
  				showDisconnected(e);
				break;
            }
        } catch (Exception e) {
             running = false;
             showDisconnected(e);
             break;
        }
    }
    // Reached after every exit from the loop, so the disconnected title is shown even when stop
    // ended the session.
    showDisconnected(null);
}
private void processIncomingMsg(String incoming) {
	// Only the first token is the type, and Listitem and MsgResponse read just one more token, so
	// "Listitem:pc7:extra" adds only pc7 to the list; unknown types are ignored.
	StringTokenizer tokenizer = new StringTokenizer(incoming, ":");
	showStatus("");
	String msgType = tokenizer.nextToken();
	List list = getClientList();
	System.out.println("Console:processIncomingMsg:" + incoming);
	// The server sends a list as Startlist, then one Listitem per client, then Endlist, which
	// repaints the applet.
	if (msgType.equals("Startlist")) {
		list.clear();
	} else if (msgType.equals("Endlist")) {
		repaint();
	} else if (msgType.equals("Listitem")) {
		list.addItem(tokenizer.nextToken());
	} else if (msgType.equals("MsgResponse")) {
		// Without the admin panel outputArea is null, so the resulting exception is caught here
		// and responses are dropped.
		try {
			outputArea.setText(outputArea.getText() + "\n" + ClientSupport.decodeUrl(tokenizer.nextToken()));
			outputArea.setCaretPosition(outputArea.getText().length());
		} catch (Exception e) {
			// a response that cannot be shown is skipped
		}
	}
}
/**
 * Tries up to three times to open a new connection to the server.
 */
final boolean reconnect() {
// Returns true on the first successful connectToServer; results is never changed, so after three
// failed attempts it returns false. Only an IOException waits one second before the next try.
boolean results = false;
	for (int i =0; i < 3; i++) {
	        try {
         	connectToServer();
         	return true;
         } catch (IOException ie) {
         	ie.printStackTrace();
                try { Thread.sleep(1000); } catch (Exception ie2) {}
         } catch (Exception ex) {
         	ex.printStackTrace();
         }
    }
    return results;
}
/**
 * @param e Exception
 */
final void showDisconnected(Exception e) {
	getTitleLabel().setForeground(Color.red);
	getTitleLabel().setText("Console Disconnected!!, Refresh.");
	if (e != null) System.out.println(e);
}
public void start() {
	// Connects only when no reader exists; if connecting fails, no thread starts and the title is
	// not changed.
	if (readerThread == null) {
		try {
			connectToServer();
			readerThread = new Thread(this);
			readerThread.start();
		} catch (IOException e) {
            System.out.println("Error in init:" + e);
			e.printStackTrace();
		}
	}
}
public void stop() {
	// Clearing readerThread before closing the socket makes the blocked readUTF fail with
	// readerThread no longer matching, so run exits instead of reconnecting.
	readerThread = null;
	try {
		socket.close();
	} catch (Exception e) {
	}
	try {
		running = false;
		// Errors are swallowed, which covers helperThread still being null when run never started.
		helperThread.interrupt();
	} catch (Exception e) {
	}
}
public void windowActivated(WindowEvent e) {
}
public void windowClosed(WindowEvent e) {
}
public void windowClosing(WindowEvent e) {
	stop();
	System.exit(0);

}
public void windowDeactivated(WindowEvent e) {
}
public void windowDeiconified(WindowEvent e) {
}
public void windowIconified(WindowEvent e) {
}
public void windowOpened(WindowEvent e) {
}
private Label titleLabel = null;
private Label clientsLabel = null;
/**
 * Built once on first use, so init, connectToServer and showDisconnected all recolor and retitle
 * the same label.
 */
private Label getTitleLabel() {
	if (titleLabel == null) {
		try {
			titleLabel = new Label();
			titleLabel.setName("Label1");
			titleLabel.setText("Belroto Console");
			titleLabel.setBackground(Color.blue);
			titleLabel.setForeground(Color.white);
			titleLabel.setAlignment(Label.CENTER);
			titleLabel.setFont(new Font("Arial", Font.BOLD, 18));
			titleLabel.setBounds(56, 17, 338, 23);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	return titleLabel;
}
private Label getClientsLabel() {
	if (clientsLabel == null) {
		try {
			clientsLabel = new Label();
			clientsLabel.setName("Label2");
			clientsLabel.setFont(new Font("Arial", Font.BOLD, 12));
			clientsLabel.setText("Current Online Clients");
			clientsLabel.setBackground(Color.blue);
			clientsLabel.setBounds(38, 73, 128, 23);
			clientsLabel.setForeground(Color.white);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	return clientsLabel;
	
}
private List clientList = null;
/**
 * @return java.awt.List
 */
private List getClientList() {
	if (clientList == null) {
		try {
			// Holds 10 visible rows and allows several selections; the 100 or 175 pixel bounds are
			// replaced by the grid layout once it lays out the panel.
			clientList = new List(10);
			clientList.setName("clientList");
			clientList.setFont(new Font("Arial", Font.BOLD, 12));
			clientList.setBackground(Color.white);
            // shorter list when the admin panel is shown
            int listHeight = 175;     
            if (adminFlag == 1) {
                listHeight = 100;     
            }
			clientList.setBounds(38, 103, 374, listHeight);
			clientList.setMultipleMode(true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	return clientList;
}

private static void setGridPosition(GridBagConstraints gbc, int gridx, int gridy, int gridwidth) {
		// Here vgap takes ipadx and hgap takes ipady; the insets use half of each, rounded down by
		// integer division.
		int vgap = gbc.ipadx;
		int hgap = gbc.ipady;
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = 1;
		gbc.insets = new Insets(hgap/2, vgap/2, hgap/2, vgap/2);
}

private static void setRowConstraints(GridBagConstraints gbc, 
		int gridy, int gridHeight, int weightY, int fillStyle) {
			
	// Every row set here spans both columns from column 0 with weightx 1; gridHeight and weightY
	// choose how many rows it covers and whether it takes spare height.
	gbc.gridx = 0;
	gbc.gridy = gridy;
	gbc.gridwidth = 2;
	gbc.gridheight = gridHeight;
	gbc.weightx = 1.0;
	gbc.weighty = weightY;
	gbc.fill = fillStyle;
}
}
