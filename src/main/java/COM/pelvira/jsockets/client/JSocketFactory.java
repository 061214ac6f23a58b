/*
 * Holds the server URL and client properties, works out proxy, OEM and authentication settings
 * once, and hands out JSocketImpl objects that share them. Installed through
 * JSocket.setSocketImplFactory, it is asked for an impl by each JSocket constructor, and
 * JSocketImpl later reads its oemString, authUser and authPwd when opening an acceptor.
 */
package COM.pelvira.jsockets.client;

import COM.pelvira.jsockets.util.Base64;
import COM.pelvira.jsockets.util.PropUtls;

import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.util.Properties;

/**
 *  JSocketFactory class - construct with the desired jsockets url and client socket properties
 *  (see {@link COM.pelvira.jsockets.client.ClientConstants}).
 *  
 *  <p>Once constructed, the factory can be set to be the default as such:
 * <java>
 * JSocket.setSocketImplFactory( factory );
 * </java>
 *
 * @see				COM.pelvira.jsockets.client.JSocket
 * @see				COM.pelvira.jsockets.client.ClientConstants
 */
public class JSocketFactory implements SocketImplFactory, ClientConstants {
  String urlStr;
  Properties props;

  boolean proxyUse;
  String proxyHost;
  String proxyPort;
  String proxyAuthString;
  Properties systemProps;

  String user;
  String password;
  String oemString;

  String authUser;
  String authPwd;


  private JSocketFactory() {
  }

  public JSocketFactory(String urlStr, Properties props) {
    this.urlStr = urlStr;
    // The clone is what every impl receives; the settings below are read from the caller's object,
    // which holds the same entries at this point.
    this.props = (Properties)props.clone();

    proxyUse = PropUtls.getBool( props, PROP_PROXY_USE, DEF_PROXY_USE );
    proxyHost = PropUtls.getString( props, PROP_PROXY_HOST, DEF_PROXY_HOST );
    proxyPort = PropUtls.getString( props, PROP_PROXY_PORT, DEF_PROXY_PORT );

    // The auth string is built only when a user is given; a missing password defaults to empty, so
    // user a becomes the Base64 form of "a:".
    String proxyUser = PropUtls.getString( props, PROP_PROXY_USER, null );
    String proxyPwd = PropUtls.getString( props, PROP_PROXY_PASSWORD, "" );
    if( proxyUser != null )	
      proxyAuthString = Base64.base64Encode( proxyUser + ":" + proxyPwd );

    this.oemString = PropUtls.getString( props, PROP_OEM_STRING, null );
    if( this.oemString != null )
      this.oemString = Base64.base64Encode( this.oemString );

    this.authUser = PropUtls.getString( props, PROP_AUTH_USER, null );
    this.authPwd = PropUtls.getString( props, PROP_AUTH_PWD, null );

    // System properties are captured only when a proxy is in use; otherwise systemProps stays
    // null.
    if( proxyUse )
      systemProps = System.getProperties();
    // Static, so the most recently constructed factory decides stack-trace printing for every
    // ClientException in the process.
    ClientException.debug =  PropUtls.getBool( props, ClientConstants.PROP_CLIENT_DEBUG, ClientConstants.DEF_CLIENT_DEBUG);
  }

  /**
   * SocketImplFactory cannot throw checked exceptions, so a ClientException is rethrown wrapped in
   * RuntimeException.
   */
  public SocketImpl createSocketImpl() {
    try {
      return new JSocketImpl( urlStr, props, false, this );
    } catch (ClientException e) {
      throw new RuntimeException( e );
    }
  }

  /**
   * Same as above, but the impl is bound to the given session id and builds its streams and writer
   * at once.
   */
  public SocketImpl createSocketImpl(int socketID) {
    try {
      return new JSocketImpl( urlStr, props, socketID, this);
    } catch (ClientException e) {
      throw new RuntimeException( e );
    }
  }
}
