/*
 * Runs one whiteboard command against a WorkScreen. The command is first offered to
 * drawModel.recordChange. If that call does not take it, the code dispatches on getType2 and reads
 * the command's parts in order from an iterator. Each case either changes the app, its canvas or
 * the client, or sends a reply message. Any exception inside the switch is logged and printed, so
 * run never throws out of the dispatch.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.command.common.WhiteboardMessageEvent;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.WindowUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public final class CommandExecutor implements Runnable {
    private final WhiteboardMessageEvent command;
    private WorkScreen app;

    public CommandExecutor(WorkScreen app, WhiteboardMessageEvent command) {
        this.app = app;
        this.command = command;
    }

    @Override
    public final void run() {
        // A true result ends the run here, before any part is read or any state changes.
        if (this.app.drawModel.recordChange(this.command, false)) {
            return;
        }
        String from = this.command.getFrom();
        String to = this.command.getTo();
        // This one iterator is shared by most cases: each next() consumes a part, so parts must be
        // read in the order they were sent.
        Iterator iter = this.command.partIterator();
        BfClient client = this.command.getClient();
        WhiteboardCanvas canvas = this.command.getClientHandle();
        try {
            switch (this.command.getType2()) {
                case WEBFORM: {
                    // WEBFORM takes its first part as the URL and consumes up to two more parts
                    // unread. For parts [url, a, b], str1 is url, and a and b are dropped.
                    String str1 = (String)iter.next();
                    if (iter.hasNext()) {
                        iter.next();
                        if (iter.hasNext()) {
                            iter.next();
                        }
                    }
                    try {
                        // If decoding fails, the error is logged and the raw first part is used as
                        // the URL.
                        str1 = ClientSupport.decodeUrl(str1);
                    } catch (Exception ex) {
                        ClientLog.getDelegate().println(ex.getMessage());
                        ex.printStackTrace();
                    }
                    try {
                        URL url = new URL(str1);
                        // WebFormLoader's constructor begins a drawModel batch through
                        // QueueFlushCallback, so the batch starts before loading begins. A
                        // malformed URL skips both the loader and the batch.
                        WebFormLoader listener = new WebFormLoader(this.app, url);
                        app.loadDocumentAsync(url, listener);
                    } catch (MalformedURLException ex2) {
                        ClientLog.getDelegate().println(ex2.getMessage(), ex2);
                    }
                    // Focus is requested whether or not the URL parsed.
                    client.requestFocus();
                    break;
                }
                case SCROLL: {
                    String str1 = (String)iter.next();
                    // SCROLL needs two parts; a missing part throws NoSuchElementException, which
                    // the outer catch logs.
                    String str2 = (String)iter.next();
                    this.app.setCounter(str1, Utilities.parseIntQuiet(str2));
                    break;
                }
                case SWITCH_WHITEBOARD_TARGET: {
                    String key = (String)iter.next();
                    // The cast runs before the session key is set, so a client that is not a
                    // Student fails with nothing changed.
                    Student student = (Student)client;
                    this.app.canvas.setSessionKey(key);
                    boolean interactive = true;
                    if (iter.hasNext()) {
                        // The optional second part is "1" for interactive; any other integer means
                        // non-interactive. A non-numeric part throws after the session key has
                        // already been applied.
                        interactive = Integer.parseInt((String)iter.next()) == 1;
                    }
                    this.app.canvas.setInteractive(interactive);
                    // No acknowledgement is sent for broadcasts ("@" as target or key) or for
                    // messages sent to oneself (case-insensitive). Otherwise the reply is
                    // AckPrivateWhiteBoardMsgs:<requestId>:<from>.
                    if (to.equals("@") || key.equals("@") || to.equalsIgnoreCase(from)) {
                        break;
                    }
                    StringBuffer joiner = new StringBuffer(80);
                    joiner.append("AckPrivateWhiteBoardMsgs");
                    joiner.append(":");
                    joiner.append(student.getRequestId());
                    joiner.append(":");
                    joiner.append(from);
                    student.sendMessage(joiner.toString());
                    break;
                }
                case DRAW: {
                    // DRAW builds a ResourceMessage with an empty body and type 0. The first part
                    // is the content, and all remaining parts are joined into the name.
                    ResourceMessage msg = new ResourceMessage(from, to, "", (byte)0);
                    String content = (String)iter.next();
                    String name = WhiteboardMessageEvent.joinParts(iter);

                    WorkScreen container = this.app;
                    // Only a SessionPanel container forwards the message to its client's
                    // onResourceMessage.
                    if (container instanceof SessionPanel) {
                        ((BfClient) ((SessionPanel) container).getClient()).onResourceMessage(msg);
                    }
                    // The app is refreshed unless hasStateMode8 is true.
                    if (!this.app.hasStateMode8()) {
                        this.app.refreshAll();
                    }

                    // With no canvas handle, no StringRecord is delivered, but the ValidateTask
                    // below is still queued.
                    if (canvas != null) {
                        StringRecord sr = new StringRecord(content, name.trim(), from, to);
                        canvas.handleMessage(sr);
                    }
                    WindowUtils.runOnEventThread(new ValidateTask(client));
                    break;
                }
                case SAVEDWHITEBOARD: {
                    // SAVEDWHITEBOARD: the first part is the decoded URL key. If more parts
                    // follow, two are skipped and an optional fourth part is the decoded icon URL.
                    // For [k, a, b, icon], iconUrl is the decoded icon; for [k, a, b] it stays
                    // null.
                    String key = ClientSupport.decodeUrl((String)iter.next());
                    String iconUrl = null;
                    if (iter.hasNext()) {
                        iter.next();
                        iter.next();
                        if (iter.hasNext()) {
                            iconUrl = ClientSupport.decodeUrl((String)iter.next());
                        }
                    }

                    if (!this.app.hasStateMode8()) {
                        this.app.refreshAll();
                    }

                    // A malformed key throws MalformedURLException here, after refreshAll has
                    // already run; the outer catch logs it.
                    URL url = new URL(key);

                    // As in the DRAW case, nothing is loaded when the canvas handle is null.
                    if (canvas == null) {
                        break;
                    }
                    // Built after the URL is parsed; the constructor starts queueing draw
                    // messages at once, and the queue is flushed only if onAccept is called later.
                    UpgradeListener tracker =
                    new QueueFlushCallback(this.app);
                    canvas.loadUrl(url, iconUrl, tracker);
                    if (iconUrl == null) {
                        url.toString();
                    }
                    break;
                }

                case WEBFORMSWITCH: {
                    // A fresh iterator is used, so the first part is read no matter what the
                    // shared iterator consumed. "ON" switches the app to the web form. Any other
                    // state is sent to the sender's canvas as SwitchToWebForm:<state>.
                    String state = (String)this.command.partIterator().next();
                    if (state.equals("ON")) {
                        this.app.switchWebFormKeepSize(true, false);
                    } else {
                        this.app.getCanvasFor(this.command.getFrom()).postCommand("SwitchToWebForm:" + state);
                    }
                    break;
                }
                case WORKINGMODESWITCH: {
                    // "ON" only refreshes the app; any other value switches the web form off with
                    // switchWebFormKeepSize(false, false).
                    if (((String)this.command.partIterator().next()).equals("ON")) {
                        this.app.refreshAll();
                    } else {
                        this.app.switchWebFormKeepSize(false, false);
                    }
                    break;
                }
                case SHAPES_PLAYER: {
                    BfClient player = client;
                    String name = to;
                    // Parts 1 and 3 are skipped, part 2 is vskew, part 4 is hskew and an optional
                    // part 5 flags an archiver player. For [x, "10", y, "-4"], positionCanvas(to,
                    // 10, -4) is called; with a fifth part "1", disableBoard(to) is called
                    // instead.
                    Iterator items = this.command.partIterator();
                    items.next();
                    int vskew = Integer.parseInt((String)items.next());
                    items.next();
                    int hskew = Integer.parseInt((String)items.next());
                    boolean isArchiverPlayer = false;
                    if (items.hasNext()) {
                        isArchiverPlayer = Integer.parseInt((String)items.next()) == 1;
                    }
                    if (isArchiverPlayer) {
                        player.disableBoard(name);
                    } else {
                        player.positionCanvas(name, vskew, hskew);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            // Every failure in the dispatch, including parse, cast and iterator errors, ends here
            // as a logged message plus a stack trace.
            ClientLog.getDelegate().println(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
