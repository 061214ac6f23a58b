/*
 * Builds HtmlView instances from an integer type code, and also holds a lazily created singleton
 * of the factory itself.
 */
package com.belvitor.belroto.client.browser;

public final class HtmlViewFactory {

    private static HtmlViewFactory instance = null;
    
    private HtmlViewFactory() {
    }

    /**
     * Type 1 builds a WebWindowView given false and type 2 one given true; any other code returns
     * null.
     */
    public static HtmlView createView(int type) {
    	WebWindowView view = null;
    	switch(type){
    		case 1: view = new WebWindowView(false); break;
    		case 2: view = new WebWindowView(true); break;
    	}
    	return view;
    }

    
    public static HtmlViewFactory getInstance() {
        if (instance == null)
           instance = new HtmlViewFactory();
        return instance;
    }
}
