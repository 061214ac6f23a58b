/*
 * Carries one JSockets connection, or an acceptor, over packets that Poster sends to the server
 * URL. A client connection comes from connect, which builds the packet input and output streams, a
 * Writer that establishes the link, then a Reader. An acceptor needs bind, listen and accept in
 * that order: bind loads retry settings, listen creates the request and response packets and the
 * URL that accept and close reuse, and accept fills a second JSocketImpl with this one's settings
 * plus a new session id. Options are stored locally and pushed to the writer when it exists.
 */
package COM.pelvira.jsockets.client;

import COM.pelvira.jsockets.util.PropUtls;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketOptions;
import java.net.URL;
import java.util.Properties;

class JSocketImpl extends SocketImpl implements ClientConstants, LinkComm  {

  FileDescriptor fd;
  InetAddress address; 
  int port = -1;
  int localPort = -1;

  private int server_id;
  private int session_id;
  private boolean acceptor = false;

  private Packet pkt;
  private Packet rsp;
  /**
   * Both counters start at -1 until a packet number is recorded through the LinkComm setters.
   */
  private int last_pkt_rcvd=-1;
  private int last_pkt_sent=-1;
  /**
   * Acceptor retry settings; bind overwrites all three, otherwise listen and accept use these
   * initial values.
   */
  private int max_consecutive_errs=5;
  private long max_sync_sleep = 10;
  private long transportRetryInterval;


  Reader reader;
  Writer writer;

  boolean stream=true;
  boolean tcpNoDelay=false;
  int soTimeout;

  PacketInputStream pIn;
  PacketOutputStream pOut;

  private String urlStr;
  private URL url;
  private Properties props;
  JSocketFactory factory;
  /**
   * Set by close; accept checks it after each empty reply, so a close from another thread ends its
   * wait at the next reply.
   */
  boolean isClosed = false;

  private boolean debug  = false; 

  JSocketImpl() {
  }

  /**
   * Stores only the URL, properties and factory; streams, writer and reader are created later by
   * connect or, for an accepted socket, by accept.
   */
  JSocketImpl( String urlStr, Properties props, boolean stream, JSocketFactory jsf ) throws ClientException {
    this.urlStr = urlStr;
    this.props = props;
    this.factory = jsf;
    this.debug = PropUtls.getBool( props, PROP_CLIENT_DEBUG, DEF_CLIENT_DEBUG);
  }


  /**
   * Prepares a socket for an existing session: streams sized from the buffer properties, 1024
   * bytes each by default, and a writer bound to this impl.
   */
  JSocketImpl( String urlStr, Properties props, int sessionID, JSocketFactory jsf ) throws ClientException {
    this.urlStr = urlStr;
    this.props = props;
    this.factory = jsf;
    this.session_id = sessionID;
    this.debug = PropUtls.getBool( props, PROP_CLIENT_DEBUG, DEF_CLIENT_DEBUG);

    pIn = new PacketInputStream( this, PropUtls.getInt( props, PROP_CLIENT_INPUT_BUFFER_SIZE, DEF_CLIENT_INPUT_BUFFER_SIZE ));
    pOut = new PacketOutputStream( this, PropUtls.getInt( props, PROP_CLIENT_OUTPUT_BUFFER_SIZE, DEF_CLIENT_OUTPUT_BUFFER_SIZE ) );

    writer = new Writer( this.urlStr, props, this);
  }

  public int getPort() {
    return port;
  }

  int getSessionId() {
    return session_id;
  }

  void setSessionId(int socketID) {
    session_id = socketID;
  }

  int getServerId() {
    return server_id;
  }

  void setServerId(int ID) {
    server_id = ID;
  }

  protected void create(boolean stream) throws IOException {
    this.stream = stream;
    if (stream == false) {
      throw new IOException("Not implemented ... coming soon.");
    }
  }


