/*
 * Action event that carries a link string next to its source, always with id 0 and command
 * "LinkEvent".
 */
package com.belvitor.belroto.client.browser;

import java.awt.event.ActionEvent;

public final class LinkActionEvent extends ActionEvent { 
	/**
	 * Package-visible so WebWindowView.handleLink can read it directly.
	 */
	String link = null;

	/**
	 * Constructor for LinkActionEvent.
	 * @param source
	 */
	public LinkActionEvent(Object source, String link){
		super(source, 0, "LinkEvent");
		this.link = link;
	} 
	  
	public final String getLink(){
		return link;
	}
}
