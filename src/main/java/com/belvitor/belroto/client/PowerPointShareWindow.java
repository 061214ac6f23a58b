/*
 * A WebFormSession that mirrors local changes to other participants: sharing a presentation,
 * switching the web form or presentation, working mode and hiding the presentation each send a
 * colon-joined text command with getClient2().sendMessage. It also ties the presentation viewer's
 * and web view's scrollbars to ScrollSynchronizer, routes incoming shapes to a canvas by sender
 * and target, and turns load results into status messages. Several overrides let the superclass
 * build the command string and then send it, so the superclass call must come first.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.SyncScrollPanel;
import com.belvitor.belroto.client.ui.actions.ScrollKind;
import com.belvitor.belroto.client.ui.actions.ScrollSynchronizer;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.SlotEntry;

import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.net.URLEncoder;

public final class PowerPointShareWindow extends WebFormSession {

    @Override
    protected final WhiteboardCanvas createDrawCanvas() {
        return ClientSupport.createNode((byte) 2,
                this);

    }

    @Override
    protected final void initPowerPoint() {
        super.initPowerPoint();
        // Hooks the viewer's vertical and horizontal adjustables to scroll sync once
        // super.initPowerPoint() has run; the synchronizer is not stored in a field.
        new ScrollSynchronizer(this, powerPointViewer.getVAdjustable(),
                powerPointViewer.getHAdjustable(),
                ScrollKind.POWERPOINT_SCROLL);
    }

    @Override
    protected final void createWebView() {
        super.createWebView();
        new ScrollSynchronizer(this, webView.getVScrollbar(),
                webView.getHScrollbar(),
                ScrollKind.WEBWINDOW_SCROLL);
    }

    public PowerPointShareWindow(Component parent, int x, ResourceProvider resources, BfClient client) {
        super(parent, x, resources, client);
    }

    @Override
    public final void onStateChanged(boolean opened, String message) {
    }

    @Override
    public final void initCanvases() {
        super.initCanvases();
        canvasPanel.initSyncController(this);
    }

    @Override
    public final SyncScrollPanel createPage(String str) {
        SyncScrollPanel page = super.createPage(str);
        // createPage may return null, and only a real page gets a sync controller.
        if (page != null) {
            page.initSyncController(this);
        }
        return page;
    }

    @Override
    public final void loadDocumentWithTitle(URL url, String title, String key) {
        loadDocumentInto(url, false, title, key, true);
    }

    @Override
    public final void loadDocumentSilently(URL url) {
        loadDocumentInto(url, false, null, null, true);
    }

    @Override
    public final void onEvent(String message, String locator, short code) {
        // Without a slot pool no load result is reported.
        if (slotPool == null) {
            return;
        }

        // The pending entry for this locator and code is claimed from the pool. The name reported
        // is the entry's decoded key when it is not blank, else the entry's value, else the
        // locator itself; for example a key decoding to "" gives the entry's value.
        SlotEntry template = new SlotEntry();
        template.setValue(locator);
        SlotEntry pending = slotPool.claim(template, code);
        StringBuffer buf = new StringBuffer(message);
        String src;
        if (pending != null) {
            String descriptor = ClientSupport.decodeUrl(pending.getKey());
            if (descriptor == null || descriptor.trim().equals("")) {
                src = pending.getValue();
            } else {
                src = descriptor;
            }
        } else {
            src = locator;
        }

        // Code 2 is a successful load; every other code is reported as a failure with a prompt to
        // reload.
        if (code == 2) {
            buf.append(" loaded ").append(src).append(" successfully. ");
            showGrayMessage(buf.toString());
        } else {
            buf.append(" failed to load ").append(src).append(
                    ", error was: ").append(locator);
            showErrorMessage(buf.toString());
            showGrayMessage("Please reload again.");
        }
    }

    @Override
    public final void refreshAll() {
        setFlags(true, true);
    }

    @Override
    public final boolean sharePowerPoint(String sessionSpec, boolean share, String presentationKey, String viewSpec) {
        // Delegates to openSharedPowerPoint, which calls super.sharePowerPoint rather than this
        // override, so the two do not recurse.
        return openSharedPowerPoint(sessionSpec, share, presentationKey, viewSpec);
    }

    @Override
    public final boolean openSharedPowerPoint(String sessionSpec, boolean share, String presentationKey, String viewSpec) {
        boolean accepted;
        try {
            accepted = super
                    .sharePowerPoint(sessionSpec, share, presentationKey, viewSpec);
        } catch (Exception e) {
            // An exception from the superclass is logged and counts as a refusal, so nothing is
            // sent.
            accepted = false;
            ClientLog.getDelegate().println(e.getMessage(), e);
        }

        if (accepted) {

            String target = null;
            // A waiting host addresses "@", which getCanvasForShape maps to the global canvas;
            // otherwise the screen name is the target.
            if (!getClient2().isWaiting()) {
                target = screenName;
            } else {
                target = "@";
            }

            // Fields in order: command name, session id, target, URL-encoded sessionSpec, request
            // id, presentationKey, URL-encoded viewSpec; encoding turns ':' into %3A so the two
            // specs cannot add fields to the join.
            String frame[] = { "PowerPointShare", getClient().getSessionId2(), target,
                    URLEncoder.encode(sessionSpec), String.valueOf(getClient2().getRequestId()),
                    presentationKey, URLEncoder.encode(viewSpec) };
            String command = Utilities.join(frame, ":").toString();

            getClient2().sendMessage(command);
        }
        return accepted;
    }

    @Override
    public final String switchWebFormOnOff(boolean share) {
        // Chains to switchWebFormWithSize with no query or size and showSessionUrl true, so the
        // result is always sent.
        return switchWebFormKeepSize(share, true);
    }

    @Override
    public final String switchWebFormKeepSize(boolean share, boolean showSessionUrl) {
        return switchWebFormWithSize(share, null, null, showSessionUrl);
    }

    @Override
    public final String switchWebFormWithSize(boolean share, String query, Dimension size, boolean showSessionUrl) {
        String wrecked = super.switchWebFormWithSize(share, query, size, showSessionUrl);
        // The superclass string is sent only when showSessionUrl is true, and this override
        // returns null in every case.
        if (showSessionUrl) {
            getClient2().sendMessage(wrecked);
        }
        return null;
    }

    @Override
    public final void setFlags(boolean workingMode, boolean drawing) {
        super.setFlags(workingMode, drawing);
        // Working mode is broadcast only when drawing is true; refreshAll therefore sends ON.
        if (drawing) {
            String status = "OFF";
            if (workingMode) {
                status = "ON";
            }
            String frame[] = { "SwitchToWorkingMode", sessionId, screenName,
                    status };
            String command = Utilities.join(frame, ":").toString();
            getClient2().sendMessage(command);
        }
    }

    @Override
    public final String switchPowerPoint(boolean useWebForm, String presentationKey) {
        String wrecked = super.switchPowerPoint(useWebForm, presentationKey);
        getClient2().sendMessage(wrecked);
        return wrecked;
    }

    @Override
    public final String showWebFormFor(String msg, Dimension bounds, boolean floating) {
        String wrecked = super.showWebFormFor(msg, bounds, floating);
        ((Supervisor) client).refreshParticipants();
        return wrecked;
    }

    @Override
    public final String hidePowerPoint() {
        String wrecked = super.hidePowerPoint();
        getClient2().sendMessage(wrecked);
        return wrecked;
    }

    public final void sendLaunchBrowser(String type, String title, int requestId,
            String url) {
        // Fields are launchBrowserData, session id, title, encoded type, the client's request id,
        // requestId and url; only type is URL-encoded.
        StringBuffer buf = new StringBuffer();
        buf.append("launchBrowserData").append(':').append(getClient().getSessionId2()).append(':');
        buf.append(title).append(':');
        buf.append(URLEncoder.encode(type)).append(':');
        // The client's request id is written before the caller's requestId parameter; the two
        // are distinct values.
        buf.append(getClient2().getRequestId()).append(':');
        buf.append(requestId).append(':');
        buf.append(url);
        getClient2().sendMessage(buf.toString());
    }

    @Override
    public final ClientView getCanvasForShape(ResourceMessage message) {
        WhiteboardCanvas canvas = null;
        String lhs = message.getSecond();
        String fromId = message.getFirst();
        // Routing: "@" goes to the global canvas; a shape someone else addressed to this client
        // goes to the sender's canvas; any other goes to the target's canvas. With this client as
        // A, a shape from B to A lands on B's canvas, and one from A to B also on B's.
        if (lhs.equals("@")) {
            canvas = getCanvasFor("global");
        } else {
            String me = getClient().getSessionId2();
            if (!fromId.equals(me) && lhs.equals(me)) {
                canvas = getCanvasFor(fromId);
            } else {
                canvas = getCanvasFor(lhs);
            }
        }

        return canvas;
    }

    @Override
    public final void clearWhiteboard() {
        super.clearWhiteboard();
        Supervisor supervisor = (Supervisor) client;
        supervisor.refreshParticipants();
    }

    public final void updateStatus(String status, String severity) {
        sendMessageOptional(status, severity, false);
    }

}
