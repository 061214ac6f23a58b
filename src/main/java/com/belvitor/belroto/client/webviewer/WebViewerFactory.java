/*
 * Builds web viewers for a WorkScreen; each factory registers itself as the static instance that
 * getInstance returns, so getInstance gives null until a factory is constructed and the latest one
 * after that.
 */
package com.belvitor.belroto.client.webviewer;

import com.belvitor.belroto.client.WorkScreen;

public class WebViewerFactory{
  
    public final static int WEBWINDOW = 1;
    public final static int OTHERS = 2;
    
    private static WebViewerFactory factory = null;
    private WebWindowWebViewer webWindow; 
    private WorkScreen workScreen = null ;

    public WebViewer getWebViewer(int viewer){
       WebViewer webViewer = null;
       switch(viewer){
           case WEBWINDOW: 
            if(webWindow == null){
              webWindow  = new WebWindowWebViewer(workScreen);
            }
            webViewer = webWindow;
            break;
        default :
            break;
              
       }
       // Only WEBWINDOW yields a viewer, created once per factory; OTHERS or any other code
       // returns null.
       return webViewer;
       
    }
    
    public static WebViewerFactory getInstance(){
       return factory;
    }
    
    public WebViewerFactory(WorkScreen workScreen){
       this.workScreen = workScreen;
       WebViewerFactory.factory = this;
    }

    
}
