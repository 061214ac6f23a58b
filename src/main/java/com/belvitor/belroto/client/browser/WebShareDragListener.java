/*
 * Reacts to mouse drags over a web view by committing the work screen canvas's current shape. In
 * wide layout it also builds a colon-joined status message and passes it to the client's
 * hasFeature call.
 */
package com.belvitor.belroto.client.browser;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.WorkScreen;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public final class WebShareDragListener extends MouseMotionAdapter {
	
	private WorkScreen client;
	private HtmlView view;
	
	public WebShareDragListener(WorkScreen client, HtmlView view) { 
		this.client = client;
		this.view = view;
	} 

	public final void mouseDragged(MouseEvent e) { 
		// If either reference is null the drag is ignored entirely.
		if (client != null && view != null) {
			client.getCanvas().commitShape();

			// send a status alert about the drawing attempt
			if (client.isWideLayout()) {
				String senderUserId = client.getClient().getVersion();
				String[] components = {"StatusMessage", senderUserId, client.getScreenName(), "1",
						"The student is trying to draw on the WebShare. Please click the copy button."};
				// For example, version v and screen name s give "StatusMessage:v:s:1:The student
				// is trying…"; the fixed text has no colons, so the parts split back cleanly.
				String statusMessage = Utilities.join(components, ":")
						.toString();
				client.getClient().hasFeature(statusMessage);
			}

		}
	}
}
