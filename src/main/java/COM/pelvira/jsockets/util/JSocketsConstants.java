package COM.pelvira.jsockets.util;

//=====================================================================================================================
//===                                    INTERFACE (JSocketsConstants)                                             ====
//=====================================================================================================================
/**
* Describes all constants that can be used
* with the JSockets application.
*/
public interface JSocketsConstants
{
   //JSockets packet info
   public static final String  VERSION                   = "1.9.6";
   /**
    * The protocol version must fit in one byte, 0x00 to 0xff.
    */
   public static final int     PROTOCOL_VERSION          = 0; //Packet version to use for communications (0x00 to 0xff)
   
   /**
    * These link-type codes and their text names are paired by value, so change each pair together.
    */
   public static final int     LINK_COMM_READER          = 0; //Client connection-type (1st type)
   public static final String  LINK_COMM_READER_TXT      = "Reader";
   public static final int     LINK_COMM_WRITER          = 1; //Client connection-type (2nd type)
   public static final String  LINK_COMM_WRITER_TXT      = "Writer";
   public static final int     LINK_COMM_ACCEPTOR        = 2; //Server connection-type (3rd type)
   public static final String  LINK_COMM_ACCEPTOR_TXT    = "Acceptor";
   
   public static final int     DEF_PACKET_BUFFER_SIZE    = 1024; //Default size of a Packet buffer
   /**
    * This is in milliseconds, unlike the second-based sleep properties Writer reads.
    */
   public static final long    DEF_NAGLE_TIMER           = 250; //Nagle's algorithm delivery timer calculated in milliseconds
   public static final int     DEF_MAX_IO_ERRORS         = 5; //Default number of times we can get I/O errors before throwing an exception

   //Connection options
   public static final String  CONN_OPT_BOOL_TCPNODELAY  = "TCPNODELAY";
   public static final String  CONN_OPT_INT_SOTIMEOUT    = "SOTIMEOUT";

   //Packet types
   public static final int     PTYPE_UNSET               = 0;  //Do not use
   public static final int     PTYPE_ACK                 = 1;  //Acknowledge packet
   public static final int     PTYPE_COPT                = 2;  //Connection options
   public static final int     PTYPE_CONN                = 3;  //Connect (Client tells Server what to do)
   public static final int     PTYPE_DATA                = 4;  //Data
   public static final int     PTYPE_ACCEPT              = 5;  //Accept 
   public static final int     PTYPE_HAND                = 6;  //Handshaking
   public static final int     PTYPE_CLOSE               = 7;  //Close connection
   public static final int     PTYPE_OOB                 = 8;  //Out of band
   public static final int     PTYPE_PING                = 9;  //Ping packet
   public static final int     PTYPE_TERM                = 10; //Termination
   public static final int     PTYPE_EOIS                = 11; //End of input stream
   public static final int     PTYPE_PECHO               = 12; //Password echo packet
   /**
    * CONNA is a separate connect request type for the factory's accept queue, distinct from CONN.
    */
   public static final int     PTYPE_CONNA               = 13; //Special connect request for Factory Accept queue
   
   //Shortcuts
   public static final String  NOT_IMPLEMENTED_COMING_SOON = "Not implemented ... coming soon.";
   public static final String  NOT_IMPLEMENTED             = "Not implemented for JSockets.";
   public static final String  EMPTY_STRING                = "";
   /**
    * The vertical bar separates fields in connect payloads, so field values containing "|" would
    * split wrongly.
    */
   public static final String  DELIM_VERTICAL_BAR          = "|";
   public static final String  DELIM_COMMA                 = ",";
   public static final String  DELIM_DASH                  = "-";
   public static final String  DELIM_COLON                 = ":";
   public static final String  DELIM_EQUAL_SIGN            = "=";
   public static final String  DELIM_SPACE                 = " ";
}
