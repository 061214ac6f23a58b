/*
 * Read-only applet that shows one saved drawing. On start it builds a player board with a toolbar
 * once, then resolves the savedFileURL parameter against an http root built from webRoot and loads
 * that drawing into the board. getToolbar lazily creates the PlayerResources the board is built
 * from, and initPlayer runs before start uses board. Editing, features, enabled checks and
 * commands all answer no or do nothing.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.net.URL;

public class SaveFilePlayerApplet extends BaseClient
{

    private final WindowUtils log2 = WindowUtils.getInstance();
    public SaveFilePlayerApplet() {}

	@Override
	public final ResourceProvider getToolbar()
    {
        // Created on the first call and cached in mediaLoader; initPlayer builds the board from
        // it.
        if(mediaLoader == null)
        {
            AppletBridge bridge = this.getRoot();
           
            isAppletMode();

            mediaLoader =  new PlayerResources(bridge, super.buildImagesUrl());

        }
        return mediaLoader;
    }

    /**
     * Builds the board only on the first call and returns the existing one afterwards. The toolbar
     * goes north and is kept for getPanel, the board fills the center, and the canvas takes sKey
     * as both session key and owner id.
     */
    private WorkScreen initPlayer(String sKey)
    {
        if(this.board!=null)
            return this.board;
        else
        {
            board = new StartupPanel((ImageResourceLoader) getToolbar(), this);
            ToolbarPanel wtools = this.board.getToolbar();

            northPanel = wtools;

            // add toolbar
            this.add(wtools, "North");       
            board.level = 2;

            add(board, "Center");

            WhiteboardCanvas d = board.canvas;
            getToolbar().get("background");
            d.initDefaults();
            d.setSessionKey(sKey);
            d.setOwnerId(sKey);
            
            log2.refresh(this);
            
            
        }
        return board;
    }

    private ToolbarPanel northPanel;

  
	@Override
	public void start()
    {
    	System.out.println("SaveFileApplet::start");
    	
    	SaveFilePlayerApplet applet=this;
        parentLoader.setLayoutType(1);    	
    	
        String sSaveFileURL= applet.getParameter("savedFileURL");
        String sWebRoot = applet.getParameter("webRoot");

		// The first start puts the applet in session mode 4 with key "@" before building the
		// board; initPlayer passes that key to the canvas, where CanvasInputHandler compares it
		// with "@" to add shapes locked.
		if(applet.board== null)
        {
	        applet.sessionMode = 4;
    	    applet.eventId = null;
        	applet.setSessionKey("@");
        	applet.initPlayer(applet.getSessionKey());
		}

        applet.board.showSuccessMessage("");
        applet.board.enable();

        // SaveFile description
        String description = applet.getParameter("description");
		if (!Utilities.isBlank(description))
		    applet.board.showGrayMessage(description);
	    try
	    {
			URL rootURL = null;
			URL sessionURL= null;

			// A relative savedFileURL is resolved under this http root, and an absolute one
			// replaces it, following java.net.URL resolution.
			rootURL = new URL("http://"+sWebRoot+"/");

			System.out.println("Loading URL " + rootURL + " save=" + sSaveFileURL);

			sessionURL = new URL(rootURL, sSaveFileURL);
			applet.board.loadDrawingUrl(sessionURL, true, "", "");

  			applet.board.setBrushSize(2);
			applet.board.setBrushSize(1);   // switch the brush size back and forth

    	}
        catch(Exception e)
        {
		    // A malformed URL or failed load appears as an error message on the board instead of
		    // stopping the applet.
		    e.printStackTrace();
            applet.board.showErrorMessage(e.getMessage());
        }
    }


    @Override
    public void init()
    {
    	System.out.println("SaveFileApplet::init");
        
        super.init();
        setLayout(new BorderLayout());
    }

    @Override
    public void stop()
    {
        super.stopServices();
    }

    @Override
    public final boolean isEditable()
    {
        // Always false, keeping the player read-only.
        return false;
    }

    @Override
    public final void refresh()
    {
        // refresh only reruns init, which repeats the base setup and resets the layout.
        init();
    }

    @Override
    public final boolean isEnabled(String s, int i)
    {
        return false;
    }
    @Override
    public final boolean hasFeature(String s)
    {
            return false;
    }

	@Override
	public final void handleCommand(int command) {
	}

    @Override
    public final Panel getPanel()
    {
        // Null until initPlayer has stored the toolbar.
        return northPanel;
    }
	
	

}
