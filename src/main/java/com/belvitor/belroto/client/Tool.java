/*
 * Draws a toolbar button on a canvas and acts on the drawing canvas (DC) of a WorkScreen. The
 * tool's type string is fixed at construction, and it decides both how the button is painted and
 * what a mouse press does. Constructors call initializeSymbol to derive a color index and a shape
 * code from the type, then store images, palette data and the client. mouseDown dispatches on the
 * type: color, color-picker and font-picker tools change the DC's color or font, shape tools set
 * shape and fill, and the other tools clear, undo, raise a hand, open brain share, exit or show
 * help. The selected flag chooses between the normal and the pressed image, and buttonAnimate
 * clears it again from a short-lived thread.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.shapes.ColorList;
import com.belvitor.belroto.shapes.ShapeList;
import com.belvitor.belroto.utils.ColorSelectorDialog;
import com.belvitor.belroto.utils.FontDialog;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

/**
 * Tool class: 
 * works as an independent button class.
 */
public class Tool extends Canvas {

	/**
	 * Compared in equals and matched as an exact, case-sensitive string by every branch of
	 * mouseDown and paint.
	 */
	public String type;
    /**
     * clr is the type's position in COLOR_TOOL_ARR and is passed to ColorList.getColor; shp is the
     * shape code passed to ShapeList.getShape.
     */
    private int clr, shp;
    /**
     * back is painted while not selected and backd while selected; a null image is simply not
     * drawn.
     */
    Image back, backd;
    boolean fill, selected;
    /**
     * Holds the component given to the constructor and is usually cast to WorkScreen; for a tool
     * built by the copy constructor it holds the source's client instead.
     */
    Component toolbox;
    /**
     * Assigned only by the copy constructor; the symbol branch of mouseDown reads the DC through
     * it.
     */
    private Component workScreen;
    Image symbolImage;
    String palette;
    int index;
    BfClient client;
    /**
     * One-shot flag: the next paint draws a red border and then resets it.
     */
    boolean picked = false;
    //-- member vars used to support "colorpicker" tool
    private ColorSelectorDialog colorSelectorDialog;
    //-- member vars used to support "fontpicker" tool
    private FontDialog fontDialog;

    /**
     * Tools without a client treat toolbox itself as the WorkScreen, while symbol tools that carry
     * a client ask the client for its current WorkScreen.
     */
    private WorkScreen getWorkScreen() {
        if(client == null) {
            return (WorkScreen) toolbox;
        }
        else {
            return client.getWorkScreen();
        }
    }

    /**
    * Tools are equal when their types match.
    *
    **/
    public boolean equals(Object source) {
        // Null and non-Tool arguments are never equal, and a tool whose type is null is not even
        // equal to itself.
        if ( !(source != null && source instanceof Tool) ) return false;
        boolean result = false;
        Tool that = (Tool) source;
        if ( that.type != null && that.type.equals(this.type) ) {
            result = true;
        }
        return result;
    }
    
    private static final String[] COLOR_TOOL_ARR = { "color1", "color2", 
        "color3", "color4", "color5", "color6", "color7", "color8", 
        "color9", "color10", "color11", "color12", "color13", "color14", 
        "color15", "color16"};

    private static final String[] SHAPE_TOOL_ARR = { "spline", "square", 
        "circle", "line", "text", "eraser"};

    private void initializeSymbol(String s, Component comp, Component workScreenComp) {

        initializeSymbol(s, comp);
        workScreen = workScreenComp;

    }

