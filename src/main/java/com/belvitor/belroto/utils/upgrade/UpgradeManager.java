package com.belvitor.belroto.utils.upgrade;

import java.util.Properties;

/**
 * Collects JarManagers and runs the upgrade. The processor calls performUpgrade, then sets
 * ClientVersion, then calls execute.
 */
public interface UpgradeManager {

    void addJarManager(JarManager manager) ;

    void setProgress(ProgressDisplay progress) ;

    boolean execute() ;

    /**
     * Called on XML parse errors and on timeout as well as by callers.
     */
    void abort() ;

    void setBaseFolder(String newFolder) ;

    /**
     * Prepares the progress display with the totals of the registered jars.
     *
     * @return True if the preparation succeeded.
     */
    boolean performUpgrade() ;

    void setVersion(String newVersion) ;

    /**
     *  This is a set method for the local properties.
     *  <p>This will allow the caller to set the local properties for this object.
     * @param props The new properties value
     */
    void setProperties(Properties props) ;

    /**
     * Set name/value pair properties.
     * @param key The key to be placed into the properties file
     * @param value The value to be placed into the properties file
     */
    void setProperty(String key, String value) ;
}