  protected void connect(String host, int port) throws IOException {
    try {
      // Streams come before the writer and the writer before the reader, since the writer
      // establishes the link the reader then uses.
      pIn = new PacketInputStream( this, PropUtls.getInt( props, PROP_CLIENT_INPUT_BUFFER_SIZE, DEF_CLIENT_INPUT_BUFFER_SIZE ));
      pOut = new PacketOutputStream( this, PropUtls.getInt( props, PROP_CLIENT_OUTPUT_BUFFER_SIZE, DEF_CLIENT_OUTPUT_BUFFER_SIZE ) );

      writer = new Writer( urlStr, props, this );
      // this call establishes the socket connection
      writer.establishSocketConnection( host, port );

      // On a fresh impl a failed establish leaves reader null, so the cleanup below skips it.
      reader = new Reader( urlStr, props, this );
    } catch ( Exception e ) {
      // Each part closes in its own try so one failure still lets the rest close; those errors are
      // printed only in debug mode.
      try {
        if( writer != null )
          writer.close();
      } catch ( Exception ee ) {
        if( this.debug )
          ee.printStackTrace();
      }
      try {
        if( reader != null )
          reader.close();
      } catch ( Exception ee ) {
        if( this.debug )
          ee.printStackTrace();
      }
      try {
        if( pIn != null )
          pIn.close();
      } catch ( Exception ee ) {
        if( this.debug )
          ee.printStackTrace();
      }
      try {
        if( pOut != null )
          pOut.close();
      } catch ( Exception ee ) {
        if( this.debug )
          ee.printStackTrace();
      }
      // IOExceptions pass through unchanged; any other failure is wrapped, keeping only its
      // toString as the message.
      if( e instanceof IOException )
        throw (IOException)e;

      if( this.debug )
        e.printStackTrace();
      throw new IOException( e.toString() );
    }
  }

  protected void connect(InetAddress address, int port) throws IOException {
    // Only the host-name form is implemented, so the address is turned into a name first.
    connect( address.getHostName(), port );
  }

  /**
   * Records the port as both remote and local port and converts second-based properties to
   * milliseconds, e.g. TRANSPORT_RETRY_SLEEP 3 gives 3000; a missing MAX_IO_ERRORS gives 5.
   */
  protected void bind(InetAddress address, int port) throws IOException {
    this.port = port; 
    this.localPort = port;

    this.max_consecutive_errs = PropUtls.getInt( props,  PROP_MAX_IO_ERRORS, 
                                  DEF_ACCEPTOR_MAX_IO_ERRORS );
    this.transportRetryInterval = PropUtls.getLong( props, PROP_TRANSPORT_RETRY_SLEEP, 
                                       DEF_TRANSPORT_RETRY_SLEEP) * 1000;    

    this.max_sync_sleep = PropUtls.getLong( props,  PROP_MAX_SYNC_SLEEP, 
                            DEF_MAX_SYNC_SLEEP ) * 1000;
  }


  // used only in acceptor case
  protected void listen(int backlog) throws IOException {
    try {
      // pkt, rsp and url are created only here, so accept and close in acceptor mode need listen
      // to have run first.
      pkt = new Packet( ACCEPTOR_PACKET_INITIAL_SIZE );
      rsp = new Packet( ACCEPTOR_PACKET_INITIAL_SIZE );
      try {
        System.getProperties().put( "proxySet", "true" );
        System.getProperties().put( "proxyHost", "proxyhost.example" );
        System.getProperties().put( "proxyPort", "80" );

        url = new URL(this.urlStr);
      } catch ( MalformedURLException e ) {
        throw new ClientException( getSessionId() + ": Caught exception creating the URL: " + e );
      }

      pkt.reset();
      // acceptor open request
      pkt.setType( 13 );
      // Data is port|backlog|oem, with a backslash when there is no OEM string; port 1099, backlog
      // 50 and no OEM give 1099|50|\.
      pkt.appendData( Integer.toString(port) );  // bind port
      pkt.appendData( "|" );
      pkt.appendData( Integer.toString(backlog) ); // backlog
      if( factory.oemString != null ) { 
        pkt.appendData( "|" );
        pkt.appendData( factory.oemString ); // oem string
      } else {
        pkt.appendData( "|" );
        pkt.appendData( "\\" ); // no oem string
      }
      // Credentials are appended only when both are set, and unlike the OEM string they are sent
      // without Base64 encoding.
      if( factory.authUser != null && factory.authPwd != null ) {
        // username
        pkt.appendData( "|" );
        pkt.appendData( factory.authUser );
        // password
        pkt.appendData( "|" );
        pkt.appendData( factory.authPwd  );
      }
      Poster.sendPacket( pkt, rsp, 2, 
                         max_consecutive_errs, "listen", 
                         transportRetryInterval, max_sync_sleep,
                         url, this, this, debug );
      // Set before the response is checked, so close still sends the acceptor close request after
      // a rejected open; any type other than 6 fails with the response text as message.
      this.acceptor = true;              
      if( rsp.getType() != 6 )
        throw new ClientException( rsp.getDataString() );
    } catch ( ClientException e ) {
      throw new IOException( e.toString() );
    }
  }