    /**
     * Shared by all constructors; it resets color, shape, fill, selection and both images before
     * any constructor assigns them.
     */
    private void initializeSymbol(String s, Component comp) {

        /**
         *  Create a shape's tool
         */
        toolbox = comp;
        type = s;
        clr = 0;
        shp = 0;
        fill = false;
        int idx;

        // The index in COLOR_TOOL_ARR becomes the color, so "color3" gives clr 2; types that are
        // not color tools keep 0.
        if(( idx = this.findInArray(s, COLOR_TOOL_ARR)) != -1) {
            clr = idx;
        };
        // squaref and circlef reuse codes 0 and 2 of the outline shapes and differ only in fill;
        // types not listed keep shape code 0.
        if (s.equals("square"))  shp = 0;
        if (s.equals("circle"))  shp = 2;
        if (s.equals("squaref")) { shp = 0; fill = true; }
        if (s.equals("circlef")) { shp = 2; fill = true; }
        if (s.equals("line"))    shp = 4;
        if (s.equals("spline"))  shp = 5;
        if (s.equals("text"))    shp = 6;
        if (s.equals("eraser"))  shp = 7;
        if (s.equals("symbol"))  shp = 8;
        selected = false;
        /**
         *  Images for use with item states:
         */
        back  = null;
        backd = null;
    }

    /**
    * glue toolbox's image to new tool.
    *
    **/
    public Tool(Tool source, Component workScreenComp) {
    	
    	// Passes the source's client as the component, so toolbox becomes that client. Both state
    	// images are the symbol image, so the pressed and normal looks match.
    	initializeSymbol(source.type, source.client, workScreenComp);
    	back = source.symbolImage;
    	backd = source.symbolImage;
    	symbolImage = source.symbolImage;
    	palette = source.palette;
    	index = source.index;
    	client = source.client;

    };

    /**
     *  Create a shape's tool
     */
    public Tool(String s, Component comp) {
    	initializeSymbol(s, comp);
    };

    /**
     *  Create a tool with no pressed image.
     */
    public Tool(String s, Image image, Component comp) {
    	// With backd null, paint draws no image while the tool is selected.
    	this(s, comp);
    	back = image;
    	backd = null;
    };


    /**
     *  Create a tool with a pressed image.
     */
    public Tool(String s, Image image, Image dimage, Component comp) {
    	this(s, comp);
    	back = image;
    	backd = dimage;
    };
    

    /**
    *  Symbol tool
    */
    public Tool(String s, Component comp,
                Image image, String paletteFile, int idx, 
                BfClient bfClt) {
    	
    	// Setting client makes getWorkScreen route through the client rather than casting toolbox.
    	this(s, comp);
    	back = image;
    	backd = image;
    	symbolImage = image;
    	palette = paletteFile;
    	index = idx;
    	client = bfClt;
    };

    public Point getHotSpot() {
    	// Returns the first point added, or null when addHotSpot has never been called.
    	Point h = null;

    	if (hotSpots != null) {
    		if (hotSpots.size() > 0) {
    			h = (Point)hotSpots.elementAt(0);
    		};
    	};

    	return h;
    }

    /**
     * The vector is created lazily, so this returns null until the first addHotSpot.
     */
    public Vector getAllHotSpots() { return hotSpots; }

    public void paint(Graphics g) {
    	
	    // selected picks the image: buttonAnimate sets it briefly, and shape tools keep it after a
	    // press.
	    if(!selected) {
	        if(back instanceof Image) g.drawImage(back, 0, 0, this);
	    } else {
	        if(backd instanceof Image) g.drawImage(backd, 0, 0, this);
	    }

	    // The border is drawn only on the paint right after highlightSymbol; picked is cleared so
	    // that a later paint of a symbol tool overdraws the border in the background color.
	    if (picked) {
	        g.setColor(Color.red);
            g.drawRect(0, 0, size().width-1, size().height-1);
            picked = false;
	    }
        else if (type.equals("symbol")) {
            //--remove the red border;
            g.setColor(getBackground());
            g.drawRect(0, 0, size().width-1, size().height-1);
        }
    };

    private Vector hotSpots;

    public void addHotSpot(Point p) {
    	if (hotSpots == null) {
    		hotSpots = new Vector();
    	};
    	hotSpots.addElement(p);
    };

    public void deselect() {
    	selected = false;
    };

    /**
     * Overrides the default update, which clears the background first, so the image is drawn
     * straight over the previous content.
     */
    public void update(Graphics g) {
    	paint(g);
    };

    public void setSize(int w, int h) { resize(w, h); };

