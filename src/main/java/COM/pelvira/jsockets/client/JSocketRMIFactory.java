/*
 * Lets Java RMI open connections through JSockets, creating client sockets as JSocket objects and
 * server sockets as ServerJSocket objects.
 */
package COM.pelvira.jsockets.client;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class JSocketRMIFactory extends RMISocketFactory
                                                    implements ClientConstants {
    public JSocketRMIFactory() {
    }

    public Socket createSocket( String host, int port ) throws IOException {
        // Uses whichever factory JSocket.setSocketImplFactory installed last.
        return new JSocket( host, port );
    }

    public ServerSocket createServerSocket( int port ) throws IOException {
        return new ServerJSocket( port );
    }
}