  protected void accept( SocketImpl s ) throws IOException {
    JSocketImpl jSockImpl = null;
    try { 
      // Only a JSocketImpl can receive the session; any other type becomes an IOException.
      jSockImpl = (JSocketImpl)s; 
    } catch ( Throwable e ) {
      if( this.debug )
        e.printStackTrace();
      throw new IOException( e.toString() );
    }

    try {
      pkt.reset();
      // acceptor accept request
      pkt.setType( 5 );

      // The same accept request is resent for as long as the server answers with type 1.
      while ( true ) {
        Poster.sendPacket( pkt, rsp, 2, 
                           max_consecutive_errs, "accept", 
                           transportRetryInterval, max_sync_sleep,
                           url, this, this, debug );

        switch( rsp.getType() ) {
          case 1:
            // no connection yet: keep waiting unless a timeout is set or the socket was closed
            if ( ( soTimeout != 0 ) || (isClosed == true) ) {
              throw new InterruptedIOException("Didn't get a connection");
            }
            continue;

          case 5:
            // The response body is the new session id in decimal; a non-numeric body throws
            // NumberFormatException, which is not wrapped.
            int sessionID = Integer.parseInt( rsp.getDataString() );

          // The accepted impl inherits this acceptor's port, server id, properties, factory and
          // URL, then gets its own streams, writer and reader tied to itself.
          jSockImpl.port = this.port;
          jSockImpl.server_id = this.server_id;
          jSockImpl.session_id = sessionID;
          jSockImpl.props = this.props;
          jSockImpl.factory = this.factory;
          jSockImpl.debug = this.debug;
          jSockImpl.urlStr = this.urlStr;
          jSockImpl.url = this.url;
          jSockImpl.pIn = new PacketInputStream( jSockImpl, PropUtls.getInt( props, PROP_CLIENT_INPUT_BUFFER_SIZE, DEF_CLIENT_INPUT_BUFFER_SIZE ));
          jSockImpl.pOut = new PacketOutputStream( jSockImpl, PropUtls.getInt( props, PROP_CLIENT_OUTPUT_BUFFER_SIZE, DEF_CLIENT_OUTPUT_BUFFER_SIZE ) );
          jSockImpl.writer = new Writer( jSockImpl.urlStr, jSockImpl.props, jSockImpl);
          jSockImpl.reader = new Reader( jSockImpl.urlStr, jSockImpl.props, jSockImpl );
          jSockImpl.stream = true;
          return;

          default:
            throw new ClientException("Unexpected packet returned from accept request: " + 
                                   rsp.getType());
        }
      }
    } catch( ClientException e ) {
      throw new IOException( e.toString() );
    }
  }

  protected InputStream getInputStream() throws IOException {
    return pIn;
  }

  protected OutputStream getOutputStream() throws IOException {
    return pOut;
  }

  protected int available() throws IOException {
    // Fails until connect or accept has created the input stream.
    if ( pIn == null )
      throw new IOException("Socket not connected");
    return pIn.available();
  }

