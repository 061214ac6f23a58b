/*
 * A whiteboard panel whose URL loads can be announced to the client. When a load is cached, it
 * sends a colon-joined SavedWhiteboard descriptor through hasFeature. If any user agent resolves
 * to VERSION, it also adds one zero-size oval. loadFromUrlDefault always caches. gotoSlide scrolls
 * with true, and nextSlide only makes the panel read-only.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.shapes.OvalShape;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.version.Version;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SavedWhiteboardHandler extends WhiteboardPanel {
    private static final Version VERSION = new Version("6.0.1.16");

    public SavedWhiteboardHandler(WorkScreen parent) {
        super(parent);
        this.initDefaults();
    }

    @Override
    public final Vector loadFromUrlDefault(URL url, String type, String name) throws IOException {
        return this.loadFromUrl(url, true, type, name);
    }

    @Override
    public final Vector loadFromUrl(URL url, boolean addToCache, String type, String name) throws IOException {
        // The superclass result is returned unchanged; the extra work below only has side effects.
        Vector entries = super.loadFromUrl(url, addToCache, type, name);
        if (addToCache) {
            // Joined with ":" this gives
            // SavedWhiteboard:<owner>:<sessionKey>:<url>:<level>:<type>:<name>. The URL and name
            // are URL-encoded, which turns their colons into %3A so they cannot split fields.
            String[] parts = {"SavedWhiteboard",
                    this.getOwnerId(),
                    this.getSessionKey(), URLEncoder.encode(url.toString()),
                    String.valueOf(this.getContext().level), type,
                    URLEncoder.encode(name)};

            this.getContext().getClient().hasFeature(Utilities.join(parts, ":").toString());
            Hashtable clients = this.context.getClient().getUserAgents();
            Enumeration list = clients.elements();
            while (list.hasMoreElements()) {
                // The loop stops at the first agent whose resolved features equal VERSION, so at
                // most one oval is added per load.
                if (((ClientInfo)list.nextElement()).resolveFeatures().equals(VERSION)) {
                    OvalShape oval = (OvalShape)ShapeFactory.createShapeFromName(this, "Oval", null, 0);
                    // The oval is placed at 0,0 with zero width and height.
                    oval.setBounds(0, 0, 0, 0);
                    this.addShape(oval);
                    break;
                }
            }
        }
        return entries;
    }

    @Override
    public final void gotoSlide(int x, int y) {
        super.scrollTo(x, y, true);
    }

    @Override
    public final void nextSlide() {
        this.setReadOnly(true);
    }
}
