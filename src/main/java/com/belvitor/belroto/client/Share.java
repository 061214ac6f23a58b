package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Thread that keeps its own socket and a message list; outgoing data goes through the owning
 * client's sendData.
 */
public class Share extends java.lang.Thread {

	DataInputStream dis;
	DataOutputStream dos;
	Socket socket;
	String host;
	int port;
	boolean named;
	java.util.Vector messageList;
	String clientName;
	/**
	 * Starts true; nothing shown here sets it to false.
	 */
	boolean connected=true;

	// Connects the socket to host and port, retrying until it succeeds.
	private void connect() throws UnknownHostException {
		// Reset on every connect, so a new socket starts unnamed.
		named=false;
		// Any earlier socket is closed first, so only one connection is held at a time.
		if ( socket!=null ) {
			try {socket.close();} catch (IOException a) { }
			socket=null;
		}
			// Retries every 500 ms with no limit for I/O errors; only an unknown host ends the
			// loop, by throwing.
			while ( socket==null ) {
			try {
				socket=new java.net.Socket(host, port);
				dis=new DataInputStream(socket.getInputStream());
				dos=new DataOutputStream(socket.getOutputStream());
			} catch (java.net.UnknownHostException u) {
				System.out.println("Unknown host - "+host);
				// A new exception is thrown without the host name, which is printed just above
				// instead.
				throw new java.net.UnknownHostException();
			} catch (java.io.IOException a) {
				try {Thread.sleep(500,0);} catch (InterruptedException ie) { }
			}
		}
	} // connect

	// Reads and discards lines from the socket until it ends or fails.
	private void receive() {
		try {
					// Input is read only to drain it; the loop ends at the end of the stream, or by an
					// exception, which is followed by a 2 second pause before returning.
					while (dis.readLine() != null) {
					}
		} catch (SocketException se) {
			System.out.println("Share::receive:SE:"+se);
			try {Thread.sleep(2000);} catch (InterruptedException ie) { }
		} catch (IOException ie) {
			System.out.println("Share::receive:IOE:"+ie);
			try {Thread.sleep(2000);} catch (InterruptedException ie1) { }
		}
	} // receive

	// Sends a message through the client that owns the canvas.
	public void send(String s,DrawCanvas drawCanvas) {
		// The canvas must have a parent screen and that screen a parent client, or this call
		// fails.
		BfClient bfClient = drawCanvas.getParentScreen().getParentClient();
		bfClient.sendData(s);
	} // send

	// Only logs the first message; nothing is sent.
	public void firstsend(String s) {
		System.out.println("sending first now..."+s);
		 if (s!=null) {
			try {
				System.out.println("sending first ok...");
			} catch (Exception e) { }
		}
	} // firstsend

	// runnable thread
	public void run() {
		BfClient parent = BfClient.getInstance();
		while ( parent.isShuttingDown() != true ) {
			// Size is read outside the lock only as a quick check; the copy below takes the lock.
			int messageCount = messageList.size();
			try {
				if (messageCount > 0) {
					String [] messageArray = null;
					synchronized ( messageList ) {
						messageArray = new String[messageList.size()];
						// Walks from the end so removeElementAt does not shift the indexes still
						// to be read, yet each message keeps its original slot, so sending below
						// keeps list order.
						for ( int j = messageList.size()-1; j >= 0; --j ) {
							messageArray[j] = (String)messageList.elementAt(j);
							messageList.removeElementAt(j);
						}
					}
					// Sending happens outside the lock so other threads can add messages while
					// this batch is written.
					for ( int j = 0; j < messageArray.length; ++j ) {
						parent.sendData( messageArray[j] );
					}
				} else {
					try {
						// Polls every 100 ms when the list is empty.
						sleep( 100 );
					} catch ( Exception e ) {

					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	} // run

	// constructor
	public Share(String host,int port,String clientName){
		this.host=host;
		this.port=port;
		this.clientName=clientName;
		messageList = new java.util.Vector();
	} // constructor



} // Share
