/*
 * Listens on the given port with a backlog of 50, and accept hands each incoming connection to a
 * new JSocket through implAccept instead of a plain Socket.
 */
package COM.pelvira.jsockets.client;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerJSocket extends ServerSocket implements ClientConstants {

    public ServerJSocket (int port) throws IOException {
        super (port, 50, null);
    }

    public ServerJSocket (int port, String URL, String callback_serverURL) throws IOException {
        super (port, 50, null);
    }

    public Socket accept() throws IOException {
        Socket s = new JSocket();
        implAccept (s);
        return s;
    }

}
