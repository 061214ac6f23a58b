/*
 * Opens a small window that asks for a URL and feeds the text read from it, one line at a time,
 * into a DrawCanvas through parseMsg. Pressing Enter in the field loads the URL and leaves the
 * window open. Apply loads it and then hides the window, and Cancel only hides it.
 */
package com.belvitor.belroto.client;

import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UrlLoad extends Frame {

    DrawCanvas dc;
    TextField tf;
    
    private void fetchURL(String u) {
	URL url;
	InputStream s;
	DataInputStream d;
	
	try {
	    // A malformed URL raises a subclass of IOException, so it is logged and the method returns
	    // like a failed open.
	    url = new URL(u);
	    s = url.openStream();
	    d = new DataInputStream(s);
	} catch (java.io.IOException e) {
	    ClientLog.getDelegate().println("Unable to open URL - " + u);
	    return;
        }
	
	while(true) {
	    String l;
	    try {
	        // A read error ends the loop like end of stream, so lines already read stay applied to
	        // the canvas.
	        l = d.readLine();
	    } catch (java.io.IOException e) {
	        break;
	    }
	    if(l == null) break;
	    dc.parseMsg(l);
	}
	
	// Errors while closing are ignored because all lines have already been processed.
	try {
	    d.close();
	    s.close();
        } catch (java.io.IOException e) {
	    /* ignored */
        }
    }

    public boolean action(Event e, Object arg) {
    
        // Every button hides the window, but only the one labelled Apply loads the URL first.
        if(e.target instanceof Button) {
	    if("Apply".equals(arg)) {
	        fetchURL(tf.getText());
	    }
	    hide();
	}
	if (e.target instanceof java.awt.TextField) {
	fetchURL(tf.getText());
	}
	return true;
    }
	
    public UrlLoad(DrawCanvas d) {
    
        super("URL Load");
	resize(380, 120);
	dc = d;
    	Container cen = new Panel();
    	cen.setLayout(new FlowLayout(FlowLayout.CENTER));
	tf = new TextField("http://", 30);
	cen.add(new Label("URL: "));
	cen.add(tf);
	Container bot = new Panel();
	bot.add(new Button("Apply"));
	bot.add(new Button("Cancel"));
    	add("Center", cen);
	add("South", bot);
    }
 	
}
