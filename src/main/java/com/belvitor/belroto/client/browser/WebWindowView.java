package com.belvitor.belroto.client.browser;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.SizedPainter;

import horst.webwindow.HTMLPane;
import horst.webwindow.event.HTMLPaneStatusEvent;
import horst.webwindow.event.HTMLPaneStatusListener;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import lombok.SneakyThrows;

/** 
 * Implementation of HTML browser component using the WebWindow component.
 * 
 */
public final class WebWindowView implements LinkHandler, HtmlView, SizedPainter, HTMLPaneStatusListener {
	/**
	 * The WebWindow is reached by reflection, so the class must be present at runtime; if it is
	 * not, the constructor only prints the error and the view is left unusable.
	 */
	private Class webWindowClass;   
	private Class htmlPaneClass;    
    private Object webWindow;
    private HTMLPane htmlPane;
    private Adjustable vScrollbar;
    private Adjustable hScrollbar;
    private Vector loadListeners;  
    private URL loadedUrl;
    private URL loadingUrl;
    
    
    static {
    	// The agent has the form "BelrotoQuickConnect_Agent:os:version:vendor:java:" plus the
    	// existing http.agent (default "mozilla") with os.arch appended straight after it, then
    	// the language in brackets.
    	final String agent = "BelrotoQuickConnect_Agent:"
    					+ System.getProperty("os.name") + ":"
    					+ System.getProperty("os.version") + ":"
    					+ System.getProperty("java.vendor") + ":"
    					+ System.getProperty("java.version")
    					+ ":"
    					+ System.getProperty("http.agent",
                "mozilla")
    					+ System.getProperty("os.arch", "")
    					+ " [" + Locale.getDefault().getLanguage() + "]";
    	final Properties properties = new Properties();
    	properties.put("http.agent", agent); 
    	// Runs once per class load, before any pane is made, so every pane sends the same agent.
    	HTMLPane.initHttpAgent(properties);
    }
	 
	// =========================================================================
    // CONSTRUCTOR
    // -------------------------------------------------------------------------
    
