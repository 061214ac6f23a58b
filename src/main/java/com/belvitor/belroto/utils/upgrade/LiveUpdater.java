/*
 * AWT window that runs an upgrade. The constructor wires a DefaultUpgradeProcessor to a
 * ShutdownUpgradeManager, loads client properties and shows a centered progress panel; main then
 * calls init and start. start fetches the upgrade XML from a local file, or from the web root if
 * that file is missing. It then stops the running client process and parses the XML with a handler
 * built around the upgrade controller. Empty XML, I/O errors and parse errors all end in shutDown,
 * which exits the JVM.
 */
package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.application.ApplicationComponent;
import com.belvitor.belroto.application.ApplicationEvent;
import com.belvitor.belroto.client.ClientConfig;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.FolderConfig;
import com.belvitor.belroto.logging.LogSettings;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.NetImageUtils;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.microstar.xml.XmlParser;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class LiveUpdater extends Frame implements ApplicationComponent {

    private UpgradeManager upgradeManager;
    private DefaultUpgradeProcessor upgradeController;
    private ProgressDisplay progressPanel;
    private ClientConfig clientConfig;
    private File upgradeFile;

    public LiveUpdater() {
        SimpleDateFormat sdf = new SimpleDateFormat("MMddyy-hhmm");
        upgradeController = new DefaultUpgradeProcessor();
        upgradeManager = new ShutdownUpgradeManager(this);
        upgradeController.setUpgradeManager(upgradeManager);

    
        System.out.print("Parsing");
          clientConfig = new FolderConfig();

        // The manager reads its settings from the properties FolderConfig loaded just above, so
        // the config must be created first.
        upgradeManager.setProperties(clientConfig.getClientProperties());
        setTitle("Belroto Live Update");

        ShutdownListener panel = new ShutdownListener(this);
        progressPanel = panel;

        setLayout(new BorderLayout());


        add(panel);

        resize(460, 250);


        // Display it in the center
        final WindowUtils winUtils = WindowUtils.getInstance();
        // Centering uses the size set by resize above, so resize has to come first.
        final Point location = winUtils.computeCenteredLocation(this, size());
        setLocation(location.x, location.y);
 

         show();

        upgradeManager.setProgress(progressPanel);
        // The same system property also locates the version file and the default upgrade.xml in
        // getXmlString.
        upgradeManager.setBaseFolder(System.getProperty("com.belroto.upgrade.rootFolder"));
        upgradeManager.setVersion("bfclientproperties.properties");
        TaskExecutor.initialize();
        try {
            new LogSettings(clientConfig);
            new TimestampedLogger();

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public static void main(String argv[]) {
        System.setProperty("sun.java2d.noddraw", "true");

        LiveUpdater mainFrm = new LiveUpdater();
        // init may set upgradeFile from the arguments before start reads it.
        mainFrm.init(argv);
        mainFrm.start();
    }

    public String getXmlString() throws IOException {
        Reader stream = null;

        // load version properties
        Properties versionProps = new Properties();
        // This load sits outside the try below, so a missing version file throws
        // FileNotFoundException out to start, which shuts down.
        InputStream is = new FileInputStream(System.getProperty("com.belroto.upgrade.rootFolder") + "/bfclientproperties.properties");
        versionProps.load(is);

        String clientVersion = Utilities.defaultIfBlank(versionProps.getProperty("ClientVersion"), "0"); // get version from properties file.
        // add user agent string                   
        ClientInfo oSInfo = NetImageUtils.getOsInfo();
        // Builds a browser-style user-agent from OS and JVM details plus the client version. It is
        // installed through NetImageUtils before either reader is opened.
        StringBuffer buff = new StringBuffer(512);

        // add the base part.
        buff.append("Mozilla/4.0 (compatible; MSIE 6.0; ").append(oSInfo.getOsName()).append(" ").append(oSInfo.getOsVersion()).
                append("; JVM ").append(oSInfo.getBrowserName()).append(":").append(oSInfo.getPlatform()).
                append("; ");


        // add the SV1 token.
        buff.append(" SV1);");

        buff.append("BelrotoQuickConnect:").append(ClientLog.initFromArgs("", clientVersion, ""));

        NetImageUtils.setUserAgent(buff.toString());
        
    
        try {
            if (upgradeFile == null) {
                upgradeFile = new File(System.getProperty("com.belroto.upgrade.rootFolder"), "upgrade.xml");

            }
            URL url = new URL("file:///" + upgradeFile.getAbsolutePath());
            stream = NetImageUtils.openReader(url);
        } catch (FileNotFoundException fe) {
            // A FileNotFoundException on the local file (by default upgrade.xml in the root
            // folder) leads to the server request, built from the webRoot and product name
            // properties; other I/O errors propagate.
            String baseProductName = versionProps.getProperty("com.belroto.properties.productName");
            
            URL url = new URL("http://"+versionProps.getProperty("webRoot") +"/jsp/upgrade/upgrade.jsp?product=" + baseProductName );
            stream = NetImageUtils.openReader(url);
            System.out.println("Result of the xml url " + url);
        }

        String upgradeXml = readStream(stream);
        stream.close();

        return upgradeXml;
    }

    /**
     * Copies the reader into a string in 1024-character chunks until read returns -1. Zero-length
     * reads are skipped, and the reader is left open for the caller to close.
     */
    public String readStream(Reader in) throws IOException {
        StringWriter writer;
        final char data[] = new char[1024];


        int charsRead = 0;

        writer = new StringWriter();

        while ((charsRead = in.read(data)) != -1) {
            if (charsRead != 0) {
                writer.write(data, 0, charsRead);
            }
        }

        String s = writer.toString();
        writer.close();

        return s;
    }

    public void startDownload() throws IOException {

           // get the upgrade xml
        String xmlString = getXmlString();

        System.out.println("xmlString=" + xmlString);
        // Blank text, or exactly <Version></Version> with no whitespace, means no upgrade;
        // shutDown then exits the JVM.
        if (xmlString == null || xmlString.trim().length() == 0 || "<Version></Version>".equals(xmlString)) {
            
            // nothing to upgrade, terminate upgarder
            shutDown();
            return;
        }
        

        final String xmlText = xmlString;
        final LiveUpdater downloadMgr = this;
        // The handler wraps the upgrade controller that the constructor linked to the upgrade
        // manager.
        UpgradeXmlHandler xmlHandler = new UpgradeXmlHandler(downloadMgr.upgradeController);

        XmlParser parser = new XmlParser();
        parser.setHandler(xmlHandler);
        final XmlParser finalParser = parser;
        try {
            // The client process is stopped before parsing. If stopping fails, the exception lands
            // in the catch below and the updater shuts down without parsing.
            shutdownBelrotoExe();
            finalParser.parse(null, null, new StringReader(xmlText));

        } catch (Exception e) {
            System.out.println("DownloadManager.parseXML:Error msg: " + e.getMessage());
            e.printStackTrace();
            downloadMgr.shutDown();
        }
    }

    /**
     * Force-kills BelrotoQuickConnect.exe with the Windows taskkill command while ProcessChecker
     * reports it running, waiting one second after any kill that has not yet taken effect. At most
     * four kills run, and the fourth raises InterruptedException whatever the process state then.
     * For example, a process that is gone after the second kill ends the loop with no exception.
     */
    private void shutdownBelrotoExe() throws IOException, InterruptedException {
        
              
        int retryCount = 0;

        System.out.println("shutdownBelrotoExe:enter");
        progressPanel.setMessage("Shutting down BelrotoQuickConnect.exe");
        while (ProcessChecker.isProcessRunning("BelrotoQuickConnect.exe") && retryCount < 4) {
            System.out.println("shutdownBelrotoExe:BelrotoQuickConnectRunning: killing it " + retryCount);
            Runtime.getRuntime().exec("taskkill /F /IM " + "BelrotoQuickConnect.exe");
            retryCount++;
            if (ProcessChecker.isProcessRunning("BelrotoQuickConnect.exe")) {
                Thread.sleep(1000);
            }
            if (retryCount == 4) {

                throw new InterruptedException("Exceeded maximum retry count to shutdown BelrotoQuickConnect.exe");
            }
        }
        progressPanel.setMessage("");
    }
    
  

    public String getLogFileName(Date logDate) {

        String fileName = "";

        return fileName;
    }

    /**
     * Deletes upgradeFile only when the progress panel reports 4. Any exception there, including a
     * null upgradeFile, is printed so that disposal and the exit with status 0 still happen.
     */
    public void shutDown() {
        try {
            if (progressPanel.getProgress() == 4) {
                upgradeFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
      
        dispose();
        System.exit(0);
    }

    public void init(String[] args) {
        // Only exactly two arguments are used, the second being the upgrade file path; any other
        // count keeps the default path.
        if (args.length == 2) {
            upgradeFile = new File(args[1]);
        }
    }

    public void init() {
    }

    public void start() {
        try {
            startDownload();
        } catch (IOException ex) {
           // erro during download, terminate upgrader
            ex.printStackTrace();
            shutDown();
        }
    }

    public void dispatchApplicationEvent(ApplicationEvent event) {
    }
}
