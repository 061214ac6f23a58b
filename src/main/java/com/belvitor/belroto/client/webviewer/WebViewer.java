/*
 * Contract for an embedded page viewer: it loads a page from a string or URL, synchronously or
 * not, stops and unloads it, captures it as an image, and exposes its AWT component and page size.
 */
package com.belvitor.belroto.client.webviewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

public interface WebViewer{

   public void syncLoadPage(String url);
    
   public void syncLoadPage(URL url);
  
   public void loadPage(String url);
  
   public void loadPage(URL url);
    
   public void stop();
   
   public void unLoadPage();
   
   public void capturePageImage(java.awt.Component component);
   
   public Image capturePageImage();
   
   java.awt.Component getComponent();
   
   public Dimension getPageSize();
   
 
}
