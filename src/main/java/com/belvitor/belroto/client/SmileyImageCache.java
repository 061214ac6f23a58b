/*
 * Maps image names to ImageEntry records and tracks each image's loading with a MediaTracker,
 * using the image's insertion order as its id. Subclasses fill the table in loadPalettes, which
 * the constructor calls. loadSmileys and loadImSmileys read comma-separated file names from applet
 * parameters and load each one under its own file name. get blocks for up to a minute on an image
 * that is still loading before returning it.
 */
package com.belvitor.belroto.client;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class SmileyImageCache extends Hashtable {

    private MediaTracker tracker;
    private Vector entries;
    protected URL baseUrl;
    private AppletBridge applet;

    /**
     * Only the entry list is created here. The tracker and applet stay null, yet addImage,
     * loadImage and get all dereference them.
     */
    protected SmileyImageCache() {
        this.entries = new Vector();
    }


    public SmileyImageCache(AppletBridge applet, URL graphFile) {
        this.entries = new Vector();
        this.applet = applet;
        this.tracker = new MediaTracker((Component) applet);
        this.baseUrl = graphFile;
        try {
            // loadPalettes runs inside the constructor, before subclass field initializers run.
            // Any exception is printed and the cache keeps whatever was already added.
            this.loadPalettes(graphFile);
            System.out.println("GraphicsList: Images has been initialized " + this.size());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected abstract void loadPalettes(URL baseUrl);

    protected void setBaseUrl(URL u) {
        this.baseUrl = u;
    }

    protected final Image loadImage(URL baseUrl, String name, String filename) {
        Image image = this.applet.getImage(baseUrl, filename);
        this.addImage(image,name);
        return image;
    }

    public final void addImage(Image Image, String name) {
        if (Image !=null){
            // Example: the third image added gets index 2, is stored under its name, and is
            // registered with the tracker as id 2. Adding a name a second time replaces the map
            // entry but still appends to the list and takes a new id. Null images are skipped.
            ImageEntry imageEntry = new ImageEntry(name, Image, this.entries.size());
            this.put(name, imageEntry);
            this.entries.addElement(imageEntry);
            tracker.addImage(Image, this.entries.size() - 1);
        }
    }

    protected final void loadSmileys(URL base) {
        String value = this.applet.getParameter("com.belroto.smileyIconNameList");
        if (value == null) {
            return;
        } else {
            StringTokenizer tokenizer = new StringTokenizer(value, ",");
            if (tokenizer.countTokens() == 0) {
                return;
            }
            while (tokenizer.hasMoreTokens()) {
                String filename = tokenizer.nextToken();
                // The name and the file name are the same string, so lookups use the file name as
                // given in the parameter.
                this.loadImage(base, filename, filename);
            }
        }
    }

    protected final void loadImSmileys(URL base) {
        String value = this.applet.getParameter("com.belroto.IMSmileyNameList");
        if (value == null) {
            return;
        } else {
            StringTokenizer tokenizer = new StringTokenizer(value, ",");
            if (tokenizer.countTokens() == 0) {
                return;
            }
            while (tokenizer.hasMoreTokens()) {
                String filename = tokenizer.nextToken();
                this.loadImage(base, filename, filename);
            }
        }
    }

    @Override
    public Object get(Object key) {
        ImageEntry ie = (ImageEntry) super.get(key);
        if (ie == null) {
            System.out.println("WARNING: Image " + key + " not found.");
            return null;
        }
        // Passing true makes the tracker start loading the image if it has not started yet.
        int nStatus = tracker.statusID(ie.index, true);
        try {
            // An image that has finished, whether complete, aborted or errored, is returned at
            // once. Otherwise the call blocks for up to 60000 ms. Any exception is swallowed, so
            // the returned image may still be incomplete.
            if ((nStatus & (MediaTracker.ABORTED | MediaTracker.ERRORED | MediaTracker.COMPLETE)) != 0)
                return ie.image;
            else
                tracker.waitForID(ie.index, 60000);
        } catch (Exception ex) {
        }
        return ie.image;
    }
}
