/*
 * Holds the voice chat client's process-wide settings and shared state in static fields: feature
 * switches, audio and thread timing constants, protocol command codes, ports, stream slots and
 * references to the live session objects. The constructor picks the native library name, expected
 * length and version, and a random temporary voice file name. SetHTMLParameters, for the applet,
 * or SetExecutableParameters, for a standalone run, then fills in the sound URLs, server host and
 * port, and the library location. Text constants pass through decryptString before use, and
 * getText forwards resource lookups to the dispatcher held in iConnector.
 */
package com.cyveria.vckernel;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;

public class Messages
{

	/**
	 * Stores the applet in a static field, so the last applet passed in is the one
	 * SetHTMLParameters reads its code base and parameters from, whatever instance it was set
	 * through.
	 */
	public void setApplet(Applet applet)
	{
		I_applet=applet;
	}

	/**
	 * The constructor writes only static fields, so each new instance overwrites the values the
	 * previous one set.
	 */
	Messages()
	{
		// Math.random() is below 1, so the truncated product runs from 0 to 9999999 and is written
		// in decimal ahead of a fixed suffix; two instances can draw the same number.
		temp_voice_file=new StringBuffer(String.valueOf((int)(Math.random()*10000000))).append(   decryptString("")  ).toString();

		EncBufferSize=300;

		// When macVersion is false and checkFlag is zero, the first name, length 118784 and
		// version 111 stay and the constructor returns; in every other case, including any Mac
		// run, execution falls through and the second set, length 189104 and version 3, replaces
		// them.
		if(!macVersion)
		{
			DllName=decryptString("");
			DllVerFile=decryptString("");
			DllLength=118784;
			DllVer=111;
			if(NativeAudio.checkFlag == 0)
				return;
		}
		DllName=decryptString("");
		DllVerFile=decryptString("");
		DllLength=189104;
		DllVer=3;
	}

	public static final int COMPEBILITY_VERSION						=2;
	public static       boolean P2P_Enabled							=true;
	public static final boolean writeStat=true;
	public static final boolean writeSoundToFile						=false;
	public static final boolean passwordProtected=false;
	public static final boolean rtp=false;

	public static         boolean executable					=true;

	public static         boolean macVersion=false;

	public static         boolean    conferenceEnabled = true;

	public static final boolean callCenter 	=false;

    public static final boolean   USE_DLL                 =true;
    public static final boolean   SECURE_DLL              =false; // secure dll check
    public static final boolean   DLL4800                 =false;
    public static final boolean   ETN                     =false;
    public static	     boolean   saveSoundToFile = true;

	public static final String DllName1                  ="";
	public static final String DllName2                  ="";
	public static final String DllName3                  ="";
	public static final String DllName4                  ="";
	public static 		 String DllLocalPath1			  ;
	public static 		 String DllLocalPath2			  ;
	public static 		 String DllLocalPath3			  ;
	public static 		 String DllLocalPath4			  ;
	public static 		 String DllUrl1 			  	  ;
	public static 		 String DllUrl2 			  	  ;
	public static 		 String DllUrl3 					;
	public static       String DllUrl4                     ;
	public static final int    DllLength1                 =39936;
	public static final int    DllLength2                 =137728;
	public static final int    DllLength3                 =80896;
	public static final int    DllLength4                 =39936;
	public static       boolean SecureDllsOk              =true;

	/**
	 * Runs during class initialization, so if the property value is null or not a plain decimal
	 * number, parseDouble throws and the class fails to initialize.
	 */
	public static double javaVersion=Double.parseDouble(System.getProperty(decryptString("")));

	public static 		 boolean DllOk				=false;
	public static 		 String  DllUrl;
	public static       String  DllLocalPath;
	public static 		 String  DllName;
	public static 		 int     DllLength;
	public static 		 String  DllVerFile;
	public static 		 int     DllVer;

	public static final boolean success=true;
	public static final boolean failed =false;

    	/**
    	 * Set to 300 by the constructor; it reads 0 until an instance has been created.
    	 */
    	public static int EncBufferSize ;

	public static String temp_voice_file;

	/**
	 * Static initializers like this run in textual order the first time the class is used, before
	 * any constructor runs.
	 */
	public static String   password=  decryptString("");

	public static final boolean			DEBUG_MODE  =	false;

    public static boolean           VAD_ENABLED          =true;
    public static final boolean     stopOnFiniteBufferReceived     =false;

	public static int 					  BUFFER_DELAY				=33;
	public static short 	              VAD_HANG					=100;
	public static final int			  COMPRESSED_FRAME_SIZE 	=30;
	public static final int 			  FRAME_SIZE 				=480;
	public static final int              ENCSTOCK                  =30000;
	public static final int              DECSTOCK                  =68000;

        public static final long recorderThreadSleepTime	   =100;

