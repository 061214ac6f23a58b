/*
 * A java.net.Socket whose work is done by a JSocketImpl taken from a static factory. Each
 * constructor asks currentFactory for an impl, hands it to Socket's protected constructor and
 * keeps it, and the public methods forward ports, streams, options and close to that impl.
 * setSocketImplFactory must run before any constructor, since every constructor path dereferences
 * currentFactory and a null factory ends in NullPointerException. Only the host-and-port stream
 * form actually connects.
 */
package COM.pelvira.jsockets.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketOptions;
import java.net.UnknownHostException;

public class JSocket extends Socket implements ClientConstants {
  /**
   * Shared by every JSocket in the process; it is read as each socket is built, so replacing it
   * affects only sockets constructed afterwards.
   */
  static JSocketFactory currentFactory = null;
  private JSocketFactory factory = currentFactory;

  /**
   * The same object given to Socket's constructor, kept typed so methods can reach JSocketImpl's
   * package-level members such as getServerId and getSessionId.
   */
  JSocketImpl impl;

  protected JSocket() throws SocketException {
    this( (JSocketImpl)(currentFactory.createSocketImpl()) );
  }

  private JSocket(JSocketImpl impl) throws SocketException {
    super(impl);
    this.impl = impl;
  }

  /**
   * Builds a socket for a known session id; the impl stores the id and creates its packet streams
   * and writer during construction.
   */
  JSocket(int sessionID, JSocketFactory jsf) throws SocketException {
    this( (JSocketImpl)(currentFactory.createSocketImpl(sessionID)) );
  }

  /**
   * Delegates to the stream form, so the connection is made inside the constructor and any failure
   * surfaces as IOException.
   */
  public JSocket(String host,int port) throws UnknownHostException,IOException  {
    this(host,port,true);
  }

  public JSocket(InetAddress address, int port) throws IOException {
    this();
    throw new IOException("Not implemented for JSockets.");
  }

  public JSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException {
    this();
    throw new IOException("Not implemented for JSockets.");
  }

  public JSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
    this();
    throw new IOException("Not implemented for JSockets.");
  }

  public JSocket(String host,int port,boolean stream) throws IOException  {
    this( (JSocketImpl)(currentFactory.createSocketImpl()) );

    if (stream == true) {
      // connect is protected in SocketImpl but callable here because both classes share a package.
      impl.connect(host,port);
    } else {
      throw new IOException("Not implemented ... coming soon.");
    }
  }

  public JSocket(InetAddress address,int port,boolean stream) throws IOException {
    this();
    throw new IOException("Not implemented for JSockets.");
  }

  private JSocket(InetAddress address,int port,InetAddress loc_address,int localPort,boolean stream) throws IOException {
    this();
    throw new IOException("Not implemented for JSockets.");        
  }

  public InetAddress getInetAddress() {
    return null;
  }

  public InetAddress getLocalAddress() {
    return null;
  }

  public int getPort() {
    return impl.getPort();
  }

  public int getLocalPort() {
    return impl.getLocalPort();
  }

  public InputStream getInputStream() throws IOException {
    return impl.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return impl.getOutputStream();
  }

  public void setTcpNoDelay(boolean on) throws SocketException {
    // JSocketImpl.setOption records the value and passes it to the writer only when it differs
    // from the current one.
    impl.setOption(SocketOptions.TCP_NODELAY,new Boolean(on));
  }

  public boolean getTcpNoDelay() throws SocketException {
    return ((Boolean)impl.getOption(SocketOptions.TCP_NODELAY)).booleanValue();
  }

  public void setSoLinger(boolean on, int linger) throws SocketException {
    throw new SocketException("Not implemented ... coming soon.");
  }

  public int getSoLinger() throws SocketException {
    throw new SocketException("Not implemented ... coming soon.");
  }    

  public synchronized void setSoTimeout(int timeout) throws SocketException {
    impl.setOption(SocketOptions.SO_TIMEOUT,new Integer(timeout));
  }

  /**
   * Returns 0, the no-timeout value, if the impl hands back anything other than an Integer.
   */
  public synchronized int getSoTimeout() throws SocketException {
    Object o = impl.getOption(SocketOptions.SO_TIMEOUT);
    if( o instanceof Integer ) {
      return ((Integer)o).intValue();
    } else {
      return 0;
    }
  }

  public synchronized void close() throws IOException {
    impl.close();
  }

  /**
   * Reports server and session ids instead of addresses; ids 3 and 7 give Socket[serverId=3,
   * sessionId=7].
   */
  public String toString() {
    return "Socket[serverId=" + impl.getServerId() + ", sessionId=" + 
                                impl.getSessionId() + "]";
  }

  /**
   * Hides Socket's static method of the same name: it only swaps the JSocket default and leaves
   * the JDK-wide socket factory untouched.
   */
  public static synchronized void setSocketImplFactory(JSocketFactory fac) throws IOException {
    currentFactory = fac;
  }
}
