/*
 * Bridges the WebWindow pane's link listener callbacks to a LinkHandler. A LinkEvent click is
 * wrapped in a LinkActionEvent with the same source and link, and the handler's answer is
 * returned. A raw mouse-event click always returns false.
 */
package com.belvitor.belroto.client.browser;

import horst.webwindow.event.LinkEvent;
import horst.webwindow.event.LinkListener;

public final class LinkListenerAdapter implements LinkListener {
	private LinkHandler handler;
	  
	public LinkListenerAdapter(LinkHandler handler){ 
		this.handler = handler;
	} 

	public final boolean linkClicked(LinkEvent e){   
		return handler.handleLink( new LinkActionEvent(e.getSource(), e.getLink()) ); 
	}

	public final boolean linkClicked(java.awt.event.MouseEvent event) {
		return false;
	}

	public final void mouseEnteredLink(LinkEvent e) {
		new LinkActionEvent(e.getSource(), e.getLink());
	}

	public final void mouseExitedLink(LinkEvent e)	{
		new LinkActionEvent(e.getSource(), e.getLink());
	}	
}
