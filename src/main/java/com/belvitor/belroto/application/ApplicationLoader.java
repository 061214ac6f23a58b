/*
 * Starts the program by settling a root folder and building an ApplicationClassLoader over that
 * folder's jars. It then picks one of three entry classes from the arguments and an upgrade system
 * property, instantiates it as an ApplicationComponent, and calls init and start. main runs
 * loadApplication on a separate thread when the native bridge initializes, or on the main thread
 * otherwise. The static args and singleInstance fields let updateArgs either replace the arguments
 * before loading or forward a URL as an event to the running component afterwards.
 */
package com.belvitor.belroto.application;

import com.belvitor.belroto.application.version.Version;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public final class ApplicationLoader {
	private static final String LIVE_UPDATER = "com.belvitor.belroto.utils.upgrade.LiveUpdater";
	private static final String ENCRYPTER = "com.belvitor.belroto.utils.upgrade.Encrypter";
	private static final String STUDENT_APPLICATION = "com.belvitor.belroto.client.StudentApplication";
	private Class classApplet;
	ApplicationComponent objectApplet;
	static String []args;
	private static ApplicationLoader singleInstance;
		
	public void loadApplication(String[] args) {
	String ROOT_FOLDER_PROP_NAME = "com.belroto.upgrade.rootFolder";
	  String userHome = System.getProperty(ROOT_FOLDER_PROP_NAME);
	  
          // A trailing colon is stripped and the result is written back to the property; for
          // example, "C:\app:" becomes "C:\app".
          if (userHome != null && userHome.length() > 0  &&
              userHome.substring(userHome.length() - 1).equals(":")) {
	    userHome = userHome.substring(0 , userHome.length() - 1);
	    System.setProperty(ROOT_FOLDER_PROP_NAME , userHome);
	  }
      //fix invalid default root folder
      int libIdx = -1;
      // Matching is done on a lowercased copy, so "/opt/app/:\LIB" becomes "/opt/app/lib".
      if (userHome != null && (libIdx = userHome.toLowerCase().indexOf("/:\\lib")) > -1) {
        userHome = userHome.substring(0 , libIdx) + "/lib";
        System.setProperty(ROOT_FOLDER_PROP_NAME, userHome);
      }
      
	  File homeDir = userHome != null ? new File( userHome) : null;
	  // A missing or nonexistent folder falls back to lib under the working directory, and that
	  // absolute path is written back to the property.
	  if (homeDir == null || !homeDir.exists()) {
            
	    homeDir	= new File(System.getProperty("user.dir"), "lib");
            System.setProperty(ROOT_FOLDER_PROP_NAME, homeDir.getAbsolutePath());
	  }
          setJava2D();
	  System.out.println("Application Loader Root Folder:" + homeDir);
	  ApplicationClassLoader loader = getAppClassLoader(homeDir);
	  // Installed as the context loader, so code that asks the thread for its loader finds the
	  // application jars.
	  Thread.currentThread().setContextClassLoader(loader);
	  long startTime = System.currentTimeMillis();
	  String sysPropUpgrade = System.getProperty("com.belroto.upgrade");
	  System.out.println("Loading...." + startTime + " " + args.length + " " + sysPropUpgrade );
	  try {
              boolean calledFromLiveUpdate = "true".equals(sysPropUpgrade);
              
	    // If the first argument is "-encrypt", the Encrypter is loaded. Otherwise, "-upgrade" or
	    // the property set to "true" selects LiveUpdater, and anything else selects
	    // StudentApplication. For example, args {"-Upgrade"} lowercases to "-upgrade" and loads
	    // LiveUpdater.
	    if (args.length > 0 ) {
	      String firstArg = args[0].trim().toLowerCase();
	      
	      if (firstArg.equals("-encrypt")) {
	        classApplet = loader.loadClass(ENCRYPTER);
	      }
	      else if (!firstArg.equals("-upgrade") && !calledFromLiveUpdate) {
	        classApplet = loader.loadClass(STUDENT_APPLICATION);
	      }
	      else {
	        classApplet = loader.loadClass(LIVE_UPDATER);
	      }
	    }
	    else { 
                if (calledFromLiveUpdate) { 
                    classApplet = loader.loadClass(LIVE_UPDATER);
                }
                else {
                    classApplet = loader.loadClass(STUDENT_APPLICATION);
                }
            }
	    // newInstance needs a public no-argument constructor, and a class that is not an
	    // ApplicationComponent fails the cast here.
	    objectApplet =  (ApplicationComponent)classApplet.newInstance();
	    // A class of the product missing from the jars later shows the fatal dialog over the window.
	    if (objectApplet instanceof java.awt.Frame) {
	      loader.addErrorListener(new ClassLoaderErrorListener((java.awt.Frame) objectApplet));
	    }

	  }
	  catch (Exception e) {
	    // Any failure to load or instantiate is only printed here.
	    e.printStackTrace();
	  }
	  
      // Arguments stored earlier through updateArgs take the place of the command-line ones.
      String []actualArgs = ApplicationLoader.args==null ? args : ApplicationLoader.args;
	  objectApplet.init(actualArgs);
      objectApplet.start();
      try {
          // Failures here, including native linkage errors, are printed and do not stop the
          // launch.
          JNIBridge.hookAppleMenu(this);
      }
      catch(Throwable e){
          e.printStackTrace();
      } 
      // Set only after start returns, so an updateArgs call before this point changes the
      // arguments without dispatching an event.
      singleInstance = this;
	}
	/**
	 * Stores the URL as the sole argument. Once an application has loaded, it also sends that
	 * application an ApplicationEvent with code 3 carrying the URL.
	 */
	static void updateArgs(String url) {
		System.out.println("Update args:"+ url);
		ApplicationLoader.args = new String[] {url};
		if(singleInstance != null) {
			singleInstance.objectApplet.dispatchApplicationEvent(new ApplicationEvent(singleInstance,3,url));
		}
		
		
	}
	/**
	 * Formats an array as a list string, or returns null for null.
	 */
	private String debugArr(String []arr) {
		if(arr == null) {
			return null;
		}
		return Arrays.asList(arr).toString();
	}

	private ApplicationClassLoader getAppClassLoader(File homeDir) {
		// Keeps names of at least five characters that end in .jar in any case, except those
		// starting with loader, xerces or xmlParserAPIs. For example, "a.jar" passes and ".jar"
		// does not.
		String[] jarFileList = homeDir.list(new FilenameFilter() {
			public boolean accept(File dir, String fileName) {
				if (fileName.length() < 5) {
					return false;
				}
				String fileExt = fileName
				        .substring(fileName.length() - 4);
				if (!fileExt.equalsIgnoreCase(".jar")) {
					return false;
				}
				if (fileName.startsWith("loader")) {
					return false;
				}
				if (fileName.startsWith("xerces")) {
					return false;
				}
				if (fileName.startsWith("xmlParserAPIs")) {
					return false;
				}
				return true;
			}
		});
		// One extra slot holds homeDir itself, placed last so classes in the jars are found before
		// loose class files in the folder.
		File[] jarPath = new File[jarFileList.length + 1];
		int counter = 0;
		for (counter = 0; counter < jarFileList.length; counter++) {
			File jarFile = new File(homeDir, jarFileList[counter]);
			jarPath[counter] = jarFile;
		}
		jarPath[counter] = homeDir;
		ApplicationClassLoader loader = new ApplicationClassLoader(jarPath);
		return loader;
	}

	public static void main(final String[] arg) {
	   // This flag decides threading. With the bridge, loading runs on "MainApplicationThread"
	   // while this thread goes on to startShell. Without it, loading runs here and startShell is
	   // skipped.
	   boolean jniBridgeInitialized = false;
	   try {
        JNIBridge.init();
        jniBridgeInitialized = true;
       }
       catch(Throwable e) {
          e.printStackTrace();
       }
       
	   try {
           if(jniBridgeInitialized) {
                Thread mainThread = new Thread(new Runnable() {
                public void run() {
                  ApplicationLoader app = new ApplicationLoader();
                  app.loadApplication(arg);
                }
              }, "MainApplicationThread");
              mainThread.start();
           }
           else {
              ApplicationLoader app = new ApplicationLoader();
              app.loadApplication(arg);
           }
	   }
	   catch(Throwable e) {
	      e.printStackTrace();
	   }
	   if(jniBridgeInitialized) {
       try {
           JNIBridge.startShell();
       }
       catch(Throwable e) {
          e.printStackTrace();
       }
       }
	}

        /**
         * Builds a Version from os.version on Windows only; nothing is kept from it.
         */
        private static void setJava2D() {

            String osName = System.getProperty("os.name");
            if (osName.indexOf("Windows") > -1) {
                String osVersionStr = System.getProperty("os.version");
                new Version(osVersionStr);
            }
            
        }
}
