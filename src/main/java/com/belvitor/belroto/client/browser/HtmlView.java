/*
 * Contract for an embeddable HTML view that can also paint itself as a sized shape. Callers load
 * pages either synchronously or asynchronously, read the view's components, page size and
 * scrollbars, and register link, page status and mouse motion listeners before calling dispose.
 */
package com.belvitor.belroto.client.browser;

import com.belvitor.belroto.shapes.SizedPainter;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseMotionListener;
import java.net.URL;

public interface HtmlView extends SizedPainter {
	public void syncLoad(String strURL);
	public void syncLoad(URL url);
	public void loadPage(URL url);
	public void loadPage(String url);  
	
	public Component getComponent(); 
	public Component getPaneComponent(); 
	public Dimension getSize();
	public String getCurrentUrl();
	public Adjustable getVScrollbar();
	public Adjustable getHScrollbar(); 
	public void addLinkHandler(LinkHandler linkHandler);
	public void addLoadListener(PageStatusListener l);
	public void addMouseMotionListener(MouseMotionListener l);
	public void dispose(); 
}
