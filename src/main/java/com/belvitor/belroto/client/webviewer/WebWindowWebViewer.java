/*
 * Drives an HTML viewing component that is loaded entirely by reflection: the constructor resolves
 * the WebWindow and HTMLPane classes by name, creates the window, fetches its pane and attaches a
 * link listener whose parent is the given WorkScreen. Each later method looks up a pane method by
 * name and exact parameter types and invokes it on htmlPane. Most failures are caught and printed
 * rather than thrown, and the methods that return values give null. The constructor must finish
 * for the other methods to work.
 */
package com.belvitor.belroto.client.webviewer;

import com.belvitor.belroto.client.WorkScreen;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;

public class WebWindowWebViewer implements WebViewer{

    private Class classWebWindow;
    private Class classHTMLPane;
    private Class classLinkListener;

    /**
     * Created by the constructor; getComponent returns it cast to an AWT Component.
     */
    private Object webWindow; 
    /**
     * Pane fetched from webWindow; every reflective page call targets it.
     */
    private Object htmlPane; 
    private Object linkListener; 
    
    /**
     * Assigned only after every constructor step has succeeded.
     */
    private WorkScreen workScreen = null;
    
    public void syncLoadPage(String url){

       try{
        // A malformed string raises MalformedURLException, which is printed here, so no page
        // loads.
        URL urlHostName = new URL(url);
        syncLoadPage(urlHostName);
      }
      catch(Exception e){
        System.out.println("## "+e.getMessage());
      }


    }
    
    public void syncLoadPage(URL url){
     try{
       System.out.println(" ##### syncLoadPage is called ### ");
       Object[] argArray = new Object[1];
       Class[] classTypes = new Class[1];
       // URL is a final class, so this is always java.net.URL and the lookup finds the pane's
       // syncLoadPage(URL); a null url throws a NullPointerException here, which the catch prints.
       classTypes[0]=url.getClass();
       Method loadPage = classHTMLPane.getMethod("syncLoadPage",classTypes);
       argArray[0]=url;
       loadPage.invoke(htmlPane,argArray);
       
      }
      catch(Exception e){
        System.out.println("## "+e.getMessage());
      }

    }

    public void loadPage(String url){

       try{
         URL urlHostName = new URL(url);
         loadPage(urlHostName);
      }
      catch(Exception e){
        System.out.println("## "+e.getMessage());
      }


    }
    
    public void loadPage(URL url){
     try{
       Class[] classTypes = new Class[0];
       Object[] argArray = new Object[0];

      // Unload and stop current Page;
      try{
         // This calls the pane's own unLoadPage, not the one in this class; unload and stop each
         // sit in their own try, so a failure in either still lets the new page load.
         System.out.println("Calling unloadMethod method");
         Method unloadMethod= classHTMLPane.getMethod("unLoadPage",classTypes);
         unloadMethod.invoke(htmlPane,argArray);
      }
      catch(Exception e){
        e.printStackTrace();
      }

      try{
         System.out.println("Calling Stop method");
         Method stopMethod= classHTMLPane.getMethod("stop",classTypes);
         stopMethod.invoke(htmlPane,argArray);
      }
      catch(Exception e){
        e.printStackTrace();
      }


       // Load Page
       argArray = new Object[1];
       classTypes = new Class[1];
       classTypes[0]=url.getClass();
       Method loadPage = classHTMLPane.getMethod("loadPage",classTypes);
       argArray[0]=url;
       loadPage.invoke(htmlPane,argArray);
       
              
      }
      catch(Exception e){
        System.out.println("## "+e.getMessage());
        e.printStackTrace();
      }

    }



    public void stop(){

       try{
         Class[] classTypes = new Class[0];
         Object[] argArray = new Object[0];
         Method stopMethod= classHTMLPane.getMethod("stop",classTypes);

         stopMethod.invoke(htmlPane,argArray);

       }
       catch(Exception e){
        System.out.println(e.getMessage());
       }

    }
   

    public void unLoadPage(){
    }

    public void capturePageImage(java.awt.Component component){

    }


