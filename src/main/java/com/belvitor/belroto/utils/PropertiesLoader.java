/*
 * Builds the client's Properties from several sources and writes updates back. loadConfiguration
 * either adopts the JVM system properties or stacks three layers: a base file, the per-user file
 * under ~/.belroto, and an optional file or URL named by the first argument. Each later layer
 * overrides earlier keys. defaults holds the merged file layers, and properties holds a clone of
 * it plus the argument layer. getEffectiveProperties prefers defaults, so saving leaves out the
 * argument layer and any setProperty changes. saveProperties writes to the install directory first
 * and falls back to the user file.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public final class PropertiesLoader {

    /**
     * Merged base and user file values. It stays null when system properties are used, and
     * getEffectiveProperties then returns properties instead.
     */
    private ProxyProperties defaults;
    private boolean         loaded;
    /**
     * Install directory: the last place findResourcePath searches and the first place
     * saveProperties writes.
     */
    private final String    directory;
    private Properties      properties;

    public PropertiesLoader(final String directory) {
        this.directory = directory;
    }

    public final void loadConfiguration(String[] arguments) {
        String fileName = null;
        // When the SystemProperties system property counts as true under Utilities.isTrue, no file
        // is read at all.
        boolean isSystemPropFlag = Utilities.isTrue(System.getProperty("SystemProperties"));
        if (!Utilities.isEmptyArray(arguments)) {
            fileName = arguments[0];
        }

        System.out.println("App Arguments " + Arrays.asList(arguments) + " " +
             (arguments != null ? arguments.length : 0));
        try {
            if (isSystemPropFlag) {
                this.properties = System.getProperties();
            } else {
                String path = null;
                // An explicit path in com.belroto.client.properties takes priority over the
                // classpath search.
                if ((path = System.getProperty("com.belroto.client.properties"))
                    != null) {
                    ;
                } else {
                    path = findResourcePath("bfclientproperties.properties");
                }

                System.out.println("Reading properties file from " + path);
                this.defaults = new ProxyProperties();
                // Order matters: the base file is loaded first, so the user file read next
                // overrides its keys.
                loadFile(path);
                PropertiesLoader loader = this;
                File f = getUserConfigFile();
                if (f.exists()) {
                    loader.loadFile(f.getAbsolutePath());
                }

                // Cloned so that the argument layer and later setProperty or removeProperty calls
                // change properties without touching defaults.
                this.properties = (Properties)this.defaults.clone();
                // With no arguments fileName is null, and properties stays equal to the merged
                // defaults.
                loadFromLocation(fileName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any error, such as a missing file, is swallowed, so an absent base or user file simply adds
     * no keys.
     */
    private void loadFile(final String path) {
        try {
            InputStream is = new FileInputStream(path);
            this.defaults.load(is);
            is.close();
        } catch (Exception ex) {
            ;
        }
    }

    private static File getUserConfigFile() {
        File configDir = new File(System.getProperty("user.home"),".belroto");
        return new File(configDir, "bfclientproperties.properties");
    }

    /**
     * Merges updated into the effective properties and writes them all to the install directory.
     * On any failure it instead loads the existing user file, merges only updated into it, and
     * writes that back.
     */
    public final void saveProperties(Map updated, String comments) {
        Properties effectiveProperties = this.getEffectiveProperties();
        // getEffectiveProperties returns the live field, not a separate object, so defaults (or
        // properties) gains these keys in memory even if the write fails.
        effectiveProperties.putAll(updated);

        File configFile = new File (this.directory, "bfclientproperties.properties");
        try {
            storeProperties(comments, effectiveProperties, configFile);
        } catch (Exception ex) {
            System.out.println("Exception occurs while updating properties file. Err: " + ex.getMessage());
            System.out.println("Trying to update user properties file instead.");
            Properties userProperties = new Properties();
            File userFile = getUserConfigFile();
            try {
                if (userFile.exists()) {
                    InputStream is = new FileInputStream(userFile);
                    try {
                        userProperties.load(is);
                    } finally {
                        is.close();
                    }
                }
                userProperties.putAll(updated);
                // Creates the .belroto directory first, because the user file may not exist yet.
                userFile.getParentFile().mkdirs();
                storeProperties(comments, userProperties, userFile);
            } catch (Exception e) {
                System.out.println("Exception occurs while updating properties file. Err: " + e.getMessage());
            }
        }

    }

    /**
     * Overwrites the whole file with every entry, headed by the comments text.
     */
    private static void storeProperties(String comments, Properties properties, File file) throws IOException {
        FileOutputStream os = new FileOutputStream(file);
        properties.save(os, comments);
        os.close();
    }

    public final Properties getProperties() {
        return this.properties;
    }

    public final Properties getEffectiveProperties() {
        return this.defaults == null?this.properties:this.defaults;
    }

    public final void setProperty(String name, String property) {
        this.properties.put(name, property);
    }

    public final void removeProperty(String property) {
        this.properties.remove(property);
    }

    /**
     * Loads extra keys into properties. A non-empty existing regular file is read directly;
     * anything else is parsed as a URI. loaded records whether the last attempt succeeded, and a
     * null location does nothing and leaves loaded unchanged.
     */
    public final void loadFromLocation(String location) {
        if (location != null) {
            location = location.trim();

            try {
                InputStream is = null;
                File file = null;
                URL url = null;
                if ((file = new File(location)).isFile() && file.exists() && file.length() > 0L) {
                    url = file.toURL();
                } else {
                    URI uri = null;
                    // A string that is neither an existing file nor has a scheme throws here, and
                    // the call ends with loaded false.
                    if ((uri = new URI(location)).getScheme().equals("belroto")) {
                        // Example: scheme belroto, host h, port 8080, path /cfg and query x=1 is
                        // fetched over http from h:8080 at /cfg?x=1. A missing port (-1) means the
                        // http default port.
                        url = new URL("http", uri.getHost(), uri.getPort(),
                                      uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
                    } else {
                        url = new URL(location);
                    }
                }

                is = url.openStream();
                this.properties.load(is);
                is.close();
                this.loaded = true;
            } catch (Exception ex) {
                this.loaded = false;
                ex.printStackTrace();
            }
        }

    }

    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Searches each classpath entry, then user.dir, then directory, and returns the first hit's
     * absolute path. If nothing matches it returns the bare fileName, which FileInputStream
     * resolves against the working directory.
     */
    private String findResourcePath(String fileName) {
        String classPath = System.getProperty("java.class.path");
        String userDirectory = fileName;
        // base name and extension of the file
        String[] suffix = {
                fileName.substring(0, fileName.lastIndexOf(".")),
                fileName.substring(fileName.lastIndexOf(".") + 1)};
        String persistentProperties = System.getProperty("path.separator");
        String multipleTries = classPath + persistentProperties +
                               System.getProperty("user.dir")
                               + persistentProperties + this.directory;
        System.out.println("path Seperator " + persistentProperties);

        StringTokenizer st = new StringTokenizer(multipleTries, persistentProperties);

        while (st.hasMoreTokens()) {
            final String eachToken = st.nextToken();
            if (Utilities.isBlank(eachToken)) {
                continue;
            }
            System.out.println(
                   "Searching " + eachToken + " for " + fileName);
            File imgLocation;
            // An entry whose own name starts with the base name, ends with the extension and
            // exists is taken as the file itself.
            if ((imgLocation = new File(eachToken)).getName().startsWith(suffix[0]) &&
                imgLocation.getName().endsWith(suffix[1]) &&
                imgLocation.exists()) {
                userDirectory = imgLocation.getAbsolutePath();
                System.out.println("Found Image  " + userDirectory);
                break;
            }

            // Otherwise the entry is treated as a directory and fileName is looked up inside it.
            if ((imgLocation = new File(imgLocation, fileName)).exists()) {
                userDirectory = imgLocation.getAbsolutePath();
                System.out.println("Found Image  " + userDirectory);
                break;
            }
        }
        return userDirectory;
    }
}
