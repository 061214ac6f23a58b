/*
 * Paints a board of slides and shapes onto an AWT canvas through two off-screen images, and feeds
 * that board from drawing tools, incoming text commands, and files or URLs. Shapes enter through
 * addShape/insertShape or handleMessage, are stored in the ShapeBoard and drawn into bufferImage.
 * paintContent copies that buffer into scratchImage, paints the shape being edited and the overlay
 * on top, then draws scratchImage to the screen. getOrigin combines the board origin with the
 * scroll pane values, and cachedOrigin keeps the origin of the last paint so that a scroll redraws
 * only the newly uncovered strip. getOrigin reads scrollPane without a null check, so
 * setScrollPane must run before any paint, refresh or scroll update.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.BufferedCanvas;
import com.belvitor.belroto.client.ui.CursorProvider;
import com.belvitor.belroto.client.ui.SyncScrollPanel;
import com.belvitor.belroto.client.ui.actions.ScreenActionEvent;
import com.belvitor.belroto.client.ui.actions.ScreenActionListener;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.shapes.AbstractShape;
import com.belvitor.belroto.shapes.ClearShape;
import com.belvitor.belroto.shapes.LaTeXShape;
import com.belvitor.belroto.shapes.PowerPointChangedEvent;
import com.belvitor.belroto.shapes.PowerPointShareShape;
import com.belvitor.belroto.shapes.RootShape;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeBase;
import com.belvitor.belroto.shapes.ShapeBoard;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.shapes.ShapeFactory2;
import com.belvitor.belroto.shapes.ShapeFactory3;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.ShapeVisitor;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.SwitchToPowerPoint;
import com.belvitor.belroto.shapes.SwitchToWebForm;
import com.belvitor.belroto.shapes.SymbolShape;
import com.belvitor.belroto.shapes.UndoShape;
import com.belvitor.belroto.shapes.WebFormClickedShape;
import com.belvitor.belroto.shapes.WebFormShape;
import com.belvitor.belroto.shapes.event.ShapeEventHandler;
import com.belvitor.belroto.shapes.impl.GraphicsWrapperFactory;
import com.belvitor.belroto.shapes.impl.GraphicsWrapper;
import com.belvitor.belroto.utils.NetImageUtils;
import com.belvitor.belroto.utils.text.LayoutPointListener;
import com.belvitor.belroto.utils.text.TextPane;
import com.belvitor.belroto.utils.xml.ShapeListLoader;
import com.belvitor.belroto.utils.xml.ShapeLoaders;
import com.belvitor.belroto.utils.xml.XmlShapeLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Vector;

/**
 * Whiteboard drawing canvas that paints the shapes of a slide board through
 * an off-screen buffer.
 */
public class WhiteboardCanvas extends BufferedCanvas implements ClientView, ScreenActionListener {
    /**
     * Holds the board as rendered at the last painted origin; it persists between paints, so a
     * scroll can shift it instead of redrawing every shape.
     */
    private Image bufferImage;
    /**
     * Composition image: the board buffer plus the in-progress and overlay shapes, drawn to the
     * screen at the end of paintContent; during a scroll it also receives the newly uncovered
     * strip.
     */
    private Image scratchImage;
    /**
     * Logger fetched lazily by getClientLog and cached from then on.
     */
    private TimestampedLogger graphicsDevice;
    /**
     * Shape being drawn or edited that is not yet on the board; it is painted over the buffer on
     * every paint until commitShape or scrollTo moves it onto the board.
     */
    Shape2 currentShape;
    Shape2 spareShape;
    /**
     * Painted above currentShape on every paint and never stored in the buffer; it is cleared when
     * its paint throws or when clearSlide runs.
     */
    Shape2 overlayShape;
    int unusedCounterC;
    int unusedCounterD;
    /**
     * Passed to the cursor provider by updateCursor; 2 is the starting value for both this and
     * previousCursorType.
     */
    int cursorType = 2;
    /**
     * Saved only when cursor type 8 is set.
     */
    int previousCursorType = 2;
    Color penColor = Color.black;
    boolean filled = false;
    private Font font;
    /**
     * Step used by snapToGrid; 1 means every coordinate maps to itself.
     */
    private int gridSize = 1;
    /**
     * Owner id and session key are embedded in the sync and slide commands; a session key of "@"
     * makes isConnected true and marks added shapes as own.
     */
    protected String ownerId;
    protected String sessionKey;
    ImageButton selectedTool = null;
    String syncPrefix;
    int shapeCounter;
    boolean loading;
    /**
     * True while drawShapes or redrawAll is running; isLoaded reports it, and insertShape skips
     * refreshing a text pane while it is set.
     */
    boolean repainting;
    /**
     * Consulted and then cleared by finishTextEdit.
     */
    boolean pendingSync;
    /**
     * Compared by id with the current text pane in finishTextEdit to decide whether it is removed
     * from the board.
     */
    TextPane lastTextShape;
    /**
     * When true, repaint, redrawAll, drawShapes and paintContent all return without drawing, so
     * the screen keeps its last image.
     */
    private boolean repaintFrozen = false;
    /**
     * The value "global" enables forwarding of shape and draw-mode events to the context; equals
     * is called on it, so it must be set before setBoardVisible, insertShape or parseShapes use
     * it.
     */
    private String scope;
    private String lastSpeaker;
    protected String label;
    protected WorkScreen context;
    protected String title;
    protected boolean visible = true;
    protected String sessionToken;
    /**
     * Created lazily in several places; it carries the line height set by setZoom and the bounds
     * set by reshape, and getRenderer hands it out.
     */
    protected CursorKeyAdapter viewport;
    protected SyncScrollPanel scrollPane;
    /**
     * Scroll values captured by the latest getOrigin call.
     */
    private int viewportX;
    private int viewportY;
    /**
     * Difference between the previous and the current origin, computed by a scrolling paint and
     * used to shift the old buffer.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Size of the current buffers, kept in step with bufferSize by ensureBufferSize.
     */
    private int bufferWidth;
    private int bufferHeight;
    private Shape2 transientShape;
    int lastSlide;
    int lastStep;
    /**
     * Set to 0 or 1 by onScreenAction.
     */
    protected int mode;
    protected ShapeBoard slides;
    /**
     * One reused Point returned by getOrigin; every call overwrites it, so a caller that keeps it
     * sees the next call's values.
     */
    private Point origin;
    /**
     * Origin at which the buffer last matched the screen; paintContent compares it with getOrigin
     * to detect a scroll.
     */
    private Point cachedOrigin;
    private boolean locked;
    /**
     * Single handler that receives the key, mouse, motion, focus and wheel events of this canvas.
     */
    final CanvasInputHandler inputHandler;
    /**
     * Allocated once and then updated in place by ensureBufferSize.
     */
    private Dimension bufferSize;
    /**
     * Cursor provider taken once from the toolbar panel by getCursorCache.
     */
    private CursorProvider toolCursors;
    /**
     * Attached to each text pane that becomes the current shape.
     */
    final LayoutPointListener drawListener;

    static {
        if (com.a.a.b.b.f.a_2.a == null) {
            com.a.a.b.b.f.a_2.a = new com.a.a.b.a.a_2();
        }
        // The factory-2 instance is replaced only when it is still null, so a value set before
        // this class loads is kept.
        if (ShapeFactory2.instance == null) {
            ShapeFactory2.instance = new ColoredTextShape();
        }
    }

