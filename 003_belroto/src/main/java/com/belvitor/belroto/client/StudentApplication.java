/*
 * Hosts an applet-style class inside a standalone AWT frame and answers the applet environment
 * calls it makes. main calls init, which loads client properties into clientProps, fills paramList
 * with values or defaults, and adds a status label and a close listener. It then calls start,
 * which makes a back buffer and starts a thread that runs run. run starts a LoadingStatus thread
 * to animate the status text, builds the hosted class by reflection, passes this frame to it as
 * its ParentLoader and adds it to the frame. Calls such as getParameter, getImage and getCodeBase
 * are answered from paramList, images.jar found on the class path, and the working directory.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class StudentApplication extends Frame implements Runnable,ParentLoader {

	/**
	 * init must come before start, because the loader thread reads appletToLoad and isApplet,
	 * which init sets. Bounds and visibility are set only after the thread has started.
	 */
	public static void main(String[] args) {
		// init the applet ...
		StudentApplication appLoader = new StudentApplication();	
		appLoader.init();														
		appLoader.start();																
		appLoader.setBounds(0,0,780,560);			
		appLoader.resize(780,580);
		appLoader.setVisible(true);
		appLoader.show();
		System.out.println("Showing Apps");

	}						 
	public static final String PARAMETER_APPLET_TO_LOAD="AppletToLoad";
	public static final String PARAMETER_IS_APPLET="IsApplet";
	public static final String STATUS_LOADING= "Loading";
	public static final String STATUS_START = "Start ... ";	
	/**
	 * Parameter name to string value, filled in init and read through getParameter.
	 */
	private Hashtable paramList = new Hashtable();	
	/**
	 * Stays null when no properties could be loaded; setProperty then stores every default
	 * unchanged.
	 */
	private Hashtable clientProps = null;
	private Color bgrndColor = new Color(39,16,130);
	private String appletToLoad ;
	private boolean isApplet;
	private String statusMessage;
	/**
	 * true from construction until run finishes; paint draws the status text only while it is
	 * true.
	 */
	private boolean isLoading =true;
	private Class classApplet;
	private Applet objectApplet;
	private Image dblBuffer;
	/**
	 * Built on first use by getImagesEntry and reused after that.
	 */
	private ClassPathEntry imgEntry ;
	
	private static final String IMAGE_FILE_NAME="images.jar";
	private static final String PROP_FILE_NAME="bfclientproperties.properties";
	
	// status label
	private Label lblStatus;
	/**
	 * With no clientProps, setProperty("port","64000") stores "64000". Otherwise the value read
	 * from clientProps goes to Utilities.IfEmpty together with the default.
	 */
	private void setProperty(String prop,String strDefault)
	{
		if ( clientProps == null ) {
			paramList.put(prop,strDefault);
			return;
		}
		paramList.put(prop,Utilities.IfEmpty((String)clientProps.get(prop),strDefault));
	}
	
	public void init() {

		// Intialize the default properties
		statusMessage = STATUS_LOADING;
		appletToLoad = "com.belvitor.belroto.Student";
		isApplet = true;
		// init the frame
		setLayout(new BorderLayout());
		setBackground(bgrndColor);
				
		// Runs before the setProperty calls below, so that values from the properties file or
		// system properties can replace the defaults.
		loadClientProperties(); 

		// Put directly and not through setProperty, so properties cannot change it. The
		// appletToLoad field is also fixed in this method.
		paramList.put("AppletToLoad", "com.belvitor.belroto.Student" ); 
				
		setProperty("localhost","localhost");

		setProperty("port","64000"); 

		setProperty("altPort","64001"); 

		setProperty("palette1","Math1:math_symbol_pieces:1.gif:2.gif:3.gif:4.gif:5.gif:7.gif:6.gif:8.gif:9.gif:10_new.gif"); 
				
		setProperty("debug", "true");
		
		setProperty("paletteHotSpot1"," : : : (21,-2),(-2,-2) :  (21,-2),(-2,-2) : : : (16,-2)");
		
		
		
		lblStatus= new Label("");
		lblStatus.setBackground(bgrndColor);
		lblStatus.setForeground(Color.yellow);
		lblStatus.setFont(new Font("Arial" , Font.BOLD , 12));
		add(lblStatus ,BorderLayout.SOUTH );

		addWindowListener ( new AppLoaderWindowListener(this ) );
						
	}
		
	public void start() {
		try {
			// On a frame that is not yet shown, createImage can return null or throw. Any
			// exception is ignored, and paint creates the buffer again when it is null.
			dblBuffer = createImage(size().width , size().height );
		}
		catch (Exception e)
		{
		}

		(new Thread(this)).start();					
	}
	
	public void stop() {
		// call applets stop
		try {
			// Passing null as the parameter types means the no-argument stop. If loadApplet has
			// not set classApplet, the exception is caught and printed here.
			classApplet.getMethod("stop",null).invoke(objectApplet,null);
		}
		catch (Exception e) {
			System.out.println("### Exception in stop method: " + e.getMessage() );
		}			
		
	}
	
	public void destroy() {
		
		// call the applets destory
		try {
			classApplet.getMethod("destroy",null).invoke(objectApplet,null );

		}
		catch (Exception e) {
			System.out.println("### Exception in destroy method: " + e.getMessage() );
		}						
	}
	
	public String getAppletInfo() {
		return "Applet Loader ver 1.00";
	}
	
	public String[][] getParameterInfo() {
		return null;
	}
	
	
	/**
	 * Draws into the back buffer and copies it to the screen. The text is drawn twice, first a
	 * dark gray copy offset by 2 pixels as a shadow, then white on top. The 440x40 box is cleared
	 * only when the message equals STATUS_LOADING exactly.
	 */
	public void paint(Graphics g) {			
		
		if (isLoading) {			
			if ( dblBuffer == null )
				dblBuffer=createImage( size().width , size().height );
			Graphics dbg = dblBuffer.getGraphics();			
			if ( statusMessage.equals( STATUS_LOADING ) ) {
				dbg.setColor(bgrndColor);
				dbg.fillRect(150,240, 440,40);
			}
			dbg.setFont( new Font ("Arial" , 1 , 20 ) );
			dbg.setColor( Color.gray.darker() );
			dbg.drawString(statusMessage , 152  , 262  );
			dbg.setColor(Color.white);		
			dbg.drawString(statusMessage , 150 , 260 );

			g.drawImage( this.dblBuffer , 0 , 0  , this );
			dbg.dispose();
			dbg = null;	
		}
	}

	/**
	 * Calls paint directly and skips the default background clear, which would make the status
	 * text flicker.
	 */
	public void update(Graphics g  ) {			
		paint (g);
	}
	
	
	
	/**
	 * The loaded class needs a public no-argument constructor, must extend Applet, and must have
	 * setParentLoader(ParentLoader), which is called by reflection. If any step fails, the stack
	 * trace is printed and the frame stays without content.
	 */
	private  void loadApplet() {					
		try {
			System.out.println ("Loading....");
			classApplet  = Class.forName( appletToLoad ); 
			objectApplet = (Applet) classApplet.newInstance();			
			objectApplet.resize( getSize()   );
			// The ParentLoader Class object is looked up once and cached in the static
			// parentLoaderClass.
			Class [] parmTypes = {  parentLoaderClass == null ? (parentLoaderClass  = classForName("com.belvitor.belroto.client.ParentLoader")) :  parentLoaderClass};
			Object [] parmObjs = { this };			 
			objectApplet
				.getClass()
				.getMethod("setParentLoader" , parmTypes )
	 			.invoke( objectApplet, parmObjs );			
			
			objectApplet.resize(760,670);
			add(objectApplet);
			if ( isApplet )
					((ChildComponent) objectApplet).init(true);
			objectApplet.setLocation(0,0);		
			objectApplet.invalidate();
			objectApplet.repaint();						
			// Forces a layout right away, so the newly added component is sized and shown without
			// waiting for a later validation.
			getLayout().layoutContainer(this);
			invalidate();
			repaint();				
		}
		catch (Exception e) {
			 e.printStackTrace();
			System.out.println( e.getMessage() );
		}
	}
	
	
		
	/**
	 * Order matters here: the animation starts before the slow load, and done stops it before
	 * "Ready" is written. Without that, a later animation tick could overwrite "Ready".
	 */
	public void run() {
		
		isLoading = true;
		LoadingStatus  status = new LoadingStatus("Loading" , this );
		
		status.start();
		
		loadApplet();
			
		status.done();
		showStatus("Ready");
		isLoading = false;
	}
	
	// this lets change the status of the applet
	public void setStatus(String status) {
		statusMessage =status;		
		lblStatus.setText(statusMessage);
		lblStatus.invalidate();
		lblStatus.validate();
		lblStatus.repaint();
	}
	
	
	/**
	 * Animates the status by adding " . " every 300 ms until done is called.
	 */
	static class LoadingStatus extends Thread
	{
		private StringBuffer status;
		private StudentApplication parent;
		private boolean inProgress=false;
		
		/**
		 * Replaces the buffer contents with the given text rather than adding to them.
		 */
		public void setStatus( String status ) {

			if ( this.status.length() > 0 ) {
				this.status = null;
				this.status = new StringBuffer();				
			}

			this.status.append(status );
					
		}
		
		
		
		/**
		 * The interrupt wakes the 300 ms sleep, so the loop sees inProgress as false without
		 * waiting out the pause.
		 */
		public void done ()
		{
			inProgress =false;			
			if (!isInterrupted()) interrupt();
		}
		
		public void run ()
		{
			while ( inProgress ) {
				// Starting from "Loading" (7 chars), each pass adds 3 chars: 7, 10, …, 34, 37. At
				// 37 the length is over 35, so the text goes back to "Loading" and the cycle
				// starts again.
				if ( status.length() > 35 ) {					
					status = new StringBuffer ( StudentApplication.STATUS_LOADING );
				}
				else {
					status.append( " . " );
				}
				parent.setStatus ( status.toString() );
				
				try {
					sleep( 300 );
				}
				catch (Exception e) {					 					
				}				
			}
		}
		/**
		 * inProgress is set here rather than in run, so done can stop the thread even before it
		 * starts looping. The message also becomes the thread name.
		 */
		public LoadingStatus ( String message , StudentApplication parent ) {
			super( message );
			inProgress = true;
			this.inProgress=true;
			this.parent = parent;
			this.status = new StringBuffer( message );
			
		}		
		
	}
	
	
	public void showStatus ( String message ) {
		setStatus( message  );
	}
	
	
	/**
	 * Returns null for names that were never put into paramList.
	 */
	public String getParameter ( String param ) {
		return (String) paramList.get(param) ;			
	}
	 
	
	public Image getImage(URL url) {		
		// Uses only the URL's file part as the entry name, which is looked up under images/ in the
		// jar.
		return getImageFromJar(url.getFile());
	}
	public Image getImage(URL url,String image) {
		return getImageFromJar(image);
	}
	
	
	/* Loads an image from the images jar; an empty image is returned when it is missing. */
	public Image getImageFromJar(String image) {
		byte [] bImage = new byte[0];
		Image retImg = Toolkit.getDefaultToolkit().createImage(bImage);
		try {
			// An exception or null bytes leave retImg as the image built from the zero-length
			// array.
			bImage = getImagesEntry().getZipEntryBytes("images/"+image);
			if ( bImage != null )
				retImg = Toolkit.getDefaultToolkit().createImage(bImage);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
        return retImg;
    }

	public ClassPathEntry getImagesEntry ( ) {
		if ( this.imgEntry == null ) {			
			imgEntry = new ClassPathEntry( getFilePathFromClassPath(IMAGE_FILE_NAME) );
		}
		return imgEntry;
	}

	/**
	 * Looks for fileName in each class path entry, then in user.dir, and returns the first match
	 * as an absolute path. For example, class path "a:lib" and user.dir "/w" check a/, lib/ and
	 * /w/ in that order. Blank entries are skipped. With no match, the bare fileName is returned,
	 * so it is resolved against the working directory.
	 */
	public String getFilePathFromClassPath(String fileName) {
		String path = fileName;
		String classPath = System.getProperty("java.class.path");
		String seperator = System.getProperty("path.separator");
		classPath = classPath+seperator+System.getProperty("user.dir");
		System.out.println("path Seperator "+seperator);
			StringTokenizer st = new StringTokenizer(classPath,seperator);

		while (st.hasMoreTokens()) {
			String tkn = st.nextToken();
			if (tkn != null && tkn.trim().length() !=0)
			{
				System.out.println("Searching "+tkn);
				File f = new File(tkn,fileName);
				if (f.exists()) {
					path = f.getAbsolutePath();
					break;
				}
			}
		}
		return path;

	}
	

	
	/**
	 * Returns a new AppletContextAdapter on each call.
	 */
	public AppletContext getAppletContext() {		
		return new AppletContextAdapter( );						
	}
	
	
	
	



	/**
	 * Audio is not provided: null for every request.
	 */
	public AudioClip getAudioClip(URL arg0, String arg1) {
		return null;
	}
	
	public URL getCodeBase() {
		URL codeBase = null;
		try {
			codeBase = new URL("file://"+System.getProperty("user.dir").replace('\\','/'));	 
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return codeBase;
	}
	public URL getDocumentBase() {
		URL codeBase = null;
		try {
			codeBase = new URL("file://" +System.getProperty("user.dir").replace('\\','/'));	 
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return codeBase;
	}


	
	

	/**
	 * Closing the window runs shutDown, which ends the JVM.
	 */
	static class AppLoaderWindowListener extends WindowAdapter
	{		   
		private final StudentApplication application;
				
		public void windowClosing(WindowEvent evt){
			application.shutDown();			
		}
				
		AppLoaderWindowListener (StudentApplication application)
		{
			this.application=application;
		}
	}
	private void shutDown()
	{
		// The hosted object is stopped only if it reports being connected. Either way the frame is
		// disposed and the process exits.
		if ( objectApplet !=null &&((ChildComponent)objectApplet).isConnected() ) {
			objectApplet.stop();
		}
		dispose();
		System.exit(0);		
	} // shutDown
	
	/* Shows an error dialog and shuts down when the login failed. */ 
	public void gohome( String propValue ) {		
		// Any other value does nothing. The dialog is shown before shutDown exits the process.
		if (propValue.equals("loginfail=true")) {
			 
			BfDialog dlgError = new BfDialog ( this , "Login Failed!!!"
				, "Login failed please click ok to exit and try again" ,"" , true , 4  );

			dlgError.show(); 
			shutDown();					
		}
		
	}
	
	
	/**
	 * If the SystemProperties system property is "true" (trimmed, any case), the JVM system
	 * properties are used. Otherwise the properties file found through the class path search is
	 * loaded. A failure is printed and clientProps may stay null.
	 */
	public void loadClientProperties ( )  {
		String propFile = getFilePathFromClassPath(PROP_FILE_NAME);
		String sysProp = System.getProperty("SystemProperties");		
		boolean systemProp = false ;		
		
		if (sysProp != null  && sysProp.trim().length() > 0 ) {
			sysProp = sysProp.trim();
			if (sysProp.toLowerCase().equals("true"))
				systemProp = true;			
		}

		
		try
		{		
		 	System.out.println("System properties is "+sysProp+" boolean is "+systemProp);
					if ( systemProp ) {
						clientProps =  System.getProperties();						
					}
			else {
				FileInputStream fio = new FileInputStream(propFile);
				clientProps = new Properties();
				((Properties)clientProps).load(fio);			
				fio.close();			
		}
		}
		catch ( Exception e ) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers can use it
	 * inside an expression.
	 */
	static Class classForName ( String className ) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	private static Class parentLoaderClass;
	
	
	

	
	/**
	 * Only jars missing from destDir are fetched, each from a URL relative to appURL, in 1 KB
	 * reads. For a 2048-byte jar, the first read reports "50% Of name". A content length of -1
	 * gives negative percentages, and 0 throws ArithmeticException.
	 */
	private void downloadJars ( URL appURL  ,File destDir ,String [] jars )  throws IOException,FileNotFoundException,MalformedURLException{
		Vector downloadVector = new Vector();
		/* Check whether the file exists */
			for (int i=0; i < jars.length ;++i ){
			File f = new File ( destDir , jars[i]);			
			if ( !f.exists() ) downloadVector.addElement(jars[i]);			
		}
			
		for (int i=0; i < downloadVector.size() ;++i ){
			
			String neededJar = (String)downloadVector.elementAt(i);
			
			/* do the download */
			URL downloadURL = new URL(appURL ,neededJar );
			
			System.out.println("Jar Url is "+downloadURL);
			URLConnection fileConnection = downloadURL.openConnection();
			fileConnection.connect();
			int fileSize = fileConnection.getContentLength();
			InputStream is  = new BufferedInputStream( fileConnection.getInputStream() );
			File file = new File (destDir ,neededJar );
			FileOutputStream outStream = new FileOutputStream( file.getAbsolutePath() );
			int len = 0;
			byte buf [] = new byte[1024];
			int totalBytesRead = 0;
			while ( (len = is.read(buf )) != -1 ) {
				totalBytesRead += len ;
				if ( len != 0 ) {
					outStream.write( buf , 0 , len );					
				}
				int percentage = (int) ((long) totalBytesRead * 100 / fileSize);
				showStatus(percentage+"% Of "+neededJar);
			}
			outStream.close();
			is.close();

	
		}
	
	}
	
}
