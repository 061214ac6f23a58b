/*
 * Writes a small HTML page into a JUnit temporary folder and loads its file URL into a
 * WebWindowView with syncLoad. A load listener counts a latch down when a finished-load event
 * names that URL, and the view's current URL must then equal it.
 */
package com.belvitor.belroto.client.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebWindowViewTest {

    @Test
    void sharedPageLoadsAndReportsItsUrl(@TempDir Path dir) throws Exception {
        Path page = dir.resolve("page.html");
        Files.writeString(page, "<html><body><h1>Shared page</h1></body></html>");
        URL url = page.toUri().toURL();
        WebWindowView view = new WebWindowView(false);
        // The latch lets the test thread wait for the listener, which may fire on another thread,
        // for at most 10 seconds.
        CountDownLatch loaded = new CountDownLatch(1);
        view.addLoadListener(event -> {
            // type 1: a finished load, the value is the page URL
            if (event.getType() == 1 && url.toString().equals(event.getValue())) {
                loaded.countDown();
            }
        });

        view.syncLoad(url);

        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(url.toString(), view.getCurrentUrl());
    }
}