    /**
     * Returns the index of the first occurrence of the specified value 
     * in the specified container, or -1 if this container does not contain 
     * this specified value.
     */
    public static int findInArray (String s, String[] list) {
        // Returns -1 for a null value; otherwise it returns the first exact match, so "color1"
        // gives 0 and does not match "color10".
        int ans = -1;
        if (s != null) {
            int length = list.length;
            for (int i = 0; i < length; ++i) {
                if (((String)list[i]).equals(s)) {
                    ans = i;
                    break;
                }
            }
        }
        return ans;
    }
        
    public boolean mouseDown(Event e, int x, int y) {
	
        // Color tools animate the button, set the DC color from clr and then call addShape(true)
        // on whichever WorkScreen the tool holds.
        if(this.findInArray(type, COLOR_TOOL_ARR) != -1) {
            buttonAnimate();
         	getWorkScreen().getDC().setColor(ColorList.getColor(clr));
            if (toolbox instanceof WorkScreen) {
                ((WorkScreen) toolbox).getDC().addShape(true);
            } else {
                ((WorkScreen) workScreen).getDC().addShape(true);
            }
            selected = true;
        } else if (type.equals("colorpicker")) {
            buttonAnimate();
	        // The dialog is created on the first press; on later presses it is first loaded with
	        // the DC's current color.
	        if(colorSelectorDialog == null) {
                colorSelectorDialog = new ColorSelectorDialog(getFrame(),
                    "Color Picker", true);
            } else {
                colorSelectorDialog.setColor(getWorkScreen().getDC().getColor());
            }
            Point p = getWorkScreen().getParentClient().getLocationOnScreen();
            // The dialog is placed at a fixed offset from the client's on-screen position, and the
            // chosen color is applied only when getColor returns non-null after show.
            colorSelectorDialog.move(p.x + 272,  p.y + 92);
            colorSelectorDialog.show();
            if(colorSelectorDialog.getColor() != null) {
                getWorkScreen().getDC().setColor(colorSelectorDialog.getColor());
            }
            if (toolbox instanceof WorkScreen) {
                ((WorkScreen) toolbox).getDC().addShape(true);
            } else {
                ((WorkScreen) workScreen).getDC().addShape(true);
            }
        } else if (type.equals("fontpicker")) {
            buttonAnimate();
            if(fontDialog == null) {
                fontDialog = new FontDialog(getFrame(),
                    "Font Properties", true);
            }
            Point pointFp = getWorkScreen().getParentClient().getLocationOnScreen();
            fontDialog.move(pointFp.x + 272, pointFp.y + 92);
            // The dialog opens with the DC's current font, and the DC font changes only if a font
            // was selected.
            fontDialog.setSelectedFont(getWorkScreen().getDC().getFont());
            fontDialog.show();
            if(fontDialog.getSelectedFont() != null) {
                getWorkScreen().getDC().setFont(fontDialog.getSelectedFont());
            }
            if (toolbox instanceof WorkScreen) {
                ((WorkScreen) toolbox).getDC().addShape(true);
            } else {
                ((WorkScreen) workScreen).getDC().addShape(true);
            }
        } else {
            // add new shape to layers
            getWorkScreen().getDC().addShape(false);
            // other tools...
            
            if(this.findInArray(type, SHAPE_TOOL_ARR) != -1) {
                ((WorkScreen) toolbox).getDC().setShape(ShapeList.getShape(shp));
                ((WorkScreen) toolbox).getDC().setFill(fill);
                // Shape tools stay selected, so they show their pressed image until deselect or
                // setSelected(false) is called.
                selected = true;
            } else if (type.equals("squaref") || type.equals("circlef")) {
                DrawCanvas dc = ((WorkScreen) toolbox).getDC();
                dc.setShape(ShapeList.getShape(shp));
                dc.setFill(fill);
                selected = true;
                
            } else if (type.equals("hand")) {
                // Assumes the WorkScreen sits inside a Student, and sends "RaiseHand:" followed by
                // the user name and the target, separated by colons.
                Student student = (Student) ((WorkScreen) toolbox).getParent();
                student.sendData("RaiseHand:" + student.getUsername() + ":" + student.getUserTarget());
                selected = true;
            } else if (type.equals("switchTool") || type.equals("powerPointTool") || type.equals("workingTool")) {
                if (!selected) {
                    selected = true;
                }
            } else if (type.equals("clear")) {
				((WorkScreen) toolbox).getDC().clear(true);
				buttonAnimate();
            } else if (type.equals("undo")) {
                ((WorkScreen) toolbox).getDC().undo(true);
                buttonAnimate();
            } else if (type.equals("symbol")) {
                // Configures the DC to place shape 8 with this tool's image, palette and index,
                // builds the hover preview shape, and focuses the DC so that keys reach it.
                DrawCanvas dc = ((WorkScreen) workScreen).getDC();
                dc.setShape(8);
                dc.setSymbolImage(symbolImage);
                dc.setSymbolTool(this);
                dc.setPalette(palette);
                dc.setIndex(index);
                dc.hoverShape = ShapeList.createShape(8, this, palette, index);
                dc.requestFocus();
                //--draw a red border
                highlightSymbol();
            } else if (type.equals("brain")) {
                BfClient parent = this.getWorkScreen().getParentClient();
                if (parent instanceof Student) {
                    // A Student opens brain share for its own user target, a Supervisor for the
                    // WorkScreen's current student, and other clients only see the button animate.
                    parent.showBrainShare(parent.getUserTarget());
                }
                //--supervisor passes the target student name
                else if (parent instanceof Supervisor) {
                    parent.showBrainShare(this.getWorkScreen().getStudentName());
                }
                buttonAnimate();
            } else if (type.equals("exit")) {
                this.getWorkScreen().getParentClient().exit();
                buttonAnimate();
            } else if (type.equals("help")) {
                this.getWorkScreen().getParentClient().showHelp();
                buttonAnimate();
            }
            

        }

        // Non-symbol tools register as the WorkScreen's current tool through a cast of toolbox.
        // Symbol tools skip this because their toolbox may be the client. Returning true marks the
        // event as handled.
        if(!type.equals("symbol")) {
            ((WorkScreen) toolbox).setTool(this);
        }
        return true;
    };

