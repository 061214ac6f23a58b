package COM.pelvira.jsockets.client;

import COM.pelvira.jsockets.util.JSocketsConstants;

/**
 *  Defines constants/defaults for properties passed on construction of a <code>JSocketFactory</code>
 *  object, as well as other various system wide constant attributes.
 *
 *  @see				COM.pelvira.jsockets.client.JSocketFactory
 */
public interface ClientConstants extends JSocketsConstants {
	/**
	 *  Property passed to the factory constructor (int).
	 *  Maximum number of communication errors before we really stop trying.
	 */	
	String PROP_MAX_IO_ERRORS = "MAX_IO_ERRORS";
	/** 
	 *  Property passed to the factory constructor (long).
	 *  Maximum number of seconds to wait for the writer threads to start before aborting the connection.
	 */
	String PROP_MAX_WAIT_WRITER_START = "MAX_WAIT_WRITER_START";
	/** 
	 *  Property passed to the factory constructor (long).
	 *  Maximum number of seconds to wait for the reader threads to start before aborting the connection.
	 */
	String PROP_MAX_WAIT_READER_START = "MAX_WAIT_READER_START";
	/**  
	 *  Property passed to the factory constructor (long).
	 *  Maximum number of seconds any client thread will sleep between communication attempts when the 
	 *  synchronous reader is out of sync with the JSockets Server.
	 */
	String PROP_MAX_SYNC_SLEEP = "MAX_SYNC_SLEEP";
	/** 
	 *  Property passed to the factory constructor (long).
	 *  Delay interval between retries in seconds. 
	 */
	String PROP_TRANSPORT_RETRY_SLEEP = "TRANSPORT_RETRY_SLEEP";
	/** 
	 *  Property passed to the factory constructor (int).
	 *  Output queue buffer size.
	 */
	String PROP_CLIENT_OUTPUT_BUFFER_SIZE = "CLIENT_OUTPUT_BUFFER_SIZE";
	/** 
	 *  Property passed to the factory constructor (int).
	 *  Output queue minimum remaining buffer space (bytes) before a data packet response is sent back to the server.
	 */
	String PROP_CLIENT_OUTPUT_BUFFER_RSP_SIZE = "CLIENT_OUTPUT_BUFFER_RSP_SIZE";
	/** 
	 *  Property passed to the factory constructor (int).
	 *  Actual length of the input buffer.
	 */
	String PROP_CLIENT_INPUT_BUFFER_SIZE = "CLIENT_INPUT_BUFFER_SIZE";
	/** 
	 *  Property passed to the factory constructor (int).
	 *  The length of the remaining input buffer beyond which one or more packet requests will be issued to the server.
	 */
	String PROP_CLIENT_INPUT_BUFFER_REQ_SIZE = "CLIENT_INPUT_BUFFER_REQ_SIZE";
	/** 
	 *  Property passed to the factory constructor (int).
	 *  Number of times the client tries to connect.
	 */
	String PROP_CONNECT_ATTEMPTS = "CONNECT_ATTEMPTS";
	/** 
	 *  Property passed to the factory constructor (long).
	 *  Defines the maximum number of seconds to wait for writer threads to finish before 
	 *  forcibly terminating the connection when a call to <code>Socket.close()</code> is received.  
	 */
	String PROP_MAX_CLOSE_WAIT = "MAX_CLOSE_WAIT";
	/** 
	 *  Property passed to the factory constructor (boolean).
	 *  If set, then print various statements while the jsockets engine is running.
	 */
	String PROP_CLIENT_DEBUG = "CLIENT_DEBUG";
	/** 
	 *  Property passed to the factory constructor (boolean).
	 *  If set, then instruct the writer to immediately "Nagle" the socket.  
	 */
	String PROP_NAGLE_TIMER = "NAGLE_TIMER";
	/** 
	 *  Property passed to the factory constructor (boolean).
	 *  Are we using a HTTP proxy.
	 */
	String PROP_PROXY_USE = "PROXY_USE";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  HTTP proxy host name.
	 */
	String PROP_PROXY_HOST = "PROXY_HOST";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  HTTP proxy host port.
	 */
	String PROP_PROXY_PORT = "PROXY_PORT";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  HTTP proxy username.
	 */
	String PROP_PROXY_USER = "PROXY_USER";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  HTTP proxy username password.
	 */
	String PROP_PROXY_PASSWORD = "PROXY_PASSWORD";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  Defines the OEM string associated with this application (if any).
	 */
	String PROP_OEM_STRING = "OEM_STRING";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  Username to authenticate with the Jsockets Server on a listen level, if 
	 *  authentication is enabled.
	 */
	String PROP_AUTH_USER = "AUTH_USER";
	/** 
	 *  Property passed to the factory constructor (String).
	 *  Password to authenticate with the Jsockets Server on a listen level, if 
	 *  authentication is enabled.
	 */
	String PROP_AUTH_PWD = "AUTH_PWD";

	/* -------------------------------- DEFAULTS --------------------------------- */
	/** default maximum num io errors allowed for a connection */
	int DEF_MAX_IO_ERRORS = 0;
	/**
	 * Units are seconds, matching the property descriptions; callers multiply by 1000 where
	 * milliseconds are needed.
	 */
	long DEF_MAX_WAIT_WRITER_START = 30;
	long DEF_MAX_WAIT_READER_START = 30;
	long DEF_MAX_SYNC_SLEEP = 10;
	/**
	 * Zero means retries follow each other with no pause.
	 */
	long DEF_TRANSPORT_RETRY_SLEEP = 0;
	/**
	 * Byte sizes for the packet input and output streams built in JSocketImpl.
	 */
	int DEF_CLIENT_OUTPUT_BUFFER_SIZE = 1024;
	int DEF_CLIENT_OUTPUT_BUFFER_RSP_SIZE = 50;
	int DEF_CLIENT_INPUT_BUFFER_SIZE = 1024;
	int DEF_CLIENT_INPUT_BUFFER_REQ_SIZE = 50;
	/**
	 * A single attempt by default, so a failed first connect is not retried.
	 */
	int DEF_CONNECT_ATTEMPTS = 1;
	long DEF_MAX_CLOSE_WAIT = 5;
	boolean DEF_CLIENT_DEBUG = false;
	/**
	 * Used instead of DEF_MAX_IO_ERRORS when an acceptor binds, so listening tolerates five
	 * consecutive errors while a plain client default is zero.
	 */
	int DEF_ACCEPTOR_MAX_IO_ERRORS = 5;
	boolean DEF_PROXY_USE = false;
	String DEF_PROXY_HOST = "";
	/**
	 * Kept as a string because the proxy port property is read with getString, and "-1" marks no
	 * port.
	 */
	String DEF_PROXY_PORT = "-1";
	/**
	 * Starting capacity of the acceptor's request and response packets; Packet grows it as data is
	 * appended.
	 */
	int ACCEPTOR_PACKET_INITIAL_SIZE = 50;
	String ERR_NO_JSOCKET_FACTORY_SET = "No JSocketFactory factory specified";
}
