/*
 * Hosts a client component inside a top-level AWT frame and acts as its applet-style environment.
 * main calls init(args), which loads configuration, logging, images, the status bar, menu bar,
 * tray manager and window size, and then calls start. start builds the client from the class name
 * in the appletToLoad parameter by reflection, wires its message handlers, starts it, and then
 * starts the upgrade initializer. init must come first, because run reads appletToLoad and the
 * configuration that init prepares. The remaining methods give the hosted client parameters,
 * resources, audio, browser documents, status text, menus, notifications and the exit and shutdown
 * paths, all sharing the settings table, client, trayManager, menuBar and loginScreen fields.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belroto.client.event.EventBus;
import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.NetClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.application.ApplicationComponent;
import com.belvitor.belroto.application.ApplicationEvent;
import com.belvitor.belroto.logging.LogSettings;
import com.belvitor.belroto.logging.LogWriter;
import com.belvitor.belroto.logging.TechSupportReporter;
import com.belvitor.belroto.client.command.common.LinksMessageHandler;
import com.belvitor.belroto.client.command.student.AppQueryMessageHandler;
import com.belvitor.belroto.client.command.student.QuizListMessageHandler;
import com.belvitor.belroto.client.command.student.SessionListMessageHandler;
import com.belvitor.belroto.client.command.supervisor.StudentQuizListMessageHandler;
import com.belvitor.belroto.client.ui.actions.MenuActionListener;
import com.belvitor.belroto.client.sessionlog.ToolListener;
import com.belvitor.belroto.client.ui.CardReceiver;
import com.belvitor.belroto.client.ui.NoOpListener;
import com.belvitor.belroto.client.ui.ProgressPanel;
import com.belvitor.belroto.client.ui.TrayManager;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.ConnectionInfo;
import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.utils.GridSettingsDialog;
import com.belvitor.belroto.utils.PropertiesLoader;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.audioloader.AudioClipLoader;
import com.belvitor.belroto.utils.audioloader.AudioLoader;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.belvitor.belroto.utils.upgrade.UpgradeController;
import com.belvitor.belroto.utils.upgrade.UpgradeManager;
import com.belvitor.belroto.utils.version.Version;

import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Main window which hosts the client applet.
 */
