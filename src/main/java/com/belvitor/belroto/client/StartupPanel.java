/*
 * Work screen used at startup. Its canvas is unfocused and disabled, its toolbar is disabled, and
 * its panels are bare containers. A slide toolbar from the ui package, built lazily by getToolbar,
 * listens to the drawing panel's slides, and status messages and actions are ignored.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BaseClient;
import com.belvitor.belroto.shapes.event.ShapeEventHandler;
import com.belvitor.belroto.utils.BorderPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

public final class StartupPanel extends WorkScreen {

   private com.belvitor.belroto.client.ui.WhiteboardToolbar panel;

    public StartupPanel(
            Hashtable cfg,BaseClient owner) {
        // cfg must actually be an ImageResourceLoader, or this cast throws ClassCastException.
        super(1,(ImageResourceLoader)cfg,owner);
        canvas.transferFocus();
        canvas.disable();
        setToolbarEnabled(false);
        // If the canvas is not a DrawingPanel or the toolbar is not a ShapeEventHandler, the
        // exception is printed and construction still completes, without slide events.
        try{
            DrawingPanel canvas = (DrawingPanel)this.canvas;
            canvas.resizeToCanvas();
            canvas.getSlides().addListener((ShapeEventHandler) getToolbar());
        } catch (Exception se){
            se.printStackTrace();
        }
    }

    @Override
    protected final Panel createInputPanel(final ImageResourceLoader res) {
        return new Panel(new  BorderLayout());
    }

    @Override
    protected final Panel createButtonPanel(final ImageResourceLoader res) {
        return  new  Panel();
    }

    @Override
    protected final Panel createSidePanel(final ImageResourceLoader res) {
        final Panel sidePanel =  new  Panel();
        sidePanel.setSize(0 , 0);
        sidePanel.setBackground(Color.red);
        return sidePanel;
    }

    @Override
    protected final Panel createMainPanel(final ImageResourceLoader res) {
        // The layout leaves 8 pixels between columns and 6 between rows.
        final  BorderPanel mainPanel =  new  BorderPanel(
                                                            6 , 1);
        mainPanel.setLayout( new  BorderLayout(8 , 6));
        return mainPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
    }

    @Override
    protected final WhiteboardToolbar createToolbar() {
        // The drawing toolbar is off here; getToolbar builds the slide toolbar instead.
        return null;
    }

    @Override
    protected final ToolbarPanel getToolbar() {
        // Built once and cached, so createToolbarPanel and every later call share one toolbar. The
        // fully qualified name picks the ui class, not the same-package WhiteboardToolbar that
        // createToolbar returns.
        if (null != panel) {
            return panel;
        }
        PanelAccessor h = new PanelAccessor(this);
        panel = new com.belvitor.belroto.client.ui.WhiteboardToolbar(h, resources);
        panel.setBackground(getBackground());
        panel.buildToolbar();
        return panel;
    }

    @Override
    protected final Panel createToolbarPanel() {
        return getToolbar();
    }

    @Override
    public final void showSuccessMessage(String msg) {
    }

    @Override
    public final void showErrorMessage(String msg) {
    }

    @Override
    public final void showGrayMessage(String msg) {
    }

    @Override
    public final Color getBackgroundColor(byte skin) {
        // Skin 3 gets a pale cream background; every other skin falls back to ChatPanel's color.
        switch (skin) {
            case 3:
                return new Color(255, 249, 217);
        }
        return ChatPanel.backgroundColor;
    }
}