    public Image getImage() {
        return symbolImage;
    }

    /**
    *  Draw a border to highlight it.
    */
    private void highlightSymbol() {
        picked = true;
        // Repaints the parent container, which redraws this tool with its red border.
        this.getParent().repaint();
    }

    private Frame getFrame() {

        // Walks up the container chain to the enclosing Frame to use as the dialog owner,
        // returning null when no Frame is found.
        Component parent = this.getParent();
        // Loop until the enclosing Frame is found.
        while ((parent != null) && !(parent instanceof Frame )) {
            parent = parent.getParent();
        }
        return (Frame) parent;

    }
    //accessor
    public int getIndex() { return index; }
    public String getPalette() { return palette; }
    public void setIndex(int idx) { index = idx; }
    public void setPalette(String pal) {palette = pal; }
        
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean keyDown (Event e, int k) {
    	// Forwards key presses to the DC so that typing works while a tool has focus, using
    	// workScreen when toolbox is not a WorkScreen.
    	if(toolbox instanceof WorkScreen) {
            (((WorkScreen) toolbox).getDC()).keyDown(e, k);
        } else {
            (((WorkScreen) workScreen).getDC()).keyDown(e, k);
        }
    	return true;
    };

	static class ButtonTimer extends Thread {

		private final Tool tool;

		ButtonTimer(Tool t) { tool = t; };

		public void run() {
			try {
				// The pressed image stays for 200 ms; an interrupted sleep is ignored and the tool
				// is still reset.
				Thread.sleep(200);
			} catch(Exception e) {
			};
                    tool.setSelected(false);
                    tool.repaint();
        };

    }

	public void buttonAnimate() {
		// Shows backd at once, and the timer thread later clears selected and repaints, so the
		// press lasts about 200 ms and does not block the caller.
		selected = true;
		repaint();
		new ButtonTimer(this).start();
	} /* end of buttonanimate */

}
