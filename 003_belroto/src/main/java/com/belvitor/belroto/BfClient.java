/*
 * Runs the client side of a socket-based session as an applet base class. A connect opens the
 * socket, its data streams and a new MessageSender. MessageSender queues outgoing text and writes
 * each batch with writeUTF. The first connect also starts a reader thread that runs run(), decodes
 * each incoming message with readUTF and hands it to the subclass's processIncomingMsg. A Ping
 * thread sends numbered heartbeats and reports silence through lostConnection, and a failed write
 * calls reconnect, which opens a fresh socket and resends that message. Meanwhile init reads
 * parameters, delegating to a ParentLoader when one is set, and queues images into ImageLoader,
 * which drives the progress bar; the shuttingDown flag ends both the reader and sender loops.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.client.BfDialog;
import com.belvitor.belroto.client.ChildComponent;
import com.belvitor.belroto.client.Message;
import com.belvitor.belroto.client.ParentLoader;
import com.belvitor.belroto.client.ProgressBar;
import com.belvitor.belroto.client.Sender;
import com.belvitor.belroto.client.Tool;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.WorkScreenListener;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclasses supply shutDown(), sendAutoLoginRequest, lostConnection, processIncomingMsg and
 * init(boolean); this class is itself the Runnable of the reader thread started in the
 * three-argument connectToServer.
 */