        public static final long coderThreadSleepTime         =100;

        public static final int  recorderingAtTheSameTimeSamplesAmount =5;

        public static final long receiverThreadSleepTime      =100;

        public static final long receiverThreadSleepTimeIfNoData  =100;

        public static final long decoderThreadSleepTime       =100;

        public static final long playbackThreadSleepTime      =100;

        public static final int playingAtTheSameTimeSamplesAmount=5;

public static boolean waitingDataForPlay=false;

public static boolean       DEMO               = false;

/**
 * SetHTMLParameters dereferences this at once, so setApplet must be called before it.
 */
public static Applet        I_applet;

public static ChatSession          chat;

public static SocketClient         connectionToServer;

public static NativeAudio  dll;

public static UiDispatcher 	    iConnector;

public static PrivateRoomConnector privateRoom;

public static KeepAliveThread	    chatPing;

public static RTPConnection rtpConn;

public static P2PConnection connectionToUser;

public static boolean closingPrivateRoom=false;

public static boolean recording;

public static boolean waitWhileEmpty=false;

    public static boolean	 ICloseChatWindow;

	/**
	 * Assigned from the applet's code base by SetHTMLParameters.
	 */
	public static URL	codeBase;

	/**
	 * In the applet path the host comes from the code base URL rather than from a parameter; in
	 * the standalone path it is the host argument.
	 */
	public static String serverHost;

	public static int serverPort;

	public static int serverVPort;

	public static int p2p_File_Port;

	public static boolean						playNewMessageSound 		=true;

	public static AudioClip newMessageSound;

    public static boolean						playNewVisitorSound     =true;

	public static AudioClip newVisitorSound;

    public static boolean						playInviteSound     =true;

	public static AudioClip inviteSound;

	public static boolean						usePcSpeaker						=true;

	/**
	 * Each sound URL takes the caller's value when it is not blank and a built-in default
	 * otherwise, with checkFlag changing the blank case as described in the parameter methods.
	 */
	public static String 				inviteSoundURL;

    public static String				newVisitorSoundURL;

	public static String                        newMessageSoundURL;

	public static String                        cyveriaDir;

	public static String                        cyveriaDirName=                    decryptString("");

	public static String                        logFilePath;

	public static String                        logFileName=        decryptString(      "");

	public static String                        LogSeparator=        decryptString("");

	public static String                        formatTA        =	    decryptString(  "");

	public static ConnectionInfo      user;

	//P2P connection
    public static InputStream p2pClientIs = null;
    /**
     * Client-side and server-side raw streams and text reader/writer pairs, all null until a
     * connection assigns them.
     */
    public static BufferedOutputStream p2pClientBos = null;
    public static InputStream p2pServerIs = null;
    public static BufferedOutputStream p2pServerBos = null;

    public static BufferedReader p2pClientReaderText = null;
    public static PrintWriter  p2pClientWriterText = null;
    public static BufferedReader p2pServerReaderText = null;
    public static PrintWriter  p2pServerWriterText = null;

	//Server connection

    public static InputStream      serverIs = null;
    public static BufferedOutputStream serverBos = null;

	public static final int FILE_PACKET = 4096;
	public static final int P2P_VOCIE_PORT = 50100;
	public static final int P2P_TEXT_PORT = 50200;

	public static final int TCP_SIZE = 300;

	public static final int PING_TIME = 5000;

	public static final int PING_WAIT = 30000;

	public static URL bannerUrl;

	//commands
	public static final int CMD_PING = 8, CMD_LOGIN = 9, CMD_INVALID_LOGIN = 10,
	 CMD_VALID_LOGIN = 11, CMD_USERLIST = 12, CMD_QUIT_CHATROOM = 13,
	 CMD_QUIT_PRIVATEROOM = 14, CMD_PUBLIC_MSG = 15, CMD_PRIVATE_MSG = 16,
	 CMD_P2P_MSG = 17, CMD_SEND_INVITE = 18, CMD_GET_INVITE = 19, CMD_ERROR = 20,
	 CMD_ACCEPT_INVITE_AS_SERVER = 201, CMD_ACCEPT_INVITE_AS_CLIENT = 202, CMD_REJECT_INVITE = 21,
	 CMD_ALREADY_BUSY = 211, CMD_ALREADY_BUSY_EACH_OTHER = 212, CMD_NOT_ANSWERED = 213, CMD_NOT_READY = 214,
	 CMD_RELEASED_INVITE = 212,
           	 CMD_CREATE_CONFERENCE						   = 22	,
             CMD_CREATE_PASSWORD_CONFERENCE         = 220,
              CMD_BAD_PASSWORD                         = 920,
              CMD_FORCE_CLOSE_CONFERENCE                = 930,
             CMD_LOGIN_CONFERENCE						   = 221,
             CMD_EXIT_CONFERENCE						   = 222,
             CMD_BLOCK_USER_CONFERENCE                 = 223,
             CMD_UNBLOCK_USER_CONFERENCE               = 224,
                CMD_BANNED_USER_CONFERENCE                = 225,
              CMD_CONFERENCE_MSG                        = 228,
                CMD_CONFERENCE_MODER_ALREADY_TAKEN=229,


