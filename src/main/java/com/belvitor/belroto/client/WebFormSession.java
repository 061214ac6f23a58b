/*
 * A session panel for web forms and PowerPoint content that announces load results and loaded
 * documents to the session. onStateChanged sends a WebFormStatusMessage carrying 2 for success or
 * 1 for failure. loadDocumentInto can send a WebFormData message and record the form action and
 * URL in a slot pool, and it then has the superclass load the document.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.SlotEntry;
import com.belvitor.belroto.utils.SlotPool;
import com.belvitor.belroto.utils.StringCoder;

import java.awt.Component;
import java.net.URL;
import java.net.URLEncoder;

public class WebFormSession extends SessionPanel {
    /**
     * Gets one entry for each announced document. loadDocumentInto recreates the pool if it finds
     * it null.
     */
    protected SlotPool slotPool = new SlotPool();

    public WebFormSession(Component webform, int chatScreenNode, ResourceProvider slotPool, BfClient root) {
        super(chatScreenNode, slotPool, root);
    }

    @Override
    protected WhiteboardCanvas createDrawCanvas() {
        WhiteboardCanvas drawCanvas = ClientSupport.createNode((byte) 1, this);
        return drawCanvas;
    }


    /**
     * Sends a web form status message
     *
     * @param succesfull true if web form was loaded successfully otherwise false
     * @param url        URL of loaded Web page
     */
    @Override
    public void onStateChanged(boolean succesfull, String url) {
        int value = 2;
        if (!succesfull)
            value = 1;
        // A null URL is sent as an empty field. Otherwise the URL is encoded by URLEncoder with
        // the platform's default charset, so a space, for example, becomes "+".
        String msg[] = new String[]{"WebFormStatusMessage", getClient().getSessionId2(), this.getClient().getEffectiveUserName(), String.valueOf(value), url == null ? "" : URLEncoder.encode(url)};
        getClient2().sendMessage(Utilities.join(msg, ":").toString());
    }

    @Override
    public boolean loadPowerPointUrl(String displayName, String url) {
        // The initial success flag of true is replaced by the superclass result unless that call
        // throws.
        return loadPowerPointUrlChecked(displayName, url, true);
    }

    public final boolean loadPowerPointUrlChecked(String displayName, String url, boolean success) {
        boolean noError = true;
        try {
            // If the superclass load throws, success keeps the caller's value. Example: a load
            // through loadPowerPointUrl that throws sends status 1, while a load that simply
            // returns false sends no status at all.
            success = super.loadPowerPointUrl(displayName, url);

        }
        catch (Exception ex) {
            noError = false;
            ClientLog.getDelegate().println(ex.getMessage(), ex);
        }
        if (success) {
            this.onStateChanged(noError, url);
        }

        // The result says whether no exception occurred, not whether the load reported success.
        return noError;
    }


    /**
     * Loads the web form document
     *
     * @param BaseUrl    base URL of the web form
     */
    @Override
    public void loadDocumentWithTitle(URL BaseUrl, String title, String formAction) {
        // Plain document loads always announce the document and never suppress events.
        loadDocumentInto(BaseUrl, false, title, formAction, true);
    }

    /**
     * Loads the web form document, optionally announcing it to the session
     *
     * @param BaseUrl    base URL of the web form
     */
    @Override
    public final void loadDocumentInto(URL BaseUrl, boolean suppressEvents, String title, String formAction, boolean sendNotification) {
        if (sendNotification) {
            String origin = BaseUrl.toString();
            String curFormAction = formAction;
            String curTitle = title;
            String url = origin;
            String from = "@";
            // While the client is waiting, the sender field is "@" instead of the screen name.
            if (!this.getClient().isWaiting())
                from = this.screenName;

            if (curFormAction != null)
                curFormAction = StringCoder.encode(curFormAction);
            else
                curFormAction = "";
            // The fields are type, session id, sender, encoded URL, level, title and encoded form
            // action, joined by colons. The title is not encoded, so a colon in it adds an extra
            // field.
            String msg[] = new String[]{"WebFormData", getClient().getSessionId2(), from, StringCoder.encode(url), String.valueOf(this.level), curTitle == null ? "" : curTitle, curFormAction};

            if (this.slotPool == null)
                this.slotPool = new SlotPool();

            SlotEntry entry = new SlotEntry(curFormAction, url);
            this.slotPool.addEntry(entry);

            getClient2().sendMessage(Utilities.join(msg, ":").toString());
        }

        // The superclass load always runs, after any notification has been sent.
        super.loadDocumentInto(BaseUrl, suppressEvents, title, formAction, sendNotification);
    }


}
