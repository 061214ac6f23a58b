/*
 * Read-only applet that replays a session log. start builds a FormWindow board once, then loads
 * the file named by the sessionLogURL parameter into the board's SessionLogPlayer through a
 * UrlLoader with a ConsoleLoadListener built on the board. Setup mirrors SaveFilePlayerApplet, but
 * no toolbar is added and every feature is reported as available.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.download.ConsoleLoadListener;
import com.belvitor.belroto.utils.download.UrlLoader;

import java.awt.BorderLayout;

public class SessionLogPlayerApplet extends BaseClient 
{


	private final WindowUtils log3 = WindowUtils.getInstance();

    public  SessionLogPlayerApplet() {
    }


	@Override
	public final ResourceProvider getToolbar()
    {
        // Created on the first call and cached in mediaLoader; initPlayer builds the board from
        // it.
        if(mediaLoader == null)
        {
            AppletBridge bridge = this.getRoot();
           
            isAppletMode();

            mediaLoader =  new PlayerResources(bridge, buildImagesUrl());

        }
        return mediaLoader;
    }

    /**
     * Builds the board only on the first call and returns the existing one afterwards; the board
     * fills the center with no toolbar, and the canvas takes sKey as both session key and owner
     * id.
     */
    private WorkScreen initPlayer(String sKey)
    {        
        if(this.board!=null)
            return this.board;
        else
        {
            board = new FormWindow(1, (ImageResourceLoader) getToolbar(), this);
			board.level = 2;

			add(board, "Center");

            showStatus("Login successful ...");

            WhiteboardCanvas d = this.board.canvas;
            getToolbar().get("background");
            d.initDefaults();
            d.setSessionKey(sKey);
            d.setOwnerId(sKey);
            
            log3.refresh(this);
            
            
        }
        return board;
    }

    @Override
    public final boolean hasFeature(String s)
    {
            // Unlike SaveFilePlayerApplet, every feature is reported available.
            return true;
    }

    @Override
    public final boolean isEditable()
    {
        // Always false, keeping the player read-only.
        return false;
    }
    
    @Override
    public final boolean isEnabled(String s, int i)
    {
        return false;
    }

	@Override
	public void start() 
    {
    	System.out.println("SessionLogPlayerApplet::start");
    	
    	SessionLogPlayerApplet applet=this;
    	
        String sessionFileURL= applet.getParameter("sessionLogURL");

		// The first start puts the applet in session mode 4 with key "@" before building the
		// board, which passes the key on to the canvas.
		if(applet.board== null)
        {
	        applet.sessionMode = 4;
    	    applet.eventId = null;
        	applet.setSessionKey("@");

        	applet.initPlayer(applet.getSessionKey());
		}

        applet.board.showSuccessMessage("");
        applet.board.enable();

        // session description
        String description = applet.getParameter("description");
		if (!Utilities.isBlank(description))
		    applet.board.showGrayMessage(description);

		//
        // SessionFile Loader
        //
        SessionLogPlayer loader = applet.board.getChatSession();
        
        ConsoleLoadListener listener= new ConsoleLoadListener(applet.board);
        // The loader feeds the fetched log into the board's SessionLogPlayer, and load receives
        // the listener built on the board.
        UrlLoader urlLoader=new UrlLoader(loader);
        urlLoader.load(sessionFileURL, listener);   
    }

	@Override
	public void init()
    {
		System.out.println("SessionLogPlayerApplet::init");
        
        super.init();
        setLayout(new BorderLayout());										
    }

    @Override
    public void stop()
    {
        super.stopServices();
    }

    @Override
    public final void refresh()
    {
        // refresh only reruns init, which repeats the base setup and resets the layout.
        init();
    }

	@Override
	public final void handleCommand(int command) {

	}
}