    /**
     * Freezes or resumes repainting of this canvas.
     *
     * @param frozen true to stop repainting.
     */
    @Override
    public final void setEditable(boolean frozen) {
        // Only the flag changes here; nothing is redrawn when it turns false until a later repaint
        // or refresh.
        this.repaintFrozen = frozen;
    }

    /**
     * The board is created and tied to this canvas before the input handler exists, so no user
     * event can reach the canvas before its board is ready.
     */
    public WhiteboardCanvas(WorkScreen context) {
        super();
        new Object();

        this.drawListener = new ViewportScroller(this);
        this.context = context;
        this.sessionToken = context.getClient().getSessionKey();
        // The tool mode is reset to 0 while the canvas is built.
        this.context.setToolMode(0);
        new ShapeFactory3();
        this.slides = ShapeFactory3.create(0);
        this.slides.setClient(this);
        ShapeEventHandler eventHandler;
        // The client's event handler is registered only when the client supplies one, and
        // notifyChanged runs right after registration.
        if ((eventHandler = (ShapeEventHandler) context.getClient().getShapeEventHandler()) != null) {
            this.slides.addListener(eventHandler);
            this.slides.notifyChanged();
        }

        // createInputHandler is overridable; it runs here during construction, and the same
        // handler is then registered for all five kinds of events.
        this.inputHandler = this.createInputHandler();
        this.addKeyListener(this.inputHandler);
        this.addMouseListener(this.inputHandler);
        this.addMouseMotionListener(this.inputHandler);
        this.addFocusListener(this.inputHandler);
        this.addMouseWheelListener(this.inputHandler);
    }

    public final WorkScreen getContext() {
        return this.context;
    }

    @Override
    public final ClientControls getController() {
        return this.context;
    }

    protected CanvasInputHandler createInputHandler() {
        return new CanvasInputHandler(this);
    }

    /**
     * Sets font, pen color and identity defaults; with "nobody" as the session key, isConnected
     * stays false until setSessionKey supplies "@". setZoom runs last and, through refresh, builds
     * the viewport and the buffers.
     */
    public final void initDefaults() {
        new com.belvitor.belroto.shapes.ShapeFactory();
        this.setBackground(Color.white);
        this.font = new Font("Arial", Font.PLAIN, 18);
        this.ownerId = "nobody";
        this.sessionKey = "nobody";
        this.setPenColor(new Color(0, 0, 0));
        // A line height of 24 is the starting zoom.
        this.setZoom(24);
    }

    /**
     * Buffers are rebuilt here only when one exists and the new width or height exceeds the
     * current buffer image. Example: an 800x600 buffer reshaped to 900x500 is rebuilt at 900x500,
     * while a reshape to 700x500 keeps the 800x600 buffer. When no buffer exists yet, paintContent
     * creates it on the next paint.
     */
    @Override
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        if (this.bufferImage != null && (width > this.bufferImage.getWidth(this) || height > this.bufferImage.getHeight(this))) {
            if (width > 0 && height > 0) {
                try {
                    // A failure while rebuilding the buffers is printed, and the viewport bounds
                    // and refresh still follow.
                    this.ensureBufferSize(width, height);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                if (this.viewport == null) {
                    this.viewport = new CursorKeyAdapter(this);
                }

                this.viewport.setBounds(width, height);
                this.refresh();
            } else {
                // A non-positive width or height only logs; the buffers and viewport stay as they
                // were.
                System.err.println("DrawCanvas.reshape(int, int, int, int):width or height <=0 w=" + width + " h=" + height);
            }
        }

        // The scroll pane is invalidated on every reshape, whether or not the buffers changed.
        if (this.scrollPane != null) {
            this.scrollPane.invalidate();
        }

    }

    public final void setOverlayShape(Shape2 shape) {
        this.overlayShape = shape;
    }

    private void resizeToCanvas() {
        this.resizeBuffers(this.getSize());
    }

    /**
     * Nothing happens for a non-positive size or for a size equal to the current one. Otherwise
     * the old scratch image is flushed and replaced, the old buffer is copied into the new scratch
     * image at the top-left, clipped to the new size, then flushed, and a new buffer image of the
     * requested size is created.
     */
    private void ensureBufferSize(int width, int height) {
        if (width > 0 && height > 0) {
            // The buffers are rebuilt only when none exists yet or the requested size differs
            // from the current one.
            if (this.bufferImage == null || this.bufferSize == null || width != this.bufferSize.width || height != this.bufferSize.height) {
                if (this.scratchImage != null) {
                    this.scratchImage.flush();
                }

                // Component.createImage returns null while the component is not displayable, which
                // is why the graphics calls below check for null.
                this.scratchImage = this.createImage(width, height);
                Graphics scratchGraphics = null;
                if (this.scratchImage != null) {
                    scratchGraphics = this.scratchImage.getGraphics();
                }

                if (this.bufferImage != null) {
                    if (scratchGraphics != null) {
                        scratchGraphics.setClip(0, 0, width, height);
                        scratchGraphics.drawImage(this.bufferImage, 0, 0, this);
                    }

                    this.bufferImage.flush();
                }

                this.bufferImage = this.createImage(width, height);
                if (scratchGraphics != null) {
                    scratchGraphics.setClip(0, 0, width, height);
                    scratchGraphics.drawImage(this.scratchImage, 0, 0, this);
                    scratchGraphics.dispose();
                }

                if (this.bufferSize == null) {
                    this.bufferSize = new Dimension(width, height);
                }

                this.bufferSize.setSize(width, height);
                this.bufferWidth = width;
                this.bufferHeight = height;
                // Syncing the cached origin makes the next paint take the full-redraw branch
                // instead of treating the rebuild as a scroll.
                this.getCachedOrigin().setLocation(this.getOrigin());
            }

        }
    }

    /**
     * A null size is ignored.
     */
    private void resizeBuffers(Dimension size) {
        if (size != null) {
            this.ensureBufferSize(size.width, size.height);
        }

    }

    /**
     * Repaints this canvas unless repainting is frozen.
     */
    @Override
    public void repaint() {
        if (!this.repaintFrozen) {
            super.repaint();
        }

    }

    /**
     * Resizes the buffers to the canvas and schedules a repaint; the repainting flag covers only
     * the scheduling, because AWT repaint returns before painting happens.
     */
    private void redrawAll() {
        if (!this.repaintFrozen) {
            this.repainting = true;
            this.resizeToCanvas();
            this.repaint();
            this.repainting = false;
        }

    }

