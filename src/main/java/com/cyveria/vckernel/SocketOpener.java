/*
 * Opens, as a privileged action, a TCP socket to the interlocutor's IP on Messages.p2p_File_Port,
 * returning it to AccessController.doPrivileged's caller.
 */
package com.cyveria.vckernel;

import java.net.Socket;
import java.security.PrivilegedExceptionAction;

final class SocketOpener implements PrivilegedExceptionAction {

    final FileTransmitter transmitter;

    SocketOpener(FileTransmitter transmitter) {
        this.transmitter = transmitter;
    }

    public Object run() throws Exception {
        return new Socket(Messages.user.getInterlocutorIP(), Messages.p2p_File_Port);
    }

}
