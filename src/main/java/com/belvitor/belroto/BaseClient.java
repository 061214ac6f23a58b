package com.belvitor.belroto;

import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.ClientHost;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.WhiteboardResources;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.audio.AudioClient;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * BaseClient is an abstract class encapsulating the code and functionality
 * common to the classes making up the client side of the product
 * (Whiteboard).
 */
public abstract class BaseClient extends Applet
        implements ClientHost {
    protected String webRoot;
    protected String homeUrl;
    protected String homeJavaUrl;
    protected int sessionMode;
    protected int subSessionMode;
    protected String eventId;
    protected String password;
    protected String userName;
    protected int currentIndex;
    protected String requestId;
    protected TimestampedLogger log;
    private boolean debug;
    private Object symbolBrowser;
    private Class symbolBrowserClass;
    protected AudioClient audioManager;
    private com.belvitor.belroto.client.AudioClipMap silentClip;
    protected ResourceProvider mediaLoader;
    private boolean isApplet;
    private ThreadGroup daemonThreads;
    protected String userIdentity;
    protected WorkScreen board;
    protected ClientInfo userAgent;
    private Hashtable userAgents = new Hashtable();
    private String sessionKey;
    private Hashtable hotSpots;
    private Vector hotSpotList;
    public static boolean isMac = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
    protected String sessionId;
    protected AppletBridge parentLoader;

    @Override
    public final AppletBridge getRoot() {
        return parentLoader;
    }

    public final void setParentLoader(AppletBridge loader) {
        parentLoader = loader;
    }

    @Override
    public final AppletContext getAppletContext() {
        return parentLoader == null ? super.getAppletContext() : parentLoader.getAppletContext();
    }

    @Override
    public final URL getDocumentBase() {
        return parentLoader == null ? super.getDocumentBase() : parentLoader.getDocumentBase();
    }

    @Override
    public final URL getCodeBase() {
        return parentLoader != null ? parentLoader.getCodeBase() : super.getCodeBase();
    }

    @Override
    public final Image getImage(URL url, String name) {
        if (parentLoader != null) {
            return parentLoader.getImage(url, name);
        }

        return super.getImage(url, name);
    }

    @Override
    public final Image getImage(URL url) {
        if (parentLoader != null) {
            return parentLoader.getImage(url);
        }

        return super.getImage(url);
    }

    @Override
    public final AudioClip getAudioClip(URL url, String name) {
        AudioClip ret = null;
        try {
            System.out.println("====================> Getting AudipClip from " + url + "/" + name);

            if (parentLoader != null) {
                ret = parentLoader.getAudioClip(url, name);
            } else {
                ret = super.getAudioClip(url, name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ClientLog.getDelegate().println(" #### Exception at BaseClient->getAudioClip: ", ex);
        }
        return ret;
    }

    @Override
    public final AudioClip getAudioClip(URL url) {
        // Clips from the properties location get a shared placeholder clip
        if (url.toString().indexOf(getProperty("com.belroto.properties.URL", "www.tutoring.example/properties")) >= 0) {
            if (silentClip == null)
                silentClip = new com.belvitor.belroto.client.AudioClipMap();
            return silentClip;
        } else
            return super.getAudioClip(url);
    }


    /**
     * The receiver of whiteboard board events (slide counter, undo state); none by default.
     */
    public Object getShapeEventHandler() {
        return null;
    }

    @Override
    public ResourceProvider getToolbar() {
        if (mediaLoader == null) {
            URL url = buildImagesUrl();
            AppletBridge loader = parentLoader;
            isAppletMode();
            mediaLoader = new WhiteboardResources(loader, url);
        }
        return mediaLoader;
    }

    protected final URL buildImagesUrl() {
        URL url = null;
        try {
            String imgdir = parentLoader.getImagesDirectory();
            url = new URL(imgdir);
        } catch (Exception exception) {
        }
        return url;
    }

    @Override
    public final String getProperty(String name, String def) {
        String val = getParameter(name);
        if (val == null || val.trim().length() == 0) {
            val = def;
        }
        return val;
    }

    @Override
    public final String getParameter(String name) {
        if (parentLoader != null) {
            return parentLoader.getParameter(name);
        }
        String val = super.getParameter(name);
        return val;
    }


    public final String getWebRoot() {
        if (webRoot == null) {
            webRoot = getParameter("webRoot");
        }
        return webRoot;
    }

    @Override
    public void init() {
        homeUrl = getParameter("home");
        homeJavaUrl = getParameter("homejava");
        webRoot = getParameter("webRoot");
        userName = getParameter("Username");
        password = getParameter("Password");
        sessionMode = Integer.parseInt(getProperty("sessionMode", "0"));
        requestId = getProperty("requestID", "0");
        subSessionMode = Integer.parseInt(getProperty("subSessionMode", "0"));
        eventId = getProperty("event_id", "1000");
        debug = "true".equals(getProperty("debug", "false"));
        log = (TimestampedLogger) parentLoader.getLog();
        System.out.println("BaseClient:init: log is " + log);
        if (log == null) {
            setLog(new com.belvitor.belroto.client.ClientLog(debug, this));
        }

        System.out.println("BaseClient:after init log init: log is " + log);

        log.enable();
        log.println("Java Runtime:#" + System.getProperty("java.vendor") + "#");

        try {
            TaskExecutor.initialize();
        } catch (Exception ex) {
            return;
        }

    }


    public final boolean isAppletMode() {
        if (!isApplet) {
            String mode = getParameter("IsApplet");
            if (mode != null && mode.equalsIgnoreCase("true")) {
                isApplet = true;
            }
        }
        return isApplet;
    }


    private String[] splitParameter(String name, String sep) {
        String param = getParameter(name);
        if (param == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(param, sep);
        int len = st.countTokens();
        if (len == 0) {
            return null;
        }
        String ret[] = new String[len];
        len = 0;
        while (st.hasMoreTokens()) {
            String s = st.nextToken().toLowerCase();
            ret[len++] = s;
        }
        return ret;
    }


    @Override
    public final String[] getArrayProperty(String name) {
        return splitParameter(name, ",");
    }


    @Override
    public final String[] getListProperty(String name) {
        return splitParameter(name, ",");
    }


    public final String[] getParameterList(String name) {
        return splitParameter(name, ",");
    }


    @Override
    public void showStatus(String status) {
        if (parentLoader != null) {
            parentLoader.showStatus(status);
        } else {
            super.showStatus(status);
        }
    }


    @Override
    public final String getLanguage() {
        return getProperty("ClientVersion", "0");
    }


    public final String getPassword() {
        return password;
    }


    public final void setPassword(String pass) {
        password = pass;
        if (parentLoader != null) {
            parentLoader.setPassword(pass);
        }
    }


    @Override
    public final String getVersion() {
        return userName;
    }


    public final void setUserName(String name) {
        userName = name;
        if (parentLoader != null) {
            parentLoader.setUserName(name);
        }
    }


    public final void setEventId(int id) {
        eventId = String.valueOf(id);
    }


    public final String getEventId() {
        return eventId;
    }


    public final void setCurrentIndex(int index) {
        currentIndex = index;
    }


    public final int getCurrentIndex() {
        return currentIndex;
    }


    public final int getSessionMode() {
        return sessionMode;
    }

    protected void stopServices() {
        if (isAppletMode()) {
            TaskExecutor.getInstance().shutdown();
            try {
                TimerService.shutdown();
            } catch (Exception ex) {
            }
        } else {
            try {
                TaskExecutor.getInstance().clear();
            } catch (Exception ex) {

            }
        }
    }

    public void setLog(TimestampedLogger log) {
        this.log = log;
        ClientLog.setDelegate(log);
    }

    @Override
    public final AudioClient getAudioManager() {
        return audioManager;
    }

    public final ThreadGroup getDaemonThreadGroup() {
        if (daemonThreads == null) {
            daemonThreads = new ThreadGroup("Daemon Threads");
        }
        return daemonThreads;
    }


    public final String getEffectiveUserName() {
        if (userIdentity != null) {
            return userIdentity;
        }
        return userName;
    }


    public final void setUserIdentity(String value) {
        userIdentity = value;
    }

    public final com.belvitor.belroto.client.MessageDialog showPopup(String title, String message, String helpline) {
        return showPopupWithType(title, message, helpline, 4);
    }


    public final com.belvitor.belroto.client.MessageDialog showPopupWithType(String title, String message, String helpline, int type) {
        com.belvitor.belroto.client.MessageDialog md = new com.belvitor.belroto.client.MessageDialog(this, title, message, helpline,
                true, type);
        md.show();
        return md;
    }


    /**
     * Sends a protocol message; the net client sends it to the server, the log players record or
     * drop it (hasFeature).
     */
    public boolean sendMessage(String message) {
        return hasFeature(message);
    }


    public boolean sendMessage(String message, com.belvitor.belroto.message.Priority priority) {
        return processInput(message, priority);
    }


    public final boolean sendCommand(String command) {
        return hasFeature(command);
    }


    public final com.belvitor.belroto.client.MessageDialog showError(String title, String message, String helpline) {
        return showPopup(title, message, helpline);
    }


    public final com.belvitor.belroto.client.MessageDialog showMessage(String title, String message, String helpline) {
        return showPopup(title, message, helpline);
    }


    /**
     * Lays the client out again after its board changed size.
     */
    public final void refreshLayout() {
        com.belvitor.belroto.utils.WindowUtils.getInstance().refresh(this);
    }


    /**
     * Not supported.
     * <p>
     */
    public void attachComponent(Component c) {
        throw new UnsupportedOperationException();
    }


    public final void showSymbolBrowser() {
        try {
            if (symbolBrowser == null) {
                symbolBrowserClass = Class.forName("com.belvitor.belroto.client.ui.SymbolBrowser");
                Class sbArgs[] = {Frame.class, String.class, Boolean.TYPE};
                java.lang.reflect.Constructor constr = symbolBrowserClass.getConstructor(sbArgs);
                Object args[] = {Utilities.getFrame(this), "Insert new Symbol", new Boolean(true)};
                symbolBrowser = constr.newInstance(args);
            }
            symbolBrowserClass.getMethod("showCenter", null).invoke(symbolBrowser, null);
            String chars = (String) symbolBrowserClass.getMethod("getSelectedChars", null).invoke(symbolBrowser, null);
            if (chars != null) {
                String fontName = (String) symbolBrowserClass.getMethod("getFontName", null).invoke(symbolBrowser, null);
                board.getCanvas().updateTextShape(chars, fontName);
            }
            symbolBrowserClass.getMethod("hide", null).invoke(symbolBrowser, null);
            board.getCanvas().requestFocus();
            FocusEvent fe = new FocusEvent((Component) symbolBrowser, 1004, false);
            board.getCanvas().dispatchEvent(fe);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final WorkScreen getBoard() {
        return board;
    }


    /**
     * The client's server connection, or null while it has none (the log players never have one).
     */
    public com.belvitor.belroto.client.net.Connection getConnectionInfo() {
        return null;
    }


    /**
     * True once the client has started talking to the server.
     */
    public final boolean isStarted() {
        return getConnectionInfo() != null;
    }


    public ClientInfo getUserAgent() {
        if (userAgent == null) {
            userAgent = findUserAgent(userName);
            if (userAgent == null) {
                String userAgt = ClientLog.initFromContext(this);
                userAgent = ClientInfo.parseLine(userAgt);
            }
            registerUserAgent(userAgent);
            System.out.println("BfClient.getCurrentUserAgent:userAgent=" + userAgent);
        }
        return userAgent;
    }


    public final ClientInfo findUserAgent(String user) {
        return (ClientInfo) userAgents.get(user);
    }


    public final Hashtable getUserAgents() {
        return userAgents;
    }


    public final void registerUserAgent(ClientInfo agt) {
        if (userAgents == null) {
            userAgents = new Hashtable();
        }
        String un = agt.getUserAgent();
        userAgents.put(un, agt);
    }


    public final String getSessionKey() {
        return sessionKey;
    }


    public final void setSessionKey(String key) {
        sessionKey = key;
    }


    public final Hashtable getHotSpots() {

        return hotSpots;
    }


    private static void handleHotSpot(String hotSpotString, ImageButton image) {
        if (hotSpotString == null || hotSpotString.trim().length() == 0) {
            return;
        }
        StringTokenizer hotSpotTokens = new StringTokenizer(hotSpotString, ",");

        ClientLog.getDelegate().println("In handleHotSpot" + hotSpotString);
        try {
            while (hotSpotTokens.hasMoreElements()) {
                String tempX = hotSpotTokens.nextToken();
                String tempY = hotSpotTokens.nextToken();
                String tempX1 = tempX.replace('(', '\u0000');
                String tempY1 = tempY.replace(')', '\u0000');
                String dataX = tempX1.trim();
                String dataY = tempY1.trim();
                int x = Integer.parseInt(dataX);
                int y = Integer.parseInt(dataY);
                Point point = new Point(x, y);
                image.addPoint(point);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public final void loadPalettes(URL whiteboardCanvaId) {
        String tempStringSymbol = "";
        hotSpots = new Hashtable();
        String hotSpotString = null;
        int givenNumber = 1;
        do {
            if (tempStringSymbol == null) {
                break;
            }
            String palette = "palette";
            palette = palette + givenNumber;
            String hotSpotId = "paletteHotSpot";
            hotSpotId = hotSpotId + givenNumber;
            hotSpotString = getParameter(hotSpotId);
            ClientLog.getDelegate().println("Palette Hot Spot String is " + hotSpotString);
            tempStringSymbol = getParameter(palette);
            if (tempStringSymbol != null) {
                StringTokenizer hotSpotTokens = new StringTokenizer(tempStringSymbol, ":");
                String tempHotSpotName = null;
                tempHotSpotName = hotSpotTokens.nextToken();
                String tempHotSpot = tempHotSpotName + "HotSpot";
                Vector tempImageSymbolv = new Vector();
                hotSpotList = new Vector();
                hotSpots.put(tempHotSpotName, tempImageSymbolv);
                hotSpots.put(tempHotSpot, hotSpotList);
                tempHotSpotName = null;
                StringTokenizer hotSpotTokenLvl2 = null;
                String singleSymbolString = null;
                if (!Utilities.isBlank(hotSpotString)) {
                    hotSpotTokenLvl2 = new StringTokenizer(hotSpotString, ":");
                }
                while (hotSpotTokens.hasMoreTokens()) {
                    try {
                        Image img = null;
                        singleSymbolString = hotSpotTokens.nextToken();
                        img = getImage(whiteboardCanvaId, singleSymbolString);
                        ImageButton imgBut = null;
                        System.out.println("Loading " + singleSymbolString + " " + img);
                        imgBut = new ImageButton("symbol", img);
                        imgBut.setBackground(Color.white);
                        if (hotSpotTokenLvl2 != null && hotSpotTokenLvl2.hasMoreTokens()) {
                            hotSpotString = hotSpotTokenLvl2.nextToken();
                            handleHotSpot(hotSpotString, imgBut);
                        }

                        hotSpotList.addElement(imgBut);
                        tempImageSymbolv.addElement(img);
                    } catch (Exception ex) {
                        System.err.println("loadSymbols:Error loading " + singleSymbolString + " " +
                                ex.getClass().getName() + " " + ex.getMessage());
                    }
                }
            }
            givenNumber++;
        } while (true);

    }


    public final boolean isDebug() {
        return debug;
    }


    public final String getSessionId2() {
        return sessionId;
    }


    public final String getRequestId() {
        return requestId;
    }


    public void setSessionId(String sessId) {
        sessionId = sessId;
    }


    public Panel getPanel() {
        return null;
    }


    public void onStart() {
    }


    public void onStop() {
    }


    public void onFocusChanged(boolean value) {
    }


    public void onPause() {
    }


    public void setBoard(WorkScreen p) {
    }


    public boolean isWaiting() {
        return false;
    }


    public void onResume() {
    }


    public void onEvent(int id) {
    }


    public void onMessage(String message) {
    }


    public void positionCanvas(String message, int x, int y) {
        if (board != null) {
            board.getCanvas().scrollTo(x, y, false);
        }
    }


    public final void refreshBoard() {
        if (board != null) {
            board.getCanvas().refresh();
        }

    }


    public void disableBoard(String enabled) {
        if (board != null) {
            board.getCanvas().setEditable(false);
        }
    }


    public static com.belvitor.belroto.client.sessionlog.ToolListener getDefaultSettings() {
        return null;
    }


    public abstract void handleCommand(int id);


    public boolean processInput(String connectivityMode, com.belvitor.belroto.message.Priority serverProperties) {
        return isEnabled(connectivityMode, serverProperties.getValue());
    }
}