    /**
     * The board paints the clipped area and returns the farthest point it reached. The needed
     * height is the larger of that extent below the board origin and the board height less the
     * canvas origin y. The scroll area only grows here, never shrinks. Example: extent y 900,
     * board origin y 0, board height 500 and canvas origin y 100 give a needed height of max(900,
     * 400) = 900, so a 438-high scroll area grows to 900.
     */
    private void drawShapes(Rectangle clip, GraphicsWrapper graphics) {
        if (!this.repaintFrozen) {
            this.repainting = true;

            try {
                // drawShapes can run before reshape or setZoom, so the viewport is created on
                // demand.
                if (this.viewport == null) {
                    this.viewport = new CursorKeyAdapter(this);
                }

                Point extent = this.slides.paint(graphics, clip, false, null);
                Dimension size = this.slides.getSize();
                size.height -= this.getOrigin().y;
                int neededHeight = Math.max(extent.y - this.slides.getOrigin().y, size.height);
                boolean grow = false;
                int scrollWidth = this.context.getCanvasScrollY(this);
                int scrollHeight = this.context.getCanvasScrollX(this);
                if (neededHeight > scrollHeight) {
                    grow = true;
                    scrollHeight = neededHeight;
                }

                if (size.width > scrollWidth) {
                    grow = true;
                    scrollWidth = size.width;
                }

                if (grow) {
                    // The scroll pane is used here without a null check, so it must already be set
                    // whenever the painted extent exceeds the current scroll size.
                    this.scrollPane.updateLayout(scrollWidth, scrollHeight, new Dimension(this.bufferWidth, this.bufferHeight));
                    this.scrollPane.invalidate();
                }
            } finally {
                // The flag is reset in finally so that a failing shape paint cannot leave isLoaded
                // reporting true.
                this.repainting = false;
            }

        }
    }

    /**
     * Public entry that rebuilds the buffers at the current size and schedules a repaint.
     */
    public final void refresh() {
        this.isConnected();
        this.redrawAll();
    }

    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final String getOwnerId() {
        return this.ownerId;
    }

    public final String getSessionKey() {
        return this.sessionKey;
    }

    /**
     * Records the cursor type; type 8 first remembers the current type.
     *
     * @param type the new cursor type.
     */
    public final void setCursorType(int type) {
        // Example: with type 2 active, setting 8 saves 2; setting 8 again right after overwrites
        // the saved value with 8.
        if (type == 8) {
            this.previousCursorType = this.cursorType;
        }

        this.cursorType = type;
    }

    @Override
    public void setFont(Font font) {
        this.font = font;
        // A font change also reaches the text pane being edited, so the live text changes at once.
        if (this.currentShape instanceof TextPane) {
            ((TextPane) this.currentShape).setFont(font);
        }

    }

    @Override
    public Font getFont() {
        return this.font;
    }

    public final void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * Points of non-symbol shapes snap each coordinate to the grid; for a symbol shape the input
     * point is ignored and SymbolShape.origin() is returned after both points are logged.
     */
    public final Point snapPoint(Point point, Shape2 shape) {
        Point snapped;
        if (shape == null || !(shape instanceof SymbolShape)) {
            snapped = new Point(this.snapToGrid(point.x), this.snapToGrid(point.y));
        } else {
            Point hotSpot;
            snapped = (hotSpot = SymbolShape.origin());
            ClientLog.getDelegate().println("Points are " + point.x + " " + point.y + " Hot spot points  are " + snapped.x + "  " + hotSpot.y);
        }

        return snapped;
    }

    public final void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    /**
     * Turning the grid off puts drawing back on single pixels; turning it on keeps the size set
     * last.
     */
    public final void setGridEnabled(boolean enabled) {
        if (!enabled) {
            this.gridSize = 1;
        }
    }

    /**
     * Rounds to the nearest multiple of gridSize, with halves rounding up. Example with grid 10:
     * 14 gives 10, 15 gives 20, 26 gives 30. Java integer division truncates toward zero, so -6
     * gives (-6+5)/10*10 = 0 rather than -10. A grid size of 0 makes this throw
     * ArithmeticException.
     */
    public final int snapToGrid(int value) {
        return (value + this.gridSize / 2) / this.gridSize * this.gridSize;
    }

    public final Color getPenColor() {
        return this.penColor;
    }

    public final void setPenColor(Color color) {
        this.penColor = color;
        // The pen color also reaches a text pane that is being edited.
        if (this.currentShape instanceof TextPane) {
            ((TextPane) this.currentShape).setTextColor(color);
        }

    }

    public final void selectCurrentStyle() {
        Shape2 shape;
        if ((shape = this.currentShape) != null && shape instanceof TextPane) {
            ((TextPane) shape).getCurrentStyle();
        }

    }

    public final void selectDefaultStyle() {
        Shape2 shape;
        if ((shape = this.currentShape) != null && shape instanceof TextPane) {
            ((TextPane) shape).getDefaultStyle();
        }

    }

    public final void selectSecondStyle() {
        Shape2 shape;
        if ((shape = this.currentShape) != null && shape instanceof TextPane) {
            ((TextPane) shape).getStyle2();
        }

    }

    /**
     * Goes through addShape(Shape2), so the undo shape receives a generated id and an ownership
     * flag taken from the session key.
     */
    public final void addBlankShape() {
        try {
            // keeps the ShapeException handler reachable
            if (false) {
                throw (ShapeException) null;
            }
            this.addShape(new UndoShape());
        } catch (ShapeException e) {
            e.printStackTrace();
        }

    }

    public void resetCanvas() {
        this.addBlankShape();
    }

    public void onReady() {
    }

    /**
     * True only when the session key is exactly "@"; a null key gives false without an exception
     * because equals is called on the literal.
     */
    @Override
    public final boolean isConnected() {
        return "@".equals(this.sessionKey);
    }

    /**
     * Board visibility follows the connection state: connected shows the board, otherwise it is
     * hidden through setBoardVisible.
     */
    public final void syncFromTutor() {
        if (this.isConnected()) {
            this.setVisibleFlag(true);
        } else {
            this.setVisibleFlag(false);
        }

    }

    /**
     * When the client reports waiting and the flag is false, only the board selection is cleared;
     * in every other case the board's clear is called with the flag. The scroll state is then
     * reset, and only while waiting in global scope is the context told about the new draw mode.
     */
    public void setBoardVisible(boolean visible) {
        boolean broadcasting;
        if ((broadcasting = this.context.getClient().isWaiting()) && !visible) {
            this.slides.clearSelection();
        } else {
            this.slides.clear(visible);
        }

        this.resetScrollState();
        if (broadcasting && this.scope.equals("global")) {
            this.context.onDrawModeChanged(visible);
        }

    }

    /**
     * Selects the slide first so that resetScrollState redraws the newly selected slide.
     */
    @Override
    public final void setMode(int slide, boolean ownShape) {
        this.slides.selectSlide(slide, ownShape);
        this.resetScrollState();
    }

    /**
     * Requests garbage collection, drops the current shape, which lets a text pane finish its edit
     * through setCurrentShape, then redraws and resets the scroll layout to 680x438. 438 matches
     * the fixed height pinned by the size getters, and scrollPane must be set.
     */
    private void resetScrollState() {
        System.gc();
        Runtime.getRuntime().gc();
        this.setCurrentShape(null);
        this.redrawAll();
        this.scrollPane.updateLayout(680, 438, new Dimension(this.bufferWidth, this.bufferHeight));
    }

    @Override
    public void setVisibleFlag(boolean visible) {
        this.setBoardVisible(visible);
    }

    /**
     * The scroll pane is moved back to the start and the cached origin synced before the board
     * flag changes, so the next paint is a full redraw rather than a scroll strip; the board flag
     * is the inverse of the argument.
     */
    public final void setInteractive(boolean interactive) {
        if (this.scrollPane != null) {
            this.scrollPane.resetScroll();
            this.getCachedOrigin().setLocation(this.getOrigin());
        }

        this.setBoardVisible(!interactive);
    }

