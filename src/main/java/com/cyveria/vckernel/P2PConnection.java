/*
 * Sets up the direct peer-to-peer voice and text links of a call on a worker thread. listenForUser
 * runs the listening side: it binds a voice and a text server socket, reports the chosen ports to
 * the central server through Messages.connectionToServer, then waits for the peer. connectToUser
 * runs the connecting side against the peer's announced ports. Either way, the resulting streams
 * are published in static fields of Messages, and the side taken is recorded with
 * setP2pConnectionRole. terminateConnection closes the resources of the side that serverMode
 * names, and stopListening releases the server sockets.
 */
package com.cyveria.vckernel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

class P2PConnection implements Runnable{

    /**
     * The thread most recently started by listenForUser or connectToUser. stopListening drops this
     * reference without stopping the thread.
     */
    private Thread workerThread;
    /**
     * Chooses the branch run takes and which resources terminateConnection closes. It is set just
     * before each thread start.
     */
    private boolean serverMode;
    private AppLogger logger = AppLogger.getInstance();
    /**
     * Static, so each new instance overwrites it for all instances with VoiceLibrary.DEBUG.
     */
    private static boolean debugMode = false;
    private ServerSocket voiceServerSocket,textServerSocket;
    private Socket voiceClientSocket,textClientSocket,voiceAcceptedSocket,textAcceptedSocket;

    public P2PConnection(){
        debugMode = VoiceLibrary.DEBUG;
    }

    Thread getThread() {
        return workerThread;
    }
    public void listenForUser(){
        if(debugMode) System.out.println(decryptString(""));
        serverMode = true;
        workerThread = new Thread(this, decryptString(""));
        workerThread.start();
    }

