/*
 * Connects over TCP to Messages.serverHost and serverPort on its own thread. connect stores the
 * login flag and starts the thread. run opens the socket and sends an ErrorMessage with code 50
 * when logging in, or 9 otherwise, along with the user's name, group and an ID built from three
 * system properties. It then reads chunks and hands them to processReceived, which splits the
 * accumulated text and passes each message to Messages.chat. A failed send or receive marks the
 * client disconnected, closes the socket and, unless ICloseChatWindow is set, notifies the
 * controller.
 */
package com.cyveria.vckernel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.Socket;

class SocketClient implements Runnable{
	private Socket socket;
	private Thread thread;
	/**
	 * Starts true. A failed setup, read or send sets it false; run checks it before every read.
	 */
	private boolean connected = true;
	private AudioSessionManager controller = null;
	private boolean loggingIn = false;
	private DataOutputStream output;
	private DataInputStream input;
	/**
	 * Carries text across reads, so a message split over two reads is rejoined before dispatch.
	 */
	private StringBuffer receiveBuffer = new StringBuffer();
	
	public SocketClient(AudioSessionManager controller){
		this.controller = controller;
	}
	
	public void connect(boolean loggingIn){
		this.loggingIn=loggingIn;
		thread = new Thread(this,decodeString(""));
		thread.start();
	}
	
	public void terminateConnection(){
		try {
			// Close errors are ignored; both fields are then cleared.
			socket.close();
		} catch (Exception ex) {}
		socket=null;
		thread=null;
	}
	
	public void run(){
		// Does nothing unless running on the thread started by connect.
		if(thread == Thread.currentThread()){ 
			try {
				connected = true;
				if(VoiceLibrary.DEBUG){
					System.out.println(decodeString("")+Messages.serverHost+""+Messages.serverPort+decodeString(""));
				}
				socket = new Socket(Messages.serverHost,Messages.serverPort);
				// A read blocked for 30 s throws and is handled like a lost connection.
				socket.setSoTimeout(30000);
				output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				String fullID = String.valueOf(System.getProperty(decodeString("")))+
						""+System.getProperty(decodeString(""))+""+System.getProperty(decodeString(""));
				if(loggingIn){
					this.sendMessage(new ErrorMessage(50,
							Messages.user.getName(), Messages.user.getGroup(), fullID));
				}else{
					this.sendMessage(new ErrorMessage(9,
							Messages.user.getName(), Messages.user.getGroup(), fullID));				
				}
				try{
					Messages.iConnector.closeReloginDialog();
				}catch(Exception e){}
				
				controller.clearReloginTries();
			}catch(Exception e) {
				try{
					Messages.iConnector.closeReloginDialog();
				}catch(Exception o){}
				// After a setup failure, connected is false, so the loop below closes the socket
				// and returns on its first check.
				Messages.user.setStatus(-1);
				connected = false;
				controller.lostConnection();					
				System.out.println(decodeString("")+Messages.serverHost+e.toString());				
			}// catch	
			byte[] inBytes = new byte[1000];
			int len;
			boolean exit=false;
			while(!exit){
				if(!connected){
					try{socket.close();	}catch(Exception e1){}
					return;
				}// if
				try{
					len=input.read(inBytes);
					// End of stream becomes an EOFException, so a server close takes the same
					// cleanup path as any read error.
					if(len < 0){
						throw new EOFException();
					}
					if(len > 0){
						processReceived(inBytes,len);
					}
				}catch(Exception e1){
					connected=false;
					terminateConnection();
					if(!Messages.ICloseChatWindow){	
						System.out.println(decodeString("")+e1);					
						e1.printStackTrace();
						controller.lostConnection();
						controller.closeChatRoom(-1);
					}
				}
			}//central while
		}// if(thread) 
	}// run()	
	
	/**
	 * Appends the decoded bytes to receiveBuffer, then repeatedly takes the text before the
	 * delimiter and deletes it plus three more characters. Text that starts with a given prefix is
	 * dropped. Any incomplete tail stays buffered for the next read.
	 */
	private void processReceived(byte[] inBytes,int length) throws Exception{
		byte[] realBuffer = new byte[length];
		System.arraycopy(inBytes,0,realBuffer,0,length);
		String receivedString = new String(realBuffer, decodeString(""));				
		receiveBuffer.append(receivedString);
		String str="";		
		int idx=0;
		int start = 0;	
		if(Messages.javaVersion>=1.4){/**Java 1.4 or higher*/
			while ((idx = receiveBuffer.indexOf(decodeString(""), start))!=-1){								
				str = receiveBuffer.substring(0,idx);
				receiveBuffer.delete(0,idx+3);
				if(!str.startsWith(decodeString(""))){
					Messages.chat.handlerMessages(str);
				}
			}
		}else{/**Java 1.3*/
			// The search runs on a String copy that is refreshed after every deletion, so indexes
			// stay aligned with receiveBuffer.
			String str2 = receiveBuffer.toString();		
			while ((idx = str2.indexOf(decodeString(""), start))!=-1){								
				str = receiveBuffer.substring(0,idx);
				receiveBuffer.delete(0,idx+3);
				str2 = receiveBuffer.toString();
				
				if(!str.startsWith(decodeString(""))){
					Messages.chat.handlerMessages(str);
				}
			}
		}		
	}
	
	/**
	 * Synchronized so that concurrent senders cannot interleave bytes on the shared output stream.
	 * Appends a terminator, encodes the text and flushes. On failure, it cleans up the same way as
	 * the read loop.
	 */
	public  synchronized void sendMessage(ErrorMessage msg){	
		try{
			output.write((msg.toString()+decodeString("")).getBytes(decodeString("")));
			output.flush();
		}catch(Exception ex){
			connected=false;
			terminateConnection();
			if(!Messages.ICloseChatWindow){
				System.out.println(decodeString("")+ex);			
				controller.lostConnection();
				controller.closeChatRoom(-1);
			}
		}		
	}
	
	/**
	  * Method decodeString used to decode the strings
	 */
	private static String decodeString(String str) {
		// Uses the same position-based XOR scheme as the other classes, with this class's own five
		// keys.
		char[] chars = str.toCharArray();
		int key = 0;
		int k = 0;
		do {
			switch(k % 5) {
				case(0): key = 45;break;
				case(1): key = 21;break;
				case(2): key = 19;break;
				case(3): key = 48;break;
				default: key = 90;break;
			}
			chars[k]^=key;
			k++;
		} while (k < chars.length);
		return new String(chars);                               
	}
}
