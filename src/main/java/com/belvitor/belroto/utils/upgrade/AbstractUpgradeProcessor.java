package com.belvitor.belroto.utils.upgrade;

import com.belroto.client.event.Event2;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Receives the parsed upgrade description through UpgradeParserListener and drives the
 * UpgradeManager. It is also a TimeoutListener, so a timeout aborts the upgrade. setUpgradeManager
 * must be called before parsing starts.
 */
public abstract class AbstractUpgradeProcessor  implements TimeoutListener, UpgradeParserListener {

    protected UpgradeManager upgradeManager;
    protected String version;
    private   String serverVersion ;

    /**
     * Sets the initialized UpgradeManager to use with a given UpgradeProcessor.
     * @param manager initialized UpgradeManager
     */
    public void setUpgradeManager(UpgradeManager manager) {
        this.upgradeManager = manager;
    }

    /**
     * Sets a property to the specified value.
     * @param key The key to be placed into the properties file
     * @param value The value to be placed into the properties file
     */
    @Override
    public void setProperty(String key, String value) {
        System.out.println(" ############ property value and value : " + key + ", " + value);
        this.upgradeManager.setProperty(key, value);
    }

    /**
     * Sets the server version information.
     * @param sversion returned in server response
     */
    @Override
    public void setServerVersion(String sversion) {
        serverVersion = sversion ;
    }


    /**
     * Aborts the upgrade when the upgrade XML could not be parsed.
     */
    @Override
    public void exceptionInXMLParsing() {
        upgradeManager.abort() ;
    }

    /**
     * Stores the passed in version information.
     * @param serverVersion Version string to store
     * @return boolean indicating whether or not the store was successful.
     */
    protected final boolean storeServerVersion(String serverVersion) {
        // Returns false and keeps the stored version when the input is null or trims to "0".
        // Otherwise it stores the trimmed value, so " 4.2 " becomes "4.2", and returns true.
        boolean verValid ;
        if (serverVersion != null) {
            verValid =  serverVersion.trim().equals("0");
        } else {
            verValid = true;
        }

        if (verValid) {
            return false ;
        }
        this.serverVersion = serverVersion.trim();
        return true ;
    }

    /**
     * Gets the version of the server
     */
    public String getServerVersion() {
        return serverVersion ;
    }

    /**
     * Not used.  Available if necessary.
     * @param listener Event listener to be added.
     */
    public void addListener(Event2 listener) {
    }

    /**
     * Creates a JarManager from a set of attributes.
     *
     * @param attrs A dictionary of key/value pairs.
     * @return JarManager
     */
    @Override
    public JarManager createJarManager(Hashtable attrs) {

        // JARSIZE and EXTRACTED must be present, and JARSIZE must be a decimal int. If FORCE is
        // missing, forceUpdate is false. If SAVEAS is missing, the jar is saved under JARNAME.
        String jarName = (String) attrs.get("JARNAME");
        String sName = (String) attrs.get("SAVEAS");
        String saveAs = (sName != null ? sName : jarName);
        boolean forceUpdate = Boolean.valueOf((String) attrs.get("FORCE"))
                .booleanValue();
        int jarSize = Integer.parseInt((String) attrs.get("JARSIZE"));
        boolean extracted = ((String) attrs.get("EXTRACTED"))
                .equalsIgnoreCase("YES");

        // The root folder comes from a system property. temp and backup are subfolders of it.
        String rootFolder = System
                .getProperty("com.belroto.upgrade.rootFolder");
        JarManager jarManager;

        File root = new File(rootFolder);
        // Both names must resolve under the root. When either does not, null is returned and no
        // JarManager is registered, so the XML handler then ignores that jar's FTP, HTTP and FILE
        // elements.
        if (!isInsideFolder(root, jarName) || !isInsideFolder(root, saveAs)) {
            System.out.println("Jar name outside of the upgrade folder: " + jarName + ", " + saveAs);
            return null;
        }

        // EXTRACTED="YES" (any case) selects ZipUpgrade. Any other value selects a plain
        // JarManager.
        if (extracted) {
            jarManager = new ZipUpgrade(new File(rootFolder), new File(
                    rootFolder, "temp"), new File(rootFolder, "backup"),
                    jarName, saveAs, jarSize, forceUpdate);

        } else {
            jarManager = new JarManager(new File(rootFolder), new File(
                    rootFolder, "temp"), new File(rootFolder, "backup"),
                    jarName, saveAs, jarSize, forceUpdate);
        }

        upgradeManager.addJarManager(jarManager);

        return jarManager;

    }

    /**
     * A null name counts as inside. The canonical path must start with the root plus a separator.
     * With root /up, "a/b.jar" passes, while "../x.jar" (which becomes /x.jar) and "." (the root
     * itself) fail. If resolving the path throws, the name is treated as outside.
     */
    private static boolean isInsideFolder(File base, String name) {
        if (name == null) {
            return true;
        }
        try {
            File folder = base.getCanonicalFile();
            String path = new File(folder, name).getCanonicalPath();
            return path.startsWith(folder.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void listJarFileManager() {
    }

    /**
     * Called by the UpgradeXmlHandler when the upgrade response has been parsed;
     * prepares and executes the upgrade.
     */
    @Override
    public void endXMLParsing() {
        System.out.println("UpgradeProcessor:endXMLParsing");
        // Order matters. performUpgrade sizes the progress from the registered jars, ClientVersion
        // is set next, and only then does execute run. A version that was never set is stored as
        // the text "null".
        upgradeManager.performUpgrade();
        upgradeManager.setProperty("ClientVersion", String.valueOf(getServerVersion())) ;
        upgradeManager.execute();
        System.out.println("After initing");
    }

    /**
     * Sets the current version of the object
     * @param v Current version
     */
    public void setVersion(String v) {
        this.version = v;
    }

    /**
     * Called through the TimeoutListener interface when a timeout should occur
     */
    @Override
    public void timeOut() {
        // The timer can fire before a manager has been set.
        if (upgradeManager != null)
            upgradeManager.abort();
    }

    /**
     * Not used. Available if necessary
     */
    @Override
    public void timeTick() { }
}