    @Override
    public final void paintContent(Graphics graphics) {
        Rectangle clip;
        // Graphics.getClipBounds returns null when no clip is set, so the whole component bounds
        // are used instead.
        if ((clip = graphics.getClipBounds()) == null) {
            clip = this.getBounds();
        }

        // visibleClip stays in screen coordinates, while clip is shifted by the origin into board
        // coordinates.
        Rectangle visibleClip = new Rectangle(clip);
        Point canvasOrigin = this.getOrigin();
        Point lastOrigin = this.getCachedOrigin();
        clip.x += canvasOrigin.x;
        clip.y += canvasOrigin.y;
        if (!this.repaintFrozen) {
            Dimension size = this.getSize();
            this.resizeBuffers(size);
            GraphicsWrapper bufferGraphics = GraphicsWrapperFactory.createWrapper(this.bufferImage.getGraphics());
            GraphicsWrapper scratchGraphics = GraphicsWrapperFactory.createWrapper(this.scratchImage.getGraphics());
            // Scroll path: the origin moved since the last paint, so only the strip that scrolled
            // into view is redrawn and the old buffer is shifted. Example: the last origin y is
            // 100 and the new one 140, so deltaY is -40; a 40-pixel strip at the bottom is cleared
            // and drawn, and the old buffer is drawn 40 pixels higher over the rest.
            if (this.scrollPane != null && !lastOrigin.equals(canvasOrigin)) {
                this.deltaX = lastOrigin.x - canvasOrigin.x;
                this.deltaY = lastOrigin.y - canvasOrigin.y;
                // A strip spans one axis only when the other delta is 0; if both are non-zero, the
                // clip covers the whole canvas size.
                clip.height = this.deltaY == 0 || this.deltaX != 0 ? size.height : Math.abs(this.deltaY);
                clip.width = this.deltaX == 0 || this.deltaY != 0 ? size.width : Math.abs(this.deltaX);
                clip.x = canvasOrigin.x;
                // A vertical change takes precedence; when both deltas are non-zero the clip
                // covers the whole canvas, which the vertical branch clears in full.
                if (this.deltaY != 0) {
                    if (this.deltaY < 0) {
                        clip.y = canvasOrigin.y + size.height - clip.height;
                        scratchGraphics.clearRect(0, size.height - clip.height, size.width, clip.height);
                    } else {
                        clip.y = canvasOrigin.y;
                        scratchGraphics.clearRect(0, 0, size.width, clip.height);
                    }
                } else if (this.deltaX != 0) {
                    if (this.deltaX < 0) {
                        clip.x = canvasOrigin.x + size.width - clip.width;
                        scratchGraphics.clearRect(size.width - clip.width, 0, clip.width, size.height);
                    } else {
                        clip.x = canvasOrigin.x;
                        scratchGraphics.clearRect(0, 0, clip.width, size.height);
                    }
                }

                // lastOrigin is the cachedOrigin field itself, so this records the new origin for
                // the next paint's comparison.
                lastOrigin.setLocation(canvasOrigin);
                int translateX = -canvasOrigin.x;
                int translateY = -canvasOrigin.y;
                // Shapes are drawn in board coordinates, so the scratch graphics is moved by minus
                // the origin before the strip is drawn.
                scratchGraphics.translate(translateX, translateY);

                try {
                    this.drawShapes(clip, scratchGraphics);
                } catch (Exception e) {
                    ClientLog.getDelegate().println("Exception refreshShapes ", e);
                }

                // Undoes the origin shift and adds the deltas, so the old buffer lands offset by
                // exactly the scroll distance and leaves the fresh strip uncovered.
                scratchGraphics.translate(-translateX + this.deltaX, -translateY + this.deltaY);
                scratchGraphics.drawImage(this.bufferImage, 0, 0, this);
                scratchGraphics.translate(-this.deltaX, -this.deltaY);
                // Copying the scratch image back makes the buffer match the new origin before any
                // in-progress shape is added.
                bufferGraphics.drawImage(this.scratchImage, 0, 0, this);
            } else {
                // Full redraw path: the clip is set in screen coordinates before the translation,
                // then the board-coordinate region is cleared, redrawn and the translation undone.
                bufferGraphics.setClip(visibleClip.x, visibleClip.y, visibleClip.width, visibleClip.height);
                bufferGraphics.translate(-canvasOrigin.x, -canvasOrigin.y);
                bufferGraphics.clearRect(clip.x, clip.y, clip.width, clip.height);
                this.drawShapes(clip, bufferGraphics);
                bufferGraphics.translate(canvasOrigin.x, canvasOrigin.y);
                // The whole buffer is copied into scratch so that the in-progress shapes can be
                // painted over it without touching the buffer.
                scratchGraphics.drawImage(this.bufferImage, 0, 0, this);
            }

            // The current and overlay shapes are painted only into scratch and never into the
            // buffer, so they disappear on the next paint once they are replaced or cleared.
            if (this.currentShape != null || this.overlayShape != null) {
                scratchGraphics.translate(-canvasOrigin.x, -canvasOrigin.y);

                try {
                    if (this.currentShape != null) {
                        this.currentShape.paint(scratchGraphics);
                    }
                } catch (Exception e) {
                    try {
                        ClientLog.getDelegate().println("Exception at DrawCanvas.paint", e);
                    } catch (Exception ignored) {
                    }

                    // A shape that fails to paint is dropped, so it cannot fail again on every
                    // later paint.
                    this.setCurrentShape((Shape2) null);
                }

                try {
                    if (this.overlayShape != null) {
                        this.overlayShape.paint(scratchGraphics);
                    }
                } catch (Exception e) {
                    try {
                        ClientLog.getDelegate().println("Exception at DrawCanvas.paint", e);
                    } catch (Exception ignored) {
                    }

                    this.overlayShape = null;
                }
            }

            // Only the composed scratch image reaches the screen, which avoids flicker while the
            // buffer is being changed.
            graphics.drawImage(this.scratchImage, 0, 0, this);
            bufferGraphics.dispose();
            scratchGraphics.dispose();
        }
    }

