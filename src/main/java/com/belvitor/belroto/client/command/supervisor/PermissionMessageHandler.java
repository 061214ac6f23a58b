package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.WorkScreen;

import java.util.StringTokenizer;

/**
 * Responsible for processing permission messages.
 *
 */
public class PermissionMessageHandler
			implements ResourceMarker {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

    /**
     * Keeps the supervisor whose board and permissions this handler changes.
     */
    public PermissionMessageHandler(Supervisor supervisor) {
        this.supervisor = supervisor;
    }
    
    /**
     * Grants the specified permissions to the specified user.
     *
     * @param tokens the message tokens
     */
	public void processUnLock(StringTokenizer tokens) {
        applyLock(true, tokens);
    }

    /**
     * Revokes the specified permissions from the specified user.
     *
     * @param tokens the message tokens
     */
	public void processLock(StringTokenizer tokens) {
        applyLock(false, tokens);
    }

    /**
     * Applies the permission change.
     *
     * @param grant <code>true</code> to grant permission, <code>false</code> to
     *                  revoke permission.
     * @param tokens the message tokens
     */
    private void applyLock(boolean grant, StringTokenizer tokens) {
        String origin = tokens.nextToken(), client = tokens.nextToken();
		// The permission value must be an integer; it is parsed before the board check, so a bad
		// value throws even when there is no board.
		int permissions = Integer.parseInt(tokens.nextToken());
        WorkScreen board = supervisor.getBoard();
        // Without a board the permission change is dropped.
        if (board == null) {
            return;
        }
        // The permission applies to the other party: the client when the supervisor sent the
        // change, otherwise the sender.
        String name = origin.equals(supervisor.getUserName())? client : origin;
        supervisor.setPermission(name, grant, permissions);
    }

}
