/*
 * Shows an animated loading message while it loads another applet class from a jar in the user's
 * home directory, then embeds that applet and hands it a reference to this loader. start prepares
 * an off-screen image and spawns a thread whose run drives the load. Meanwhile a LoadingStatus
 * thread appends dots to the message every 300 ms and pushes it back through setStatus, which
 * repaints. Once loading finishes, the animation thread is stopped and paint no longer draws; stop
 * and destroy are forwarded by reflection to the loaded applet.
 */
package com.belvitor.belroto.client;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.File;
import java.lang.reflect.Method;

public class AppletLoader extends Applet implements Runnable {

	public static final String PARAMETER_APPLET_TO_LOAD = "AppletToLoad";
	public static final String PARAMETER_IS_APPLET = "IsApplet";

	public static final String STATUS_LOADING = "Loading";

	public static final String STATUS_START = "Start ... ";

	private Color bgrndColor = new Color(39,16,130);

	private String appletToLoad;
	private boolean isApplet;

	private String statusMessage;

	private boolean isLoading = true;

	private Class 	classApplet;

	private Applet  objectApplet;

	private Image dblBuffer;

public void init() {

	statusMessage = STATUS_LOADING;
	appletToLoad = getParameter(PARAMETER_APPLET_TO_LOAD);

	// new Boolean(String) is true only for "true" in any letter case, so a missing IsApplet
	// parameter gives false.
	isApplet = (new Boolean( getParameter(PARAMETER_IS_APPLET)).booleanValue());

	setLayout(new GridLayout(1,1));
	setBackground(bgrndColor);

}
public void start() {
	try {

		// The buffer is sized to the applet now; paint recreates it if this failed.
		dblBuffer = createImage(size().width,size().height);
	}catch(Exception e) {
		// Dont Care
	}

	// Every start call spawns a new loading thread.
	new Thread(this).start();
}
/**
 * Forwards stop to the loaded applet.
 */
public void stop() {
	// getMethod with an empty parameter list finds the public no-argument stop; if loading failed,
	// classApplet is null and the resulting exception is only printed.
	Class classParams[] = {};
	Object params[] ={};

	Method method;
	try {
		method = classApplet.getMethod("stop",classParams);
		method.invoke(objectApplet, params);
	} catch(Exception e) {
		System.out.println("### Exception in stop method: " + e.getMessage());
	}

}
/**
 * Forwards destroy to the loaded applet.
 */
public void destroy() {


	Class classParams[] = {};
	Object params[] ={};

	Method method;
	try {
		method = classApplet.getMethod("destroy",classParams);
		method.invoke(objectApplet, params);
	} catch(Exception e) {
		System.out.println("### Exception in destroy method: " + e.getMessage());
	}


}

public String getAppletInfo() {
	return "Applet Loader ver 1.00";
}

public String[][]  getParameterInfo() {
	return null;
}
/**
 * Draws the loading status through the double buffer while loading.
 * @param g java.awt.Graphics
 */
public void paint(Graphics g) {
	// Nothing is drawn once loading ends, leaving the area to the embedded applet.
	if(isLoading) {

		if(dblBuffer == null)
			dblBuffer =  createImage(size().width,size().height);

		Graphics offgc = dblBuffer.getGraphics();

		// The 440 by 40 band is cleared only when the message resets to the bare Loading text;
		// longer dotted strings share that prefix and are drawn over the old text.
		if(statusMessage.equals(STATUS_LOADING)) {
			offgc.setColor(bgrndColor);
			offgc.fillRect(150,240,440,40);
		}

		offgc.setFont(new Font("Arial",Font.BOLD, 20));
		// A dark gray copy two pixels down and to the right of the white text gives a drop shadow.
		offgc.setColor(Color.gray.darker());
		offgc.drawString(statusMessage ,152,262);
		offgc.setColor(Color.white);
		offgc.drawString(statusMessage ,150,260);
		g.drawImage(dblBuffer,0,0,this);
		offgc.dispose();
		offgc= null;
	}
}

/**
 * Skips the default background clear before painting, so the buffered image replaces the screen
 * without flicker.
 */
public void update(Graphics g) {
		paint(g);
}
/**
 * Loads the applet class from the jar in the user's home directory and adds it.
 */
private void loadApplet() {
	try {

		File userHomeDir = new File(System.getProperty("user.home"));
		String appletJarFileName = "brainfuseapplet.jar";

		File appletJarFile = new File(userHomeDir,appletJarFileName);
		System.out.println("UserHome " + userHomeDir + " Jar File " +appletJarFile.toString());

		String appletJarFileNameList[]={appletJarFile.getAbsolutePath()};
		// The class named by the AppletToLoad parameter is loaded through AppletClassLoader from
		// that single jar path.
		classApplet = (new AppletClassLoader(appletJarFileNameList)).loadClass(appletToLoad);

		objectApplet = (Applet)classApplet.newInstance();

		// Size the applet to the loader
		objectApplet.resize(this.getSize());

		// Hand this loader to the loaded applet
		Class paramsClass[] = new Class[1];
		// getMethod matches parameter types exactly, so the loaded class must declare a public
		// setParentLoader that takes this loader's runtime class.
		paramsClass[0] = this.getClass();
		Object paramsArg[] = new Object[1];
		paramsArg[0] = this;

		Method method  = objectApplet.getClass().getMethod("setParentLoader", paramsClass);
		method.invoke(objectApplet,paramsArg);

		add(objectApplet);

		// Otherwise the child is added but its init and start are left to be called elsewhere.
		if(isApplet) {
			objectApplet.init();
			objectApplet.start();
		}

		// The loader takes the child's size, and both are relaid out and repainted.
		resize(objectApplet.getSize());
		objectApplet.invalidate();
		objectApplet.repaint();
		invalidate();
		repaint();
	} catch (Exception e) {
		e.printStackTrace();
		System.out.println(e.getMessage());
	}
}

public void run() {
	isLoading = true;
	LoadingStatus status =  new LoadingStatus(this,STATUS_LOADING,this);
	status.start();
	loadApplet();
	// done stops the dot animation before isLoading is cleared, so no further status text is
	// drawn.
	status.done();
	isLoading = false;
}
/**
 * @param statusMsg java.lang.String
 */
public void setStatus(String statusMsg) {
	statusMessage = statusMsg;
	repaint();
}
static class LoadingStatus extends Thread {
	private StringBuffer status;
	private AppletLoader parent;
	private boolean inProgress;

/**
 * @param statusMsg java.lang.String
 */
 public void setStatus(String statusMsg) {
		if(status.length()> 0) {
			status= null;
			status = new StringBuffer();
		}
		status.append(statusMsg);
}

/**
 * Interrupting cuts short the 300 ms sleep, so the loop sees inProgress as false promptly.
 */
public void done() {
	inProgress = false;
	if(!isInterrupted())
		 interrupt();

}
/**
 * Appends dots to the status until done, starting over when it gets too long.
 */
public void run() {
	while(inProgress) {
		// Starting from Loading (7 characters), each pass adds three; after ten dots the length is
		// 37, so the next pass resets to Loading.
		if(status.length()>35 ) {
			status = new StringBuffer(STATUS_LOADING);
		} else {
			status.append(" . ");
		}
		parent.setStatus(status.toString());
		try {
			sleep(300);
		}catch(Exception e) {
		}
	}
}

public LoadingStatus(AppletLoader applLoader, String statusType, AppletLoader parentLoader) {

	// The thread is named after the status type.
	super(statusType);

	inProgress = true;
	inProgress = true;
    parent =parentLoader;
	status = new StringBuffer(statusType);
}
}
}