    /**
     * The record's value is the command text, its label extra text for text panes, its description
     * the sender and its name the shape id. Special prefixes are checked in order; each builds a
     * shape by name, drops the prefix plus one separator character (e.g. the 11-character
     * "WebFormData" is skipped by substring(12)) and adds the shape as not own. Any other command
     * updates the shape with the record's id in place, or creates and inserts a new one.
     */
    public final void handleMessage(StringRecord record) {
        String command = record.value;
        String text = record.label;
        String sender = record.description;

        try {
            if (command.startsWith("WebFormData")) {
                Shape2 shape;
                ((WebFormShape) (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0))).setNote(command.substring(12));
                this.slides.addShape(shape, false);
            } else if (command.startsWith("WebFormClicked")) {
                Shape2 shape;
                ((WebFormClickedShape) (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0))).setNote(command.substring(15));
                this.slides.addShape(shape, false);
            } else if (command.startsWith("PowerPointShare")) {
                Shape2 shape;
                ((PowerPointShareShape) (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0))).setShareData(command.substring(16));
                this.slides.addShape(shape, false);
            } else if (command.startsWith("PowerPointChanged")) {
                Shape2 shape;
                ((PowerPointChangedEvent) (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0))).parseText(command);
                this.slides.addShape(shape, false);
            } else if (command.startsWith("SwitchToWebForm")) {
                Shape2 shape;
                ((SwitchToWebForm) (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0))).parseText(command);
                this.slides.addShape(shape, false);
            } else if (command.startsWith("SwitchToPowerPoint")) {
                Shape2 shape;
                ((SwitchToPowerPoint) (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0))).parseText(command);
                this.slides.addShape(shape, false);
            } else if (command.startsWith("Clear")) {
                ClearShape clearShape;
                (clearShape = new ClearShape()).parseText(command);
                // A missing sender or a sender of "@" counts as own.
                boolean ownShape = sender == null || sender.equals("@");
                // A clear with no argument changes board visibility; with an argument it selects
                // the slide whose number the argument gives.
                if (clearShape.isArgumentEmpty()) {
                    this.setBoardVisible(ownShape);
                } else {
                    this.setMode(clearShape.getArgumentAsInt(), ownShape);
                }
            } else {
                try {
                    // Looking up the record's id first lets a repeated command update the existing
                    // shape in place instead of adding a duplicate.
                    if (this.slides.findShape(record.name) != null) {
                        this.slides.findShape(record.name).parseText(command);
                        this.repaint();
                    } else {
                        Shape2 shape;
                        (shape = this.createShapeFromName(command, (ImageButton) null, (String) null, 0)).setId(record.name);
                        // Text panes also receive the record's label text; every other shape
                        // parses only the command.
                        if (shape instanceof TextPane) {
                            ((TextPane) shape).parseConfig(command, text);
                        } else {
                            shape.parseText(command);
                        }

                        shape.setCanvas(this);
                        if (shape instanceof SymbolShape) {
                            ((SymbolShape) shape).loadSymbol();
                        }

                        // Same ownership rule as for Clear: only a foreign, non-null sender makes
                        // the inserted shape not own.
                        if (sender != null && !sender.equals("@")) {
                            this.insertShape(shape, false);
                        } else {
                            this.insertShape(shape, true);
                        }
                    }
                } catch (ShapeException e) {
                    System.out.println(" ################ INVALID SHAPE EXCEPTION ########### ");
                    e.printStackTrace();
                }
            }
        } catch (ShapeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps a bare command in a record whose only value is the command; with no sender, any shape
     * it creates counts as own, and with no name the id lookup uses null.
     */
    public final void postCommand(String command) {
        this.handleMessage(new StringRecord((String) null, command, (String) null, (String) null));
    }

    /**
     * With keep set and a text pane being edited, the board copy of lastTextShape is removed, and
     * the canvas refreshed, only when a sync is pending, the current layer has shapes, the ids
     * match and the removal succeeds. In every other case the current shape is committed.
     * pendingSync is cleared either way.
     */
    public final void finishTextEdit(boolean keep) {
        if (keep && this.currentShape instanceof TextPane) {
            if (this.pendingSync && this.slides.getCurrentLayerShapes(false).size() > 0 && this.lastTextShape != null && this.lastTextShape.getId().equals(((TextPane) this.currentShape).getId()) && this.slides.removeShape2(this.lastTextShape)) {
                this.refresh();
            }
        } else {
            this.commitShape();
        }

        this.pendingSync = false;
    }

    /**
     * A null current shape is a no-op; otherwise the shape is added with the connection state as
     * its ownership flag and then released.
     */
    public final void commitShape() {
        if (this.currentShape == null) {
            return;
        }
        this.addShape(this.currentShape, this.isConnected());
        this.setCurrentShape(null);
    }

    /**
     * Adds a shape to the canvas, giving it a generated id when it has none.
     *
     * @param shape    shape to add to the canvas.
     * @param ownShape passed on to the slide board.
     */
    public void addShape(Shape2 shape, boolean ownShape) {
        // A blank id is replaced with a random one before insertion, so a shape always has an id
        // for later lookups such as the one in handleMessage.
        if (Utilities.isBlank(shape.getId())) {
            shape.setId(Utilities.randomId());
        }

        this.insertShape(shape, ownShape);
    }

    /**
     * Adds a shape; the flag passed on is true when the session key is "@".
     *
     * @param shape shape to add to this canvas.
     */
    @Override
    public final void addShape(Shape2 shape) {
        if (this.sessionKey.equals("@")) {
            this.addShape(shape, true);
        } else {
            this.addShape(shape, false);
        }

    }

    /**
     * Null or non-drawable shapes are ignored. The shape goes to the board, is reported to the
     * context only while waiting in global scope, and is then drawn straight into the buffer
     * without a full redraw: share shapes are painted over the whole buffer area, text panes are
     * refreshed unless a redraw is running, and other shapes schedule a repaint.
     */
    public final void insertShape(Shape2 shape, boolean ownShape) {
        if (shape != null && shape.isDrawable()) {
            this.slides.addShape(shape, ownShape);
            if (this.context.getClient().isWaiting() && this.scope.equals("global")) {
                this.context.onShapeEvent((AbstractShape) shape);
            }

            Shape2 added = shape;
            WhiteboardCanvas canvas = this;
            // A buffer is created on demand when none exists yet, so a shape can be added before
            // the first paint.
            if (canvas.bufferImage == null) {
                canvas.resizeToCanvas();
            }

            if (canvas.bufferImage != null) {
                Point canvasOrigin = canvas.getOrigin();
                GraphicsWrapper bufferGraphics;
                (bufferGraphics = GraphicsWrapperFactory.createWrapper(canvas.bufferImage.getGraphics())).translate(-canvasOrigin.x, -canvasOrigin.y);
                if (added instanceof ShareShape) {
                    added.paintClipped(bufferGraphics, new Rectangle(0, 0, canvas.bufferWidth, canvas.bufferHeight));
                } else {
                    if (added instanceof TextPane) {
                        if (!canvas.repainting) {
                            ((TextPane) added).refresh();
                        }
                    } else {
                        bufferGraphics.drawOval(0, 0, 0, 0);
                    }

                    canvas.repaint();
                }

                bufferGraphics.dispose();
            }
        }

    }

    public final Vector getSlideShapes() {
        return this.slides.getAllShapes(false);
    }

    public final void endRepaint() {
        this.repainting = false;
    }

    /**
     * Reports the repainting flag that drawShapes and redrawAll set.
     */
    @Override
    public final boolean isLoaded() {
        return this.repainting;
    }

    /** Records the user who sent the last chat line from this board's work screen. */
    public final void setLastSpeaker(String user) {
        this.lastSpeaker = user;
    }

    public final void setScope(String scope) {
        this.scope = scope;
    }

    public final String getScope() {
        return this.scope;
    }

    /**
     * Writes the board's XML as one line through an auto-flushing writer and then prints the board
     * tree. On any failure an error dialog is shown and nothing more is done, and a failure while
     * closing is ignored.
     */
    public final void saveToFile(File file) {
        PrintWriter writer = null;

        try {
            try {
                (writer = new PrintWriter(new FileOutputStream(file), true)).println(this.slides.toXml());
                this.slides.printTree();
            } catch (Exception e) {
                this.context.getClient().showError("Examplecorp LiveSession - Error", "The Whiteboard can not be saved. Err=" + e.getMessage(), "Please contact Examplecorp Tech Team.");
                e.printStackTrace();
                return;
            }
        } finally {
            try {
                writer.close();
            } catch (Exception ignored) {
            }

        }

    }

    /**
     * Rebuilds a message from its text and context; sender and recipient are copied only when the
     * parsed sender is not "@".
     */
    private static BaseMessage cloneMessage(BaseMessage message) {
        BaseMessage copy;
        if (!(copy = new BaseMessage(message.toString(), message.getContext())).getFrom().equals("@")) {
            copy.setFrom(message.getFrom());
            copy.setTo(message.getTo());
        }

        return copy;
    }

    /**
     * Depth-first pre-order flattening: the shape first, then each child in order. Example: a
     * group G with children A and B yields G, A, B.
     */
    private void collectShapes(Shape2 shape, Vector shapes) {
        shapes.addElement(shape);
        if (shape instanceof ShapeBase) {
            ShapeBase group = (ShapeBase) shape;

            for (int i = 0; group.getChildren() != null && i < group.getChildren().size(); ++i) {
                this.collectShapes((AbstractShape) group.getChildren().elementAt(i), shapes);
            }
        }

    }

    /**
     * Builds a start message, one message per flattened shape and an end message, count+2 in all.
     * Example: two top-level shapes, one a group of two, flatten to 4 shapes, so 6 messages are
     * built and the start text ends in ":6". The count in the start text includes the start and
     * end messages themselves.
     */
    protected final BaseMessage[] buildSyncMessages(Vector shapes) {
        shapes.size();
        Vector allShapes = new Vector();

        for (int i = 0; i < shapes.size(); ++i) {
            this.collectShapes((Shape2) shapes.elementAt(i), allShapes);
        }

        int count = allShapes.size();
        String[] texts = new String[count + 2];
        BaseMessage[] messages = new BaseMessage[count + 2];
        String startText = "StartSync:" + this.ownerId + ":" + this.sessionKey + ":" + (count + 2);
        BaseMessage startMessage = new BaseMessage(startText, (ResourceMarker) null);
        messages[0] = startMessage;
        texts[0] = cloneMessage(startMessage).toString();

        for (int i = 0; i < count; ++i) {
            Shape2 shape = (Shape2) allShapes.elementAt(i);
            BaseMessage shapeMessage = new BaseMessage(Utilities.buildProtocolMessage(shape.getId(), this.ownerId, this.sessionKey, shape.toString()).toString(), (ResourceMarker) null);
            messages[i + 1] = shapeMessage;
            texts[i + 1] = cloneMessage(shapeMessage).toString();
        }

        String endText = "EndSync:" + this.ownerId + ":" + this.sessionKey;
        BaseMessage endMessage = new BaseMessage(endText, (ResourceMarker) null);
        messages[count + 1] = endMessage;
        texts[count + 1] = cloneMessage(endMessage).toString();
        return messages;
    }

    /**
     * Returns null when the file cannot be opened or parsed; the error is logged rather than
     * thrown. On success the board content is also replaced through parseShapes.
     */
    public Vector loadFromFile(File file) {
        Vector shapes = null;
        BufferedReader reader = null;

        try {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                shapes = this.parseShapes(reader);
            } catch (Exception e) {
                ClientLog.getDelegate().println("Error", e);
                return shapes;
            }
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }

        }

        return shapes;
    }

    /**
     * Existing board content is cleared first, the new shapes are added, the first slide is
     * selected and the scroll area is recalculated for it.
     */
    public final void setShapes(Vector shapes, boolean ownShapes) {
        if (this.slides != null) {
            this.slides.clear(true);
        }

        this.slides.addShapes(shapes, ownShapes);
        this.slides.selectFirstSlide();
        this.updateScrollBounds();
    }

    /**
     * Reads the first line to choose a loader, loads every shape into a fresh root tied to this
     * canvas, and replaces the board with the result. An empty input makes the first line null,
     * and the resulting exception reaches the callers' generic catch.
     */
    private Vector parseShapes(BufferedReader reader) throws ShapeException, IOException {
        String firstLine = reader.readLine();
        RootShape root;
        (root = new RootShape()).setCanvas(this);
        // The loader registry is initialised before any loader is constructed.
        ShapeLoaders.init();
        // the first line picks the loader: XML, versioned list, or a list whose first line is already data
        Vector shapes = (firstLine.startsWith("<?xml") ? new XmlShapeLoader(this, root)
                : firstLine.startsWith("Version") ? new ShapeListLoader(this, root, (String) null)
                : new ShapeListLoader(this, root, firstLine)).load(reader);
        boolean ownShapes = false;
        // Shapes loaded in global scope are marked as own; any other scope marks them as not own.
        if (this.scope.equals("global")) {
            ownShapes = true;
        }

        this.setShapes(shapes, ownShapes);
        return shapes;
    }

    /**
     * Only the URL and the display name are used; the flag and the name parameters are not read.
     */
    public Vector loadFromUrl(URL url, boolean unused, String name, String displayName) throws IOException {
        return this.loadUrl(url, displayName, new NoUpgradeListener());
    }

    /**
     * I/O errors are shown to the user and rethrown with the display name, or the URL when none is
     * given; other exceptions are logged and null is returned. The listener's onAccept runs in
     * every case through finally, including after an error.
     */
    public final Vector loadUrl(URL url, String displayName, UpgradeListener listener) throws IOException {
        Vector shapes = null;

        try {
            ClientLog.initFromContext(this.context.getClient());
            shapes = this.parseShapes(new BufferedReader(NetImageUtils.openReader(url)));
            this.slides.selectFirstSlide();
        } catch (IOException e) {
            this.context.showErrorMessage("Error while loading " + url.toString());
            String source = displayName == null ? url.toString() : displayName;
            throw new IOException(source + " Reason:" + e.getMessage());
        } catch (Exception e) {
            ClientLog.getDelegate().println("Error", e);
            return shapes;
        } finally {
            listener.onAccept();
        }

        return shapes;
    }

    /**
     * Sets the viewport line height and redraws; errors are printed instead of thrown.
     * initDefaults starts it at 24.
     */
    public final void setZoom(int lineHeight) {
        try {
            if (this.viewport == null) {
                this.viewport = new CursorKeyAdapter(this);
            }

            this.viewport.setLineHeight(lineHeight);
            this.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final IndexProvider getRenderer() {
        if (this.viewport == null) {
            this.viewport = new CursorKeyAdapter(this);
        }

        return this.viewport;
    }

    public final void setScrollPane(SyncScrollPanel scrollPane) {
        this.scrollPane = scrollPane;
    }

    public final SyncScrollPanel getScrollPane() {
        return this.scrollPane;
    }

    public final boolean isFrozen() {
        return this.repaintFrozen;
    }

    public final void setScrollMode(int value) {
        this.scrollPane.setVerticalValue(value);
    }

    public final int getViewportX() {
        return this.viewportX;
    }

    public final int getViewportY() {
        return this.viewportY;
    }

    /**
     * Searches the board with a null type argument and the connection state.
     */
    public final Shape2 shapeAt(int x, int y) {
        return this.slides.findShapeAt((String) null, x, y, this.isConnected());
    }

    /**
     * Looks up an existing "Text" shape at the point rather than building one; any lookup
     * exception is swallowed and null returned.
     */
    protected final Shape2 createTextShape(int x, int y) {
        Shape2 shape = null;

        try {
            shape = this.slides.findShapeAt("Text", x, y, this.isConnected());
        } catch (Exception ignored) {
        }

        return shape;
    }

    public final Shape2 getCurrentShape() {
        return this.currentShape;
    }

    public void unsupportedStepBreak() {
        throw new IllegalStateException("Step Break can not be used");
    }

    public void unsupportedSlideBreak() {
        throw new IllegalStateException("Slide Break can not be used");
    }

    /**
     * Shapes built here take the current pen color, fill flag and font, layer 0 and this canvas.
     * createShapeFromName below applies none of these, so shapes built from commands get their
     * attributes only from parsing.
     */
    protected Shape2 createShape(int type, ImageButton tool, String text, int flags) {
        AbstractShape shape;
        (shape = (AbstractShape) ShapeFactory.createShape(this, type, text, flags)).setColor(this.penColor);
        shape.setFilled(this.filled);
        shape.setFont(this.font);
        shape.setLayer(0);
        shape.setCanvas(this);
        return shape;
    }

    protected Shape2 createShapeFromName(String name, ImageButton tool, String text, int flags) {
        return ShapeFactory.createShapeFromName(this, name, text, flags);
    }

    /**
     * Moves the board forward, then goes to the resulting slide and layer without broadcasting;
     * gotoSlide also commits any shape in progress.
     */
    public final void nextStep() {
        this.slides.nextSlide();
        this.gotoSlide(this.slides.getSlideIndex(), this.slides.getLayerIndex());
    }

    public final void previousStep() {
        this.slides.previousSlide();
        this.gotoSlide(this.slides.getSlideIndex(), this.slides.getLayerIndex());
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * The toolbar panel is read once and cached for the rest of the canvas's life.
     */
    protected final CursorProvider getCursorCache() {
        if (this.toolCursors == null) {
            this.toolCursors = this.context.getClient().getToolbar().getPanel();
        }

        return this.toolCursors;
    }

    /**
     * Drawing needs both the context's state mode 8 and this component being enabled.
     */
    public final boolean isDrawingAllowed() {
        boolean allowed = true;
        if (!this.context.hasStateMode8() || !this.isEnabled()) {
            allowed = false;
        }

        return allowed;
    }

    /**
     * Displays a warning that drawing is not allowed while in WebShare mode.
     */
    public final void showWebShareWarning() {
        // The message is the same in both layouts; only the hint differs, depending on whether the
        // context uses the wide layout.
        String message;
        String hint;
        if (this.context.isWideLayout()) {
            message = "Warning! You are in WebShare Mode, while you are in WebShare Mode you can not draw on the whiteboard.";
            hint = "Please ask your tutor to copy this WebShare to the whiteboard and start drawing.";
        } else {
            message = "Warning! You are in WebShare Mode, while you are in WebShare Mode you can not draw on the whiteboard.";
            hint = "Please click on the Markup Tool button on your top navigation bar to copy this WebShare to the whiteboard and start drawing.";
        }

        (new MessageDialog(this.context.getClient(), "LiveSession Warning", message, hint, true, 4)).display();
    }

    /**
     * Text is replaced only while a text shape is selected, but a repaint is scheduled either way.
     */
    public final void updateTextShape(String text, String style) {
        if (this.isTextShapeSelected()) {
            ((TextPane) this.currentShape).replaceText(text, style);
        }

        this.repaint();
    }

    /**
     * Selection is decided by the shape's type string "Text", not by its class.
     */
    public final boolean isTextShapeSelected() {
        return this.currentShape != null && this.currentShape.getType().equals("Text");
    }

    /**
     * Builds a type-39 factory shape at the text pane's x and at its y less the caret position,
     * configures it with the text, size and pen color, attaches a mouse-press task tied to the
     * text pane, and adds it through addShape(Shape2). It does nothing when no text shape is
     * selected.
     */
    public final void insertText(String text, int size) {
        if (this.isTextShapeSelected()) {
            TextPane textPane;
            int x = (textPane = (TextPane) this.currentShape).getX();
            int y = textPane.getY() - textPane.getCaretPosition();
            LaTeXShape formula;
            (formula = (LaTeXShape) ShapeFactory.createShape(this, 39, "", 0)).moveTo(x, y);
            formula.configure(text, size, this.penColor);
            formula.addAction(new MousePressTask(this, x, formula, textPane));

            try {
                this.addShape(formula);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.repaint();
        }
    }

    public Vector loadFromUrlDefault(URL url, String name, String displayName) throws IOException {
        Vector shapes = this.loadFromUrl(url, false, name, displayName);
        return shapes;
    }

    public void updateCursor() {
        this.setCursor(this.getCursorCache().getCursorFor(this.cursorType));
    }

    /**
     * Origin = board origin + scroll values, and the scroll values are also stored in viewportX/Y.
     * Example: board origin (0, 200) and scroll values (30, 50) give (30, 250).
     */
    protected final Point getOrigin() {
        if (this.origin == null) {
            this.origin = new Point(0, 0);
        }

        int x = 0;
        int y = 0;
        if (this.slides != null) {
            x = this.slides.getOrigin().x;
            y = this.slides.getOrigin().y;
        }

        this.viewportX = this.scrollPane.getHorizontalValue();
        this.viewportY = this.scrollPane.getVerticalValue();
        x += this.viewportX;
        y += this.viewportY;
        this.origin.setLocation(x, y);
        return this.origin;
    }

    /**
     * Created once from a copy of the origin when one exists, otherwise at (0, 0); later updates
     * go through setLocation.
     */
    private Point getCachedOrigin() {
        if (this.cachedOrigin == null) {
            if (this.origin != null) {
                this.cachedOrigin = new Point(this.origin);
            } else {
                this.cachedOrigin = new Point();
            }
        }

        return this.cachedOrigin;
    }

    /**
     * The scroll size comes from the board size. An empty board shown beside a web view takes the
     * web view's height less the origin y, falling back to the buffer height when that is
     * negative, and at least the web view's width. The height is then raised to at least the
     * buffer height. Example: board 0x0, web view 900x1200, origin y 100 and buffer height 438
     * give 900x1100.
     */
    public final void updateScrollBounds() {
        Dimension slideSize;
        int height = (slideSize = this.slides.getSize()).height;
        int width = slideSize.width;
        if (height == 0 && this.context.getWebView() != null) {
            Dimension webSize;
            int webHeight = (webSize = this.context.getWebView().getSize()).height;
            int webWidth = webSize.width;
            if (webHeight != 0) {
                height = webHeight - this.getOrigin().y;
            }

            if (height < 0) {
                height = this.bufferHeight;
            }

            if (width < webWidth) {
                width = webWidth;
            }
        }

        if (height < this.bufferHeight) {
            height = this.bufferHeight;
        }

        // The layout is pushed only for a positive height; the cached origin is synced either way,
        // so the next paint is a full redraw.
        if (height > 0) {
            this.context.canvasPanel.updateLayout(width, height, new Dimension(this.bufferWidth, this.bufferHeight));
        }

        this.getCachedOrigin().setLocation(this.getOrigin());
        this.context.getClient().refreshLayout();
    }

    public final ShapeBoard getSlides() {
        return this.slides;
    }

    @Override
    public final int getOffsetX() {
        return this.bufferHeight;
    }

    @Override
    public final int getOffsetY() {
        return this.bufferWidth;
    }

    public void gotoSlide(int slide, int step) {
        this.scrollTo(slide, step, false);
    }

    /**
     * A shape in progress is committed first, so it lands on the layer that was active before the
     * switch. With broadcasting, a command such as "ShapesPlayer:<owner>:<key>:Slide:2:Step:0" is
     * sent before the scroll area is recalculated and a repaint scheduled.
     */
    @Override
    public final void scrollTo(int slide, int step, boolean broadcast) {
        if (this.currentShape != null) {
            this.addShape(this.currentShape);
            this.setCurrentShape((Shape2) null);
        }

        this.slides.selectLayer(slide, step);
        if (broadcast) {
            String[] parts = new String[]{"ShapesPlayer", this.ownerId, this.sessionKey, "Slide", String.valueOf(slide), "Step", String.valueOf(step)};
            String command = Utilities.join(parts, ":").toString();
            this.context.getClient().sendCommand(command);
        }

        this.updateScrollBounds();
        this.repaint();
    }

    /**
     * Inserts a new slide and moves to it without broadcasting.
     */
    public void nextSlide() {
        this.setReadOnly(false);
    }

    /**
     * Inserts a slide at the board's current position. When broadcasting, one command ending in
     * ":1" is sent here and scrollTo then sends the plain slide command as well, so two commands
     * go out.
     */
    @Override
    public final void setReadOnly(boolean broadcast) {
        this.slides.insertSlide();
        if (broadcast) {
            String command = Utilities.join(new String[]{"ShapesPlayer", this.ownerId, this.sessionKey, "Slide", String.valueOf(this.slides.getSlideIndex()), "Step", String.valueOf(this.slides.getLayerIndex()), "1"}, ":").toString();
            this.context.getClient().sendCommand(command);
        }

        this.scrollTo(this.slides.getSlideIndex(), this.slides.getLayerIndex(), broadcast);
    }

    /**
     * The board is refreshed with the flag, and both the overlay and the current shape are dropped
     * so that nothing in progress survives the clear.
     */
    public final void clearSlide(boolean all) {
        this.slides.refresh(all);
        this.overlayShape = null;
        this.setCurrentShape((Shape2) null);
    }

    protected void onCursorAction(int command) {
    }

    /**
     * The action command is parsed as integer bit flags. Event id 1 forwards them to
     * onCursorAction; id 2 sets mode 0 when bit 4 is set, otherwise mode 1 when bit 8 is set.
     * Example: "12" has both bits and gives mode 0, because bit 4 is checked first. A non-numeric
     * command throws NumberFormatException, which is not caught here.
     */
    @Override
    public final void onScreenAction(ScreenActionEvent event) {
        try {
            // keeps the ShapeException handler reachable
            if (false) {
                throw (ShapeException) null;
            }
            int id = event.getID();
            int command = Integer.parseInt(event.getActionCommand());
            switch (id) {
                case 1:
                    this.onCursorAction(command);
                    return;
                case 2:
                    WhiteboardCanvas canvas = this;
                    if ((command & 4) != 0) {
                        canvas.mode = 0;
                        canvas.updateCursor();
                        return;
                    }

                    if ((command & 8) != 0) {
                        canvas.mode = 1;
                        canvas.updateCursor();
                    }
                    break;
                default:
                    break;
            }
        } catch (ShapeException e) {
            e.printStackTrace();
        }

    }

    public final void printDebugInfo() {
        System.out.println(" Freeze repaint  " + this.repaintFrozen);
        System.out.println(" DrawCanvas Log For " + this.sessionKey);
        if (this.bufferImage != null) {
            System.out.println(" Dblbuffer dimension " + this.bufferImage.toString());
        }

        if (this.slides != null) {
            this.slides.printTree();
            System.out.println(" Slides Information ");
            System.out.println(" Current Slide Size " + this.slides.getSize());
            System.out.println(" Current Slide " + this.slides.getCurrentSlide());
            System.out.println(" Slide Starting Point " + this.slides.getOrigin());
        }

        System.out.println(" Canvas Origin Point " + this.getOrigin());
        System.out.println(" Memory Usages ");
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        System.out.println(" Total Memory : " + totalMemory);
        System.out.println(" Free Memory : " + freeMemory);
        // Used memory as a percentage of the heap; e.g. 200 total and 50 free give 75.0.
        double usage = (double) (totalMemory - freeMemory) / (double) totalMemory * 100.0;
        System.out.println(" Usage : " + usage);
    }

    /**
     * Clears the board and discards the buffer image, then rebuilds both buffers at the current
     * size, because a null buffer always passes ensureBufferSize's rebuild check.
     */
    public final void resetBuffer() {
        try {
            if (this.slides != null) {
                this.slides.clear();
            }

            if (this.bufferImage != null) {
                this.bufferImage.flush();
                this.bufferImage = null;
            }

            this.resizeToCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The preferred and maximum heights are pinned to 438, and the minimum height is capped at
     * 438, matching the 680x438 layout set by resetScrollState.
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension size;
        if ((size = super.getPreferredSize()).height != 438) {
            size.height = 438;
        }

        return size;
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension size;
        if ((size = super.getMinimumSize()).height > 438) {
            size.height = 438;
        }

        return size;
    }

    @Override
    public Dimension getMaximumSize() {
        Dimension size;
        if ((size = super.getMaximumSize()).height != 438) {
            size.height = 438;
        }

        return size;
    }

    /**
     * A text pane being replaced by a different shape, including null, is updated before it is
     * released; a new text pane gets drawListener attached each time it is set.
     */
    final void setCurrentShape(Shape2 shape) {
        if (this.currentShape != null && this.currentShape != shape && this.currentShape instanceof TextPane) {
            ((TextPane) this.currentShape).update();
        }

        if (shape != null && shape instanceof TextPane) {
            ((TextPane) shape).addListener(this.drawListener);
        }

        this.currentShape = shape;
    }

    final Shape2 getCurrentShapeField() {
        return this.currentShape;
    }

    /**
     * Returns the assigned shape so the call can be used inside an expression.
     */
    protected final Shape2 setTransientShape(Shape2 shape) {
        return this.transientShape = shape;
    }

    protected final Shape2 getTransientShape() {
        return this.transientShape;
    }

    /**
     * lock only sets the flag, while setLocked can also clear it.
     */
    public final void lock() {
        this.locked = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    @Override
    public final EditorContext getState() {
        return this.context.getAudioPlayer();
    }

    /**
     * One renderer is created lazily and shared by every canvas through the static field.
     */
    @Override
    public final ShapeVisitor getCanvas() {
        if (defaultFactory == null) {
            defaultFactory = new XorRenderer();
        }

        return defaultFactory;
    }

    @Override
    public final TimestampedLogger getClientLog() {
        if (this.graphicsDevice == null) {
            this.graphicsDevice = ClientLog.getDelegate();
        }

        return this.graphicsDevice;
    }

    /**
     * Builds a new object on each call from a ScaleFactors created with byte 0, so callers do not
     * share an instance.
     */
    @Override
    public final NetImageUtils getPrefs() {
        ScaleFactors factors = new ScaleFactors((byte) 0);
        new ScaleFactors((byte) 0);
        return new NetImageUtils(factors);
    }

    /**
     * Shared by all instances; filled on the first getCanvas call.
     */
    private static ShapeVisitor defaultFactory;
}