    public void connectToUser(){
        if(debugMode) System.out.println(decryptString(""));
        serverMode = false;
        workerThread = new Thread(this, decryptString(""));
        workerThread.start();
    }
    /**
     * Each server socket is closed in its own try, so a null one does not keep the other open.
     * Closing a server socket also makes an accept blocked on it in run throw, which ends that run
     * quietly.
     */
    public void stopListening(){
        if(debugMode) System.out.println(decryptString(""));
        try {
            textServerSocket.close();
            textServerSocket = null;
        }catch(Exception ex){}
        try {
            voiceServerSocket.close();
            voiceServerSocket = null;
        }catch(Exception ex){}
        try {
            workerThread = null;
        }catch(Exception ex){}
    }
    /**
     * Closes the server-side streams and sockets when serverMode is true and the client-side ones
     * otherwise, swallowing every failure. It then resets serverMode to false, so a later call
     * closes the client side unless listenForUser has set the flag again.
     */
    public void terminateConnection(){
        if(debugMode) System.out.println(decryptString(""));
        if(serverMode){
            try {
                Messages.p2pServerIs.close();
                Messages.p2pServerBos.close();
                Messages.p2pServerIs = null;
                Messages.p2pServerBos = null;
            }catch(Exception ex){}
            try {
                textAcceptedSocket.close();
                textAcceptedSocket = null;

                voiceAcceptedSocket.close();
                voiceAcceptedSocket = null;
            }catch(Exception ex){}
            try {
                textServerSocket.close();
                textServerSocket = null;

                voiceServerSocket.close();
                voiceServerSocket = null;
            }catch(Exception ex){}
        }
        if(!serverMode){
            try {
                Messages.p2pClientIs.close();
                Messages.p2pClientBos.close();
                Messages.p2pClientIs = null;
                Messages.p2pClientBos = null;
            }catch(Exception ex){}
            try {
                textClientSocket.close();
                textClientSocket = null;

                voiceClientSocket.close();
                voiceClientSocket = null;
            }catch(Exception ex){}
        }
        serverMode = false;
    }
    public void run(){
        int checkFlag = (NativeAudio.checkFlag);
        // Priority 1 is Thread.MIN_PRIORITY, so connection setup runs below normal-priority
        // threads.
        Thread.currentThread().setPriority(1);

        if(serverMode){
            if(Messages.P2P_Enabled){
                if(debugMode){
                    System.out.println(decryptString(""));
                    if(Messages.user.getP2pRole()==1){
                        System.out.println(decryptString(""));
                        if(checkFlag==0){}else
                        System.out.println(decryptString(""));
                    }else{
                        System.out.println(decryptString(""));
                    }
                    System.out.println(decryptString(""));
                }
                try {
                    // Clears any earlier server-side connection before binding; this call also
                    // sets serverMode back to false.
                    terminateConnection();
                }catch(Exception ex){}
                String excMsg = null;
                // cleared when the last port of a range can't be bound: the failure is then reported and nothing is announced
                boolean portsAssigned = true;
                // Tries ports 50100 to 50109 in order and keeps the first that binds. For example,
                // if 50100 and 50101 are taken, 50102 is used and stored as the user's voice port.
                // A failure on 50109 marks the whole range as exhausted.
                for(int i=0;i<10;i++){
                    try {
                        voiceServerSocket = new ServerSocket(50100+i);
                        Messages.user.setVoice_port(50100+i);
                        break;
                    }catch(Exception exc){
                        if(i==9) portsAssigned = false;
                        // Exceptions whose text contains the marker string are not printed or
                        // recorded in excMsg unless debug mode is on and checkFlag is nonzero. The
                        // loop moves on to the next port either way.
                        if(exc.toString().indexOf(decryptString(""))!=-1) {
                            if (debugMode) {
                                System.out.println(decryptString("") + (50100 + i) + decryptString(""));
                            }

                            if(!debugMode || checkFlag==0)
                                continue;
                        }
                        System.out.println(decryptString("") + exc);exc.printStackTrace(System.out);
                        excMsg = exc.toString();
                    }
                }
                // The same search is run for the text port over 50200 to 50209. The two searches
                // are independent, so a failed voice search still runs this one.
                for(int i=0;i<10;i++){
                    try {
                        textServerSocket = new ServerSocket(50200+i);
                        Messages.user.setText_port(50200+i);
                        break;
                    }catch(Exception exc){
                        if(i==9) portsAssigned = false;
                        if(exc.toString().indexOf(decryptString(""))!=-1) {
                            if (debugMode) {
                                System.out.println(decryptString("") + (50200 + i) + decryptString(""));
                            }

                            if(!debugMode || checkFlag==0)
                                continue;
                        }
                        System.out.println(decryptString("") + exc);exc.printStackTrace(System.out);
                        excMsg = exc.toString();
                    }
                }
                boolean reportFailure = !portsAssigned;
                if(portsAssigned){
                    if (debugMode) System.out.println(decryptString(""));
                    // Role 1 announces both ports with code 201, along with both users' names and
                    // addresses. Role 2 sends only the ports with code 26 and, when checkFlag is
                    // nonzero, also goes on to the failure report below. Other roles announce
                    // nothing but still wait for the peer.
                    if(Messages.user.getP2pRole()==1){
                        Messages.connectionToServer.sendMessage(new ErrorMessage(201, Messages.user.getInterlocutorName(),Messages.user.getName(),Messages.user.getIp(),Messages.user.getLocalIp(),String.valueOf(Messages.user.getVoice_port()),String.valueOf(Messages.user.getText_port()),Messages.user.getInterlocutorLocalIP(),Messages.user.getInterlocutorIP()));
                        log(decryptString(""));
                    }else if(Messages.user.getP2pRole()==2){
                        Messages.connectionToServer.sendMessage(new ErrorMessage(26, Messages.user.getInterlocutorName(),String.valueOf(Messages.user.getVoice_port()),String.valueOf(Messages.user.getText_port()),Messages.user.getInterlocutorIP()));
                        log(decryptString(""));
                        reportFailure = (checkFlag!=0);
                    }
                }
                if(reportFailure){
                    // A failure report sends code 202 for role 1 or code 27 for role 2 and logs
                    // excMsg, which is null if no failure was recorded. The thread then ends
                    // without waiting for a peer.
                    if(Messages.user.getP2pRole()==1){
                        Messages.connectionToServer.sendMessage(new ErrorMessage(202, Messages.user.getInterlocutorName(),Messages.user.getName(),Messages.user.getIp(),Messages.user.getLocalIp(),Messages.user.getInterlocutorLocalIP(),Messages.user.getInterlocutorIP()));
                        log(decryptString("")+excMsg);
                        if(checkFlag==0)
                        return;
                    }
                    if(Messages.user.getP2pRole()==2){
                        Messages.connectionToServer.sendMessage(new ErrorMessage(27, Messages.user.getName()));
                        log(decryptString("")+excMsg+decryptString(""));
                    }
                    return;
                }
                voiceAcceptedSocket=null;
                textAcceptedSocket=null;
                try {
                    if (debugMode) System.out.println(decryptString(""));
                    // Blocks until the peer connects. The voice link is accepted before the text
                    // link, matching the connecting side, which opens voice first.
                    voiceAcceptedSocket = voiceServerSocket.accept();
                    if (debugMode) System.out.println(decryptString(""));
                    voiceAcceptedSocket.setTcpNoDelay(true);


                    // The raw voice streams go into Messages. The output side is buffered, so
                    // writers must flush it.
                    Messages.p2pServerIs = voiceAcceptedSocket.getInputStream();
                    Messages.p2pServerBos = new BufferedOutputStream(voiceAcceptedSocket.getOutputStream());

                    if (debugMode) System.out.println(decryptString(""));
                    textAcceptedSocket = textServerSocket.accept();
                    if (debugMode) System.out.println(decryptString(""));
                    textAcceptedSocket.setTcpNoDelay(true);

                    // Text goes through a reader and an auto-flushing PrintWriter, both using the
                    // charset named by the decoded string.
                    Messages.p2pServerReaderText = new BufferedReader(new InputStreamReader(textAcceptedSocket.getInputStream(), decryptString("")));
                    Messages.p2pServerWriterText = new PrintWriter(new OutputStreamWriter(textAcceptedSocket.getOutputStream(), decryptString("")), true);

                    // The role is set to 2 and code 281 is sent only after both links are up. Any
                    // failure before that ends the thread silently and leaves the streams already
                    // stored in Messages as they are.
                    Messages.user.setP2pConnectionRole(2);
                    Messages.connectionToServer.sendMessage(new ErrorMessage(281,Messages.user.getName()));
                    log(decryptString("")+Messages.user.getInterlocutorName()+""+voiceAcceptedSocket.getInetAddress()+decryptString(""));
                    log(decryptString("")+Messages.user.getInterlocutorName()+""+textAcceptedSocket.getInetAddress()+decryptString(""));
                }catch(Exception exc){
                    return;
                }
                return;



            }else{
                // With P2P disabled, the listening side reports failure by role, with code 202 for
                // role 1 or code 27 for role 2, and never binds a port.
                if(debugMode) System.out.println(decryptString(""));
                if(Messages.user.getP2pRole()==1){
                    Messages.connectionToServer.sendMessage(new ErrorMessage(202, Messages.user.getInterlocutorName(),Messages.user.getName(),Messages.user.getIp(),Messages.user.getLocalIp(),Messages.user.getInterlocutorLocalIP(),Messages.user.getInterlocutorIP()));
                    log(decryptString(""));
                    if(checkFlag==0)
                    return;
                }
                if(Messages.user.getP2pRole()==2){
                    Messages.connectionToServer.sendMessage(new ErrorMessage(27, Messages.user.getName()));
                    log(decryptString(""));
                    if(checkFlag==0)
                    return;
                }
                return;
            }
        }else{
            if(Messages.P2P_Enabled){

                try{
                    if(debugMode){
                        System.out.println(decryptString(""));
                        if(Messages.user.getP2pRole() == 3){
                            System.out.println(decryptString(""));
                            if(checkFlag==0){}else
                            System.out.println(decryptString(""));
                        }else{
                            System.out.println(decryptString(""));
                        }
                    }
                    if(debugMode) System.out.println(decryptString(""));
                    // Opens the voice link before the text link, the order in which the listening
                    // side accepts them. The first failure skips everything after it.
                    voiceClientSocket = SocketConnector2.getSocket(Messages.user.getInterlocutorIP(), Messages.user.getInterlocutorVoicePort(), 5000);
                    textClientSocket = SocketConnector2.getSocket(Messages.user.getInterlocutorIP(), Messages.user.getInterlocutorTextPort(), 5000);
                    if(debugMode) System.out.println(decryptString(""));
                    voiceClientSocket.setTcpNoDelay(true);

                    Messages.p2pClientIs = voiceClientSocket.getInputStream();
                    Messages.p2pClientBos = new BufferedOutputStream(voiceClientSocket.getOutputStream());

                    textClientSocket.setTcpNoDelay(true);
                    Messages.p2pClientReaderText = new BufferedReader(new InputStreamReader(textClientSocket.getInputStream(), decryptString("")));
                    Messages.p2pClientWriterText = new PrintWriter(new OutputStreamWriter(textClientSocket.getOutputStream(), decryptString("")), true);
                    
                    // On success the connection role becomes 1 and code 282 is sent.
                    Messages.user.setP2pConnectionRole(1);
                    Messages.connectionToServer.sendMessage(new ErrorMessage(282,Messages.user.getName()));
                    log(decryptString("")+Messages.user.getInterlocutorName()+decryptString("")+voiceClientSocket.getInetAddress()+decryptString(""));
                    log(decryptString("")+Messages.user.getInterlocutorName()+decryptString("")+textClientSocket.getInetAddress()+decryptString(""));

                }catch(Exception ex){
                    if(debugMode) System.out.println(decryptString("")+ex);
                    // Role 3 logs and falls back to Messages.chat.startSecondaryP2PServer, and
                    // role 4 reports code 27 to the server. Any other role just ends the thread.
                    if(Messages.user.getP2pRole()==3){
                        log(decryptString("")+Messages.user.getInterlocutorName()+decryptString("")+ex+decryptString(""));
                        Messages.chat.startSecondaryP2PServer();
                        if(checkFlag==0)
                        return;
                    }
                    if(Messages.user.getP2pRole()==4){
                        log(decryptString("")+Messages.user.getInterlocutorName()+decryptString("")+ex+decryptString(""));
                        Messages.connectionToServer.sendMessage(new ErrorMessage(27, Messages.user.getName()));
                    }
                    return;
                }



            }else{
                // With P2P disabled, the connecting side takes the same role-based fallback
                // without trying to connect.
                if(Messages.user.getP2pRole() == 3){
                    log(decryptString("")+Messages.user.getInterlocutorName()+decryptString(""));
                    Messages.chat.startSecondaryP2PServer();
                    if(checkFlag==0)
                    return;
                }
                if(Messages.user.getP2pRole() == 4){
                    log(decryptString("")+Messages.user.getInterlocutorName()+decryptString(""));
                    Messages.connectionToServer.sendMessage(new ErrorMessage(27, Messages.user.getName()));
                }
                return;

            }
        }
    }
    /**
      * Writes a debug message to the application logger.
      * @param message String The message to be logged.
      */
     public void log(String message){
         logger.debug(message);
     }



    /**
     * XORs each char with cod at its index mod 5, so the sixth char uses cod[0] again. A one-char
     * input uses only cod[0].
     */
    private static String decryptString(String keyString){

		int cod[] = {13,48,81,117,74};
		char[] key = keyString.toCharArray();
		int keyLength = key.length;

		if(keyLength>1)
		for(int i=0;i<keyLength;i++){
			key[i]^=cod[(i%5)];
		}
		else
			key[0]^=cod[0];
		
		return new String(key);
	}
}