public abstract class BfClient extends Applet
        implements Runnable, ChildComponent, WorkScreenListener {

    /**
     * Parameter names read by loadProperties through the overridden getParameter.
     */
    protected static final String PARAMETER_SESSION_MODE = "sessionMode";
    protected static final String PARAMETER_USERNAME ="Username";
    protected static final String PARAMETER_PASSWORD ="Password";
    protected static final String PARAMETER_EVENT_ID = "event_id";

    /**
     * Number of connect attempts autoLogin makes in one round before asking the user whether to
     * retry.
     */
    protected static final int MAX_LOGIN_RETRY =10;
    protected static final String MICROSOFT_VENDOR = "Microsoft Corp.";
    protected static final String SUN_VENDOR = "Sun Microsystems Inc.";


    /**
     * Values of sessionMode; loadProperties falls back to SESSION_INDIVIDUAL and isClassSession
     * compares against SESSION_CLASS.
     */
    public static final   String SESSION_INDIVIDUAL = "0";
    public static final   String SESSION_CLASS = "1";

	
	protected final static String PRIVATE_MESSAGE_COMMAND  = "/pm";
    public final static String PROTOCOL_PPT = "ppt://";
    public final static String PROTOCOL_WEBFORM = "webform://";
    public final static String PROTOCOL_WEBSHARE = "webshare://";
    protected static final String PROTOCOL_PRIVATE_SESSION="PrivateSession";

    /**
     * Set by every constructor call, so getInstance returns the most recently constructed client,
     * or null before any exists.
     */
    private static   BfClient singleInstance;

    /**
     * The reader loop sleeps this long when no bytes are waiting, and MessageSender waits 200 * 3
     * / 2 = 300 ms between queue flushes.
     */
    public static final long CLIENT_THREAD_SLEEP = 200;
    /**
     * Replaced on every successful connectToServerPort, so sendData and Ping always queue on the
     * sender bound to the current socket; a connection must have been made before sendData is
     * called, since it dereferences this field.
     */
    protected MessageSender msgSender=null;
    protected WorkScreen workScreen;
    /**
     * True only while reconnect runs; handleIOException checks it so a write that fails during a
     * reconnect does not start a second one.
     */
    private boolean reconnecting=false;
    Hashtable symbolPalette;

    protected int loginCount=0;
    /**
     * When true, both connectToServerPort and MessageSender.sendData throw an IOException, which
     * simulates a lost link.
     */
    protected boolean debugDisConnect;
    protected boolean debugPing;
    protected boolean debugThrowException;

    /**
     * Input, output and connection belong to the current socket and are all reassigned together in
     * connectToServerPort.
     */
    protected java.io.DataInputStream    input;
    protected java.io.DataOutputStream    output;
    protected Thread receivedMessagesHandler;
    protected Socket connection;
    protected String home;
    protected String homeJava;
    protected Log log;
    protected String reason;
    /**
     * Ping compares its own counter with this value to decide whether the last heartbeat was
     * answered; the Ping constructor resets it to 0.
     */
    protected int iping=0;
    /**
     * Ends the reader loop in run and the MessageSender loop; inShutDown instead stops reconnect
     * attempts and keeps handleIOException from reconnecting.
     */
    protected boolean shuttingDown;
    protected boolean inShutDown;
    /**
     * When true, waitForReconnect returns at once instead of waiting for a new socket.
     */
    protected boolean isShutDownBySystem=false;

    protected boolean debug;
    protected String hostName;
    /**
     * Port of the most recent connectToServerPort attempt, recorded before the socket opens;
     * handleIOException passes it with hostName to reconnect.
     */
    private int portNumber;
    protected String username;

    /**
     * userTarget and userSession are sent in the Reconnect message so the server can restore the
     * session.
     */
    protected String userTarget;
    protected int userSession;
    protected Ping jping;

    protected String AUsername,APassword;  // Automatic Login
    /**
     * Maps string keys such as "pencil_u" to images; filled by loadImages.
     */
    protected Hashtable graphicsList;
    protected Hashtable hsParticipantsList;
    protected AudioClip ding;
    protected Vector toolsVector;
    protected ImageLoader imgLoader;
    protected ProgressBar progressBar;
    /**
     * paint draws the progress bar only while this is true; ImageLoader clears it when loading
     * finishes.
     */
    protected boolean isProgressBar = true;
    protected int screenWidth;
    protected int screenHeight;
    protected int prevPingIndex=0;
    protected int checkPing=0;
    protected boolean isReconnectError=false;

    public String sessionMode;

    public String eventId;


    protected boolean isActivated=false;



    /**
     * When set, getParameter, getAudioClip, showStatus, getDocumentBase, getAppletContext,
     * getCodeBase and both getImage forms delegate to it instead of the Applet implementation.
     */
    protected ParentLoader parentLoader;

    public String getUserTarget(){
        return userTarget;
    }

    protected abstract void shutDown();

    /**
     * Stops the heartbeat thread, if one exists, before logging the reason.
     */
    protected void shutDown(String reason){

        if ( jping!= null) //closing up ping process
            jping.shutDownPing();

        log.println(reason);
    }

    /**
     * Each round makes up to ten connect attempts five seconds apart, roughly fifty seconds in
     * all. On the first success it queues the log prefix and then the auto-login request, and
     * calls shutDown() if that request cannot be sent. When a whole round fails, a dialog asks the
     * user, and only RETRY starts another round. connectToServer() here is the first-connect form,
     * so success also starts the reader thread.
     */
    public void autoLogin(){
        repaint();
        boolean boolReconnect=true;
        int reconnectCount=0;
        int maxRetry=MAX_LOGIN_RETRY;
        int interval=5;
        int waitTime=interval * 1000;

        boolean bConnect=false;
        while (boolReconnect){
            // The counter advances only on a failed attempt; a success leaves through the break
            // below.
            for (;reconnectCount<maxRetry;){
                showStatus("Connecting to Server ...");

                bConnect = connectToServer();
                if ( bConnect== false ){
                    showStatus("Failed to connect to " + hostName + ", Retry to connect in "+ interval +" seconds." );
                    try{
                        Thread.sleep(waitTime);
                    }catch(Exception iex){
                    }
                    reconnectCount++;
                } else {  //connected
                    try {
                        // forward the log prefix to the server
                        sendData(AppletLog.getDefaultLog().getLogPrefix());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (sendAutoLoginRequest()) {
                        showStatus("Sent Login Request");
                    } else {
                        showStatus("Failed to sent Login Request");
                        shutDown();
                    }
                    break; // connected, stop retrying
                }
            }
            if (bConnect ==false ){ //finish max retry and still can't connnect to server
                // The user's answer decides whether another full round of attempts starts.
                BfDialog msgBox = msgBox("Lost Connection",
                        "OOPs!!, Failed to connect to server. ",
                        "Please make sure you are connected to the internet" +
                                " then click retry to reconnect.",true );

                if ( msgBox.getAction() == BfDialog.RETRY)
                    boolReconnect=true;
                else
                    boolReconnect=false;


                // Reset so a retried round gets all ten attempts again.
                reconnectCount=0;
            } else {
                boolReconnect=false; //user had connected to server
            }
        }
    }

    /**
     * Centers the dialog over the applet. For example, an applet at screen (100, 50) that is 640
     * wide, with a dialog 300 wide, gives x = 100 + (640 - 300) / 2 = 270. getLocationOnScreen
     * needs the applet to be showing on screen, and a new owner Frame is created for each call.
     */
    protected BfDialog msgBox(String title,
                              String line1, String line2, boolean canRetry){
        Frame f= new Frame();

        BfDialog bfDlg = new BfDialog(f,title, line1, line2, true );

        Point xy= getLocationOnScreen();
        bfDlg.move( xy.x + (getSize().width - bfDlg.getSize().width)/2,
                xy.y + (getSize().height - bfDlg.getSize().height)/2);
        bfDlg.show();

        return bfDlg;
    }


    public abstract boolean sendAutoLoginRequest();

    public void playDing(){
        if ( ding != null){
            ding.play();
        }
    }

    /**
     * Every addImage call also registers the image with the ImageLoader's MediaTracker, so each
     * one counts toward the progress bar. Images are then stored in graphicsList under the keys
     * other code looks up. The "hand" and "hand_u" keys share one image.
     */
    private void loadImages(URL imagesURL){
        Image im_pencil=imgLoader.addImage(imagesURL,"wb_up1.gif");
        Image im_background=imgLoader.addImage(imagesURL,"npaper.gif");
        Image im_pencil2=imgLoader.addImage(imagesURL,"wb_down1.gif");
        Image im_eraser=imgLoader.addImage(imagesURL,"wb_up2.gif");
        Image im_eraser2=imgLoader.addImage(imagesURL,"wb_down2.gif");
        Image im_text=imgLoader.addImage(imagesURL,"wb_up3.gif");
        Image im_text2=imgLoader.addImage(imagesURL,"wb_down3.gif");
        Image im_eraser3=imgLoader.addImage(imagesURL,"wb_up4.gif");
        Image im_eraser4 =imgLoader.addImage(imagesURL,"wb_down4.gif");
        Image im_line=imgLoader.addImage(imagesURL,"wb_up0.gif");
        Image im_line2=imgLoader.addImage(imagesURL,"wb_down0.gif");
        Image im_hand=imgLoader.addImage(imagesURL,"student_up.gif");
        Image im_hand2=imgLoader.addImage(imagesURL,"student_down.gif");
        Image im_eraser5=imgLoader.addImage(imagesURL,"undo_off.gif");
        Image im_eraser6=imgLoader.addImage(imagesURL,"undo_on.gif");
        Image im_square =imgLoader.addImage(imagesURL,"wb_up5.gif");
        Image im_square2 =imgLoader.addImage(imagesURL,"wb_down5.gif");
        Image im_squaref =imgLoader.addImage(imagesURL,"wb_up6.gif");
        Image im_squaref2 =imgLoader.addImage(imagesURL,"wb_down6.gif");
        Image im_circle =imgLoader.addImage(imagesURL,"wb_up7.gif");
        Image im_circle2 =imgLoader.addImage(imagesURL,"wb_down7.gif");
        Image im_circlef =imgLoader.addImage(imagesURL,"wb_up8.gif");
        Image im_circlef2 =imgLoader.addImage(imagesURL,"wb_down8.gif");
        Image im_color1 =imgLoader.addImage(imagesURL,"wb_up9.gif");
        Image im_color12 =imgLoader.addImage(imagesURL,"wb_down9.gif");
        Image im_color2 =imgLoader.addImage(imagesURL,"wb_up10.gif");
        Image im_color22 =imgLoader.addImage(imagesURL,"wb_down10.gif");
        Image im_color5 =imgLoader.addImage(imagesURL,"wb_up11.gif");
        Image im_color52=imgLoader.addImage(imagesURL,"wb_down11.gif");
        Image im_color6 =imgLoader.addImage(imagesURL,"wb_up12.gif");
        Image im_color62 =imgLoader.addImage(imagesURL,"wb_down12.gif");
        Image im_color3 =imgLoader.addImage(imagesURL,"wb_upC.gif");
        Image im_color32 =imgLoader.addImage(imagesURL,"wb_downC.gif");
        Image im_color4 =imgLoader.addImage(imagesURL,"wb_upT.gif");
        Image im_color42 =imgLoader.addImage(imagesURL,"wb_downT.gif");
        Image im_title =imgLoader.addImage(imagesURL,"title.gif");
        Image im_chat =imgLoader.addImage(imagesURL,"chat.gif");
        Image im_titlesm =imgLoader.addImage(imagesURL,"wb_type_mes.gif");
        Image im_titlesm2 =imgLoader.addImage(imagesURL,"wb_pressenter.gif");
        Image lblCtrl = imgLoader.addImage(imagesURL,"wb_ctrl_2.gif");


        Image arrowEmpty=imgLoader.addImage(imagesURL,"arrow_empty.gif");
        Image arrowFilled=imgLoader.addImage(imagesURL,"arrow_filled.gif");

        Image im_btnWebOn=imgLoader.addImage(imagesURL,"web_on.gif");
        Image im_btnWebOff=imgLoader.addImage(imagesURL,"web_off.gif");

        Image im_btnPowerPointOn=imgLoader.addImage(imagesURL,"powerpoint_on.gif");
        Image im_btnPowerPointOff=imgLoader.addImage(imagesURL,"powerpoint_off.gif");

        Image im_btnWorkOn=imgLoader.addImage(imagesURL,"work_on.gif");
        Image im_btnWorkOff=imgLoader.addImage(imagesURL,"work_off.gif");

        Image im_btnCaptureOn=imgLoader.addImage(imagesURL,"capture_on.gif");
        Image im_btnCaptureOff=imgLoader.addImage(imagesURL,"capture_off.gif");

        Image im_exitOut=imgLoader.addImage(imagesURL,"exit_out.gif");
        Image im_exitOver=imgLoader.addImage(imagesURL,"exit_over.gif");
        Image im_brainOut=imgLoader.addImage(imagesURL,"brain_out.gif");
        Image im_brainOver=imgLoader.addImage(imagesURL,"brain_over.gif");
        Image im_helpOut=imgLoader.addImage(imagesURL,"help_out.gif");
        Image im_helpOver=imgLoader.addImage(imagesURL,"help_over.gif");


        // Hashtable rejects null values, so these direct puts need addImage to have returned an
        // image; the remaining entries go through addImageIfNotNull.
        graphicsList.put("webOn",im_btnWebOn);
        graphicsList.put("webOff",im_btnWebOff);
        graphicsList.put("powerPointOn",im_btnPowerPointOn);
        graphicsList.put("powerPointOff",im_btnPowerPointOff);

        graphicsList.put("workingOn",im_btnWorkOn);
        graphicsList.put("workingOff",im_btnWorkOff);
        graphicsList.put("captureOn",im_btnCaptureOn);
        graphicsList.put("captureOff",im_btnCaptureOff);

        if( im_background != null)
            addImageIfNotNull("background",im_background);

        addImageIfNotNull("pencil_u",im_pencil);
        addImageIfNotNull("pencil_d",im_pencil2);
        addImageIfNotNull("eraser_u",im_eraser);
        addImageIfNotNull("eraser_d",im_eraser2);
        addImageIfNotNull("text_u",im_text);
        addImageIfNotNull("text_d",im_text2);
        addImageIfNotNull("eraser2_u",im_eraser3);
        addImageIfNotNull("eraser2_d",im_eraser4);
        addImageIfNotNull("eraser4_u",im_eraser5);
        addImageIfNotNull("eraser4_d",im_eraser6);
        addImageIfNotNull("line_u", im_line);
        addImageIfNotNull("line_d", im_line2);
        addImageIfNotNull("hand", im_hand);	
        addImageIfNotNull("hand_u", im_hand);
        addImageIfNotNull("hand_d", im_hand2);
        addImageIfNotNull("square_u",im_square);
        addImageIfNotNull("square_d",im_square2);
        addImageIfNotNull("squaref_u",im_squaref);
        addImageIfNotNull("squaref_d",im_squaref2);
        addImageIfNotNull("circle_u",im_circle);
        addImageIfNotNull("circle_d",im_circle2);
        addImageIfNotNull("circlef_u",im_circlef);
        addImageIfNotNull("circlef_d",im_circlef2);
        addImageIfNotNull("color1_u",im_color1);
        addImageIfNotNull("color1_d",im_color12);
        addImageIfNotNull("color2_u",im_color2);
        addImageIfNotNull("color2_d",im_color22);
        addImageIfNotNull("color3_u",im_color3);
        addImageIfNotNull("color3_d",im_color32);
        addImageIfNotNull("color4_u",im_color4);
        addImageIfNotNull("color4_d",im_color42);
        addImageIfNotNull("color5_u",im_color5);
        addImageIfNotNull("color5_d",im_color52);
        addImageIfNotNull("color6_u",im_color6);
        addImageIfNotNull("color6_d",im_color62);
        addImageIfNotNull("title",im_title);
        addImageIfNotNull("chat",im_chat);
        addImageIfNotNull("titlesm1",im_titlesm);
        addImageIfNotNull("titlesm2",im_titlesm2);
        addImageIfNotNull("lblCtrl", lblCtrl);
        addImageIfNotNull("arrow",arrowEmpty);
        addImageIfNotNull("mic",arrowFilled);

        addImageIfNotNull("help_over",im_helpOver);
        addImageIfNotNull("help_out",im_helpOut);
        addImageIfNotNull("brain_over",im_brainOver);
        addImageIfNotNull("brain_out",im_brainOut);
        addImageIfNotNull("exit_out",im_exitOut);
        addImageIfNotNull("exit_over",im_exitOver);
    }

    /**
     * Skips null images, because Hashtable.put throws on a null value.
     */
    private void addImageIfNotNull(String imageKey, Image image) {
        if (image != null){
            graphicsList.put(imageKey, image);
        }

    }

    /**
     * Asks the browser, through the AppletContext, to load an OpenWindow.asp page on the homeJava
     * host into the frame named "workerFrame". The page receives the action (0 becomes 1), the
     * target URL and windowConfig. The local home is the document base URL and shadows the field
     * of the same name.
     */
    protected  void openWindow(String url, int action,
                               boolean shareServer, int windowConfig){

        URL   home = getDocumentBase();
        AppletContext ac = getAppletContext();
        URL oURL = null;
        String urlToOpen =null;
        boolean websiteAction = true;
        int iaction;

        if (action==0)
            iaction = 1;
        else
            iaction = action;

        url = url.trim();

        try{
            if (shareServer)
                url = home.getProtocol() + "://" + home.getHost() +"/"+ url;
            else {
                if (!url.startsWith("http://"))
                    url= "http://" + url;
            }
            // The whole target is URL-encoded so its own "?", "&" and "=" survive as the value of
            // the single target query parameter.
            url = URLEncoder.encode(url);
            log.println("Url to Open is " + url);
        } catch (Exception ex){
            log.println(ex.getMessage(),Log.LOG_LEVEL_ERROR);

        }

        urlToOpen = new String(
                "http://" + homeJava +"/OpenWindow.asp?action="+ iaction +
                        "&target=" + url + "&windowConfig="+ windowConfig);

        // If the URL is malformed, oURL stays null; that error, and any from showDocument, are
        // caught without logging, so no window opens.
        try {
            oURL = new URL(urlToOpen);
        } catch (MalformedURLException mu) {
        }

        try {
            ac.showDocument(oURL,"workerFrame");
        } catch (Exception ex){

        }
    }

    public void showHelp(){
        openWindow("help/helppopup.asp", 1, true, 3);
    }

    public void showBrainShare(String screenname){
        // Both names go into the query unencoded here; openWindow then encodes the whole target
        // string once.
        openWindow("brainshare/docshare2.asp?uploader=" + username + "&viewer=" + screenname, 1, true, 2);
    }

    public void exit(){
        openWindow("empty", 2, true, 2);
    }

    /**
     * Blocks the caller, polling every 300 ms, until the ImageLoader thread sets done; it has no
     * timeout and always returns true.
     */
    protected boolean waitForImages(){
        boolean bMeditCasedYes = true;

        bMeditCasedYes = imgLoader.isDone();
        AppletLog.getDefaultLog().println("Waiting for loading Images");
        while ( !bMeditCasedYes ){
            try {
                Thread.sleep(300);
            } catch (Exception ex){
            }

            bMeditCasedYes = imgLoader.isDone();
        }
        AppletLog.getDefaultLog().println("All images are loaded.");
        return true;
    }

    public final String getAUsername() {
        return AUsername;
    }
    public final String getUsername() {
        return username;
    }
    protected final void setUsername(String username) {
        this.username = username;
    }
    /**
     * A null or blank value yields the default. For example, a missing "debug" parameter gives
     * "false".
     */
    public String getParameter(String paramName,String defaultValue ){

        String value=getParameter(paramName);

        if ( value == null || value.trim().length()==0 )
            value = defaultValue;

        return value;
    }


    /**
     * Applet entry point; passing 1 makes init(int) also run loadProperties.
     */
    public void init(){
        System.out.println("init()");
        init(1);
    }


    /**
     * The order matters. The debug flag is read before AppletLog is built with it, imgLoader
     * exists before any image is queued, and homeJava (set by loadProperties) is read before the
     * images URL is formed. The progress bar is also created before startLoading, because the
     * loader thread updates it. A call with any value other than 1 skips loadProperties, so
     * homeJava must already be set.
     */
    public  void init(int dummyInt){
        try {
            String swDebug = getParameter("debug","false");


            if ( swDebug.equals("true"))
                debug= true;
            else
                debug = false;
        } catch (Exception ex){
            ex.printStackTrace();
        }

        try {

            log = new AppletLog(debug,this);
            log.setLoggingOn();

            AppletLog.getDefaultLog().println("Java Runtime:" + "#" + System.getProperty("java.vendor") +"#");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // With a null parentLoader, the ImageLoader constructor casts this client to ParentLoader,
        // so a client used without a parent loader must itself implement ParentLoader.
        imgLoader = new ImageLoader(this,parentLoader,this);
        if (dummyInt == 1)
            loadProperties();

        graphicsList = new Hashtable();
        URL documentURL = null;
        try {
            documentURL = new URL("http://" + homeJava +"/images/");
        }catch (Exception ex){
            log.println(ex.getMessage(),Log.LOG_LEVEL_ERROR);
        }
        ding = getAudioClip(documentURL, "ding.au");

        loadImages(documentURL);
        loadSymbols(documentURL);

        progressBar = new ProgressBar(this);
        // Places the bar at (170, 200), 300 wide and 25 high, in applet coordinates.
        progressBar.reshape(170,200,300,25);
        progressBar.setBoxColors(new Color(11,31,223),new Color(125,175,251));
        progressBar.setBarColor(new Color(102,102,204));
        progressBar.setTextColors(Color.white,Color.black);
        progressBar.setText("% Complete");

        repaint();
        // Started only after loadImages and loadSymbols have queued everything, because
        // ImageLoader.run sizes its tracking array once from the images queued at start.
        imgLoader.startLoading();

    }

    public static BfClient getInstance() {

        return singleInstance;

    }

    public Log getLog() {
        return log;
    }
    /**
     * Climbs getParent until it reaches the root container, and returns that root only if it is a
     * Frame, otherwise null.
     */
    public Frame getTopLevelParent(Component component){
        Component parentComponent = component;

        while ( parentComponent.getParent()  != null){
            parentComponent=parentComponent.getParent();
        }
        if ( parentComponent instanceof Frame)
            return (Frame) parentComponent ;

        return null;

    }
    public abstract void lostConnection(String reason);

    public abstract void processIncomingMsg(String readUTF);

    public boolean  isShuttingDown() {
        return shuttingDown;
    }

    /**
     * Reader thread body. It reads only when input.available() is positive and otherwise sleeps
     * 200 ms, so it rechecks shuttingDown regularly while idle; readUTF can still block until a
     * started message arrives in full. Subclass errors in processIncomingMsg are logged and the
     * loop continues. An IOException parks the thread in waitForReconnect for up to one second
     * before it tries again on whatever input stream is current. The loop ends only when
     * shuttingDown is set, after which shutDown() runs.
     */
    public void run() {
        int reconnectCounter = 0;
        String className = getClass().getName();

        while (!shuttingDown) {

            try {
                // Process Incoming Messages in here
                String strReadUTF = null;

                // The field is read on every pass, so after a reconnect the next pass uses the new
                // socket's stream.
                if (input.available() > 0) {

                    /* Please use readUTF(input) instead of DataInputStream.readUTF(input)*/
                    strReadUTF = BfClient.readUTF(input);
                    try {
                        processIncomingMsg(strReadUTF);
                    } catch (Exception ex) {
                        log.println("Exception Thrown in Process incommingMessage", ex);
                    }
                    reconnectCounter = 0; // reset counter when sucessfully read the stream
                } else {
                    // Wait for incoming message
                    Thread.sleep(CLIENT_THREAD_SLEEP);
                }
            } catch (InterruptedException ex) {
                AppletLog.getDefaultLog().println("Go Ahead processing");
            } catch (UTFDataFormatException ex) {
                AppletLog.getDefaultLog().println("UTFReadException continue processing", ex);
            } catch (IOException ex) {
                log.println(className + "::run:IOException: " + ex);
                try {
                    // stay here until normal reconnect thread finish retry

                    reconnectCounter++;

                    waitForReconnect();


                } catch (Exception ioex) {

                    ioex.printStackTrace();
                }

            } catch (Exception ex) {

                log.println("Exception Thrown", ex);

            } catch (Error err) {

                log.println("Error thrown in BfClient:run()");

            }
        } //Close while Loop

        shutDown();

        log.println(className + "::run:Exiting Main Thread");
    } // close run method

    /**
     * Waits on this client's monitor for up to one second. connectToServerPort calls notifyAll on
     * the same monitor after opening a socket, which ends the wait early.
     */
    private synchronized void waitForReconnect() {
        if ( isShutDownBySystem==false){

            try {

                wait(1000);
                AppletLog.getDefaultLog().println("Some body interrupted the thread exiting the wait loop");
            } catch (InterruptedException intex){
                AppletLog.getDefaultLog().println("Some body interrupted the thread exiting the wait loop");
            }catch (Exception ex){
                AppletLog.getDefaultLog().println("Some body interrupted the thread exiting the wait loop");
            }
        }
    }

    /**
     * For each palette, holds its name mapped to a Vector of images and its name plus "HotSpot"
     * mapped to a Vector of Tool objects; filled by loadSymbols.
     */
    public Hashtable getSymbolPalette(){
        return symbolPalette;
    }
    /**
     * Returns null when no entry has that name.
     */
    public Vector getToolsVector(String vectorName){
        return (Vector)symbolPalette.get(vectorName);
    }

    public WorkScreen getWorkScreen(){
        return workScreen;
    }

    /**
     * Reads all values through the overridden getParameter; the login name becomes the initial
     * username, sessionMode defaults to "0" and eventId to "1000".
     */
    public void loadProperties(){
        System.out.println("In Load properties");
        home = getParameter("home");
        homeJava = getParameter("homejava");

        AUsername = getParameter(PARAMETER_USERNAME);
        APassword = getParameter(PARAMETER_PASSWORD);
        sessionMode = getParameter(PARAMETER_SESSION_MODE,SESSION_INDIVIDUAL);

        eventId = getParameter(PARAMETER_EVENT_ID,"1000");
        setUsername(AUsername);

    }

    protected String getImagesDirectory()
    {
        return "http://" + homeJava +"/images/";
    }
    /**
     * Returns null, after logging, when the directory string is not a valid URL.
     */
    protected URL getImagesURL() {
        URL url = null;
        try {
            url = new URL(getImagesDirectory());
        }catch (Exception ex){
            log.println(ex.getMessage(),Log.LOG_LEVEL_ERROR);
        }
        return url;
    }

    /**
     * Scans parameters palette1, palette2 and so on, stopping at the first missing number, so
     * palettes must be numbered without gaps. Each value is colon-separated: the first token is
     * the palette name and the rest are image names. An optional paletteHotSpotN holds one
     * colon-separated entry per tool, matched by position. For example, palette1 =
     * "Math1:a.gif:b.gif" with paletteHotSpot1 = "(1,2),(3,4):(5,6)" gives two tools, the first
     * with hot spots (1,2) and (3,4) and the second with (5,6).
     */
    public void loadSymbols(URL imagesURL){

        int i = 1;
        String paletteName = "";
        String paletteString = "";
        String paletteHotSpotArrayName = "";
        String paletteHotSpotName="";
        String paletteHotString = "";
        Vector paletteHolder=null;

        symbolPalette = new Hashtable();
        // paletteString starts as "" so the loop body runs at least once; it stops after the first
        // iteration that finds no palette parameter.
        while ( paletteString != null) {
            paletteName = "palette" + i;
            paletteHotSpotName = "paletteHotSpot"+i;
            paletteHotString=getParameter(paletteHotSpotName);
            AppletLog.getDefaultLog().println("Palette Hot Spot String is " + paletteHotString );
            paletteString = getParameter(paletteName);
            if (  paletteString != null){

                StringTokenizer st = new StringTokenizer(paletteString,":");
                paletteName = st.nextToken();  // first Token as Palette Name
                paletteHotSpotArrayName = paletteName+"HotSpot";
                paletteHolder=new Vector();
                // The field is reassigned for each palette, so after the scan it refers to the
                // last palette's tools.
                toolsVector = new Vector();
                symbolPalette.put(paletteName,paletteHolder);
                symbolPalette.put(paletteHotSpotArrayName,toolsVector);

                getImagesURL();
                StringTokenizer hotStrToken =null;
                if ( paletteHotString == null || paletteHotString.trim().length()==0 )
                    hotStrToken=null;
                else{
                    hotStrToken = new StringTokenizer(paletteHotString,":");
                }
                // Each tool's position within its palette, starting at 0.
                int index = 0;

                while( st.hasMoreTokens()){
                    String imageName = st.nextToken();
                    Image img = imgLoader.addImage (imagesURL,imageName);
                    Tool tool = new Tool("symbol",null,img,"Math1",index,this);
                    tool.setBackground(Color.white);

                    // Surplus hot-spot entries are ignored, and tools beyond the last entry get no
                    // hot spots.
                    if ( hotStrToken != null && hotStrToken.hasMoreTokens())
                        handleHotSpotData(hotStrToken.nextToken(),tool);
                    toolsVector.addElement(tool);
                    paletteHolder.addElement(img);
                    index++;
                }

            }
            i++;
        }
    }

    /**
     * Tools of the palette named "Math1", or null when no such palette was loaded.
     */
    public Vector getDefaultToolSet(){
        return (Vector)symbolPalette.get("Math1HotSpot");
    }

    private void handleHotSpotData(String strHotSpot, Tool tool){

        if( strHotSpot == null || strHotSpot.trim().length()==0){
            return;
        }

        StringTokenizer st = new StringTokenizer(strHotSpot,",");

        AppletLog.getDefaultLog().println("In handleHotSpot" + strHotSpot);


        try{

            while ( st.hasMoreElements()){

                String stFirstPoint = st.nextToken(); //format (xx
                String stSecondPoint= st.nextToken(); //format yy)

                stFirstPoint = stFirstPoint.replace('(',Character.MIN_VALUE);
                stSecondPoint= stSecondPoint.replace(')',Character.MIN_VALUE );

                stFirstPoint = stFirstPoint.trim();
                stSecondPoint= stSecondPoint.trim();

                int firstPoint = Integer.parseInt(stFirstPoint);
                int secondPoint= Integer.parseInt(stSecondPoint);

                tool.addHotSpot(new Point(firstPoint,secondPoint));
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Only queues the message on the current MessageSender and always returns true; delivery
     * results reach the Message's sender through notifySender.
     */
    public boolean sendData(Message msg) {
        msgSender.send(msg);
        return true;
    }

    /**
     * The String form queues a Message with no sender to notify.
     */
    public boolean sendData(String msg) {
        msgSender.send(msg);
        return true;
    }

    /**
     * Makes up to nine attempts, two seconds apart, and gives up early once 18 seconds have passed
     * since the first try. Because each sleep is at least 2 s, the last attempt starts about 16 s
     * in, so the time cap matters only when connect attempts themselves are slow. Each attempt
     * holds this client's lock and first checks inShutDown. connectToServer(true) does not start
     * another reader thread; the existing one picks up the new stream.
     */
    public boolean reconnect(String hostName,int port,String msg){
        int retry = 9;
        int retrySleep = 2000;
        int retryMaxTime = 18000;
        long startRetryTime =  System.currentTimeMillis();
        boolean connected = false;
        reconnecting = true;

        for(int i=0; i < retry;i++){

            if (System.currentTimeMillis() - startRetryTime > retryMaxTime){
                log.println("Connection failed within " + retryMaxTime);
                break;
            }
            synchronized(this){
                if (inShutDown) {
                    connected = false;
                    break;
                }
                connected = connectToServer(true);
                if(connected){
                    break;
                }
            }
            try{
                Thread.sleep(retrySleep);
            }catch(Exception ex){}
        }
        if(connected){
            // Goes to the new MessageSender created by the successful connect. For example,
            // username "ann", userTarget "t" and userSession 3 give "Reconnect:ann:t:3", followed
            // by the text of the message whose write failed.
            sendData(
                    new StringBuffer()
                            .append("Reconnect")
                            .append(":")
                            .append(username)
                            .append(":")
                            .append(userTarget)
                            .append(":")
                            .append(userSession)
                            .toString()
            );
            //Send msg that fail
            sendData(msg);
            loginCount=0;
        }
        reconnecting = false;
        return connected;
    }
    public boolean connectToServer(){
        return connectToServer(false);
    }
    /**
     * The host comes from the parameter literally named "localhost". A missing or non-numeric port
     * or altPort falls back to 5000; for example, port = "abc" gives 5000. With isReconnect false,
     * the overload that also starts the reader thread is used.
     */
    public boolean connectToServer(boolean isReconnect){
        String hostname = getParameter("localhost");
        String port = getParameter("port");
        String altPort = getParameter("altPort");
        int portInt = 0;
        int altPortInt = 0;
        try{
            portInt = Integer.parseInt(port);
        }
        catch(Exception ex){
            portInt = 5000;
        }
        try{
            altPortInt = Integer.parseInt(altPort);
        }
        catch(Exception ex){
            altPortInt = 5000;
        }

        boolean connected = false;
        if(!isReconnect){
            connected = connectToServer(hostname,portInt,altPortInt);
        }
        else{
            connected = connectToServer(hostname,portInt,altPortInt,isReconnect);
        }
        return connected;
    }

    // connects and starts the thread reading incoming messages
    public boolean connectToServer (String hostname,int port,int altPort ){
        boolean connected = connectToServer (hostname, port, altPort,true);
        if (connected) {
            receivedMessagesHandler = new Thread(this,"BFCLIENT");
            receivedMessagesHandler.start();
        }
        return connected;

    }

    /**
     * Creates a new heartbeat only when none exists or the previous one has ended; this client
     * serves as both owner and client.
     */
    protected void startPing(){
        if(jping == null || !jping.isAlive()){
            jping = new Ping(BfClient.this,this,"PING");
            jping.start();
        }
    }

    /**
     * Tries the main port and then altPort, returning false only when both fail. It is
     * synchronized on this client, which reconnect already holds, and Java monitors are reentrant.
     */
    private synchronized boolean connectToServer(String hostname,int port,int altPort,boolean isReconnect){

        boolean connected = true;
        try{
            log.println("Connecting to the server " + hostname + " " +port);
            connectToServerPort(hostname,port);
        }catch (IOException ex){
            try {
                log.println("Failed to connect on Port " + port + " Trying to connect on AltPort " + altPort);
                connectToServerPort(hostname,altPort);
            } catch (IOException eex){
                connected = false;
            }
        }

        return connected;
    }


    /**
     * Records host and port before opening, so a failed attempt still leaves them set. It then
     * opens the socket, wraps its streams and starts a new MessageSender bound to this output.
     * notifyAll wakes a reader thread waiting in waitForReconnect so it resumes on the new input
     * stream.
     */
    private synchronized void connectToServerPort(String hostname,int port)throws IOException{

        this.hostName = hostname;
        this.portNumber = port;

        if (debugDisConnect){
            throw new IOException("IOException Simulation");
        }
        connection = new Socket(hostname, port);
        output = new DataOutputStream(connection.getOutputStream());
        output.flush();
        input  = new DataInputStream(connection.getInputStream());
        msgSender = new MessageSender(this,this,this.output);
        msgSender.start();
        notifyAll();

        showStatus("Connecting to Server " + this.hostName + " at Port=" + port + "...");
    }

    public void setParams(){
        String portParam = getParameter("localhost");
        if( portParam != null){
            portParam = getParameter("port");
        }
    }

    /**
     * Calls paint directly, skipping the background clear that the default Component.update
     * performs, so the progress bar is redrawn without first being erased.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (isProgressBar && progressBar != null){
            progressBar.paint(g);
        }

        super.paint(g);
    }

    /**
     * Both streams close in one try block, so if output.close throws, input is not closed in that
     * step; the socket is closed in its own block so it is attempted even then.
     */
    protected void cleanUpSocket(){

        try {
            AppletLog.getDefaultLog().println("Closing up the input and output stream of active socket. ");
            output.close();
            input.close();
        } catch (Exception ioex){
            log.println("BfClient:cleanUpSocket:Error while closing Input Stream",ioex);
        }

        try {
            AppletLog.getDefaultLog().println("Closing up all the openning socket. ");
            connection.close();
        } catch(Exception e ){
            log.println("BfClient:cleanUpSocket:Exception while closing Socket",e);
        }


    }


    /**
     * Expects "<command> <user> <text>", at least three space-separated tokens, and clears the
     * input field first. For example, with username "ann", "/pm bob hello there" shows "[ann>bob]:
     * hello there" and sends "pm:ann:bob:+hello+there:<session id>". The text is taken after the
     * first occurrence of the name, leading space included. URL-encoding turns any ":" in the text
     * into "%3A" so it cannot split the colon-separated fields.
     */
    protected boolean privateMessage(String strMessage){

        workScreen.inputEditor.setText("");
        StringTokenizer ST = new StringTokenizer(strMessage, " ");
        String strUserName = "";
        if(ST.countTokens() < 3){
            workScreen.outputEditor.appendWrapText("**Invalid command." + "\n" + "**"+ strMessage +"\n");
            return false;
        }
        ST.nextToken(); // skip the command token
        strUserName = ST.nextToken();

        if(workScreen.isParticipantExist(strUserName)){
            StringBuffer sb = new StringBuffer();
            strMessage = strMessage.substring(strMessage.indexOf(strUserName) + strUserName.length());
            if(strMessage.length() > 0) {
                workScreen.outputEditor.appendWrapText(sb.append("[").append( username).append(">").append(strUserName).append("]: ").append(strMessage).toString());
                sendData(new StringBuffer()
                        .append("pm")
                        .append(":")
                        .append(username)  // sender username
                        .append(":")
                        .append(strUserName)
                        .append(":")
                        .append(URLEncoder.encode(strMessage))
                        .append(":")
                        .append(workScreen.getSessionID())
                        .toString());
            }
        } else {
            workScreen.outputEditor.appendWrapText(" **Participant name not found.\n");
            return false;
        }
        return true;
    }



    /**
     * sessionMode must be non-null; loadProperties gives it a default.
     */
    public boolean isClassSession(){
        if ( sessionMode.equals(SESSION_CLASS))
            return true;
        else
            return false;
    }



    public void setParentLoader(ParentLoader loader)  {
        this.parentLoader=loader;
    }

    /**
     * Every parameter read in this class, including the two-argument form, passes through here.
     */
    public String getParameter(String par){
        if ( parentLoader != null)
            return parentLoader.getParameter(par);
        else
            return super.getParameter(par);
    }

    /**
     * Logs a.toString() before delegating, so the URL must be non-null.
     */
    public AudioClip getAudioClip (URL a,String b){
        AppletLog.getDefaultLog().println(" ###### URL : " + a.toString() );

        if ( parentLoader != null)
            return parentLoader.getAudioClip(a,b);
        else
            return super.getAudioClip(a,b);
    }

    public void showStatus (String s){

        if ( parentLoader !=null)
            parentLoader.showStatus(s);
        else
            super.showStatus(s);
    }

    public URL getDocumentBase(){
        if ( parentLoader == null)
            return super.getDocumentBase();
        else
            return parentLoader.getDocumentBase();
    }

    public AppletContext getAppletContext(){
        if ( parentLoader == null)
            return super.getAppletContext();
        else
            return parentLoader.getAppletContext();
    }

    public ParentLoader getParentLoader(){
        return parentLoader;
    }

    public URL getCodeBase(){
        if ( parentLoader != null)
            return parentLoader.getCodeBase();
        else
            return super.getCodeBase();
    }

    /**
     * No-op hooks a subclass may override.
     */
    public void sendRelease(){
    }
    public void sendWhiteBoard(){
    }

    public void addPrivateSession(){

    }

    public void removePrivateSession(){

    }

    /**
     * Reports the heartbeat thread's view of the link, not the socket state, and is false when no
     * Ping was ever started.
     */
    public boolean isConnected(){
        boolean bConnected=false;
        if ( jping!= null)
            bConnected=jping.connected;
        return bConnected;
    }

    /**
     * Decodes one length-prefixed modified UTF-8 string: a two-byte unsigned length from 0 to
     * 65535, then exactly that many bytes. Locking on the stream keeps another reader from taking
     * bytes between the length and the body. All len bytes are consumed before decoding, so a
     * UTFDataFormatException leaves the stream aligned at the next message, and run can simply
     * continue.
     */
    public static final String readUTF(DataInput in) throws IOException {
        byte bytearr[] = null;
        char chararr[] = null;
        int c, char2, char3;
        int count = 0;
        int chararr_count = 0;

        synchronized (in){
            int len = in.readUnsignedShort();
            chararr = new char[len];
            bytearr = new byte[len];

            in.readFully(bytearr, 0, len);

            while (count < len) {
                // Masking with 0xff turns the signed byte into 0 to 255, so c >> 4 selects among 0
                // to 15.
                c = (int) bytearr[count] & 0xff;
                switch (c >> 4) {
                    case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                        /* 0xxxxxxx*/
                        count++;
                        chararr[chararr_count++]=(char)c;
                        break;
                    // Two-byte form. For example, bytes C3 A9 give ((0x03) << 6) | (0xA9 & 0x3F) =
                    // 0xC0 | 0x29 = 0xE9.
                    case 12: case 13:
                        /* 110x xxxx   10xx xxxx*/
                        count += 2;
                        // A sequence cut off by the end of the message is rejected instead of
                        // being read past len.
                        if (count > len)
                            throw new UTFDataFormatException();
                        char2 = (int) bytearr[count-1];
                        if ((char2 & 0xC0) != 0x80)
                            throw new UTFDataFormatException();
                        chararr[chararr_count++]=(char)(((c & 0x1F) << 6) | (char2 & 0x3F));
                        break;
                    // Three-byte form. For example, E2 82 AC give (0x2 << 12) | (0x02 << 6) | 0x2C
                    // = 0x20AC.
                    case 14:
                        /* 1110 xxxx  10xx xxxx  10xx xxxx */
                        count += 3;
                        if (count > len)
                            throw new UTFDataFormatException();
                        char2 = (int) bytearr[count-2];
                        char3 = (int) bytearr[count-1];
                        if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
                            throw new UTFDataFormatException();
                        chararr[chararr_count++]=(char)(((c & 0x0F) << 12) |
                                ((char2 & 0x3F) << 6) |
                                ((char3 & 0x3F) << 0));
                        break;
                    // A lone continuation byte (10xxxxxx) or a lead byte of 1111xxxx is not part
                    // of this encoding.
                    default:
                        /* 10xx xxxx,  1111 xxxx */
                        throw new UTFDataFormatException();
                }
            }
        }
        // The number of chars produced may be less than utflen
        return new String(chararr, 0, chararr_count);
    }

    public Image getImage (URL a, String b){
        if ( parentLoader!=null)
            return parentLoader.getImage(a,b);
        else return super.getImage(a,b);
    }

    public  Image getImage (URL a){
        if ( parentLoader!=null)
            return parentLoader.getImage(a);
        else return super.getImage(a);
    }

    public abstract void init(boolean bProgress);

    /**
     * Creates a plain Log so logging works before init replaces it with an AppletLog.
     */
    public BfClient() {
        singleInstance = this;
        hsParticipantsList = new Hashtable();
        try {
            log = new Log();
            log.setLoggingOn();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        shuttingDown = false;
        inShutDown = false;
    }

    /**
     * Heartbeat thread: after an initial 4 s wait, it sends a numbered "Ping::n" every 20 s and
     * checks whether owner.iping has caught up. It acts as the Message sender for its pings.
     */
    public static class Ping extends Thread implements Sender{

        /**
         * client receives lostConnection and sendData calls; owner supplies the log, connection,
         * msgSender and iping. startPing passes the same object for both.
         */
        BfClient client;
        int MS_WAIT;
        int MS_INITIAL_WAIT;
        private int pindex;
        private String reason;
        /**
         * Keeps the run loop going; BfClient.isConnected reads it.
         */
        boolean connected;
        private final BfClient owner;

        /**
         * Clears the flag and interrupts the thread. An interrupt that lands in the 20 s sleep
         * takes the "Sleep Exception" path, which also calls client.lostConnection.
         */
        public synchronized void shutDownPing(){
            AppletLog.getDefaultLog().println("Shutting Down Ping Thread.. ");
            connected=false;
            try {
                this.interrupt();
            } catch ( Exception ex){
            }
        }

        public void deliveryFail(Exception ex){

        }

        public void deliverySuccess(){
        }

        /**
         * Reports loss with the same reason text as a failed resend in run.
         */
        public void lostConnection() {
            String reasonText = "!client.sendData";
            String className = "BfClient::Ping::run:";
            pingConnectionLost(reasonText,className);
        }



        private void pingConnectionLost (String pReason,String pClassName){
            pingConnectionLost (pReason,pClassName, null);
        }

        /**
         * Logs, notifies the client and then clears connected, so the run loop stops at its next
         * check.
         */
        private void pingConnectionLost (String pReason,String pClassName, Exception ex){

            String exception = ( ex==null ) ? "" : ex.getMessage();

            owner.log.println(pClassName + " " + pReason +
                    " " + exception);
            client.lostConnection(pReason);
            connected=false;//force ping get stopped

        }

        /**
         * Example cycle: the send raises pindex to 5. If owner.iping is 5 after 20 s, the next
         * cycle sends Ping::6. Otherwise Ping::5 is sent again through client.sendData and the
         * thread waits 40 s. If iping is then 4, pindex is reset to 4 and the next cycle sends
         * Ping::5 again; that path reports no loss. Only a missing connection, an interrupted
         * sleep or a failed resend ends the loop through pingConnectionLost.
         */
        public void run(){

            String className = "BfClient::Ping::run:";

            try {
                // If this sleep is interrupted, connected is cleared and the loop never starts.
                Thread.sleep(MS_INITIAL_WAIT);
            }catch( Exception  ex ){
                String reason = "Initial Sleep Exception";
                owner.log.println (className + " Initial Sleep Exception:" + ex );
                this.reason = reason;
                this.connected = false;

            }
            while ( connected ) {
                if ( owner.connection == null){
                    reason = "connection == null";
                    pingConnectionLost(reason,className);
                    break;
                }

                owner.msgSender.send(new StringBuffer()
                                .append("Ping")
                                .append("::")
                                .append(++pindex)
                                .toString()
                        ,this);

                try {
                    System.gc();
                    Thread.sleep(MS_WAIT);
                } catch( Exception ex ){
                    reason = "Sleep Exception";
                    pingConnectionLost(reason,className);
                    break;
                }
                if ( pindex == owner.iping || !connected){
                    // answered in time, or stopped
                } else {
                    try {
                        // BfClient.sendData always returns true, so the else branch runs only when
                        // a subclass overrides sendData to return false.
                        if ( client.sendData(new StringBuffer()
                                .append("Ping")
                                .append("::")
                                .append(pindex)
                                .toString()

                        )) {

                            Thread.sleep( (MS_WAIT * 2) );
                            if ( pindex != owner.iping ) {
                                reason = "pindex != iping";
                                pindex = owner.iping  ; // reset Pindex to Ping
                            }
                        } else {
                            reason = "!client.sendData";
                            pingConnectionLost(reason,className);
                            break;
                        }
                    } catch ( Exception ex){
                        reason = "2nd Sleep Exception";
                        pingConnectionLost(reason,className,ex);
                        break;
                    }
                }
            }
            owner.log.println ("BfClient::Ping::Exiting Ping Thread");
        }

        /**
         * Resetting owner.iping along with pindex keeps an answer counted for an earlier Ping from
         * matching the new counter. Heartbeats go every 20000 ms, with a first wait of 20000 / 5 =
         * 4000 ms.
         */
        public Ping(BfClient applOwner, BfClient client,String sName) {
            super(sName);
            this.owner = applOwner;
            MS_WAIT =  20000;
            MS_INITIAL_WAIT = MS_WAIT / 5;
            pindex = 0;
            connected = true;
            setPriority(Thread.NORM_PRIORITY);
            this.client = client;
            this.owner.iping = 0;
        }
    }

    /**
     * Tracks queued images with a MediaTracker and advances the owner's progress bar as each
     * settles.
     */
    public static class ImageLoader extends Thread{

        Vector imgList;
        MediaTracker mt;
        ParentLoader appletLoader;
        BfClient parent;
        boolean done;
        private final BfClient owner;

        /**
         * Prefers a class-path resource at the absolute path "/images/name" and otherwise fetches
         * name relative to imgUrl through the loader; either way the image is registered for
         * tracking.
         */
        public Image addImage(URL imgUrl,String name){

            String imgPath = "/images/" + name;
            URL url = getClass().getResource(imgPath);
            Image re = null;
            AppletLog.getDefaultLog().println(imgPath + " Resolve " + url);
            if ( url == null){
                re = appletLoader.getImage(imgUrl,name);
            } else {
                re = appletLoader.getImage(url);
            }

            addImage(re);

            return re;
        }

        /**
         * The tracker ID is the image's index in imgList, which is what run's loop index i relies
         * on. Images must be added before startLoading.
         */
        public void addImage(Image img){
            imgList.addElement(img);

            mt.addImage(img,imgList.size()-1);

        }

        /**
         * Thread.start may be called only once; a second call throws IllegalThreadStateException.
         */
        public void startLoading(){
            start();
        }

        /**
         * Polls each unsettled image every 300 ms and counts COMPLETE, ERRORED and ABORTED as
         * settled. For example, 40 of 80 gives 0.5 and the text "50% COMPLETED". It finishes once
         * count >= length - 1, so with 80 images it stops at 79; with no images it finishes on the
         * first pass, because 0 >= -1. Finishing hides the progress bar, sets the background color
         * and repaints the owner.
         */
        public void run(){

            StringBuffer sb = new StringBuffer("Loading images .");
            boolean[] completed = new boolean[imgList.size()];
            int count = 0;
            double percentage = 0.00;

            while ( !done){
                try{
                    for ( int i=0;i <completed.length;i++){
                        if ( completed[i]== true)
                            continue;
                        else {
                            // Passing true starts loading an image that has not started yet.
                            int status = mt.statusID(i,true);

                            if ( status == MediaTracker.COMPLETE ||
                                    status == MediaTracker.ERRORED ||
                                    status == MediaTracker.ABORTED){
                                completed[i]=true;
                                count++;

                                percentage = count * 1.00 / imgList.size();

                                parent.progressBar.setPercent(percentage);
                                parent.progressBar.setText( (int)(percentage*100) + "% COMPLETED");

                                sb.append(".");
                            } else
                                continue;
                        }
                    }
                    // The status text gains one dot per settled image.
                    appletLoader.showStatus(sb.toString());

                    if ( count >= (completed.length-1)){
                        done=true;
                        owner.isProgressBar = false;
                        owner.setBackground(new Color(39,16,130));
                        AppletLog.getDefaultLog().println("Done Pic .. ");
                        owner.repaint();
                        return;
                    } else {
                        Thread.sleep(300);
                        AppletLog.getDefaultLog().println("Getting Pic .. ");
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
            }

        }
        public boolean isDone(){
            return done;
        }

        /**
         * The MediaTracker is bound to the parent component. With no loader given, the parent
         * itself is cast to ParentLoader.
         */
        public ImageLoader(BfClient appletOwner, ParentLoader loader,BfClient parent){
            this.owner = appletOwner;
            this.parent = parent;

            if ( loader == null ){
                appletLoader = (ParentLoader)parent;

            } else {
                appletLoader = loader;
            }

            mt = new MediaTracker(this.parent);
            imgList = new Vector();
        }
    }


    /**
     * Outgoing queue for one socket. send appends to a Vector, and the thread flushes the queue
     * about every 300 ms until the owner is shutting down. A priority-10 message is flushed
     * immediately on the caller's thread.
     */
    public static class MessageSender extends Thread{

        Vector messageList;
        DataOutputStream output;
        BfClient parentClient;
        private final BfClient owner;

        public void send(String msg) {
            send (msg,null);

        }

        /**
         * The sender, if any, gets notifySender(1) after a successful write and notifySender(0)
         * when reconnecting fails.
         */
        public void send(String msg, Sender sender) {
            send( new Message(msg,sender) );
            msg=null;
        }

        public void send(Message msg){

            if ( msg!= null) {
                try {
                    messageList.addElement(msg);

                    // This flush runs on the calling thread, so both it and run may write;
                    // sendData locks the output stream, so writes within a batch do not
                    // interleave.
                    if ( msg.getPriority() == 10){  //priority 10, considers the messages that needs FORCE to process
                        owner.log.println ("Exit message is being send, wake up");
                        flushQueContent();
                    }
                }catch( Exception ex){
                }
            }
        }

        public void run(){

            while ( !owner.isShuttingDown()){

                if ( messageList.size() > 0 ){

                }
                try {
                    try {
                        waitForMessages();
                    } catch ( Exception ex){
                        ex.printStackTrace();
                    }
                    flushQueContent();
                } catch ( Exception e){
                    e.printStackTrace();
                }

            }


        }

        /**
         * Waits up to CLIENT_THREAD_SLEEP * 3 / 2 = 300 ms, returning sooner only on a notify on
         * this sender.
         */
        private synchronized void waitForMessages() throws InterruptedException {
            wait(CLIENT_THREAD_SLEEP * 3/2);
        }

        /**
         * Moves the whole queue into an array, taking elements from the end so earlier indexes
         * stay valid while removing. Each message keeps its index, so for a queue [a, b, c], c
         * goes to slot 2, then b to slot 1 and a to slot 0, and they are written in their original
         * order.
         */
        private void flushQueContent() {


            Message msgArray[] = null;

            if ( messageList.size() == 0){
                msgArray = null;
            } else {
                msgArray = new Message[messageList.size()];
                for ( int i=messageList.size()-1;i>=0;i--){

                    Message m = (Message)messageList.elementAt(i);

                    messageList.removeElementAt(i);
                    msgArray[i] = m;
                    m = null;
                    Thread.yield();
                }

                if ( msgArray != null && msgArray.length > 0  )
                    sendData(msgArray);

                msgArray= null;
            }
        }

        /**
         * Writes each message with writeUTF, the same two-byte-length framing that readUTF
         * decodes, and flushes once after the batch, all while holding the stream's lock.
         */
        private boolean sendData(Message[] msgs){
            Message currentMessage = null;
            synchronized(output){
                for ( int i=0; i<msgs.length; i++){
                    currentMessage = msgs[i];
                    try {
                        owner.log.println("BfCLient::sendData:" + currentMessage);

                        //If I wan't to test IOException occurance
                        if ( owner.debugDisConnect)
                            throw new IOException("Simulate IOException");

                        output.writeUTF(currentMessage.toString());
                        currentMessage.notifySender(1);
                    }catch (IOException ioex){
                        // A failed write passes that message to reconnect, which resends it on the
                        // new socket. The rest of this batch is queued on the new sender.
                        if ( handleIOException(currentMessage,ioex)==false)
                            return false;
                        // After a successful reconnect, owner.msgSender is the new sender on the
                        // new socket, so the rest of this batch is queued there instead of on this
                        // dead stream.
                        if ( owner.msgSender != this){
                            for ( int j=i+1; j<msgs.length; j++)
                                owner.msgSender.send(msgs[j]);
                        }
                        return true;
                    }
                }
                try {
                    output.flush();
                } catch (IOException ioex ){
                    // A failed flush is handled against the last message of the batch.
                    return handleIOException(currentMessage,ioex);
                }
            }
            return true;
        }

        /**
         * Starts a reconnect only when none is running and the client is not shutting down. A
         * failed reconnect notifies the sender with 0 and returns false; a successful one notifies
         * with 1 and returns true. Otherwise it returns true without calling notifySender.
         */
        private boolean handleIOException(Message currentMessage, IOException ioex){
            if(owner.reconnecting == false && parentClient.inShutDown == false){
                if(!owner.reconnect(owner.hostName,owner.portNumber,currentMessage.toString())){
                    owner.log.println("BfClient::sendData:IOException:" +ioex.getMessage() + " Notifying Sender");
                    currentMessage.notifySender(0);
                    return false;
                } else
                    currentMessage.notifySender(1);
            }
            return true;
        }

        /**
         * Bound to one output stream for its lifetime; a reconnect creates a new sender instead of
         * redirecting this one.
         */
        public MessageSender(BfClient appletOwner,BfClient client, DataOutputStream dos){
            this.owner = appletOwner;
            this.output = dos;
            this.parentClient = client;
            messageList = new Vector();

        }
    }
}
