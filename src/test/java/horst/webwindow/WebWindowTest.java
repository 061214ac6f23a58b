/*
 * Integration tests drive the HTMLPane of a WebWindow shown in a real Frame, feeding it pages
 * written to a JUnit temp directory, passed as strings, or served by a local JDK HttpServer. A
 * status listener puts every event except repaints into a blocking queue. await takes events off
 * that queue until the wanted status appears and throws the others away, so the order of waits
 * matters: an event passed over while waiting for another status is gone. loaded waits for
 * ENTIRE_PAGE_LOADED and then drains the AWT event queue before tests read the document text, view
 * tree, child components, scrollbars, selection or painted pixels. open and close build and tear
 * down the window, and the server when one was started, around each test.
 */
package horst.webwindow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;
import horst.webwindow.HTMLPane.HTMLPaneStatus;
import horst.webwindow.controls.HChoice;
import horst.webwindow.controls.dropdown.ArrowButton;
import horst.webwindow.controls.dropdown.CursorBlinker;
import horst.webwindow.event.HTMLPaneStatusEvent;
import horst.webwindow.event.LinkEvent;
import horst.webwindow.event.LinkListener;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebWindowTest {

    /**
     * Each test gets a fresh directory. Written pages and images sit there, and relative URLs
     * resolve against it.
     */
    @TempDir
    Path dir;

    private Frame frame;
    private WebWindow window;
    private HTMLPane pane;
    /**
     * Statuses reported on the pane's threads are handed to the test thread here, and the test
     * thread blocks on them.
     */
    private final BlockingQueue<HTMLPaneStatusEvent> events = new LinkedBlockingQueue<>();
    private HttpServer server;

    @BeforeEach
    void open() {
        window = new WebWindow(false);
        pane = window.getHTMLPane();
        pane.addHTMLPaneStatusListener(e -> {
            // Repaint events are dropped so they cannot crowd the queue between the statuses the
            // tests wait for.
            if (e.getStatus() != HTMLPaneStatus.REPAINT_EVENT)
                events.add(e);
            return true;
        });
        frame = new Frame();
        frame.add(window);
        frame.setSize(640, 480);
        frame.setVisible(true);
    }

    @AfterEach
    void close() {
        // Only tests that serve pages set server, and stop(0) shuts it down without a grace
        // period.
        if (server != null)
            server.stop(0);
        frame.dispose();
    }

    private HTMLPaneStatusEvent await(HTMLPaneStatus status, long seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        HTMLPaneStatusEvent e;
        // Each poll waits only for the time left until the deadline, so the whole search is
        // bounded by seconds. For example, awaiting LOADING_COMPLETE while LOADING_BEGIN is queued
        // first removes and discards LOADING_BEGIN. When poll returns null the deadline has
        // passed.
        while ((e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null)
            if (e.getStatus() == status)
                return e;
        fail("no " + status);
        // fail always throws; the return only satisfies the compiler.
        return null;
    }

    // the page is laid out on the event thread once ENTIRE_PAGE_LOADED has been reported
    private void loaded() throws Exception {
        await(HTMLPaneStatus.ENTIRE_PAGE_LOADED, 10);
        // invokeAndWait with an empty task returns only after every event queued before it has run
        // on the event thread.
        EventQueue.invokeAndWait(() -> { });
    }

    private URL write(String name, String html) throws Exception {
        File f = dir.resolve(name).toFile();
        Files.writeString(f.toPath(), html);
        return f.toURI().toURL();
    }

    private String text(HTMLPane p) {
        // Before any page is parsed document is null, and the text is taken as empty.
        return p.document == null ? "" : p.document.text.toString();
    }

    /**
     * Pre-order walk: each node is added before its children, depth first.
     */
    private void collect(ViewNode node, List<ViewNode> into) {
        into.add(node);
        for (ViewNode child : node.children)
            collect(child, into);
    }

    private void click(Component c, int x, int y) {
        // dispatchEvent delivers both events on the calling thread, so listeners have run when
        // click returns.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
    }

    @Test
    void rendersStyledTextListsTableImageAndRuleFromAString() throws Exception {
        BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        // The 20 by 10 PNG is written into the temp directory so that src='dot.png' resolves
        // against the base URL passed below.
        ImageIO.write(img, "png", dir.resolve("dot.png").toFile());
        pane.syncLoadPage(new StringReader("<html><body><h1>Title</h1><p>Some <b>bold</b> text</p>"
                + "<ul><li>one<li>two</ul><table border=1><tr><td>cell</td></tr></table>"
                + "<img src='dot.png'><hr></body></html>"), dir.toUri().toURL());
        loaded();

        List<ViewNode> views = new ArrayList<>();
        collect(pane.rootBox, views);
        Set<Class<?>> kinds = new HashSet<>();
        // An image view may at first be narrower than 20 pixels, so each one is polled up to 50
        // times, 100 ms apart, before its width is checked.
        for (ViewNode v : views) {
            kinds.add(v.getClass());
            // the image's size arrives asynchronously and lays the page out again
            for (int i = 0; v instanceof ImageElement && v.getBounds().width < 20 && i < 50; i++)
                Thread.sleep(100);
            if (v instanceof ImageElement)
                assertTrue(v.getBounds().width >= 20, "image laid out at its size");
        }
        for (Class<?> c : new Class<?>[] { HorizontalRule2.class, TextView.class, HeadingView.class, ListItemView.class,
                TableLayout.class, RowView.class, ImageElement.class, HorizontalRule.class })
            assertTrue(kinds.contains(c), c.getSimpleName());
        assertTrue(text(pane).contains("bold"));

        // Disposing the frame first checks that getPageImage still produces a capture while the
        // window is not displayable.
        frame.dispose(); // a page is also captured when its window is not on screen
        BufferedImage page = (BufferedImage) pane.getPageImage(1, 400, 300);
        boolean inked = false;
        for (int x = 0; x < page.getWidth() && !inked; x++)
            for (int y = 0; y < page.getHeight() && !inked; y++)
                inked = (page.getRGB(x, y) & 0xffffff) != 0xffffff;
        assertTrue(inked, "captured page shows the text");
    }

    @Test
    void framesetLoadsEachFrameIntoItsNamedPane() throws Exception {
        write("left.html", "<html><body>left side</body></html>");
        write("right.html", "<html><body>right side</body></html>");
        pane.loadPage(write("frames.html", "<html><frameset cols='50%,50%'>"
                + "<frame name='left' src='left.html'><frame name='right' src='right.html'></frameset></html>"));
        loaded();

        HTMLPane right = pane.findFrame("right");
        assertNotNull(right);
        // Frames load on their own after the frameset, so the text is polled for up to 5 seconds
        // (50 steps of 100 ms).
        for (int i = 0; i < 50 && !text(right).contains("right side"); i++)
            Thread.sleep(100);
        assertTrue(text(right).contains("right side"));
        assertTrue(text(pane.findFrame("left")).contains("left side"));
    }

    @Test
    void framesetWithFewerSizesThanFramesStillLoadsItsFrames() throws Exception {
        write("left.html", "<html><body>left side</body></html>");
        write("right.html", "<html><body>right side</body></html>");
        // One column size for two frames: the second frame has no size of its own, yet each named
        // frame must still be found and loaded.
        pane.loadPage(write("frames.html", "<html><frameset cols='100%'>"
                + "<frame name='left' src='left.html'><frame name='right' src='right.html'></frameset></html>"));
        loaded();

        HTMLPane left = pane.findFrame("left");
        assertNotNull(left);
        for (int i = 0; i < 50 && !text(left).contains("left side"); i++)
            Thread.sleep(100);
        assertTrue(text(left).contains("left side"));
    }

    @Test
    void textAfterAnUnknownTagIsShown() throws Exception {
        // The body's base URL is null here; the text before and after the label must both reach
        // the document.
        pane.syncLoadPage(new StringReader("<html><body><p>name: <label>Alice</label> end</p></body></html>"), null);
        loaded();
        assertTrue(text(pane).contains("Alice") && text(pane).contains("end"), text(pane));
    }

    @Test
    void clickedLinkIsReportedAndFollowedUnlessVetoed() throws Exception {
        write("second.html", "<html><body>second page</body></html>");
        pane.loadPage(write("first.html", "<html><body><p>go to the <a href='second.html'>next page</a></p></body></html>"));
        loaded();
        List<String> seen = new ArrayList<>();
        // A one-element array lets the listener read a value the test changes between the two
        // clicks.
        boolean[] allow = { false };
        pane.addLinkListener(new LinkListener() {
            public boolean linkClicked(LinkEvent event) {
                seen.add(event.getLink());
                return allow[0];
            }
            public boolean linkClicked(MouseEvent event) {
                return true;
            }
            public void mouseEnteredLink(LinkEvent event) {
            }
            public void mouseExitedLink(LinkEvent event) {
            }
        });
        // The rectangle is that of the third character of the link text, and the clicks land 2
        // pixels inside its left edge, at half its height.
        Rectangle r = pane.modelToView(text(pane).indexOf("next page") + 2).getBounds();

        click(pane, r.x + 2, r.y + r.height / 2);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0).endsWith("second.html"), seen.get(0));
        Thread.sleep(300);
        // After 300 ms no URL_RECEIVED may be queued, since the listener returned false for the
        // first click.
        assertFalse(events.stream().anyMatch(e -> e.getStatus() == HTMLPaneStatus.URL_RECEIVED), "vetoed link not loaded");

        allow[0] = true;
        click(pane, r.x + 2, r.y + r.height / 2);
        loaded();
        assertTrue(text(pane).contains("second page"));
    }

    @Test
    void backForwardReloadAndStop() throws Exception {
        URL first = write("a.html", "<html><body>page a</body></html>");
        URL second = write("b.html", "<html><body>page b</body></html>");
        pane.loadPage(first);
        loaded();
        pane.loadPage(second);
        loaded();
        // After two plain loads there is nothing ahead in the history.
        assertFalse(pane.canMoveForward());

        pane.back();
        // Each history step is checked through the URL carried by its LOADING_COMPLETE event.
        assertEquals(first, await(HTMLPaneStatus.LOADING_COMPLETE, 10).getURL());
        assertTrue(text(pane).contains("page a"));
        pane.forward();
        assertEquals(second, await(HTMLPaneStatus.LOADING_COMPLETE, 10).getURL());
        pane.reload();
        assertEquals(second, await(HTMLPaneStatus.LOADING_COMPLETE, 10).getURL());
        assertTrue(pane.canMoveBack());

        // an image that trickles in for 20 s: stop ends the load at once
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A length of 0 makes the server send a chunked body: 100 chunks of 2048 bytes, 200 ms
        // apart, about 20 seconds in all. Exceptions from the writes or the sleep are swallowed so
        // the handler simply ends.
        server.createContext("/slow.png", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < 100; i++) {
                    out.write(new byte[2048]);
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        // Port 0 above lets the system pick a free port, read back from the server's address.
        pane.loadPage(new StringReader("<html><body><img src='http://127.0.0.1:" + server.getAddress().getPort()
                + "/slow.png'></body></html>"), dir.toUri().toURL());
        await(HTMLPaneStatus.RESOURCE_LOADING_BEGIN, 10);
        // ENTIRE_PAGE_LOADED must follow within 5 seconds, well before the 20-second image would
        // have finished.
        pane.stop();
        await(HTMLPaneStatus.ENTIRE_PAGE_LOADED, 5);
    }

    @Test
    void formsSubmitByGetAndByPost() throws Exception {
        List<String> requests = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is recorded as method, URI and body, and is answered with a small HTML
        // page.
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            byte[] page = "<html><body>answered</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        pane.loadPage(write("forms.html", "<html><body>"
                + "<form action='" + base + "/find' method='get'><input type='text' name='q' value='two words'>"
                + "<input type='submit' value='Search'></form>"
                + "<form action='" + base + "/save' method='post'><input type='text' name='who' value='horst'>"
                + "<input type='submit' value='Save'></form></body></html>"));
        loaded();
        // buttons() collects the pane's ArrowButton children, and each submit input shows up as
        // one of them.
        assertEquals(2, buttons().size());

        click(buttons().get(0), 2, 2);
        // The space in the field value is form-encoded as a plus sign in the query string.
        assertEquals(base + "/find?q=two+words", await(HTMLPaneStatus.FORM_GET_SUBMITTED, 10).getURL().toString());
        loaded();
        // A GET request has an empty body, so the recorded line ends with a space.
        assertEquals("GET /find?q=two+words ", requests.get(0));
        assertTrue(text(pane).contains("answered"));

        // Returning to the form page rebuilds its controls, so buttons() is called again before
        // the second click.
        pane.back();
        loaded();
        click(buttons().get(1), 2, 2);
        assertEquals("who=horst", await(HTMLPaneStatus.FORM_POST_SUBMITTED, 10).getFormParameters());
        loaded();
        assertEquals("POST /save who=horst", requests.get(1));
        assertTrue(text(pane).contains("answered"));
    }

    @Test
    void resetButtonRestoresTheFirstOptionOfAChoiceWithoutASelectedOne() throws Exception {
        // No option is marked selected, so reset has to fall back to the first option.
        pane.syncLoadPage(new StringReader("<html><body><form action='x'>"
                + "<select name='s'><option>first<option>second</select>"
                + "<input type='reset'></form></body></html>"), null);
        loaded();
        HChoice choice = null;
        for (Component c : pane.getComponents())
            if (c instanceof HChoice)
                choice = (HChoice) c;
        choice.setSelectedIndex(1);
        assertEquals("second", choice.getValue());

        // The reset input is the only ArrowButton on this page.
        click(buttons().get(0), 2, 2);
        assertEquals("first", choice.getValue());
    }

    @Test
    void aFrameWithoutScrollingShowsNoScrollbarAndAPageAfterTheFramesetScrollsAgain() throws Exception {
        StringBuilder tall = new StringBuilder("<html><body>");
        for (int i = 0; i < 100; i++)
            tall.append("<p>line ").append(i).append("</p>");
        URL page = write("tall.html", tall.append("</body></html>").toString());
        // Both frames show the same 100-paragraph page; only the first forbids scrolling.
        pane.loadPage(write("frames.html", "<html><frameset cols='50%,50%'>"
                + "<frame name='fixed' src='tall.html' scrolling='no'><frame name='free' src='tall.html'></frameset></html>"));
        loaded();
        HTMLPane fixed = pane.findFrame("fixed");
        laidOutTall(fixed);
        // Although the fixed frame's page is taller than its viewport, the vertical scrollbar of
        // that frame's own window stays hidden.
        assertFalse(((Component) fixed.getWebWindow().getVAdjustable()).isVisible());

        // Loading a plain page into the top pane replaces the frameset, and its own vertical
        // scrollbar must show again.
        pane.loadPage(page);
        loaded();
        laidOutTall(pane);
        assertTrue(((Component) window.getVAdjustable()).isVisible());
    }

    // waits until the pane's scroll layout has given it a height beyond its viewport's
    private void laidOutTall(HTMLPane p) throws Exception {
        // Polls up to 100 times, 100 ms apart, until the pane has a parent and is taller than it.
        for (int i = 0; i < 100 && !(p.getParent() != null && p.getHeight() > p.getParent().getHeight()); i++)
            Thread.sleep(100);
        EventQueue.invokeAndWait(() -> { });
        assertTrue(p.getHeight() > p.getParent().getHeight(), "page laid out");
    }

    @Test
    void caretBlinkerReleasedDuringABlinkFinishesThatBlink() throws Exception {
        // the field's graphics hold a lock while the blink thread draws, as the toolkit's do
        ReentrantLock drawing = new ReentrantLock();
        CountDownLatch inDraw = new CountDownLatch(1);
        CountDownLatch go = new CountDownLatch(1);
        Thread test = Thread.currentThread();
        Component field = new Canvas() {
            public Graphics getGraphics() {
                // Calls from the test thread pass straight through; only the blink thread holds
                // the lock and waits for go.
                if (Thread.currentThread() != test) {
                    drawing.lock();
                    try {
                        inDraw.countDown();
                        go.await();
                    } catch (InterruptedException e) {
                    } finally {
                        drawing.unlock();
                    }
                }
                return new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
            }
        };
        CursorBlinker blinker = new CursorBlinker();
        Thread t = new Thread(blinker);
        t.setDaemon(true);
        // The blinker is given its thread before that thread starts running it.
        blinker.setThread(t);
        t.start();
        blinker.setComponent(field);
        blinker.showAt(field, 1, 1, 5);
        assertTrue(inDraw.await(5, TimeUnit.SECONDS));

        // The component is released while the blink thread is blocked inside getGraphics. After go
        // is released, tryLock below succeeds only once no other thread holds the drawing lock.
        blinker.setComponent(null);
        go.countDown();
        assertTrue(drawing.tryLock(5, TimeUnit.SECONDS), "blink thread left the draw");
    }

    private List<Component> buttons() {
        List<Component> buttons = new ArrayList<>();
        for (Component c : pane.getComponents())
            if (c instanceof ArrowButton)
                buttons.add(c);
        return buttons;
    }

    @Test
    void findSelectsEachMatchInTurn() throws Exception {
        pane.syncLoadPage(new StringReader("<html><body><p>one apple, two Apples</p></body></html>"), null);
        loaded();
        int first = window.find("apple");
        assertEquals(text(pane).indexOf("apple"), first);
        // selectionEnd is first + 4, the index of the last letter of the five-letter match.
        assertEquals(first, pane.document.selectionStart);
        assertEquals(first + 4, pane.document.selectionEnd);
        // findNext moves on to the capitalised "Apples", so the search ignores case, and
        // findPrevious steps back to the first match.
        int second = window.findNext();
        assertEquals(text(pane).indexOf("Apple"), second);
        assertEquals(first, window.findPrevious());
        assertEquals(-1, window.find("pear"));
    }

    @Test
    void statusEventsFollowTheLoad() throws Exception {
        URL url = write("s.html", "<html><body>status</body></html>");
        pane.loadPage(url);
        List<HTMLPaneStatus> order = new ArrayList<>();
        HTMLPaneStatusEvent e;
        // order.add always returns true, so the loop records each status until ENTIRE_PAGE_LOADED
        // arrives or 10 seconds pass without an event.
        while ((e = events.poll(10, TimeUnit.SECONDS)) != null && order.add(e.getStatus())
                && e.getStatus() != HTMLPaneStatus.ENTIRE_PAGE_LOADED)
            ;
        assertEquals(List.of(HTMLPaneStatus.URL_RECEIVED, HTMLPaneStatus.SHOULD_LOAD_URL, HTMLPaneStatus.LOADING_BEGIN,
                HTMLPaneStatus.LOADING_COMPLETE, HTMLPaneStatus.ENTIRE_PAGE_LOADED), order);

        // missing.html resolves next to s.html but was never written, so loading it must report
        // LOADING_ERROR with a message.
        pane.loadPage(new URL(url, "missing.html"));
        assertNotNull(await(HTMLPaneStatus.LOADING_ERROR, 10).getErrorMessage());
    }
}