	 CMD_BLOCK_CONFERENCE						   = 23	,
	 CMD_UNBLOCK_CONFERENCE						   = 231,
	 CMD_GET_BLOCKED_USERS						   = 232,
	 CMD_YOU_ARE_BLOCKED						   = 233,
	 CMD_YOU_ARE_UNBLOCKED						   = 234,
     CMD_INVITE_CONFERENCE                          = 235,
       CMD_PRIVATE_CONFERENCE_MSG       	   = 236,

	 CMD_CANT_SPEAK = 24, CMD_WAITING_FOR_USER = 26, CMD_P2P_ERROR = 27;

      /**
       * Codes in a family share a prefix with one extra digit: 22 creates a conference and 220 to
       * 229 cover further conference actions, 23 with 231 to 236 cover blocking, and 41 with 411
       * and 412 report no more rooms, conferences or users.
       */
      public static final int CMD_HANDSHAKE_OK_AS_SERVER=281,
     CMD_HANDSHAKE_OK_AS_CLIENT=282,

	 CMD_P2P_PRIVATEROOM = 30,
	 CMD_CS_PRIVATEROOM = 31,
	 CMD_START_LISTENING = 34,
	 CMD_CONNECTION_LOST = 36,
	 CMD_SEND_FILE = 37, CMD_REJECT_FILE = 38, CMD_CANT_RECEIVE_FILE = 381,  CMD_ACCEPT_FILE = 39,
         CMD_FILE_DATA = 391,
 	 CMD_SEND_FILE_ERROR = 40,
	 CMD_NO_MORE_ROOMS = 41,
     CMD_NO_MORE_CONFS = 411,
      CMD_NO_MORE_USERS = 412,
	 CMD_CHECK_ROOM_AMOUNT = 42, CMD_SEND_FILE_CANCEL = 43,
	 CMD_SEND_URL = 44, CMD_SEND_PRIVATE_MSG = 45, CMD_VOICE_CONNECTION_ERROR = 46,
	 CMD_USER_READY_FOR_SPEAKING = 47, CMD_FORCE_LOGIN = 50, CMD_SEND_START_TALK = 70,
	 CMD_SEND_END_TALK = 71;

	/**
	 * Starts empty, so any read by index throws ArrayIndexOutOfBoundsException until the array is
	 * replaced.
	 */
	public static int codes[]						= {};
	
	/**
	 * Copies the applet's HTML parameters into the static configuration. Each sound block catches
	 * any exception, such as the NullPointerException from trim when getParameter returns null for
	 * a missing parameter, and falls back to the default URL.
	 */
	public static void SetHTMLParameters() {

		int checkFlag = NativeAudio.checkFlag;

		codeBase = I_applet.getCodeBase();

		// Code base URL text and DllName are joined with nothing added between them.
		DllUrl = new StringBuffer().append(I_applet.getCodeBase()).append(DllName).toString();

        try
	    {
	        // A blank parameter selects the default URL; when checkFlag is nonzero the blank value
	        // itself then replaces that default.
	        if(I_applet.getParameter( decryptString("")).trim().equals(""))
	        {
	            inviteSoundURL=   decryptString(   "");
                if(checkFlag != 0)
                    inviteSoundURL = I_applet.getParameter(decryptString(""));
	        }
	        else
	            inviteSoundURL      = I_applet.getParameter( decryptString(""));
	    }
	    catch(Exception e)
		{
	        inviteSoundURL=	       decryptString("");
	    }

	    try
	    {
            if(I_applet.getParameter(decryptString("")).trim().equals(""))
            {
                newVisitorSoundURL=     decryptString("");

                if(checkFlag != 0)
                    newVisitorSoundURL  = I_applet.getParameter(decryptString(""));
            }
            else
                newVisitorSoundURL  = I_applet.getParameter(decryptString(""));

	    }
	    catch(Exception e)
		{
	        newVisitorSoundURL=  	        decryptString("");
	    }

		try
		{
            if(I_applet.getParameter(    decryptString("" ) ).trim().equals(""))
            {
                newMessageSoundURL=          decryptString("");
                if(checkFlag != 0)
                    newMessageSoundURL   = I_applet.getParameter(    decryptString("" ) );

            }
            else
                newMessageSoundURL   = I_applet.getParameter(    decryptString("" ) );


		}
		catch(Exception e)
		{
			newMessageSoundURL=    decryptString("");
		}

		try
		{
			// A missing or non-numeric parameter makes valueOf throw and leaves users_amount at 0;
			// a value of "12" gives 12.
			users_amount = Integer.valueOf(I_applet.getParameter(decryptString("")));
		}
		catch(Exception e)
		{
			users_amount = 0;
		}

		try{

		String host                 = I_applet.getParameter(decryptString(""));
                 if(host!=null)
		{
	        // The host always comes from the code base, and the parameter is parsed as the port: a
	        // value of "5000" gives serverPort 5000.
	        serverHost = codeBase.getHost();
		    serverPort=Integer.parseInt(host);
                    // With checkFlag zero the method returns here without setting
                    // parametersLoaded, so the flag becomes true only when the parameter is
                    // absent, checkFlag is nonzero, or the port text does not parse.
                    if(checkFlag == 0)
                        return;
		}
                parametersLoaded=true;

		}catch(NumberFormatException e){parametersLoaded=true;}
	}