    public java.awt.Image capturePageImage(){
      Image image = null;
      try{
          // If the size can't be read, dim is null and reading its width throws, so the catch
          // returns null.
          java.awt.Dimension dim = this.getPageSize();
          Object[] argArray = new Object[3];
          Class[] classTypes = new Class[3];
          classTypes[0]=int.class;
          classTypes[1]=int.class;
          classTypes[2]=int.class;
          Method getPageImage = classHTMLPane.getMethod("getPageImage",classTypes);
          // For an 800x600 page, for example, this calls getPageImage(1, 800, 600).
          argArray[0] = new Integer(1);
          argArray[1] = new Integer(dim.width);
          argArray[2] = new Integer(dim.height);
          if (htmlPane == null) {
             System.out.println(" #################### HTMLPANE is NULL ");
          }
          else {
            image = (Image)getPageImage.invoke(htmlPane,argArray);
          }
          return image;
      }
      catch(Exception e){
         System.out.println("Form share error:" + e.getMessage());
         e.printStackTrace();
       }
       return null;
    }

    public java.awt.Component getComponent(){
          // Null if the constructor failed before it created the window; the cast is outside any
          // try, so an object that is not a Component throws ClassCastException to the caller.
          return (java.awt.Component)this.webWindow;
    }

    public Dimension getPageSize(){
      try{
         Class[] classTypes = new Class[0];
         Object[] argArray = new Object[0];
         Method getPageSize = classHTMLPane.getMethod("getPageSize",classTypes);
         // Returns the pane's size, or null after printing any lookup or invocation failure.
         return (Dimension)getPageSize.invoke(htmlPane,argArray);
       }
       catch(Exception e){
        System.out.println(e.getMessage());
       }
       return null;
    }

    public WebWindowWebViewer(WorkScreen workScreen){
        try{
            classWebWindow = Class.forName("horst.webwindow.WebWindow");
            Object[] argArray = new Object[1];
            Class[] classTypes = new Class[1];
            classTypes[0]=boolean.class;
            // Selects the WebWindow(boolean) constructor and passes true to it.
            Constructor co = classWebWindow.getConstructor(classTypes);
            argArray[0]=(Object)new Boolean(true);
            webWindow = co.newInstance(argArray);

            classHTMLPane = Class.forName("horst.webwindow.HTMLPane");
            Method getHTMLPane = classWebWindow.getMethod("getHTMLPane",new Class[]{});
            htmlPane = getHTMLPane.invoke(webWindow,new Object[]{});

            // Set the parent of the LinkListener to the WorkScreen:
            argArray = new Object[1];
            argArray[0] = null;
            classTypes = new Class[1];
            classTypes[0] = null;
            // getMethod matches parameter types exactly, so setParent must declare workScreen's
            // runtime class; a null workScreen throws here, which skips the listener and leaves
            // this.workScreen unset.
            classTypes[0]=workScreen.getClass();
            argArray[0] = workScreen;
            classLinkListener = Class.forName("com.belvitor.belroto.client.WebWindowLinkListener");
            // newInstance needs WebWindowLinkListener to have an accessible no-argument
            // constructor.
            linkListener = classLinkListener.newInstance();

            Method setParent = classLinkListener.getMethod("setParent",classTypes);
            setParent.invoke(linkListener,argArray);

            // Add a link Listener
            argArray = new Object[1];
            argArray[0] = null;
            classTypes = new Class[1];
            classTypes[0] = null;
            // The lookup uses the LinkListener interface rather than the listener's own class,
            // because getMethod only matches the declared parameter type.
            classTypes[0]=Class.forName("horst.webwindow.event.LinkListener");
            argArray[0] = linkListener;

            Method loadPage = classHTMLPane.getMethod("addLinkListener",classTypes);
            loadPage.invoke(htmlPane,argArray);
            
            // set the progress image display to false
            argArray = new Object[1];
            argArray[0] = null;
            classTypes = new Class[1];
            classTypes[0] = null;
            classTypes[0]=boolean.class;
            Method setProgressiveImageDisplay = classHTMLPane.getMethod("setProgressiveImageDisplay",classTypes);
            argArray[0] = new Boolean(false);
            setProgressiveImageDisplay.invoke(htmlPane,argArray);
            
            this.workScreen = workScreen;
        }
        catch(Exception e){
         // A failure at any step leaves the later fields null, and later calls then fail and print
         // inside their own catch blocks.
         System.out.println(e.getMessage());
         e.printStackTrace();
        }

    }



}
