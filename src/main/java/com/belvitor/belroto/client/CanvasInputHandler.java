/*
 * Turns keyboard, mouse, wheel, focus and drag-and-drop input on a WhiteboardCanvas into shape
 * edits on that canvas. A press commits the previous shape and creates a new one anchored at the
 * snapped press point. Drags reshape it from that anchor, and the release commits it unless it is
 * a TextPane, which stays current so key events can edit it. Key, focus and paste handlers act on
 * the canvas's current and transient shapes, and images from the clipboard or a drop both go
 * through pasteImage. All edit state lives in canvas fields (anchor, press point, loading,
 * overlay, viewport, pendingSync), so the anchor is only valid when events arrive as press, drag,
 * release.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.shapes.Graphics2;
import com.belvitor.belroto.shapes.ImageShape;
import com.belvitor.belroto.shapes.PointLimitException;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.Spline;
import com.belvitor.belroto.shapes.impl.GraphicsWrapperFactory;
import com.belvitor.belroto.utils.clipboard.DropUtil;
import com.belvitor.belroto.utils.clipboard.DropException;
import com.belvitor.belroto.utils.text.LayoutPointListener;
import com.belvitor.belroto.utils.text.TextPane;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Context-sensitive interpretation of mouse and keyboard input.
 */
class CanvasInputHandler extends KeyAdapter
    implements FocusListener, MouseListener, MouseMotionListener,MouseWheelListener
{
    /**
     * The canvas whose fields hold every piece of edit state; each handler reads and writes them
     * directly.
     */
    private final WhiteboardCanvas diagram;
    private DiagramDropListener dropListener;

    CanvasInputHandler(WhiteboardCanvas diagram)
    {
        this.diagram = diagram;
        this.dropListener = new DiagramDropListener(this);
        // Registers the canvas as an active drop target for copy or move drags, so
        // DiagramDropListener can turn dropped images into shapes.
        new DropTarget(diagram, DnDConstants.ACTION_COPY_OR_MOVE, dropListener, true);
    }

    //
    //  KEYBOARD LISTENER METHODS
    //

    @Override
    public final void keyPressed(KeyEvent e)
    {
        // A disabled canvas ignores keys entirely, including paste, Enter and Delete.
        if(!diagram.isEnabled())
        {
            return;
        }

         try
        {
            // Scroll origin of the canvas; shape bounds are in diagram coordinates, and
            // subtracting it gives the component-relative region to repaint.
            Point p = diagram.getOrigin();

            //creates a keylistener for moving cursor with arrow keys
            if(diagram.viewport == null)
                diagram.viewport = new CursorKeyAdapter(this.diagram);
            Shape2 cs = diagram.getCurrentShapeField();

            // A TextPane being edited gets the key first; pendingSync marks it as changed so
            // commitEdit adds it when focus is lost.
            if(cs!=null && cs instanceof TextPane)
            {
                diagram.pendingSync = true;
                TextPane ti = (TextPane)cs;
                // Bounds are cloned before the key is applied, so the repaint below covers both
                // the old and the new extent and a shrinking text still has its old area redrawn.
                Rectangle r = (Rectangle)cs.getSelectionBounds().clone();
                ti.addListener(diagram.drawListener);
                ti.keyPressed(e);
                if(e.isConsumed())
                {
                    // The viewport cursor is moved to the TextPane's position so arrow-key
                    // handling stays in step with the text.
                    diagram.viewport.setCursorX(ti.getX());
                    diagram.viewport.setCursorY(ti.getY());

                    Rectangle s = (Rectangle)cs.getSelectionBounds().clone();
                    if(r != null)
                        s.add(r);
                    // With origin (100,50) and union bounds (120,80,40,20), this repaints
                    // (20,30,40,20) in component coordinates.
                    diagram.repaint(s.x-p.x, s.y-p.y, s.width, s.height);
                    return;
                }
            }
            // Keys the TextPane did not consume go to the viewport; a key it consumes ends
            // handling here and never reaches paste, Enter or Delete.
            diagram.viewport.keyPressed(e);
            if (e.isConsumed())
            {
            	if(e.getKeyCode() == KeyEvent.VK_TAB)
            		e.consume();
            	return;
            }


            if(e.isControlDown())
            {
                switch(e.getKeyCode())
                {
                    case KeyEvent.VK_V:
                    case 22:
                    {
                        try
                        {
                        	// paste from clipboard
                            Shape2 currentShape = cs;
                            CanvasInputHandler owner = this;

                            Clipboard system =
                                Toolkit.getDefaultToolkit().getSystemClipboard();
                            // An empty clipboard ends handling without creating anything.
                            Transferable contents = system.getContents(owner);

                            if(contents==null)
                            {
                                return;
                            }

                            // DropUtil converts the clipboard contents; a null result adds
                            // nothing, an Image is pasted, and any other type throws
                            // DropException, which the catch below prints.
                            Object o = DropUtil.getInstance().getData(contents);

                            if(o!=null)
                            {
                                if(o instanceof Image)
                                {
                                    // Without a current shape the image goes to (0,0); otherwise
                                    // to the bottom-right corner of its hit box, e.g. hit box
                                    // (10,20,30,40) gives (40,60).
                                    int x = 0, y=0;
                                    //place the image next to the current shape
                                    if(currentShape!=null)
                                    {
                                        Rectangle r = currentShape.getHitBox();
                                        x=r.x+r.width;
                                        y=r.y+r.height;
                                    }

				    Point loc =new Point(x ,y);

                                    pasteImage(owner.diagram, loc, (Image) o);

                                } else
                                    throw new DropException(
                                        "Unsupported Type");
                            }
                        }
                        catch(Exception o)
                        {
                            o.printStackTrace();
                        }
                        // The paste case returns whether or not it pasted, so it never falls
                        // through to the Enter and Delete handling; other Ctrl keys do.
                        return;
                    }
                    default:
                        break;
                }
            }

            // The transient shape is the one Enter skips when committing and deselects, and the
            // only one Delete acts on.
            Shape2 ts = diagram.getTransientShape();
            switch(e.getKeyCode())
            {
                case KeyEvent.VK_ENTER:
                    if(cs!=null)
                    {
                        // The current shape is added to the drawing unless it is the transient
                        // shape; the session key "@" selects the locked variant.
                        if(cs!=ts)
                        {
                    		if(diagram.getSessionKey().equals("@")){
                                //Draw locked shapes
                    			diagram.addShape(cs,true);
                    		}else{
                                //Draw unlocked shapes
                    			 diagram.addShape(cs,false);
                    		}
                        }

                        // After a Text shape is committed, a copy of the pane becomes the new
                        // current shape so typing continues in a fresh pane with the drawListener
                        // attached; the repaint covers both panes' bounds.
                        if ("Text".equals(cs.getType()))
                        {
                            TextPane ti = (TextPane)cs;
                            ti.refresh();

                            diagram.setCurrentShape(ti.copy());
                            cs = diagram.getCurrentShape();
                            TextPane ti2 = (TextPane)cs;
                            ti2.addListener(diagram.drawListener);
                            ti2.addListener(diagram.drawListener);

                            diagram.viewport.setCursorX(ti2.getX());
                            diagram.viewport.setCursorY(ti2.getY());

                            Rectangle r =
                                new Rectangle(ti.getSelectionBounds()).union(
                                    cs.getSelectionBounds());
                            if(ts!=null)
                            {
                                ts.setSelected(false);
                                diagram.setTransientShape(null);
                            }

                            // A zero-width region is widened to 3 so the repaint still covers a
                            // visible strip.
                            if(r.width==0)
                                r.width=3;
                            diagram.repaint(r.x - p.x, r.y - p.y, r.width, r.height);
                        } else
                        {
                            // A non-text shape stops being current once committed, so later keys
                            // don't edit it.
                            diagram.setCurrentShape(null);
			}
                        e.consume();
                    }
                    break;
                case KeyEvent.VK_DELETE:

                    // A locked transient shape is only repainted; an unlocked one is removed only
                    // when the confirmation dialog returns result 4.
                    if(ts != null)
                    {
                        if( !ts.isLocked())
                        {
                            MessageDialog confirm = new MessageDialog(diagram.getContext().getClient(), "LearnLink Board",  "Are you sure you want to delete "+"the Selected shape? ", "", true, 0x00000008);
                            confirm.display();
                            if(confirm.getResult() == 4)
                            {
                                diagram.slides.removeShape2(ts);
                                Rectangle r = ts.getSelectionBounds();
                                diagram.repaint(r.x - p.x, r.y - p.y, r.width, r.height);
                            }       
                        }else
                         {
                            Rectangle r = ts.getSelectionBounds();
                             diagram.repaint(r.x - p.x, r.y - p.y, r.width, r.height);
                        }
                        // Consumed in both branches, so Delete goes no further once a transient
                        // shape exists.
                        e.consume();
                    }
                    break;
                default:
                    break;
            }
        }
        catch(Exception ex)
        {
            // Any failure is printed and logged rather than thrown back to the AWT event thread.
            ex.printStackTrace();
            ClientLog.getDelegate().println("Error", ex);
        }
    }

    @Override
    public void keyTyped(KeyEvent keyevent)
    {
        //if the Board is not selected then return
        if(!diagram.isEnabled())
            return;

        // An already consumed typed event is ignored.
        if(keyevent.isConsumed())
            return;

        Point p = diagram.getOrigin();
        Shape2 cs = diagram.getCurrentShapeField();
        if(cs!=null && cs instanceof TextPane)
        {
        	TextPane ti = (TextPane) diagram.getCurrentShapeField();
            // Same before-and-after bounds union as keyPressed, so text that grows or shrinks is
            // fully redrawn.
            Rectangle r = (Rectangle)diagram.getCurrentShapeField().getSelectionBounds().clone();

            ti.keyTyped(keyevent);
            diagram.viewport.setCursorX(ti.getX());
            diagram.viewport.setCursorY(ti.getY());

            Rectangle s = (Rectangle)diagram.getCurrentShapeField().getSelectionBounds().clone();
            if(r != null)
                s.add(r);
            diagram.repaint(s.x-p.x, s.y-p.y, s.width, s.height);
            if(keyevent.isConsumed())
                return;
        }
    }

    //
    //  MOUSE LISTENER METHODS
    //

    @Override
    public void mouseDragged(MouseEvent e)
    {
        try
        {
            Point p = diagram.getOrigin();
            int realX = e.getX();
            int realY = e.getY();
            // Event coordinates are component-relative; adding the origin gives diagram
            // coordinates, e.g. origin (100,50) and event (30,40) give (130,90).
            int x = realX + p.x;
            int y = realY + p.y;
  		    Shape2 cs = diagram.getCurrentShapeField();
           
            // Only non-text shapes are reshaped by dragging, and not while an overlay shape
            // follows the mouse.
            if(cs!=null && ! ("Text".equalsIgnoreCase(cs.getType())) && diagram.overlayShape==null)
            {
                // With a graphics wrapper the shape draws its own drag feedback onto the canvas
                // graphics, translated back by the origin; otherwise its bounds are set and the
                // union of old and new bounds is repainted.
                if(GraphicsWrapperFactory.isSupported())
                {
                    Graphics2 gg = GraphicsWrapperFactory.createWrapper(diagram.getGraphics());
                    gg.translate(-p.x, -p.y);
                    // The anchor unusedCounterC/D was stored by mousePressed; only the moving
                    // corner is snapped to the grid here.
                    dragShape(cs, diagram.unusedCounterC, diagram.unusedCounterD, diagram.snapToGrid(x), diagram.snapToGrid(y), gg, e);

                    // The wrapper comes from getGraphics, so it is disposed right after drawing.
                    gg.dispose();
                } else
                {
                    Rectangle r = cs.getSelectionBounds();
                    dragShape(cs, diagram.unusedCounterC, diagram.unusedCounterD, diagram.snapToGrid(x), diagram.snapToGrid(y), null, e);
                    r = cs.getSelectionBounds().union(r);
                    r.x-=p.x;
                    r.y-=p.y;
                    diagram.repaint(r.x, r.y, r.width, r.height);
                }
            }

        e.consume();
        }
        //report the error to the log
        catch(Exception exc)
        {
            ClientLog.getDelegate().println("Error", exc);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        try
        {
            int realX = e.getX();
            int realY = e.getY();
			// Skipped while loading is set; mousePressed sets it and mouseReleased clears it.
			if(!diagram.loading)
            {
                if(diagram.overlayShape != null)
                {
                    Point p = diagram.getOrigin();
                    int x = realX + p.x;
                    int y = realY + p.y;
                    Rectangle r = diagram.overlayShape.getSelectionBounds();
                    // The overlay shape tracks the pointer in diagram coordinates, and its old and
                    // new bounds are repainted together so no trail is left.
                    diagram.overlayShape.moveTo(x, y);
                    updateShape(diagram.overlayShape, e);
                    r = diagram.overlayShape.getSelectionBounds().union(r);
                    r.x-=p.x;
                    r.y-=p.y;
                    diagram.repaint(r.x, r.y, r.width, r.height);
                }
            }
        }
        //report the error to the log
        catch(Exception ex)
        {
            ClientLog.getDelegate().println("Error", ex);
        }
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
    }

    @Override
    public void mouseEntered(MouseEvent mouseevent)
    {
        // update the cursor icon when the mouse enters the canvas
        diagram.updateCursor();		
    }

    @Override
    public void mouseExited(MouseEvent mouseevent)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        try
        {
            Point p = diagram.getOrigin();
            int realX = e.getX();
            int realY = e.getY();
            int x = realX + p.x;
            int y = realY + p.y;
            // The unadjusted press point is kept so mouseReleased can tell a click at the same
            // point from a drag.
            diagram.lastSlide = x;
            diagram.lastStep = y;
            WhiteboardCanvas d = diagram;
			// In cursorType 2 the viewport may move the point according to the modifier keys.
			if(diagram.overlayShape == null && diagram.cursorType == 2 )
            {
                if(diagram.viewport == null)
                    diagram.viewport = new CursorKeyAdapter(d);

                Point pt = diagram.viewport.positionFor(e.getModifiers(), x, y);
                x = pt.x;
                y = pt.y;
            }

            diagram.requestFocus();
		    diagram.pendingSync = true;

            //first commit the current shape
            diagram.loading =true;
            // loading stays set until mouseReleased, and the previous shape is committed before
            // setCurrentShape below replaces it.
            diagram.commitShape();

            // Without an overlay a new shape for the cursor type and selected tool is created at
            // this press; with one, the press only switches cursorType 8 back to the previous
            // type.
            if(d.overlayShape==null)
            {
                //create first position shape
                diagram.setCurrentShape(diagram.createShape(diagram.cursorType,diagram.selectedTool,diagram.syncPrefix,diagram.shapeCounter));
			
			    Point snapPt = new Point(x, y);
			    Shape2 prevShape = diagram.spareShape;
			    diagram.getCurrentShapeField();

			    //snap the start point against the previously stored shape
			    snapPt = diagram.snapPoint(snapPt,prevShape);

				// The snapped start becomes the anchor unusedCounterC/D read by mouseDragged and
				// mouseReleased; dragging to the anchor itself gives the shape zero size.
				x = diagram.unusedCounterC = snapPt.x;
			    y = diagram.unusedCounterD = snapPt.y;

                //update the shape drawing with first position shape
                dragShape(diagram.getCurrentShape(),diagram.unusedCounterC,diagram.unusedCounterD,
                            diagram.unusedCounterC, diagram.unusedCounterD,null, e);

                // In cursorType 2 the new shape is cast to TextPane and gets the drawListener.
                if(diagram.cursorType == 2)
		 {
                    if(diagram.viewport == null)
                	diagram.viewport = new CursorKeyAdapter(d);
                 ((TextPane)diagram.getCurrentShapeField()).addListener(diagram.drawListener);
                }

                //update canvas
                diagram.repaint();

                //store the shape
                diagram.spareShape = diagram.getCurrentShapeField();

            }
            else
            {
                if (diagram.cursorType==8)
		{
                    diagram.cursorType = diagram.previousCursorType;
                    diagram.updateCursor();
                }
            }
        }catch(Exception ex)
        {
            ClientLog.getDelegate().println("Error", ex);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        try
        {
            Point p = diagram.getOrigin();
            int realX = e.getX();
            int realY = e.getY();
            int x = realX + p.x;
            int y = realY + p.y;
		    WhiteboardCanvas d = diagram;
            // A release at exactly the press point is a click; outside cursorType 2 it switches to
            // that type and starts a text shape at the snapped point, the same way mousePressed
            // starts a shape.
            if(diagram.lastSlide == x && diagram.lastStep ==y )
            {
                if(diagram.cursorType!=2 )
                {
                    diagram.cursorType=2;
                    diagram.setCurrentShape(diagram.createShape(diagram.cursorType,diagram.selectedTool,diagram.syncPrefix,diagram.shapeCounter));

                    Point snapPt = new Point(x, y);
                    Shape2 prevShape = diagram.spareShape;
                    diagram.getCurrentShapeField();

			        //snap the start point against the previously stored shape
			        snapPt = diagram.snapPoint(snapPt,prevShape);

                    x = diagram.unusedCounterC = snapPt.x;
                    y = diagram.unusedCounterD = snapPt.y;

                     // update the shape with the initial two points
                    diagram.getCurrentShapeField().setBoundsFromCorners(diagram.unusedCounterC, diagram.unusedCounterD, diagram.unusedCounterC, diagram.unusedCounterD);

                    //update the shape drawing with first position shape
                    dragShape(diagram.getCurrentShape(),diagram.unusedCounterC,diagram.unusedCounterD,
                            diagram.unusedCounterC, diagram.unusedCounterD,null, e);

                    if(diagram.viewport == null)
                    	diagram.viewport = new CursorKeyAdapter(d);
                    ((TextPane)diagram.getCurrentShapeField()).addListener(diagram.drawListener);

                    //update canvas
                    diagram.repaint();

                    //store the shape
                    diagram.spareShape = diagram.getCurrentShapeField();

                    //set the mouse to show the text cursor
                    diagram.updateCursor();
                    d.getContext().restoreToolbarState();
                }
            }

            if(d.overlayShape == null)
            {
			    // Like mousePressed, cursorType 2 adjusts the release point through the viewport.
			    if(diagram.cursorType == 2 )
                {
                    if(diagram.viewport == null)
                        diagram.viewport = new CursorKeyAdapter(d);

                    Point pt = diagram.viewport.positionFor(e.getModifiers(), x, y);
                    x = pt.x;
                    y = pt.y;
                }
			}

		  // finish editing the current shape
          if(d.overlayShape == null && diagram.getCurrentShapeField() != null)
          {
               // Skipped while loading is set and for Text shapes; otherwise the shape gets its
               // final corners from the anchor to the grid-snapped release point.
               if(!diagram.loading && (!(diagram.getCurrentShapeField().getType().equals("Text"))))
               {
                  dragShape(diagram.getCurrentShape(), diagram.unusedCounterC, diagram.unusedCounterD, diagram.snapToGrid(x), diagram.snapToGrid(y),null, e);
               }

               // A TextPane stays current for typing and is committed later by Enter or
               // commitEdit; any other shape is committed at once.
               if(!(diagram.getCurrentShapeField() instanceof TextPane))
                  diagram.commitShape();
           }

              // Overlay and loading are reset on every release that gets this far, ending the
              // press.
              diagram.overlayShape = null;
              diagram.loading = false;
        }
        catch(Exception ex)
        {
            ClientLog.getDelegate().println("Error", ex);
        }
    }

    //
    //  HELPER METHODS
    //

    private void dragShape(Shape2 slide, int firstX, int firstY, int x, int y,
        Graphics2 g, MouseEvent e)
    {
        // Without a graphics wrapper the shape only takes the corners as bounds and the caller
        // repaints; with one, the shape handles the drag and draws onto g itself. Either way the
        // point limit is checked afterwards.
        if(g==null)
        {
            slide.setBoundsFromCorners(firstX, firstY, x, y);
        } else
        {
            slide.handleDrag(firstX, firstY, x, y, g);
        }
        updateShape(slide, e);
    }

    private void updateShape(Shape2 slide, MouseEvent mouseEvent)
    {
        try
        {
            // Only Spline shapes have a point limit.
            if(slide instanceof Spline)
	        {
                ((Spline)slide).checkPointLimit();
            }
        }
        catch(PointLimitException pe)
        {
            // restart the shape once it holds too many points
            mouseReleased(mouseEvent);
            // Replaying the same event as a release and then a press commits the full spline and
            // starts a new shape at the current point, so a long stroke continues as several
            // shapes.
            mousePressed(mouseEvent);
	    }

    }

    @Override
    public void focusGained(FocusEvent focusevent)
    {
        Shape2 current = diagram.getCurrentShapeField();
        LayoutPointListener listener =diagram.drawListener;
        // On regaining focus an edited TextPane gets the drawListener again and reset3 is called
        // before its hit box is repainted.
        if(current!=null && current instanceof TextPane)
        {
            TextPane ti = (TextPane)current;
            ti.addListener(listener);
            ti.reset3();
            Rectangle r = ti.getHitBox();
            diagram.repaint(r.x, r.y, r.width, r.height);
        }
    }

    @Override
    public final void focusLost(FocusEvent focusevent)
    {
       // Losing focus commits pending text through commitEdit.
       commitEdit();
    }

    public final void commitEdit()
    {
        try
        {
        	Shape2 currentShape = diagram.getCurrentShapeField();
        	Shape2 s = diagram.getTransientShape();
            // Adds the current TextPane only while pendingSync is set and it is not the transient
            // shape, locked when the session key is "@"; the pane is then remembered as
            // lastTextShape.
            if(currentShape!=null && currentShape!=s && currentShape instanceof TextPane && diagram.pendingSync)
            {
				if(diagram.getSessionKey().equals("@")){
                    //Draw locked shapes
					diagram.addShape(currentShape,true);
				}else{
                    //Draw unlocked shapes
					 diagram.addShape(currentShape,false);
				}
                diagram.lastTextShape = (TextPane)currentShape;
            }
        }
        catch(Exception ex)
        {
            ClientLog.getDelegate().println("Error", ex);
        }

	}

    /**
     * Shared by Ctrl+V and DiagramDropListener.drop: creates an ImageShape through the canvas's
     * shape factory, stores the image compressed when the canvas is locked, moves it to loc in
     * diagram coordinates and adds it with the true flag regardless of session key.
     */
    static void pasteImage(WhiteboardCanvas pDiagram, Point loc, Image i)
    {
        int type = 32;
        ImageShape vs = (ImageShape) pDiagram.createShape(type, null, "", 0);

		boolean secure = pDiagram.isLocked();

        if(secure)
            vs.setImageCompressed(i, true);
        else
            vs.setImage(i);

        vs.moveTo(loc.x, loc.y);

        pDiagram.addShape(vs, true);
    }

	/**
	 * Scrolls by a third of the vertical bar's unit increment (unit scrolling) or block increment
	 * (otherwise) times getUnitsToScroll, e.g. increment 30 and 3 units give 10*3 = 30, negative
	 * when the wheel turns up. The division happens first, so an increment below 3 scrolls
	 * nothing.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		int notches = e.getWheelRotation();
                String br="\r\n";
		if (notches < 0)
		  new StringBuilder("Mouse wheel moved UP ").append( -notches).append(" notch(es)").append(br);
		else
		   new StringBuilder("Mouse wheel moved DOWN ").append(notches).append(" notch(es)").append(br);

		if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL)
		{
		   int increment = diagram.getScrollPane().getVerticalBar().getUnitIncrement();
		   diagram.getScrollPane().scrollVerticalBy(increment / 3 * e.getUnitsToScroll());
		} else
		{
		   int increment = diagram.getScrollPane().getVerticalBar().getBlockIncrement();
		   diagram.getScrollPane().scrollVerticalBy(increment / 3 * e.getUnitsToScroll());
		}
	}

}