  /**
   * Only SO_TIMEOUT and TCP_NODELAY are supported; other options throw SocketException.
   */
  public Object getOption(int option) throws SocketException {
    switch(option) {
      case SocketOptions.SO_TIMEOUT:
        return new Integer(soTimeout);
      case SocketOptions.TCP_NODELAY:
        return new Boolean(tcpNoDelay);
      default:
        throw new SocketException("Not implemented for JSockets.");
    }
  }

  public void setOption( int option, Object value) throws SocketException {
    switch(option) {
      case SocketOptions.TCP_NODELAY: {
        boolean newValue = ((Boolean)value).booleanValue();
        // Unchanged values send nothing; before connect the writer is null, so the value is only
        // stored locally.
        if (newValue != tcpNoDelay) {
          tcpNoDelay = newValue;
          if( writer != null )
            writer.sendSockOpts( "TCPNODELAY=" + ((Boolean)value).toString() );
        }
        break;
      }
      case SocketOptions.SO_TIMEOUT: {
        int newValue = ((Integer)value).intValue();
        if (newValue != soTimeout) {
          soTimeout = newValue;
          if( writer != null )
            writer.sendSockOpts( "SOTIMEOUT=" +((Integer)value).toString() );
        }
        break;
      }
      default:
        throw new SocketException("Not implemented for JSockets.");
    }
  }

  void setSoTimeout(int value) throws SocketException {
    setOption( SocketOptions.SO_TIMEOUT, new Integer( value ) );
  }

  int getSoTimeout() throws SocketException {
    return ( (Integer)getOption( SocketOptions.SO_TIMEOUT ) ).intValue();
  }

  protected int getLocalPort() {
    return localPort;
  }

  protected void close() throws IOException {
    // A second call returns at once.
    synchronized(this) {
      if( isClosed == true )
        return;
    }
    isClosed = true;

    // In acceptor mode the server is told first; failures of that request are ignored so local
    // resources still close.
    if ( acceptor ) {
      pkt.reset();
      // acceptor close request
      pkt.setType( 7 );
      try {
        Poster.sendPacket( pkt, rsp, 2,
                    max_consecutive_errs, "closeAcceptor", 
                    transportRetryInterval, max_sync_sleep,
                    url, this, this, debug );
      } catch ( Exception e ) {};
    }

    // Parts close in the order writer, reader, input, output; unlike connect's cleanup, the first
    // failure throws and the remaining parts stay open.
    try {
      if( writer != null )
        writer.close();
    } catch ( Exception e ) {
      if( this.debug )
        e.printStackTrace();
      throw new IOException( e.toString() );
    }
    try {
      if( reader != null )
        reader.close();
    } catch ( Exception e ) { 
      if( this.debug )
        e.printStackTrace();
      throw new IOException( e.toString() );
    }
    try {
      if( pIn != null )
        pIn.close();
    } catch ( Exception e ) {
      if( this.debug )
        e.printStackTrace();
      throw new IOException( e.toString() );
    }
    try {
      if( pOut != null )
        pOut.close();
    } catch ( Exception e ) {
      if( this.debug )
        e.printStackTrace();
      throw new IOException( e.toString() );
    }
  }

  /**
   * LinkComm accessors over the two packet counters.
   */
  public void setLastPktRcvd( int lastPkt ) {
    this.last_pkt_rcvd = lastPkt;
  }
  public int getLastPktRcvd() {
    return this.last_pkt_rcvd;
  }
  public void setLastPktSent( int lastPkt ) {
    this.last_pkt_sent = lastPkt;
  }
  public int getLastPktSent() {
    return this.last_pkt_sent;
  }

  // SocketImpl has two more abstract methods ...
  protected void connect(SocketAddress dest_addr, int timeout) {
    // Any call ends with AbstractMethodError, so callers must use the host-and-port overloads.
    throw new AbstractMethodError();      
  }

  protected void sendUrgentData(int byteData) {
    throw new AbstractMethodError();      
  }

}
