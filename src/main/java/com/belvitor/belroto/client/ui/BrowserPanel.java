/*
 * Shows web pages inside an AWT panel by wrapping an HtmlView in a light gray bordered panel. A
 * HierarchyWatcher registered in the constructor stores the parent window and a ResizeListener on
 * this panel whenever the parent changes. The listener keeps the view's pane sized to that window,
 * and detachResizeListener unregisters it once the panel is hidden or removed.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.browser.HtmlView;
import com.belvitor.belroto.client.browser.HtmlViewFactory;
import com.belvitor.belroto.client.browser.LinkHandler;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.net.URL;

public final class BrowserPanel extends Panel {

    HtmlView contentView;
    private HtmlViewFactory viewFactory;
    ComponentAdapter resizeListener;
    protected Window parentWindow;

    public BrowserPanel() {
        BorderPanel pageWrapPanel = new BorderPanel(0, 1);
        pageWrapPanel.setBackground(Color.lightGray);
        pageWrapPanel.setBorderColor(Color.lightGray);
        pageWrapPanel.setLayout(new BorderLayout(1, 1));
        setForeground(Color.BLACK);

        if (viewFactory == null) {
            viewFactory = HtmlViewFactory.getInstance();
        }

        contentView = HtmlViewFactory.createView(1);
        setLayout(new BorderLayout(1, 1));
        pageWrapPanel.add(contentView.getComponent(), "Center");
        add(pageWrapPanel, "Center");
        addHierarchyListener(new HierarchyWatcher(this));
    }

    @Override
    public final void removeNotify() {
        super.removeNotify();
        detachResizeListener();
    }

    final void detachResizeListener() {
        // HierarchyWatcher sets resizeListener and parentWindow on the same parent change, so the
        // listener is removed from the window it was added to.
        if (resizeListener != null) {
            parentWindow.removeComponentListener(resizeListener);
        }
    }

    public final void loadUrl(String url) {
        try {
            // A malformed address throws here and lands in the outer handlers, so nothing loads
            // and no refresh happens; a failed load is caught by the inner handlers, and the view
            // is still refreshed.
            URL urlObj = new URL(url);
            try {
                contentView.syncLoad(urlObj);
            } catch (SecurityException ex) {
                System.out.println(ex.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println(ex.getMessage());
            }
            WindowUtils.getInstance().refresh(contentView.getComponent());
        } catch (SecurityException ex) {
            System.out.println(ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println(ex.getMessage());
        }
    }

    public final void setContent(LinkHandler linkHandler) {
        contentView.addLinkHandler(linkHandler);
    }

}
