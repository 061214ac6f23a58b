/*
 * Base for the image loaders: create picks the subclass that fits the running client, each
 * subclass's loadPalettes lists the images it wants, and the loadImage helpers resolve them
 * against baseUrl. It also builds one cursor provider per instance, handed out by getPanel and
 * bound to this loader.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.utils.version.Version;
import com.belvitor.belroto.client.ui.CachedCursorProvider;
import com.belvitor.belroto.client.ui.CursorProvider;
import com.belvitor.belroto.client.ui.DefaultCursorProvider;

import java.awt.Image;
import java.net.URL;

public abstract class ImageResourceLoader extends SmileyImageCache implements ResourceProvider{

    private DefaultCursorProvider cursorProvider;

    @Override
    public final CursorProvider getPanel() {
        // The provider is built on first call and reused. Java older than 1.2 gets the plain
        // provider, and if building the cached one throws, the plain one is used instead, so a
        // provider always exists before setContext.
        if (cursorProvider == null) {
            String ver = System.getProperty("java.version");
            Version version = new Version(ver);
            if (version.isOlderThan(new Version("1.2"))) {
                cursorProvider = new DefaultCursorProvider();
            } else {
                try {
                    cursorProvider = new CachedCursorProvider();
                } catch (Exception e) {
                    cursorProvider = new DefaultCursorProvider();
                }
            }
            cursorProvider.setContext(this);
        }
        return cursorProvider;
    }


    ImageResourceLoader() {
    }

    /**
     * The client class is checked before the applet name, so a StudentApplication client gets
     * StudentAppResources whatever appletName is. The two player applets get PlayerResources, and
     * any other name gets WhiteboardResources, both with a null image URL.
     */
    public static ImageResourceLoader create(String appletName, AppletBridge client) {
        if (client.getClass().getName().equals("com.belvitor.belroto.client.StudentApplication")) {
            return new StudentAppResources(client);
        } else if (appletName.equals("com.belvitor.belroto.client.SessionLogPlayerApplet")
                    || appletName.equals("com.belvitor.belroto.client.SaveFilePlayerApplet")) {
            return new PlayerResources(client, null);
        }
        return new WhiteboardResources(client, null);
    }

    public ImageResourceLoader(AppletBridge client, URL imageUrl) {
        super(client, imageUrl);
    }

    /**
     * The file name doubles as the image name, so loadImage("next.gif") passes "next.gif" for
     * both.
     */
    final Image loadImage(String url) {
        return loadImage(baseUrl, url, url);
    }

    final Image loadImage(String imageName, String url) {
        return loadImage(baseUrl, imageName, url);
    }

    @Override
    protected abstract void loadPalettes(URL url);
}
