/*
 * Packs the compiled AppletLoader class from the test classpath into a one-entry jar. It then
 * checks that AppletClassLoader, given that jar's path, defines the class itself and that the
 * class extends java.applet.Applet and implements Runnable.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.Applet;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppletClassLoaderTest {

    @Test
    void appletClassFromTheJarExtendsTheSystemApplet(@TempDir File dir) throws Exception {
        // a jar that holds one applet class, as AppletLoader's jar in the user's home does
        String entry = "com/belvitor/belroto/client/AppletLoader.class";
        File jar = new File(dir, "applet.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
                InputStream in = getClass().getClassLoader().getResourceAsStream(entry)) {
            out.putNextEntry(new JarEntry(entry));
            in.transferTo(out);
        }
        AppletClassLoader loader = new AppletClassLoader(new String[] {jar.getPath()});
        Class<?> loaded = loader.loadClass("com.belvitor.belroto.client.AppletLoader");
        // If a parent loader had defined the class instead, getClassLoader would return that
        // parent and this check would fail.
        assertEquals(loader, loaded.getClassLoader());
        assertEquals(Applet.class, loaded.getSuperclass());
        assertTrue(Runnable.class.isAssignableFrom(loaded));
    }
}
