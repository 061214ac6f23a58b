/*
 * Wraps a java.awt.Dialog by composition and picks its owner window, centers it on that owner and
 * shows it on the AWT event thread. A static stack shared by all instances holds the modal dialogs
 * currently displayed, so a new modal dialog can be owned by the one on top instead of by the
 * frame. display pushes a modal dialog before showing it, and hideDialog pops it, so every show
 * must be paired with hideDialog or close2. Optional extras are a timer that closes the dialog
 * after a delay and a half-transparent overlay window set up through reflection.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Stack;

public class OwnedDialog implements FocusListener {

    ////////////////////////////////////////////////////////////////////////////////
    //                               Static Fields

    private static Object lock = new Object();
    /**
     * Top entry is the most recently displayed modal dialog not yet hidden; every access holds
     * lock.
     */
    private static Stack modalStack = new Stack();

    ////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////
    //                                Member Fields

    private Window window;
    /**
     * Zero or less means display schedules no auto-close timer.
     */
    private long delayMillis;
    /**
     * Base size that subclasses pass to their buttons.
     */
    protected final Dimension defaultSize = new Dimension(80, 25);
    /**
     * Target for opening links; stays null unless setHost is called.
     */
    protected AppletBridge host;
    public Dialog dialog;
    private boolean translucent = false;
    /**
     * Stays at -1 until enableTranslucency sets 0.5, and is only read while translucent is true.
     */
    private float opacity = -1;
    private Window translucentWindow; // Transparent window of the same size as the owner window
    /**
     * Copied from the modal flag; show waits for the event thread only when it is true.
     */
    private boolean synchronous;

    ////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////
    //                              Constructors

    public OwnedDialog(Frame ownerFrame, String title, boolean modal, long timeout) {
        // The cast selects the Component constructor, so a frame owner goes through the same owner
        // lookup.
        this((Component) ownerFrame, title, modal, timeout);
    }

    public OwnedDialog(Component ownerComp, String title, boolean modal, long delayMillis) {
        this.synchronous = modal;
        // When the runtime check is false, a modal dialog is owned by the top of the modal stack
        // and a modeless one by the frame; otherwise every dialog is owned by the frame.
        if (!WindowUtils.isJava12Runtime()) {
            if (modal) {
                this.window = findOwnerWindow(ownerComp);
            } else {
                this.window = Utilities.getFrame(ownerComp);
            }
            if (this.window instanceof Dialog) {
                try {
                    // use reflection to create a java.awt.Dialog owned by the owner dialog
                    dialog = (Dialog) (Component) Class.forName("java.awt.Dialog").
                            getConstructor(new Class[]{
                                Dialog.class,
                                String.class,
                                boolean.class
                            }).
                            newInstance(new Object[]{
                                this.window,
                                title,
                                new Boolean(modal)
                            });
                } catch (Exception ex) {
                    ClientLog.getDelegate().println(ex.getMessage(), ex);
                    // In this case, the dialog's owner is still its parent Frame
                    dialog = new Dialog(Utilities.getFrame(ownerComp), title, modal);
                }
            } else {
                dialog = new Dialog((Frame) this.window, title, modal);
            }
        } else {
            this.window = Utilities.getFrame(ownerComp);
            dialog = new Dialog((Frame) this.window, title, modal);
        }
        dialog.setBackground(Color.lightGray);
        // Closing from the window manager goes through close2, so the modal stack is popped and
        // the window disposed just as with a button close.
        dialog.addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent wce) {
                try {
                    close2();
                } catch (Exception ex) {
                    System.out.println("## Exception at WindowClosing. " + ex.getMessage());
                }
            }
        });
        this.delayMillis = delayMillis;
    }

    ////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////
    //                            Static methods

    private static Window findOwnerWindow(Component ownerComp) {
        // peek leaves the stack unchanged; with no open modal dialog the owner falls back to the
        // component's frame.
        synchronized (lock) {
            return modalStack.isEmpty() ? Utilities.getFrame(ownerComp) : (Window) modalStack.peek();
        }
    }

    /**
     * Removes only the top entry, whichever dialog it belongs to, and returns null when the stack
     * is empty.
     */
    private static Window popModalWindow() {
        Window window = null;
        synchronized (lock) {
            if (!modalStack.isEmpty()) {
                window = (Window) modalStack.pop();
            }
        }
        return window;
    }

    ////////////////////////////////////////////////////////////////////////////////

    public final void show() {
        // On the event thread the dialog is placed and shown at once; from other threads the work
        // is queued, and the caller waits for it only when the dialog is modal.
        if (EventQueue.isDispatchThread()) {
            centerOnOwner();
            return;
        }
        try {
            if (synchronous) {
                EventQueue.invokeAndWait(new Runnable() {
                    public final void run() {
                        centerOnOwner();
                    }
                });
            } else {
                EventQueue.invokeLater(new Runnable() {
                    public final void run() {
                        centerOnOwner();
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    private void centerOnOwner() {
        // Bounds of the screen the owner is on, used both as a fallback area and for clamping.
        final Rectangle bounds = window.getGraphicsConfiguration().getBounds();

        Point center;
        Dimension size;

        // The owner's position is used only while it is showing in the normal frame state;
        // otherwise the dialog is centered on the screen bounds taken from origin 0,0.
        if (window.isShowing() && WindowUtils.getInstance().getWindowState(window) == Frame.NORMAL) {
            center = window.getLocationOnScreen();
            size = window.size();
        } else {
            // Fallback to the bounds of the owner's screen
            center = new Point(0, 0);
            size = bounds.getSize();
        }

        Dimension dialogSize = dialog.size();
        // center holds the owner's top-left corner. Example: owner at (100, 50) sized 800x600 and
        // a 300x200 dialog give (100 + 250, 50 + 200) = (350, 250).
        int newX = center.x + (size.width - dialogSize.width) / 2;
        int newY = center.y + (size.height - dialogSize.height) / 2;

        // Make sure the dialog is not off the screen to the right or the bottom
        newX = (newX + dialogSize.width) > (int) bounds.getMaxX() ? (int) bounds.getMaxX() - dialogSize.width : newX;
        // The left clamp runs after the right one, so a dialog wider than the screen is pinned to
        // the left edge.
        newX = newX < bounds.x ? bounds.x : newX; // Make sure the dialog is not off the screen to the left

        newY = (newY + dialogSize.height) > (int) bounds.getMaxY() ? (int) bounds.getMaxY() - dialogSize.height : newY;
        newY = newY < bounds.y ? bounds.y : newY; // Make sure the dialog is not off the screen to the top

        dialog.move(newX, newY);

        System.out.println("point = " + center + " ownerSize=" + size + " moving to \t" + newX + ", " + newY);

        display();
    }

    // Show the dialog (after positioning it if necessary)
    public void display() {
        // Pushed before dialog.show, because showing a modal dialog blocks until it is hidden.
        if (dialog.isModal()) { // It this is a modal dialog, push it onto the stack
            final Dialog d = dialog;
            synchronized (lock) {
                modalStack.push(d);
            }
        }
        final OwnedDialog owner = this;

        // The timer closes the dialog, popping the modal stack and disposing the window.
        if (delayMillis > 0) {
            TimerService.getInstance().scheduleTask(owner.delayMillis, new Runnable() { // close the dialog after elapsed time.
                public void run() {
                    // A dialog already hidden is left alone; otherwise close2 runs on the event
                    // thread, popping the stack and disposing the window.
                    if (owner.dialog.isShowing()) { // hide the dialog
                        WindowUtils.runOnEventThread(new Runnable() {
                            public void run() {
                                owner.close2();
                            }
                        });
                    }
                }
            });
        }
        // A minimized owner is restored so the dialog does not appear over a hidden owner.
        if (window instanceof AppletBridge) {
            ((AppletBridge) window).restoreFromMinimized();
        }

        // The overlay window is created once and reused on later displays.
        if (translucentWindow == null && owner.translucent) {
            owner.translucentWindow = new Window(owner.window);
        }
        if (owner.translucent) {
            // Opacity is set reflectively through com.sun.awt.AWTUtilities; any failure turns
            // translucency off for this instance and the dialog is shown without the overlay.
            try {
                Class clz = Class.forName("com.sun.awt.AWTUtilities");
                Class[] paramtypes = new Class[]{
                    Window.class,
                    float.class
                };
                Object[] params = new Object[]{
                    owner.translucentWindow,
                    new Float(owner.opacity)
                };
                clz.getMethod("setWindowOpacity", paramtypes).invoke(null, params);

                // The overlay takes the owner's size and is centered on it through
                // setLocationRelativeTo before being shown.
                owner.translucentWindow.setSize(owner.window.getSize());

                Class wclz = Class.forName("java.awt.Window");
                Class[] paramtypes2 = new Class[1];
                paramtypes2[0] = Component.class;
                Method meth = wclz.getMethod("setLocationRelativeTo", paramtypes2);
                if (meth != null) {
                    Object[] params2 = new Object[1];
                    params2[0] = owner.window;
                    meth.invoke(owner.translucentWindow, params2);
                    owner.translucentWindow.show();
                }
            } catch (Exception ex) {
                owner.translucent = false;
                ex.printStackTrace();
            }
        }
        // Shown after the overlay so the dialog sits above it; for a modal dialog this call blocks
        // until it is hidden.
        dialog.show();
    }

    public final void bringToFront() {
        dialog.toFront();
    }

    public final void setHost(AppletBridge root) {
        this.host = root;
    }

    /**
     * Keeps a visible dialog above other windows whenever the component this listener is attached
     * to gains focus.
     */
    public void focusGained(FocusEvent e) {
        if (dialog.isVisible()) {
            dialog.toFront();
        }
    }

    public void focusLost(FocusEvent e) {
    }

    public void hideDialog() {
        // Only modal dialogs were pushed in display, so only they pop the stack.
        if (dialog.isModal()) {
            popModalWindow();
        }
        dialog.isVisible();
        final OwnedDialog owner = this;
        // The overlay is hidden with the dialog but kept for reuse.
        if (translucentWindow != null && owner.translucent) {
            owner.translucentWindow.hide();
        }
        dialog.hide();
    }

    // Does not require hideDialog to be invoked ahead of time. This method closes the dialog.
    // Does the hiding first, then disposes the underlying window.
    public void close2() {
        // Hides first so the modal stack and overlay are cleaned up, then releases the native
        // window.
        hideDialog();
        dialog.dispose();
    }

    ////////////////////////////////////////////////////////////////////////////////
    //            Simulated Extension of java.awt.Dialog methods

    public final void setLayout2(LayoutManager layout) {
        dialog.setLayout(layout);
    }

    public final Dimension getSize() {
        return dialog.getSize();
    }

    public final void pack() {
        dialog.pack();
    }

    public final void setSize(int w, int h) {
        dialog.resize(w, h);
    }

    public final void setDimension(Dimension d) {
        dialog.resize(d);
    }

    public final void validate() {
        dialog.validate();
    }

    public final void invalidate() {
        dialog.invalidate();
    }

    public final void disableResize() {
        dialog.setResizable(false);
    }

    public final Toolkit getToolkit() {
        return dialog.getToolkit();
    }

    public final Color getBackground() {
        return dialog.getBackground();
    }

    public final void setBackground2(Color color) {
        dialog.setBackground(color);
    }

    public final void repaint() {
        dialog.repaint();
    }

    /**
     * Sends a synthetic non-temporary FOCUS_GAINED event with the dialog as source directly to
     * comp.
     */
    public final void forwardFocus(Component comp) {
        comp.dispatchEvent(
                new FocusEvent(
                        dialog,
                        FocusEvent.FOCUS_GAINED,
                        false
                )
        );
    }

    public final void addWithConstraints(Component constrainedComponent, Object constraints) {
        dialog.add(constrainedComponent, constraints);
    }

    public final void addComponent(Component comp) {
        dialog.add(comp);
    }

    /**
     * Places the dialog at the origin; show then moves it by centering on the owner.
     */
    public final void setBounds2(int width, int height) {
        dialog.setBounds(0, 0, width, height);
    }

    public final void addListener(WindowListener l) {
        dialog.addWindowListener(l);
    }

    /**
     * Takes effect at the next display, which builds the overlay at opacity 0.5.
     */
    public final void enableTranslucency() {
        translucent = true;
        opacity = 0.5f;
    }

}
