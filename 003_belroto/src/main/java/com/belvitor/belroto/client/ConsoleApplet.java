/*
 * Shows a live list of online clients that a server streams over a socket, and lets the admin
 * account send a shutdown command to that server. init builds the fixed-position widgets, checks
 * the username and password parameters and opens the connection; start then launches a reader
 * thread whose run loop turns each message into list updates. The socket streams are shared by
 * that thread and the AWT event thread that writes the shutdown command. stop clears the thread
 * field and closes the socket, which is how the reader loop learns to quit instead of
 * reconnecting.
 */
package com.belvitor.belroto.client;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

public class ConsoleApplet extends Applet
	implements WindowListener, Runnable,ActionListener {
		/**
		 * The reader thread; run compares it with the current thread to tell a stop from a dropped
		 * link, and volatile makes the null that stop writes visible to that thread.
		 */
		volatile Thread thread;
		Socket connection;
		DataOutputStream output;
		DataInputStream input;

	private Button btnShutDown;

	private String username;
	private String userPass;

	private java.awt.Label ivjLabel1 = null;
	private java.awt.Label ivjLabel2 = null;
	private java.awt.List ivjclientList = null;

public String getAppletInfo() 
{
	return "ConsoleApplet\n\n" + "Insert the type's description here.\n" + "Creation date: (1/4/01 3:31:17 PM)\n" + "@author: Administrator\n" + "";
}
/**
 * Builds the console, adds the shutdown button for the admin and connects to the server.
 */
public void init() 
{
	try 
	{
		super.init();
		setName("ConsoleApplet");
		// With no layout manager, each widget keeps the bounds set in its getter.
		setLayout(null);
		setBackground(java.awt.Color.blue);
		setSize(450, 300);
        add(getLabel1(), getLabel1().getName() );
        add(getclientList(), getclientList().getName() );
        add(getLabel2(), getLabel2().getName() );

		// When the applet has no stub, as when started from main, getParameter throws and the
		// catch below leaves the shutdown button out.
		try
		{
			username = getParameter("username");
			userPass  = getParameter("password");

				// Check if the Admin is trying to get into the applet
			if( username!=null && username.equals("admin") &&
				(userPass!=null) && userPass.equals("<ADMIN_PASSWORD>"))

			{

				btnShutDown = new Button("ShutDown Server");
				btnShutDown.addActionListener(this);
				add(btnShutDown,"ShutDown");
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}


		// A failed connection is only printed; input then stays null, and the first read in run
		// ends the loop with the disconnected notice.
		try
		{
			connectToServer();

		}catch (IOException e)
		{
			System.out.println("Error in init:" + e);
		}     


		} 
		catch (java.lang.Throwable ivjExc) 
		{
			handleException(ivjExc);
		}
}

	public void connectToServer() throws IOException
	{

			String hostName = getParam("localhost");

			// Missing host or port parameters fall back to localhost and port 5002.
			if(hostName == null)
				hostName = "localhost";

			String portNumStr = getParam("port");

			if(portNumStr == null)
				portNumStr = "5002";

			// A non-numeric port throws NumberFormatException, which is not an IOException.
			int portNumber = Integer.parseInt(portNumStr);

			System.out.println("Connecting to server " + hostName +
							   " on port " + portNumStr);
				// Each call opens a new socket and replaces both streams, so the reconnect loop in
				// run reads from the fresh input on its next pass.
				connection = new Socket(hostName,portNumber);
				output = new DataOutputStream(connection.getOutputStream());
				input = new DataInputStream(connection.getInputStream());

	}

	/**
	 * Applet.getParameter goes through the applet stub, which is absent when the class runs from
	 * main; the resulting NullPointerException becomes null so the callers' defaults apply.
	 */
	private String getParam(String name)
	{
		try
		{
			return getParameter(name);
		}catch(NullPointerException e)
		{
			return null;
		}
	}

	public void actionPerformed(ActionEvent event) 
	{
		if(event.getSource() == btnShutDown)
		{
			// The command has the form shutDown:<username>:<password>:<current millis>, and
			// writeUTF frames it with a two-byte length, the same framing run reads incoming
			// messages with.
			StringBuffer cmd = new StringBuffer();
			cmd.append("shutDown:");
			cmd.append(username).append(":").append(userPass).append(":");
			cmd.append(System.currentTimeMillis());

			try
			{
				output.writeUTF(cmd.toString());

			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}


	private void connectToServer(String hostname, int portNumber)
	{
		 try
       {
				connection = new Socket(hostname,portNumber);
				output = new DataOutputStream(connection.getOutputStream());
				input = new DataInputStream(connection.getInputStream());

	   }catch (IOException e)
	   {
		   System.out.println("Error in init:" + e);
	   }
	}




	/**
	 * Runs the console outside a browser: the frame hosts the applet and, with the applet as its
	 * window listener, stops it and exits on close; init and start are called by hand because no
	 * applet container calls them.
	 */
	public static void main(String args[]) 
	{
		ConsoleApplet  app = new ConsoleApplet();
		Frame fm = new Frame("Applet");
		fm.addWindowListener(app);
		fm.add("Center",app);

		fm.setSize(350,250);
		fm.show();
		app.init();
		app.start();
    }

	public void paint(Graphics g) 
	{
		super.paint(g);
	}

/**
 * Reads server messages until the connection is lost and cannot be restored.
 */ 
public void run() 
{

		String msg;

		boolean procceed = true;

		// Each read failure gets up to three connect attempts, with a one-second pause after each
		// failed one.
		int maxAttempts =3;

		while(procceed)
		{
		try
		{
			// readUTF blocks until a whole length-prefixed string arrives.
			msg =	input.readUTF();
			processIncomingMsg(msg);

		}catch(IOException e)
		{
			// On a read error try to reconnect, unless the applet was stopped
				if (thread != Thread.currentThread())
					break;
				// Reaching here means this thread is still current, so the failure did not come
				// from stop closing the socket.
				boolean connected = false;
				int attempt = 0;

				while (attempt< maxAttempts)
				{
					try
					{
						// On success the outer loop resumes reading from the new streams.
						connectToServer();
						connected = true;
						break;

					}catch(IOException e1)
					{
						try
						{
							Thread.sleep(1000);
						}catch(Exception e2)
						{
							// We dont care
						}
					}
					attempt ++;
				}

				// After three failed attempts the loop ends and the title turns into a red
				// disconnected notice.
				if(!connected)
				{
					 procceed = false;
					 lostConnectionNotify(e);
				}

		} catch(Exception e)
		{
			// Any other failure, such as a null input when init never connected or a message with
			// no tokens, ends the loop without a reconnect.
			procceed = false;
			lostConnectionNotify(e);

		}
  }
}

private void lostConnectionNotify(Exception e) {
	// The title label doubles as the status line.
	Label statusLabel = getLabel1();
	statusLabel.setForeground(Color.red);
	statusLabel.setText("Client List Disconnected, please try to reconnect");

	System.out.println(e);
	
}
/**
 * ServerReponse:Type:ClientName:
 * @param msg String
 */
private void processIncomingMsg(String msg) 
{
	// Messages are colon-separated: the first token picks the action, and Listitem carries the
	// client name as the second token. A full refresh arrives as Startlist, Listitem:c1,
	// Listitem:c2, Endlist and leaves two rows; unknown types are ignored, and a missing token
	// throws, which run treats as a lost connection.
	StringTokenizer tokenizer = new StringTokenizer(msg,":");
	String type  = tokenizer.nextToken();

	List list = getclientList();

	if(type.equals("Startlist"))
	{
		list.clear();
	} 
	else if (type.equals("Endlist"))
	{
			repaint();
	} 
	else if (type.equals("Listitem"))
	{
		list.addItem(tokenizer.nextToken());
	}
}
/**
 * Starts the reader thread if it is not running.
 */
public void start() 
{
   // A thread is created only when none is recorded, so repeated start calls share one reader;
   // stop clears the field so a later start makes a fresh one.
   if(thread==null) 
   {
	  thread=new Thread(this);
	  thread.start();
	 }
}
/**
 * Drops the reader thread and closes the connection.
 */
public void stop() 
{
   // Clearing the field first means run treats the IOException that close causes in a blocked
   // readUTF as a stop, not a dropped link.
   thread = null;
   try 
   {
		  if (connection != null)
			  connection.close();
   } catch (IOException e){ }
}


	public void windowActivated(WindowEvent p1) 
	{
	}


	public void windowClosed(WindowEvent p1) 
	{
	}


	public void windowClosing(WindowEvent p1) 
	{
		stop();
		System.exit(0);
	}


	public void windowDeactivated(WindowEvent p1) 
	{
	}


	public void windowDeiconified(WindowEvent p1) 
	{
	}


	public void windowIconified(WindowEvent p1) 
	{
	}


	public void windowOpened(WindowEvent p1) 
	{
	}

	private static void getBuilderData() 
	{
	}


/**
 * Each widget getter builds its widget on first call and returns the same instance afterwards;
 * errors go to handleException, which discards them.
 */
private java.awt.Label getLabel1() {
	if (ivjLabel1 == null) {
		try {
			ivjLabel1 = new java.awt.Label();
			ivjLabel1.setName("Label1");
			ivjLabel1.setText("Belroto Console");
			ivjLabel1.setBackground(java.awt.Color.blue);
			ivjLabel1.setForeground(java.awt.Color.white);
			ivjLabel1.setAlignment(java.awt.Label.CENTER);
			ivjLabel1.setFont(new java.awt.Font("Arial", 1, 18));
			ivjLabel1.setBounds(56, 17, 338, 23);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjLabel1;
}
	/**
	 * Return the Label2 property value.
	 * @return java.awt.Label
	 */
	private java.awt.Label getLabel2() {
		if (ivjLabel2 == null) {
			try {
				ivjLabel2 = new java.awt.Label();
				ivjLabel2.setName("Label2");
				ivjLabel2.setFont(new java.awt.Font("Arial", 1, 12));
				ivjLabel2.setText("Current Online Clients");
				ivjLabel2.setBackground(java.awt.Color.blue);
				ivjLabel2.setBounds(38, 73, 128, 23);
				ivjLabel2.setForeground(java.awt.Color.white);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjLabel2;
	}

	private void handleException(java.lang.Throwable e) {}
/**
 * Return the clientList property value.
 * @return java.awt.List
 */
private java.awt.List getclientList() {
	if (ivjclientList == null) {
		try {
			// Ten visible rows; multiple mode lets several entries be selected at once.
			ivjclientList = new java.awt.List(10);
			ivjclientList.setName("clientList");
			ivjclientList.setFont(new java.awt.Font("Arial", 1, 12));
			ivjclientList.setBackground(java.awt.Color.white);
			ivjclientList.setBounds(38, 103, 374, 175);
			ivjclientList.setMultipleMode(true);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjclientList;
}
}