	/**
	 * Standalone counterpart of SetHTMLParameters: host, port and sound URLs arrive as arguments
	 * instead of applet parameters, and the library path is built from the working directory.
	 */
	public void SetExecutableParameters(String host,int port, String invitesSound, String visitorSound, String messageSound) {

            int checkFlag = NativeAudio.checkFlag;

        // Working directory's absolute path, then the value of a system property, then DllName,
        // with no separators added in between.
        DllUrl = new StringBuffer(String.valueOf( new File("").getAbsolutePath()) ).append(  System.getProperty( decryptString(  "") ) ).append(DllName).toString();

            try
            {

                // A null argument throws on trim and is caught below, giving the default URL; a
                // blank one gets the default unless checkFlag is nonzero.
                if(invitesSound.trim().equals(""))
                {
                    inviteSoundURL          =    decryptString("");

                    if(checkFlag != 0)
                        inviteSoundURL=invitesSound;

                }
                else
                                            inviteSoundURL=invitesSound;
            }
            catch(Exception e)
            {
                inviteSoundURL=  decryptString("");
            }

        try
        {

            if(visitorSound.trim().equals(""))
            {
                newVisitorSoundURL=        decryptString("");

                if(checkFlag != 0)
                    newVisitorSoundURL=visitorSound;
            }
            else{
                newVisitorSoundURL=visitorSound;
            }
        }
        catch(Exception     e)
        {
            newVisitorSoundURL=                decryptString("");
        }

    try
    {

        if(messageSound.trim().equals(""))
        {
            newMessageSoundURL=             decryptString("");

            if(checkFlag != 0)
                newMessageSoundURL=messageSound;
        }
        else
                        newMessageSoundURL=messageSound;
    }
    catch(Exception    e)
    {
        newMessageSoundURL=                decryptString("");
    }


		try{

		// String.valueOf of an int is never null and always parses back, so this branch always
		// runs and the catch cannot fire; port 5060 gives serverPort 5060.
		String portString= String.valueOf(port);
		if(portString!=null)
		{
		    serverHost=
                    host;

			serverPort=Integer.parseInt(portString);
                        // With checkFlag zero this returns before parametersLoaded is set, as in
                        // the applet path.
                        if(checkFlag == 0)
                            return;
		}
                parametersLoaded=true;

		}catch(NumberFormatException     e){parametersLoaded=true;}

             }

	/**
	 * Set only by the two parameter methods, on the paths noted there.
	 */
	static boolean parametersLoaded=false;

	public static String getText(String code)
	{
		// iConnector must already be assigned; the result is whatever the dispatcher maps the code
		// to.
		return iConnector.getResource(code);
    }

	/**
	 * Filled only by SetHTMLParameters, from an applet parameter.
	 */
	public static int users_amount=0;

	static String             defaultName=

	decryptString(		"" );

	public static boolean enabled;
	/**
	 * Applies XOR with a key that cycles through five values to each character; XOR is its own
	 * inverse, so the same call both encodes and decodes. At index 7, 7 % 5 is 2, giving key 6, so
	 * 'A' (65) becomes 65 ^ 6 = 71, 'G'.
	 */
	private static String decryptString(String encryptedString)
	{
		char[] cad=encryptedString.toCharArray();
	    int longitud=cad.length;
	    // XOR each character with a key that repeats every five characters
	    for(int i=0;i<longitud;i++)
	    {
	        int key;
	        switch(i%5)
	        {
	            case 0:  key=38; break;
	            case 1:  key=64; break;
	            case 2:  key=6;  break;
	            case 3:  key=66; break;
	            default: key=78; break;
	        }
	        // Every key is below 128, so only the low seven bits of each character can change.
	        cad[i]=(char)(cad[i]^key);
	    }

	    String clearText=new String(cad);

	    return clearText;
	}

}