    public WebWindowView(boolean highSpeed){ 
    	loadListeners = new Vector();   
    	
    	try {
    		// Scrollbars start as null, so they stay null if building the window fails.
    		vScrollbar = hScrollbar = null;
	         
	        webWindowClass = Class.forName("horst.webwindow.WebWindow");
	        webWindow = webWindowClass.getConstructor(new Class[] { boolean.class }).
		    		       				newInstance(new Object[] { new Boolean(highSpeed) });
		  
		    hScrollbar = (Adjustable)webWindowClass.getMethod("getHAdjustable", null).invoke(webWindow, null);  
		    vScrollbar = (Adjustable)webWindowClass.getMethod("getVAdjustable", null).invoke(webWindow, null);  	    	
		    htmlPane = (HTMLPane)webWindowClass.getMethod("getHTMLPane", null).invoke(webWindow, null); 
		    
		    // now get the HTMLPane.class instance...
		    htmlPaneClass = htmlPane.getClass();   
	    		    	 
	    	// disable progressive image display
            htmlPaneClass.getMethod("setProgressiveImageDisplay", new Class[] { boolean.class }).invoke(htmlPane, new Object[] { Boolean.FALSE } );    
    		// Both options are set before the status listener is added, so they are already in
    		// force on the first load.
    		htmlPaneClass.getMethod("setLoadApplets", new Class[] { boolean.class }).invoke(htmlPane, new Object[] { new Boolean(true) } );    
	  
		    // add a listener to track the page load status
            Class[] paramTypes = new Class[1];
            Object[] args = new Object[1];
            paramTypes[0] = Class.forName("horst.webwindow.event.HTMLPaneStatusListener");
            args[0] = this;
            htmlPaneClass.getMethod("addHTMLPaneStatusListener", paramTypes).
							invoke(htmlPane, args);
	        	
	        // enable stylesheets
	        try {
	        	htmlPaneClass.getMethod("setStyleSheetsEnabled", new Class[] { boolean.class }).invoke(htmlPane, new Object[] { new Boolean(true) } );    
	        } 
	        catch(InvocationTargetException e) {
	        	e.printStackTrace();
	        }

	        // enable cookie handling
	        try {
	        	htmlPaneClass.getMethod("enableCookies", new Class[] { boolean.class }).invoke(htmlPane, new Object[] { new Boolean(true) } );    
	        }
	        catch(InvocationTargetException e) {
	        	e.printStackTrace();
	        }

	        // register this instance as a link handler
	        addLinkHandler(this);
		}
		catch(Exception e){
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		catch(Error err){
			err.printStackTrace();
		}     
	}
    
    // =========================================================================
    // PUBLIC METHODS
    // -------------------------------------------------------------------------

    /**
     * Synchronously load the specified url.
     * @param strUrl
     */
	@SneakyThrows
	public final void syncLoad(String strUrl) { 
		syncLoad(new URL(strUrl));
	} 
	
    @SneakyThrows
    public final void syncLoad(URL url) {
		// A repeat request for the URL that is loading or loaded is skipped silently.
		try {
			// make sure the page is not already loading or loaded...
			if ( needsLoad(url) ){	
				this.loadingUrl = url;
				// The method is looked up by URL type, but the encoded URL is what gets passed.
				htmlPaneClass.getMethod("syncLoadPage", new Class[] { url.getClass() }).
					  invoke(htmlPane, new Object[] { Utilities.encodeUrl(url) });   
				
				System.out.println(" ### syncLoadPage = "+ url.toString() +" "+ htmlPane.getSize());
			}
		}
		catch(InvocationTargetException ex) {
		    loadingUrl = null;
		    // The pane's IOException goes out unchanged through SneakyThrows, and other checked
		    // causes are wrapped.
		    if (ex.getTargetException() instanceof java.io.IOException)
		        throw (java.io.IOException)ex.getTargetException();
		    else if (ex.getTargetException() instanceof java.lang.RuntimeException)
		      	throw (java.lang.RuntimeException)ex.getTargetException();
		    else 
		        throw new java.lang.RuntimeException( ex.getTargetException() );
		}
		catch (java.lang.Exception ex) {
		    loadingUrl = null;
		    throw new java.lang.RuntimeException(ex);
		}
    }
              
    /**
     * Asynchronously load the specified URL.
     * 
     * @param url
     */
    public final void loadPage(String url ){
    	try {
    		loadPage( new URL( url ) );
    	} 
    	catch (Exception e) {
    		System.out.println( "## " + e.getMessage() );
    	}
    }
    
    /**
     * Failures are only printed and the caller is never told.
     */
    public final void loadPage(URL url) { 
    	try {
    		// make sure the page is not already loading or loaded...
    		if ( needsLoad(url) ) {
				// Set before the load starts, so a second call for the same URL in the meantime is
				// ignored.
				loadingUrl = url; 
    			// before we load this url, unload any page previously loaded
				Class[] paramTypes = new Class[0];
				Object[] args = new Object[0];

				// Unload and stop each run even if the other fails, so a half-closed old page does
				// not block the new load.
				try {   
					System.out.println("Calling unloadMethod method");
					htmlPaneClass.getMethod("unLoadPage", paramTypes).invoke(htmlPane, args);
				}
				catch(Exception e){
					e.printStackTrace();
				} 
    			
				// stop any loading still in progress
				try {   
					System.out.println("Calling Stop method");
					htmlPaneClass.getMethod("stop", paramTypes).invoke(htmlPane, args);
				}
				catch(Exception e){
					e.printStackTrace();
				}

    			paramTypes = new Class[1];
    			args = new Object[1];
    			paramTypes[0] = url.getClass();

    			htmlPaneClass.getMethod("loadPage", paramTypes).invoke(htmlPane, args = new Object[]{ url } );
    		}
    		// if the page is already loaded, fire page status event indicating
            // the page is complete
            else if (isLoadedUrl(url)) { 
            	// A request for the page already shown reports status 1 again, so listeners
            	// waiting for a load still get called.
            	PageStatusEvent evt = new PageStatusEvent(1, url.toString(), htmlPane);
            	notifyListeners( evt );
            }
    	} 
    	catch (Exception e) {
    		System.out.println( "## " + e.getMessage() );
    	}
    } 
    
    /**
     * Return the WebWindow as a Component.
     */
    public final Component getComponent() { 
    	return (Component)webWindow;    	
    } 
    
    public final Component getPaneComponent() { 
     	return htmlPane;    	
    }
    
    /**
     * Returns the size of the page content, not of the component.
     */
    public final Dimension getSize() {
    	try { 
	        return (Dimension)htmlPaneClass.getMethod("getPageSize", null).invoke(htmlPane, null);
    	}
    	catch(Exception e) {
    		System.out.println(e.getMessage());
    		// error gettting page size
        	return null;
    	}
    } 
    
    public final String getCurrentUrl() {
        if (loadedUrl != null)
            return loadedUrl.toString();
        else
            return null;
    }

    public final Adjustable getVScrollbar() {
        return vScrollbar;
    }

    public final Adjustable getHScrollbar() {
        return hScrollbar;
    }
    
    /**
     * Each call adds another listener; nothing removes them.
     */
    public final void addLinkHandler(LinkHandler linkHandler) { 
        try {    
        	LinkListenerAdapter listener = new LinkListenerAdapter(linkHandler);
        	htmlPane.addLinkListener(listener);
        } 
        catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void addLoadListener(PageStatusListener l) {
        loadListeners.addElement(l);
    } 
    
    public final void addMouseMotionListener(MouseMotionListener l) { 
    	try {
    		Class[] paramTypes = new Class[1];
    		Object[] args = new Object[1];
    		paramTypes[0] = MouseMotionListener.class;
    		args[0] = l;

    		htmlPaneClass.getMethod("addMouseMotionListener", paramTypes).
				invoke(htmlPane, args);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    } 
    
    /**
     * Determine whether we need to load the passed URL.
     * Returns true if the url is not the same as the loadingUrl or loadedUrl.
     *
     * @param url
     * @return
     */
    private boolean needsLoad(URL url) { 
    	// While a load is in progress, only the URL being loaded counts. Otherwise the loaded URL
    	// counts, and when neither is set every URL needs loading.
    	boolean needsLoad;
    	
    	// if we are in the process of loading or have loaded...
    	if( loadingUrl != null) 
    		needsLoad = !url.equals(loadingUrl);    		 
    	else 
    		needsLoad = !isLoadedUrl(url);
    	
    	return needsLoad;
    }
    
    /**
     * Determine whether the url has been previously loaded.
     * 
     * @param url
     * @return
     */
    private boolean isLoadedUrl( URL url){
        boolean isLoaded = false;    
        
        if( loadedUrl != null )
        	isLoaded = url.equals(loadedUrl); 
        return isLoaded;
    }

    /**
     * Status codes sent on: 0 for an error (message text), 1 for a whole page loaded (URL), 2 for
     * load complete.
     */
    public final boolean statusChanged(HTMLPaneStatusEvent event) {
        String errorMessage;
        PageStatusEvent evt;
        HTMLPane.HTMLPaneStatus status = event.getStatus();
        // forward the event
        switch (status) {
            case LOADING_ERROR:
            	try {      
                    errorMessage = event.getErrorMessage();
                    
                    // clear the loading info
                    loadingUrl = loadedUrl = null;
                    
                    // notify listeners of error...
                    evt = new PageStatusEvent(0, errorMessage, event.getSource());
                    notifyListeners(evt);
                    
                    System.out.println("Exception during loading page: " + event.getErrorMessage());
                    // The check comes after listeners are told, so unknown hosts are still
                    // reported; returning early only skips the break.
                    if ((errorMessage != null) && (errorMessage.indexOf(
                        "UnknownHostException") >= 0)) {
                            // ignore unknown host exceptions
                            return true;
                        }
                } catch (Exception ex) {
                    System.out.println(" Error message: " + ex.getMessage());            
                }   
                break;
            case ENTIRE_PAGE_LOADED:
                // Events with no URL leave the load state unchanged.
                if (event.getURL() != null) {
                	// update the loadedUrl
	            	loadedUrl = event.getURL();
                	
		            // clear loadingUrl
		            loadingUrl = null; 
		            
		            evt = new PageStatusEvent(1, loadedUrl.toString(), event.getSource());
		            
		            // notify listeners
                	notifyListeners(evt);  
                }
                break;
            case LOADING_COMPLETE:
                // status events without a URL are ignored
                if(event.getURL() == null)
                	return true;
                
                // the page is loaded...
	            evt = new PageStatusEvent(2, "5", event.getSource());
 	            notifyListeners(evt);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Notify all registered PageStatusListener.
     *
     * @param evt The change event.
     */
    private void notifyListeners(PageStatusEvent evt) { 
        // Called on the pane's event thread; a listener that throws stops the rest from being
        // called.
        for(int i=0; i<loadListeners.size(); i++) {  
            ((PageStatusListener)this.loadListeners.elementAt(i)).onPageStatus(evt); 
        }
    }
 	
 	public final boolean handleLink(LinkActionEvent linkEvent) {
 		try {
 			// Marks the clicked link as loading so a later loadPage for it is skipped. A malformed
 			// link leaves the state as it was.
 			loadingUrl = new URL(linkEvent.link);
		} catch (MalformedURLException e) {
			// eat exception
		}
 		return true;
 	} /**
  * Paints the HTML pane onto the given graphics.
  */
 public final void paint2(Graphics2 g) {  
 	((Component)htmlPane).paint((Graphics)g); 
 }
 
 /**
  * Clean-up.
  */
 public final void dispose() {
 	try {
			// finalize is called by reflection to release the window; the view should not be used
			// after this.
			webWindowClass.getMethod("finalize", null).invoke(webWindow, null);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
 } 
}