public class StudentApplication extends Frame
  implements ApplicationComponent, AppletBridge, ClientConfig, FocusListener,
  Runnable {
  public static final String PARAMETER_APPLET_TO_LOAD = "AppletToLoad";
  public static final String PARAMETER_IS_APPLET = "IsApplet";

  /**
   * Initial status text; paint compares statusText with it to decide whether to clear the text
   * area before drawing.
   */
  public static final String STATUS_LOADING = "Loading";
  public static final String STATUS_START = "Start ... ";

  /**
   * Default target of the one-argument updatePropertiesFiles.
   */
  public static final String PROP_FILE_NAME = "bfclientproperties.properties";

  public static final String PROPERTY_CURRENTVERSION = "ClientVersion";
  /**
   * System property that getRootFolder reads; loadClientProperties also copies its value into the
   * client properties.
   */
  public static final String PROPERTY_ROOTFOLDER = "com.belroto.upgrade.rootFolder";

  public static final String MAC_OS = "Mac OS";

  // "Mac OS X"
  public static final String MAC_OS_X = MAC_OS + " X";

  /**
   * Replaced by the com.belroto.images.name property, when present, in loadClientProperties.
   */
  public String imagesFileName = "images.jar";

  /**
   * Table that getParameter reads; init replaces it with clientConfig's properties, and
   * setProperty also writes accepted values into it.
   */
  private Hashtable settings = new Hashtable();

  /**
   * Built during field initialization, so getRootFolder runs and caches rootFolder before the
   * constructor body starts; rootFolder has no initializer of its own, so the cached value is
   * kept.
   */
  private PropertiesLoader clientConfig = new PropertiesLoader(getRootFolder());

  private Color backgroundColor = new Color(226, 226, 226);

  /**
   * While true, requestFocus plays no sound and updateWindowState stops the tray notifier.
   */
  boolean dingSuppressed = true;

  /**
   * When the tray manager is ready, playDing plays at most once until addNotification clears this
   * flag for an active request.
   */
  boolean dingPlayed = false;

  private String appletToLoad = null;

  /**
   * Set by init; run initializes and starts the client only while it is true, and nothing here
   * clears it, so a later run from readParamFile initializes the new client too.
   */
  private boolean initializing = false;

  private String statusText;

  /**
   * While true, paint draws only the status text instead of the child components; run sets it at
   * entry and clears it at the end.
   */
  private boolean showingStatus = true;

  private Class appletClass;

  /**
   * Created by run from appletToLoad; null before that, and stop and destroy catch the resulting
   * exception.
   */
  protected BaseClient client;

  /**
   * Double buffer that paint draws into before copying to the screen.
   */
  private Image offscreenImage;

  private ProgressPanel statusBar;

  /**
   * Created in run only for a BfClient client, so it can stay null; most callers check for null
   * first.
   */
  ClassroomPanel loginScreen;

  MainMenuBar menuBar;

  UpgradeManager upgradeNotifier;

  UpgradeController upgradeManager;

  /**
   * Thread started by initUpgradeManager; kept so that only one initializer runs at a time and so
   * processUpgradeMessage can join it.
   */
  private Thread upgradeInitializer;

  private String rootFolder;

  /**
   * Filled from the ClientVersion property in loadClientProperties; getVersion throws until then.
   */
  static String version;

  private AppletContext appletContext = null;

  private AudioLoader audioLoader;

  /**
   * Explicit value from setPassword; getPassword fills it from the Password parameter the first
   * time it is null.
   */
  private String password;

  private String userName;

  private String osName;

  UpgradeDialog progressBar;

  /**
   * Set by doUpgrade; clearUpgradeMarker deletes the marker file only while it is true.
   */
  private boolean upgradeOnExit;

  private GridSettingsDialog gridDialog;

  /**
   * Loaded lazily by playDing under dingLock and reused for later notifications.
   */
  private AudioClip dingClip = null;

  private Object dingLock = new Object();

  private TimestampedLogger log;

  /**
   * Cache from parameter key to parsed MessageFormat for formatParameter; also the lock it fills
   * the cache under.
   */
  private Hashtable messageFormats;

  /**
   * A TrayManager, or a NoOpListener when the upgrade marker exists or TrayManager construction
   * fails, so after init callers use it without a null check.
   */
  private CardReceiver trayManager;

  private final boolean macOS;

  private final boolean java11;

  private final boolean swingAvailable;

  /**
   * Its presence in the root folder makes isUpgradeRequired true, which init uses to skip the real
   * tray manager.
   */
  public static final String MARKER_FILE = "marker.txt";

  private ImageResourceLoader graphicsList;

  /**
   * init sets 1 on short screens; otherwise it keeps the default 0.
   */
  private int layoutType;

  /**
   * Created lazily by getEventQueue.
   */
  private EventBus eventQueue;

  /**
   * Creates a new instance.
   */
  public StudentApplication() {
    // The trimmed os.name decides macOS: any value containing "Mac", such as "Mac OS X", counts.
    osName = System.getProperty("os.name").trim();
    macOS = osName.indexOf("Mac") >= 0;
    osName.indexOf("OS X");
    audioLoader = new AudioClipLoader();
    // listens to the focus events
    addFocusListener(this);
    // Created here because formatParameter both reads it and synchronizes on it.
    messageFormats = new Hashtable();

    // Checks the client is in java 1.1 or not.
    Version javaVersion = new Version(System.getProperty("java.version"));

    if (javaVersion.isOlderThan(new Version("1.2")))
      java11 = true;
    else
      java11 = false;

    // Checks if the swing is available or not.
    swingAvailable = isClassLoaded("javax.swing.JDialog");
  }

  /**
   * Valid only after init has built the menu bar.
   */
  public MenuActionListener getFileListener() {
    return menuBar.getListener();
  }

  /**
   * Returns clientConfig's own properties, while getClientProperties asks for the effective ones.
   */
  public Hashtable getProperties() {
    return clientConfig.getProperties();
  }

  public void show() {
    super.show();
  }

  public Properties getClientProperties() {
    return clientConfig.getEffectiveProperties();
  }

  /**
   * Class.forName also initializes the class; only ClassNotFoundException maps to false, and
   * linkage errors propagate.
   */
  private static boolean isClassLoaded(String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * Order matters: the DirectDraw property is set before any window exists, then init, then start,
   * which already shows the frame once.
   */
  public static void main(String[] args) {
    // executed before the AWT window is created
    disableDirectDraw();

    StudentApplication app = new StudentApplication();

    app.init(args);
    app.start();
    app.setVisible(true);
    app.show();

  }

  /**
   * The existing value and the given value go to Utilities.defaultIfBlank, and whatever it returns
   * is stored in both the settings table and clientConfig's properties.
   */
  public void setProperty(String propName, String value) {
    Properties effective = clientConfig.getProperties();

    System.out.println(" ##### PropName: " + propName + ", Value: " + value + " CC " + effective.get(propName));

    String actualValue = Utilities.defaultIfBlank(String.class.cast(effective.get(propName)), value);

    // A null result changes neither table, so a key passed with a null value, such as the smiley
    // lists in loadClientProperties, is stored only when the helper returns something for it.
    if (actualValue != null) {
      settings.put(propName, actualValue);
      effective.put(propName, actualValue);
    }
  }

  /**
   * Applet-style entry point; with null arguments loadClientProperties gets no command-line
   * values.
   */
  public void init() {
    init(null);
  }

  /**
   * Sends an automatic report to Tech Support including the recent logs from the specific account.
   * <p/>
   * IMPORTANT: this does not add any additional information to the log. So you should prepare the report separately
   * before calling this method.
   *
   * @param lastTimeUsedOnly whether or not to include logs only for the times the account was used
   */
  public void sendTechSupportReport(boolean lastTimeUsedOnly) {
    sendTechSupportReport(lastTimeUsedOnly, null);
  }

  /**
   * {@inheritDoc}
   */
  public void sendTechSupportReport(boolean lastTimeUsedOnly, String comment) {
    TechSupportReporter.getInstance().submitReport(lastTimeUsedOnly, comment);
  }

  /**
   * Returns true exactly when the marker file exists in the root folder, which makes init use the
   * no-op tray listener.
   */
  public boolean isUpgradeRequired() {

    if ((new File(getRootFolder(), MARKER_FILE)).exists())
      return true;
    else
      return false;

  }

  public void init(String[] args) {

    // This status text is what paint shows until run replaces it with "Ready".
    statusText = STATUS_LOADING;

    initializing = true;

    setLayout(new BorderLayout());

    setResizable(true);

    setBackground(backgroundColor);
    // start the centralized Task Executor
    TaskExecutor.start();

    //load properties.
    loadClientProperties(args);

    // From here on getParameter reads clientConfig's properties instead of the table the field
    // started with.
    settings = clientConfig.getProperties();

    System.out.println("OS.name:" + System.getProperty("os.name") + " " + System.getProperty("os.version"));
    // executed before the AWT window is created
    disableDirectDraw();

    // If any step of the logger setup fails, log stays null and run later creates a ClientLog
    // instead.
    try {
      TechSupportReporter reporter = new TechSupportReporter(this);
      // This local settings hides the field of the same name for the rest of the try block.
      LogSettings settings = reporter.getSettings();

      // Console echo stays off unless com.belroto.log.writeToConsole is set to true.
      boolean isEchoLogging = Boolean.valueOf(getParameter("com.belroto.log.writeToConsole", "false"));
      // The log file path comes from the current date through the reporter's LogSettings.
      log = new LogWriter(settings.logPathFor(new Date()), settings, settings.getFlushInterval());
      ((LogWriter) log).setEchoToConsole(isEchoLogging);
    } catch (Exception logStartupException) {
      logStartupException.printStackTrace();
    }

    // Sets the default client class through setProperty, so a configured value can take its place;
    // appletToLoad, read next, drives run and isStudent.
    setProperty("com.belroto.properties.client.appletToLoad", "com.belvitor.belroto.Student");
    appletToLoad = getParameter("com.belroto.properties.client.appletToLoad");

    //Sets the windows title bar.
    if (clientConfig.isLoaded()) {
      setTitle(" QuickConnect v5.3 - " + getParameter("Username") + " [ " + super.getTitle() + " ] ");
    }
    // The loader is created before the image loop so each decoded image can be registered under
    // its file name.
    graphicsList = ImageResourceLoader.create(appletToLoad, this);
    try {
      String[] imageNames = { "assignments.gif", "assignments_press.gif", "backtoprevious.gif", "backtoprevious_press.gif",
        "bf_logo_long.gif", "darkblue1_E.gif", "darkblue1_N.gif", "darkblue1_NE.gif", "darkblue1_NW.gif", "darkblue1_S.gif",
        "darkblue1_SE.gif", "darkblue1_SW.gif", "darkblue1_W.gif", "enter.gif", "enter_press.gif", "enter_session.gif",
        "enter_session_press.gif", "homeoption.gif", "homeoption_press.gif", "homeworkhelp.gif", "homeworkhelp_press.gif",
        "icon_points.gif", "login.gif", "login_press.gif", "paleblue1_E.gif", "paleblue1_N.gif", "paleblue1_NE.gif",
        "paleblue1_NW.gif", "paleblue1_S.gif", "paleblue1_SE.gif", "paleblue1_SW.gif", "paleblue1_W.gif", "paleblue2_E.gif",
        "paleblue2_N.gif", "paleblue2_NE.gif", "paleblue2_NW.gif", "paleblue2_S.gif", "paleblue2_SE.gif", "paleblue2_SW.gif",
        "paleblue2_W.gif", "takequiz.gif", "takequiz_press.gif", "treasureclose.gif", "treasureclose_press.gif",
        "treasureopen.gif", "treasureopen_press.gif", "welcomewb_E.gif", "welcomewb_N.gif", "welcomewb_NE.gif",
        "welcomewb_NW.gif", "welcomewb_S.gif", "welcomewb_SE.gif", "welcomewb_SW.gif", "welcomewb_W.gif",
      };

      // Each image loads independently: a failure is printed and the loop moves on, and
      // getImageFromJar returns null instead of throwing for unreadable files, so addImage can
      // receive null.
      for (int i = 0; i < imageNames.length; i++) {
        try {
          Image image = getImageFromJar(imageNames[i]);
          graphicsList.addImage(image, imageNames[i]);
        } catch (Throwable re) {
          re.printStackTrace();
        }
      }
      // getImage ignores the URL argument and reads the icon from the images/ resource folder.
      setIconImage(getImage(null, "bf_logo-32x32.gif"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Loads the status bar which displays the status of the loading application.
    statusBar = new ProgressPanel(this);
    statusBar.setForeground(new Color(0, 67, 134));
    add(statusBar, BorderLayout.SOUTH);

    addWindowListener(new WindowCloseHandler(this));

    setBackground(backgroundColor);

    // Loads the main menu bar.
    try {
      // If MainMenuBar construction fails, menuBar stays null and setMenuBar receives null.
      menuBar = new MainMenuBar(this);
    } catch (Throwable awe) {
      System.err.println(awe.getMessage() + "");
      awe.printStackTrace();
    }
    setMenuBar(menuBar);
    addWindowListener(new StudentWindowActivationListener(this));

    // With the upgrade marker present the real tray manager is never created; a TrayManager that
    // fails to construct also falls back to the no-op listener.
    if (isUpgradeRequired()) {
      // Disables the tray notifier when upgrade is running.
      trayManager = new NoOpListener();
    } else {
      try {
        trayManager = new TrayManager(this);
      } catch (Exception e) {
        e.printStackTrace();
        trayManager = new NoOpListener();
      }
    }

    // Sizes by screen and role: a 600-pixel-high screen gives layout type 1 and 1004x583; on a
    // taller screen a non-Mac student window gets 772x727 and a Mac supervisor window 772x702.
    int height = 0;
    int width = 0;

    // Sets the window dimensions
    if (Toolkit.getDefaultToolkit().getScreenSize().height <= 610) {
      setLayoutType(1);
      width = 1004;
      height = 583;
    } else {
      if (!isStudent()) { // sets the window for supervisor.
        if (macOS) {
          width = 772;
          height = 702;
        } else {
          width = 778;
          height = 729;
        }
      } else { // sets the window for student.
        if (macOS) {
          width = 768;
          height = 700;
        } else {
          width = 772;
          height = 727;
        }
      }
    }

    System.out.println("Setting window size to " + width + ", " + height);
    // The same size also becomes the minimum, so the window cannot shrink below it.
    resize(width, height);
    // The window cannot shrink below the size chosen above.
    setMinimumSize(new Dimension(width, height));

    try {
      // Registration failures are printed only; init still completes.
      StartupArgumentListener.register(this);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  } // init

  /**
   * Disables DirectDraw on Windows 5.1 and later.
   */
  private static void disableDirectDraw() {
    // Sets sun.java2d.noddraw only on Windows whose os.version is at least 5.1; the property must
    // be set before Java2D starts, which is why main calls this before creating the frame.
    if (System.getProperty("os.name").indexOf("Windows") >= 0) {

      Version winVersion = new Version(System.getProperty("os.version"));

      if (winVersion.isAtLeast(new Version("5.1"))) {
        System.setProperty("sun.java2d.noddraw", "true");
      }
    }
  }

  /**
   * Sets the layout type for which the client is applicable
   *
   * @param layoutType - layout type
   */
  public void setLayoutType(int layoutType) {
    this.layoutType = layoutType;
  }

  /**
   * Gets the client's layout type
   *
   * @return layoutType
   */
  public int getLayoutType() {
    return layoutType;
  }

  /**
   * Prepares the links which will be displayed on the Student panel.
   *
   * @param arr String[]
   */
  public void prepareLinksList(String[] arr) {

    // The same array goes to the login screen, the menu favorites and the tray messages;
    // loginScreen must already exist, which only run guarantees for a BfClient.
    loginScreen.setItems(arr);
    menuBar.setFavorites(arr);
    trayManager.loadMessages(arr);
  }

  /**
   * Prepare the session list which will be displayed in Supervisor and Student panel.
   *
   * @param vec List
   * @param outgoing Vector
   * @param lastUpdateDate long
   */
  public void prepareSessionList(List vec, Vector outgoing, long lastUpdateDate) {
    // Fans the session data out to the menu, the tray and, when it exists, the login screen, with
    // the same arguments for each.
    menuBar.updateSessions(vec, outgoing, lastUpdateDate);
    trayManager.dispatchAll(vec, outgoing, lastUpdateDate);

    if (null != loginScreen) {
      loginScreen.update(vec, outgoing, lastUpdateDate);
    }
  }

  public void start() {
    try {
      // createImage returns null while the frame has no native peer, and any exception is ignored;
      // in both cases paint creates the buffer on its first call.
      offscreenImage = createImage(size().width, size().height);
    } catch (Exception me) {
    }
    // get things started

    run();

    // Display the GUI application...
    setVisible(true);
    show();

    // Must come after run, because initUpgradeManager returns early unless client is already a
    // BfClient.
    initUpgradeManager();

  }

  /**
   * Before run has built the client this throws a NullPointerException, which is caught and
   * printed.
   */
  public void stop() {
    try {
      client.stop();
    } catch (Exception e) {
      System.out.println("### Exception in stop method: " + e.getMessage());
    }
  }

  public void destroy() {
    try {
      client.destroy();
    } catch (Exception e) {
      System.out.println("### Exception in destroy method: " + e.getMessage());
    }
  }

  public String getAppletInfo() {
    String strRet = "Applet Loader ver 1.00";
    return (strRet);
  }

  public String[][] getParameterInfo() {
    return null;
  }

  /**
   * The default path asks the user to confirm.
   */
  public void exit() {
    exit(true);
  }

  /*
   * Allows an applet to quit its application, either with
   * or without a confirmation dialog.
   */
  public void exit(boolean askUser) {
    // Proceeds when no dialog was shown or its result is 4; a BfClient with connection info then
    // leaves the room with argument 1, and any other client goes through liveUpdate, which shuts
    // down when there is no connection.
    try {
      MessageDialog conformationDialog = null;

      if (askUser) {
        // Verify the user actually wants to quit.
        setVisible(true);
        // Restores the window before the modal dialog opens so the dialog has a visible owner.
        WindowUtils.getInstance().restoreWindow((Window) this);

        conformationDialog = new MessageDialog(
          this, "Belroto QuickConnect", "Are you sure you want to exit the application?",
          null,
          true, 8);

        conformationDialog.show();

      }

      if (conformationDialog == null || conformationDialog.getResult() == 4) {
        if (client != null && client.getConnectionInfo() != null && client instanceof BfClient) {
          ((BfClient) client).leaveRoom(1);
        } else {
          liveUpdate();
        }
      }
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public Object getLog() {
    return log;
  }

  /*
   * Physically display this object.
   */
  public void paint(Graphics g) {
    // Created here when start could not build it, for example because the frame had no peer yet.
    if (offscreenImage == null) {
      offscreenImage = createImage(size().width, size().height);
    }
    Graphics gOffscr = offscreenImage.getGraphics();

    // While loading, the text is drawn twice, dark gray at an offset of two pixels and then white,
    // giving a shadow; the rectangle is cleared first only for the Loading text.
    if (showingStatus) {
      if (statusText.equals(STATUS_LOADING)) {
        gOffscr.setColor(backgroundColor);
        gOffscr.fillRect(150, 240, 440, 40);
      }

      gOffscr.setFont(new Font("Arial", Font.BOLD, 20));
      gOffscr.setColor(Color.gray.darker());
      gOffscr.drawString(statusText, 152, 262);

      gOffscr.setColor(Color.white);
      gOffscr.drawString(statusText, 150, 260);

    } else {
      // Children paint into the buffer, which is then copied to the screen in one call.
      super.paint(gOffscr);
    }
    g.drawImage(offscreenImage, 0, 0, this);
    gOffscr.dispose();
  }

  /**
   * Skips the default background clear and paints straight from the buffer, which keeps redraws
   * from flickering.
   */
  public void update(Graphics g) {
    paint(g);
  }

  /*
   * Handles all the real work:  first show a loading message;
   * next, load the applet class;
   * lastly, show and run the first real screen.
   */
  public void run() {
    showingStatus = true;

    LoadingAnimator loadingAni = new LoadingAnimator(STATUS_LOADING, this);
    loadingAni.start();

    // The session log player gets its log and layout but no message handlers, and it is always
    // initialized and started, independently of the configuration.
    if (appletToLoad.equals("com.belvitor.belroto.client.SessionLogPlayerApplet")) {
      try {
        System.out.println("Loading SessionLogPlayerApplet " + appletToLoad);
        System.out.println(" Class" + this.getClass());
        appletClass = Class.forName(appletToLoad);
        System.out.println("class  " + appletClass.getClassLoader());
        // newInstance needs a public no-argument constructor; any failure here is caught below and
        // only printed.
        SessionLogPlayerApplet applet = (SessionLogPlayerApplet) appletClass.newInstance();
        applet.resize(getSize());
        applet.setParentLoader(this);

        // Falls back to a ClientLog when init could not create the file logger.
        if (this.log == null) {
          System.out.println("log is null initializing a new one " + this.log);
          log = new ClientLog(true, applet);
        }

        applet.setLog(this.log);

        applet.resize(760, 540);
        add(applet, BorderLayout.CENTER);
        applet.init();
        applet.start();
        applet.setLocation(0, 0);

        repaint();

      } catch (Exception e) {
        e.printStackTrace();
      }

    } else {
      try {
        System.out.println("Loading...." + appletToLoad);
        System.out.println(" Class" + this.getClass());
        appletClass = Class.forName(appletToLoad);
        System.out.println("class  " + appletClass.getClassLoader());
        // Any class that is not a BaseClient fails this cast, which the catch below prints.
        client = (BaseClient) appletClass.newInstance();

        // Every BfClient gets the links handler; students and supervisors then get role-specific
        // handlers and socket listeners.
        if (client instanceof BfClient) {
          BfClient appletClient = (BfClient) client;
          appletClient.addMessageHandler(new LinksMessageHandler(this));

          if (appletClient instanceof Student) {
            Student student = (Student) appletClient;

            // Add the student message handlers
            appletClient.addMessageHandler(new QuizListMessageHandler(this));
            appletClient.addMessageHandler(new SessionListMessageHandler(student));
            appletClient.addMessageHandler(new AppQueryMessageHandler(this));

            // add student socket listeners
            student.getSocket().add(new StudentMessageForwarder(this));

          } else if (appletClient instanceof Supervisor) {
            Supervisor supervisor = (Supervisor) appletClient;

            // Add the supervisor message handlers
            supervisor.addMessageHandler(new StudentQuizListMessageHandler(supervisor));

            // add Supervisor socket listeners
            supervisor.getSocket().add(new SupervisorSessionHandler(this));
          }
        }

        // First matches the frame size and sets the parent loader, then sets a fixed 760x540 size
        // before adding the client to the center.
        client.resize(getSize());
        client.setParentLoader(this);

        if (this.log == null) {
          System.out.println("log is null initializing a new one " + this.log);
          log = new ClientLog(true, client);
        }

        client.setLog(this.log);

        client.resize(760, 540);
        add(client, BorderLayout.CENTER);

        if (initializing) {
          // With a loaded configuration the client is initialized and started with the login panel
          // hidden; otherwise it is only refreshed and the login panel is shown and reset.
          if (clientConfig.isLoaded()) {
            client.init();
            if (client instanceof BfClient) {
              loginScreen = new ClassroomPanel((BfClient) client);
              loginScreen.resize(760, 540);
              loginScreen.hide();
              ((BfClient) client).attachComponent(loginScreen);
            }
            client.start();
            WindowUtils.getInstance().refresh(client);
          } else {
            client.refresh();
            if (client instanceof BfClient) {
              loginScreen = new ClassroomPanel((BfClient) client);
              ((BfClient) client).attachComponent(loginScreen);
              loginScreen.show();

            }

            WindowUtils.getInstance().refresh(loginScreen);
            loginScreen.reset();
          }
        }
        repaint();

      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Reached on both success and failure, so the animation always stops and the status reads
    // Ready.
    loadingAni.stopAnimation();
    showStatus("Ready");
    showingStatus = false;
  }

  /**
   * <p>Sets the Status text.</p>
   *
   * @param strStatus String
   */
  public void setStatus(String strStatus) {
    // statusText is shared with paint, which draws it while showingStatus is true.
    statusText = strStatus;
    statusBar.setStatusText(strStatus);
  }

  public void showStatus(String str) {
    setStatus(str);
  }

  public void showProgressStatus(String message, final int progress, final int maximum) {
    statusBar.setProgress(message, progress, maximum);
  }

  public void showProgressStatus(final int progress, final int maximum) {
    statusBar.setProgress(null, progress, maximum);
  }

  public int getParameterInt(String paramName) {
    return getParameterInt(paramName, 0);
  }

  /**
   * Missing parameters return def, and unparseable ones also return def because num starts from
   * it; " 12 " becomes 12 since getParameter trims, and "abc" gives def.
   */
  public int getParameterInt(String paramName, int def) {
    int num = def;
    String returnStr = getParameter(paramName);
    if (returnStr == null) {
      return def;
    }

    try {
      num = Integer.parseInt(returnStr);
    } catch (Exception e) {
    }
    return num;
  }

  public String getParameter(String paramName) {
    return getParameter(paramName, null);
  }

  /**
   * Values are trimmed, and only a missing key returns def; an empty value comes back as an empty
   * string.
   */
  public String getParameter(String paramName, String def) {
    String returnValue;
    String paramValue = (String) (settings.get(paramName));
    if (paramValue == null) {
      returnValue = def;
    } else {
      returnValue = paramValue.trim();
    }
    return returnValue;
  }

  /**
   * Only the file part of the URL is used, as a name under images/.
   */
  public Image getImage(URL myURL) {
    return getImageFromJar(myURL.getFile());

  }

  public Image getImage(URL myURL, String file) {

    return getImageFromJar(file);

  }

  /**
   * The empty array covers only exceptions raised here; getFileBytes reports its own failures and
   * returns null, so callers can still receive null.
   */
  public byte[] getImageBytes(String fileName) {
    byte[] imageBytes = new byte[0];
    try {
      imageBytes = getFileBytes("images/" + fileName);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return imageBytes;
  }

  /**
   * loads a images from jar.
   *
   * @param fileName String
   * @return Image
   */
  public Image getImageFromJar(String fileName) {
    Image tempImage = null;

    try {
      byte[] b = getFileBytes("images/" + fileName);
      if (b == null) {
        throw new NullPointerException("Couldn't load " + fileName);
      }
      tempImage = Toolkit.getDefaultToolkit().createImage(b);

    } catch (Exception e) {
      System.err.println("Error while loading image " + fileName);
    }
    return tempImage;
  }

  /**
   * Reads the resource in 1024-byte chunks until read returns zero or less; a missing resource or
   * read error is printed and gives null, while an empty resource gives an empty array.
   */
  public byte[] getFileBytes(String fileName) {
    byte[] bytes = null;

    try {
      InputStream jds = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int read;
      byte[] buf = new byte[1024];
      while ((read = jds.read(buf)) > 0) {
        baos.write(buf, 0, read);
      }
      bytes = baos.toByteArray();

    } catch (Exception e) {
      System.err.println("Error while loading file " + fileName);
    }
    return bytes;
  }

  public void closeImageEntry() {
  }

  /**
   * Created reflectively on first use; if that fails the field stays null and the next call tries
   * again.
   */
  public AppletContext getAppletContext() {
    if (appletContext == null) {
      try {
        appletContext = (AppletContext) Class.forName("com.belvitor.belroto.client.AppletContextAdapter").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return appletContext;
  }

  /**
   * The URL is ignored; bytes are read from images/ and handed to the audio loader under the file
   * name, which is also the key used to fetch the clip.
   */
  public AudioClip getAudioClip(URL myURL, String file) {
    byte[] bytes = new byte[0];
    try {
      bytes = getFileBytes("images/" + file);

    } catch (Exception e) {
      e.printStackTrace();
      ClientLog.getDelegate()
        .println(" ### Exception occured at StudentApplication->getAudioClip: : " + e.getMessage());
    }
    audioLoader.load(bytes, file);
    return audioLoader.get(file);
  }

  public URL getCodeBase() {
    URL appURL = null;
    try {
      appURL = new URL("file://" + System.getProperty("user.dir").replace('\\', '/'));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return appURL;
  }

  public URL getDocumentBase() {
    URL appURL = null;
    try {
      appURL = new URL("file://" + System.getProperty("user.dir").replace('\\', '/'));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return appURL;
  }

  /**
   * Prints every thread, with its locked monitors and synchronizers, to standard output.
   */
  public void dumpThreadDump() {
    ThreadInfo[] all = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
    ThreadInfo ti;
    for (ThreadInfo allone : all) {
      ti = allone;
      System.out.print(ti.toString());
    }
  }

  /**
   * Order: dump threads and stop the client only when it exists and reports started, then dispose
   * the frame, flush output, close the log, reset the tray and exit with status 0; exceptions in
   * one step do not stop the later ones.
   */
  public void shutDown() {
    System.out.println("StudentApplication.shutDown");

    boolean childis;

    childis
      = client != null && client.isStarted();

    System.out.println("childis = " + childis);

    if (client != null && childis) {
      try {
        try {
          dumpThreadDump();
        } catch (Throwable t) {
        }

        client.stop();
      } catch (Exception e) {
      } catch (Error e) {
      }
    }

    try {
      dispose();
    } catch (Exception e) {
      e.printStackTrace();
    }
    System.out.flush();

    // Closing logger
    try {
      log.close();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Closes the system tray GUI.
      trayManager.reset();
    } catch (Throwable t) {
    }
    System.exit(0);
  }

  /*
   * Return to started point a result of error
   */
  public void gohome(String reason) {
    String title0 = null;
    String msgStr0 = null;
    String msgStr1 = null;
    int type = 0;
    int button = 4;
    if (reason != null) {
      if (reason.equals("loginfail=true")) {
        title0 = "Login Failed!!!";
        msgStr0 = "ERROR: Invalid username or password.";
        msgStr1 = "Please click OK to exit and try again.";
        type = 1;

      } else if (reason.equals("lostconnection")) {
        title0 = "QuickConnect";
        msgStr0 = "ERROR: Connection is broken.";
        msgStr1 = "Please click RETRY to reconnect or CANCEL to quit the QuickConnect.";

        button = 2;
        type = 1;

      } else if (reason.equals("outofmemory")) {
        title0 = "QuickConnect";
        msgStr0 = "Out Of Memory.";
        msgStr1 =
          "Please click OK to exit, it is recommended that you restart your machine " +
          "then double click on the QuickConnect icon on your destop " + "to restart QuickConnect.";
        type = 1;
      }
    }
    MessageDialog errDialog = null;
    if (type != 0) {
      errDialog = new MessageDialog(
        this, title0, msgStr0,
        msgStr1, true, button);
      errDialog.show();
    }

    // The short-circuit keeps errDialog from being read when no dialog was shown; any result other
    // than 1 shuts down.
    if (type == 0 || errDialog.result != 1) {
      System.out.println(" ################## OK OR CANCEL ############## ");

      shutDown();
    }
    // retry to login
    else {
      if (reason != null && reason.equals("lostconnection")) {
        System.out.println(" ################## RETRY TO LOGNIN ############## ");
        try {

          // Reconnects off the caller's thread through the shared executor; an interruption while
          // submitting is ignored, so no reconnect happens.
          TaskExecutor.getInstance().execute(
            new ApplicationStarter(this));
        } catch (InterruptedException ie) {

        }

      }
    }
  } // gohome

  /**
   * <p>Loads the client properties from file.</p>
   */
  public void loadClientProperties(String[] args) {
    boolean loadFromPropertiesFile = Utilities.isTrue(System.getProperty("SystemProperties"));

    boolean noParameters = Utilities.isEmptyArray(args);

    System.out.println("App Arguments " + (args != null ? Arrays.asList(args) : null) + " " + (args != null
                                                                      ? args.length
                                                                      : 0));
    try {
      clientConfig.loadConfiguration(args);

      Properties props = clientConfig.getProperties();

      imagesFileName = props.getProperty("com.belroto.images.name", imagesFileName);
      // If ClientVersion is missing, version stays null while String.valueOf stores the text
      // "null" under ClientVersion.
      version = (String) props.get("ClientVersion");
      setProperty("ClientVersion", String.valueOf(version));
      setProperty("com.belroto.properties.client.toolpanel", "com.belvitor.belroto.client.DefaultToolPanel");
      setProperty("homejava", "www.belroto.com");
      setProperty("webRoot", "www.belroto.com");
      setProperty(PROPERTY_ROOTFOLDER, getRootFolder());
      setProperty("com.belroto.smileyNameList", null);
      setProperty("com.belroto.smileySymbolList", null);
      setProperty("com.belroto.smileyTextList", null);

      props.get("localhost");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /*
   * Return to read parameters from file.
   */
  public void readParamFile(String paramFile) {
    clientConfig.loadFromLocation(paramFile);

    System.out.println("Getting the applet object");
    BfClient appletObject = (BfClient) getAppletObject();

    // make sure the session is restarted if it needs to be
    try {
      if (appletObject.isStarted()) {
        appletObject.startSession();

        appletObject.onRoomEvent((SessionInfo) null);
      }

    } catch (RuntimeException re) {
      re.printStackTrace();
    }

    remove(appletObject);
    run();
  }

  /**
   * Returns the root folder of the Client, taken from the system properties.
   *
   * @return String a folder's full name
   */
  public String getRootFolder() {
    return rootFolder == null ? (rootFolder = System.getProperty(PROPERTY_ROOTFOLDER))
      : rootFolder;
  }

  /**
   * Writes only to clientConfig; the settings table that getParameter reads sees the change only
   * if it shares clientConfig's properties.
   */
  public void setParameter(String name, String value) {
    clientConfig.setProperty(name, value);
  }

  public void removeParameter(String name) {
    clientConfig.removeProperty(name);
  }

  public void updatePropertiesFiles(Map values) {

    updatePropertiesFiles(values, PROP_FILE_NAME);
  }

  /**
   * {@inheritDoc}
   */
  public void updatePropertiesFiles(Map values, String fileName) {
    clientConfig.saveProperties(values, fileName);

    if (client instanceof BfClient) {
      try {
        NetClient netClient = (NetClient) client;
        netClient.getConnection().getHostList().reload(this);

      } catch (RuntimeException re) {
        //the connection is not established.
      }
    }
  }

  /*Upgrade methods.*/

  /**
   * Starts the upgrade manager initialization in a separate thread, unless one is running.
   */

  public synchronized void initUpgradeManager() {

    System.out.println("initUpgradeManager:progressBar= " + progressBar);

    if (!(client instanceof BfClient) || (upgradeInitializer != null && upgradeInitializer.isAlive()))
      return;

    upgradeInitializer = new Thread(new UpgradeInitializer(this));
    upgradeInitializer.start();
  }

  public void liveUpdate() {

    loadUpgradeManager();
  }

  /**
   * Without a client or connection info the application shuts down instead of upgrading; an
   * exception while starting the upgrade also ends in shutDown.
   */
  public void loadUpgradeManager() {
    try {

      if (client == null || client.getConnectionInfo() == null) {

        shutDown();
      } else {
        upgradeManager.startUpgrade();

      }
    } catch (Exception e) {
      System.out.println(" Exception in loadUpgradeManager. Err: " + e.getMessage());
      shutDown();
    }

  }

  /**
   * If upgradeOnExit is true, remove the marker.txt file if it exists.
   */
  final void clearUpgradeMarker() {
    if (upgradeOnExit) {
      File marker = new File(getRootFolder(),
                             MARKER_FILE);
      if (marker.exists()) {
        marker.delete();
      }
    }
  }

  /**
   * Play the notification sound.
   */
  private void playDing() {
    synchronized (dingLock) {
      try {
        if (this.dingClip == null) {
          String dingSound = macOS
                             ? "ding.au"
                             : "chimeup.au";

          this.dingClip = getAudioClip(null, dingSound);
        }

        if (dingClip != null) {
          // With the tray ready the ding plays once until dingPlayed is cleared; otherwise it
          // plays on every call.
          if (trayManager.isReady()) {
            if (!dingPlayed) {
              // make this a one-time event for this session
              dingClip.play();
              dingPlayed = true;
            }
          } else {
            dingClip.play();
          }
        }
      } catch (Exception error) {
        System.out.println(" ## Exception at PlayDing: " + error.getMessage());
      }
    }
  }

  /**
   * Does not call the superclass method; unless dingSuppressed is true it only plays the ding and
   * stops the tray notifier.
   */
  public void requestFocus() {

    if (!dingSuppressed) {
      playDing();

      try {
        trayManager.stop();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  } //requestFocus

  /**
   * A malformed URL string is printed and nothing opens.
   */
  public void showDocument(String url, String str) {
    try {
      showDocument(new URL(url), str);
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the Desktop browser when the platform supports it and BrowserLauncher otherwise; any
   * failure, including an unsupported browse action, is printed and shown to the user in a timed
   * dialog.
   */
  public void showDocument(URL url, String target) {
    try {

      System.out.println(" URL to Open : " + url.toString());
      // Uses the browser launcher class when the desktop API is not available.
      if (Desktop.isDesktopSupported()) {
        Desktop.getDesktop()
          .browse(url.toURI());
      } else {
        BrowserLauncher.openURL(url.toString());
      }
    } catch (IOException ioEx) {
      ioEx.printStackTrace();
      System.out.println("## IOException at StudentApplication->showDocument. Err: " + ioEx.getMessage());
      showTimedMessage("Error while opening a web browser",
                       "The QuickConnect experienced a problem while opening your favorite browser, \n" +
                       " Please contact technical support for further assistance.");

    } catch (Throwable exx) {
      exx.printStackTrace();
      System.out.println("## General Exception at StudentApplication->showDocument. Err: " + exx.getMessage());
      showTimedMessage("Error while opening a web browser",
                       "The QuickConnect experienced a problem while opening your favorite browser, \n" +
                       " Please contact technical support for further assistance.");
    }
  }

  public void setPassword(String strPass) {
    password = strPass;
  }

  public void setUserName(String name) {
    this.userName = name;
  }

  public String getUserName() {
    return userName;
  }

  /**
   * <p>To show the document.</p>
   *
   * @param path String
   * @param option int
   * @param isUseWebRoot boolean
   * @param isIgnoreWhiteBoard int
   * @param isApplet boolean
   * @param isSecure boolean
   */
  public void showDocument(String path, int option, boolean isUseWebRoot, int isIgnoreWhiteBoard, boolean isApplet, boolean isSecure) {
    URL targetURL = null;
    String strLocation = path.trim();
    if (strLocation.equals("empty")) {
      exit();
    } else {
      // Adds webRoot to the URL only if the paramater specified.
      if (isUseWebRoot) {
        String http = isSecure
                      ? "https://"
                      : "http://";

        strLocation = http + (String) (getProperties().get("webRoot")) + "/" + strLocation;
      }

      try {
        // If building the URL fails, targetURL stays null and the showDocument call below reports
        // the error through its own handlers.
        targetURL = ClientSupport.buildUrl(this, strLocation, isApplet);
      } catch (Exception me) {
        me.printStackTrace();
        System.out.println("### Exception in targetURL : " + me.getMessage());
      }
      try {
        showDocument(targetURL, "workerFrame");

      } catch (Exception exception) {
      }
    }
  }

  /**
   * Defaults to a non-secure URL.
   */
  @Override
  public void showDocument(String strURL, int option, boolean isUseWebRoot, int isIgnoreWhiteBoard, boolean isApplet) {
    showDocument(strURL, option, isUseWebRoot, isIgnoreWhiteBoard, isApplet, false);
  }

  public void showDocument(String strURL, int option, boolean isUseWebRoot, int isIgnoreWhiteBoard) {
    showDocument(strURL, option, isUseWebRoot, isIgnoreWhiteBoard, false);
  }

  /**
   * Forwards the flag to the client's onFocusChanged; errors are printed only.
   */
  public void loadWhiteBoard(boolean attach) {
    try {
      client.onFocusChanged(attach);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Forwards the flag to setChatEnabled for a BfClient and does nothing for other clients.
   */
  public void saveWhiteBoard(boolean saved) {
    try {
      if (client instanceof BfClient) {
        ((BfClient) client).setChatEnabled(saved);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void setMenuItemEnabled(int idx, int subIdx, boolean isActive) {
    if (menuBar != null) {
      menuBar.setMenuItemEnabled(idx, subIdx, isActive);
    }
  }

  /**
   * Stores the upgrade-on-exit flag before starting the upgrade, and returns false in every case.
   */
  public boolean doUpgrade(boolean flag) {
    upgradeOnExit = flag;
    loadUpgradeManager();
    return false;
  }

  public String getTitle() {
    return super.getTitle();
  }

  /**
   * Wraps the text in a BaseMessage with HIGH priority and no second argument.
   */
  public void sendMessage(String text) {
    sendMessage(new BaseMessage(text, null, Priority.HIGH));
  }

  /**
   * <p>Send message.</p>
   *
   * @param message BaseMessage
   */
  public void sendMessage(BaseMessage message) {
    // Only a BfClient sends; for other clients the message is dropped without notice.
    try {
      if (client instanceof BfClient) {
        ((BfClient) client)
          .sendPacket(message);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void focusGained(FocusEvent focusEvent) {
  }

  public void focusLost(FocusEvent focusEvent) {
  }

  /**
   * Shows the whiteboard grid settings dialog and applies the chosen setting.
   */
  public void showGridDialog() {
    try {
      client.getBoard().canvas.setGridEnabled(true);
      if (null == gridDialog) {
        gridDialog = new GridSettingsDialog(this, "Whiteboard Grid Setting");
      }
      gridDialog.showDialog();
      if (gridDialog.getResult() == 0) {
        client.handleCommand(gridDialog.getCommand());
      }
    } catch (Exception e) {

    }
  }

  /**
   * Throws until loadClientProperties has read ClientVersion.
   */
  public static String getVersion() {
    if (null == version) {
      throw new NullPointerException(
        "Version is not set yet.");
    }
    return version;
  }

  /**
   * Adds "Refresh Curriculum" menu item to the Student menu for resource console
   */
  public void prepMenuRefreshCurriculum() {
    menuBar.addRefreshCurriculumItem();
  }

  public String formatParameter(String key, Object[] args) {
    return formatParameter(key, null, args);
  }

  /**
   * Formats the named parameter with the given arguments, caching the parsed format.
   *
   * @param key parameter name
   * @param def default pattern
   * @param args format arguments
   * @return the formatted text, or null if the parameter has no value
   */
  public String formatParameter(String key, String def, Object[] args) {
    MessageFormat format;
    String value = getParameter(key, def);

    // Checks the cache without locking and fills it inside the lock.
    if ((format = (MessageFormat) messageFormats.get(key)) == null) {
      synchronized (messageFormats) {
        if (value != null) {
          messageFormats.put(key, format = new MessageFormat(value));
        } else {
          return null;
        }
      }
    }
    return format.format(args);
  }

  /**
   * <p>Returns the client object</p>
   *
   * @return Object
   */
  public Object getAppletObject() {
    return client;
  }

  public Menu getMenu(int mid) {
    return menuBar.getMenu(mid);
  }

  /**
   * <p>Fills the Quiz Menu with the given quizzes.</p>
   *
   * @param qmenu Menu: Quiz Menu
   * @param av Vector: A vector of NamedValue
   * @param quizId int
   * @param className String
   * @param classID String
   */
  public void prepareQuizMenu(Menu qmenu, Vector av, int quizId, String className, String classID) {
    MenuItem mi;

    qmenu.removeAll();
    if (av == null || av.size() == 0) {
      mi = new MenuItem("No Quizzes Assigned");
      mi.disable();
      qmenu.add(mi);
    } else {
      Enumeration enumeration = av.elements();
      while (enumeration.hasMoreElements()) {
        try {
          NamedValue item = (NamedValue) enumeration.nextElement();
          mi = new MenuItem(item.getValue());

          StringBuilder builder = new StringBuilder(128);

          // For name q1, description Intro, value Week 1, class Math, ID 7 and quiz 3 the command
          // is q1:Intro:Week+1:Math:7:3, because URLEncoder turns the space into a plus; an
          // element that is not a NamedValue is printed and skipped.
          builder
            .append(item.getName())
            .append(':')
            .append(item.getDescription())
            .append(':')
            .append(URLEncoder.encode(item.getValue()))
            .append(':')
            .append(className)
            .append(':')
            .append(classID)
            .append(':')
            .append(quizId);

          mi.setActionCommand(builder.toString());

          qmenu.add(mi);
        } catch (Exception ex) {
          ex.printStackTrace();

        }
      }
    }
    // Add the separator for the refresh button
    qmenu.addSeparator();

    mi = new MenuItem("Refresh");
    // Appends the class name to the REFRESH quiz action command
    mi.setActionCommand("REFRESH" + className);
    qmenu.add(mi);

    qmenu.setEnabled(true);
  }

  public void prepareQuizMenu(Menu qmenu, Vector av) {
    prepareQuizMenu(qmenu, av, 0, "", "");
  }

  public void prepareQuizMenu(Menu qmenu, Vector av, String classID) {
    // The given string takes the className position, so it also forms the REFRESH suffix, and
    // classID is empty.
    prepareQuizMenu(qmenu, av, 0, classID, "");
  }

  /**
   * Pushes the card to the tray and then calls showNotification, which asks the tray manager to
   * remove that card; only active requests clear dingPlayed and play the sound.
   */
  public void addNotification(ConnectionInfo ci) {

    trayManager.pushCard(ci);
    // send the card immediately
    showNotification(ci);
    if (ci.isActive()) {
      dingPlayed = false; // recompute ding for only active requests
      playDing();
    }
  }

  public void showNotification(ConnectionInfo ci) {
    trayManager.removeCard(ci);
  }

  /**
   * Shows the modal dialog and returns it after show returns.
   */
  private MessageDialog showTimedMessage(final String title, final String message) {
    MessageDialog popUp;

    popUp = new MessageDialog(
      this,
      title,
      message, null, true, 4,
      20000L);

    popUp.show();
    return popUp;
  }

  /**
   * Follows the window's activation: once the window is active the tray notification stops.
   */
  void updateWindowState() {
    if (dingSuppressed) {
      trayManager.stop();
    }
  }

  /**
   * Calls this class's requestFocus, which may play the ding and stop the tray but does not itself
   * move focus; toFront brings the window forward.
   */
  public void restoreFromMinimized() {
    this.setVisible(true);
    WindowUtils.getInstance().restoreWindow((Window) this);
    setVisible(true);
    requestFocus();
    toFront();
    show();
  }

  public boolean isMacOSFamily() {
    return macOS;
  }

  public boolean isJava11() {
    return java11;
  }

  public boolean isSwingAvailable() {
    return swingAvailable;
  }

  /**
   * Returns true if the loaded applet is <code>Student</code>.
   *
   * @return whether or not the application is for a student.
   */
  public boolean isStudent() {
    // Compares the exact class name, so it works only after init has set appletToLoad.
    return appletToLoad.equals("com.belvitor.belroto.Student");
  }

  /**
   * @return the list of images to be used by the application
   */
  public ResourceProvider getGraphicsList() {
    return graphicsList;
  }

  public boolean hasFocusInternal() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public void processUpgradeMessage(String cmdText) {
    try {
      // A message that comes before the controller is built waits for the initializer's thread.
      if (upgradeManager == null) {
        initUpgradeManager();
        upgradeInitializer.join();
      }
      upgradeManager.processIncomingMessage(cmdText);
    } catch (Exception ex) {
      System.out.println("Exception processUpgradeMessage. Err: " + ex.getMessage());
      ex.printStackTrace();
    }
  }

  /**
   * <p>Gets the TrayManager object.</p>
   *
   * @return CardReceiver
   */
  public CardReceiver getTrayManager() {
    return trayManager;
  }

  /**
   * Gets the user's password.
   *
   * @return Returns either the explicit password provided by the setPassword call or
   * the password specified as the applet parameter (e.g. "Password") in that order.
   */
  public String getPassword() {
    if (password == null) {
      password = getParameter("Password");
    }

    return password;
  }

  /**
   * <p>Prepare the Help Desk menu.</p>
   *
   * @param dv Vector
   */
  public void prepareHelpDeskMenu(Vector dv) {
    Runnable refresher = new MenuRefresher(this, dv);
    WindowUtils.runOnEventThread(refresher);
  }

  public void notifySessionStatus(int where, int value) {
  }

  /**
   * <p>Resets the login screen.</p>
   */
  public void resetLoginScreen() {
    if (loginScreen != null)
      loginScreen.reset();
  }

  public void hideLoginScreen() {
    if (loginScreen != null) {
      loginScreen.hide();
    }
  }

  /**
   * <p>Shows the login screen.</p>
   *
   * @param message String
   */
  public void showLoginScreen(String message) {
    if (loginScreen != null) {
      loginScreen.enable();
      loginScreen.reset();
    }
  }

  public ClassroomPanel getLoginScreen() {
    return loginScreen;
  }

  /**
   * Gets the URL for StudentApplication
   */
  public URL formatURL(String strURL, boolean isApplet) {
    return ClientSupport.buildUrl(this, strURL, isApplet);
  }

  /**
   * Returns true if the client is an applet.
   *
   * @return true if the client is an applet, otherwise false.
   */
  public boolean isApplet() {
    return false;
  }

  public String getImagesDirectory() {
    return null;
  }

  public ToolListener getListener() {
    return menuBar;
  }

  public EventBus getEventQueue() {
    if (eventQueue == null) {
      eventQueue = new ClientSupport();
    }
    return eventQueue;
  }

  public void track() {
  }

  /**
   * Queues the event for the AWT event thread and returns at once.
   */
  public void dispatchApplicationEvent(final ApplicationEvent appEvent) {
    EventQueue.invokeLater(new EventDispatchRunnable(this, appEvent));
  }
}
