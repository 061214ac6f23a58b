/*
 * Builds and controls the whiteboard's vertical tool column. The constructor only prepares
 * listeners, panels, grid-bag constraints, the name table and two button groups. buildToolbar must
 * run afterwards: it creates the buttons in display order, registers each by name, and creates the
 * color, line and shape popups, whose callbacks fill them on demand. Later calls enable, disable,
 * deselect or highlight buttons, either by name through the name table or by shape type and color
 * through the two groups, which also hold popup items. setToolsEnabled dereferences the button
 * fields, so it needs buildToolbar to have run first.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ui.ImageButton2;
import com.belvitor.belroto.client.ui.PopupWindow;
import com.belvitor.belroto.client.ui.actions.ColorPickerActionListener;
import com.belvitor.belroto.client.ui.actions.TextStyleActionListener;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;
import com.belvitor.belroto.client.ui.actions.WorkScreenProvider;
import com.belvitor.belroto.shapes.ColorTable;
import com.belvitor.belroto.utils.BorderPanel;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * Draw toolbar
 */

public class WhiteboardToolbar extends ToolbarPanel {

    static {
        new Color(204, 255, 204);
    }

    /**
     * Names at indexes 0, 1, 2, 3, 6 and 7 of ColorTable.getColorNames(); indexes 4 and 5 get no
     * constant. The color popup names its buttons with these, which is how selectShape finds the
     * current color.
     */
    public static final String colorBlack = ColorTable.getColorNames()[0];
    public static final String colorGreen = ColorTable.getColorNames()[1];
    public static final String colorPurple = ColorTable.getColorNames()[2];
    public static final String colorBlue = ColorTable.getColorNames()[3];
    public static final String colorRed = ColorTable.getColorNames()[6];
    public static final String colorDarkBlue = ColorTable.getColorNames()[7];


    /**
     * Set in buildToolbar and null until then; the hand button is kept only in the name table, and
     * the paste, math and science buttons are fields not declared in this class.
     */
    private ImageButton2

            boxButton,

            colorPickerButton,

            fontPickerButton,

            lineButton,

            splineButton,

            eraserButton,

            textButton,

            clearButton,

            undoButton,

            lineNumberButton,
            superscriptButton,
            subscriptButton;


    /**
     * Maps each symbolName passed through addButton to its button, and only addButton writes to
     * it, so popup items never enter it. A repeated name replaces the earlier entry, and a null
     * name would make Hashtable throw.
     */
    private Hashtable buttonsByName;
    private Panel buttonPanel;

    private BorderPanel container;
    private GridBagLayout gridLayout;
    private GridBagConstraints constraints;

    private TextStyleActionListener toolOptionsListener;
    private ColorPickerActionListener colorPaletteListener;


    /**
     * Holds the selectable tools spline, eraser, text, line, superscript and subscript, plus items
     * the line and shape popups add once they are filled. The toolbar's own Box and LineNumber
     * buttons are not in it.
     */
    private ToolButtonGroup toolGroup;
    /**
     * Filled by the color popup's items; selectShape highlights the current color here.
     */
    private ToolButtonGroup colorGroup;
    private final ActionListener actionListener;


    /**
     * Popups created in buildToolbar; the package's menu callbacks read them directly.
     */
    protected PopupWindow shapeMenu;

    protected PopupWindow lineMenu;

    protected PopupWindow colorMenu;



    /**
     * Prepares shared parts only; no button exists until buildToolbar is called.
     */
    public WhiteboardToolbar(final WorkScreenProvider host,ResourceProvider provider) {
        super(host,provider);

        new Color(255, 249, 217);

        toolOptionsListener = new TextStyleActionListener(host);

        colorPaletteListener = new ColorPickerActionListener(host);

        Canvas localCanvas = new Canvas();


        container = new BorderPanel(6, 0);

        container.setBackground(Color.red);
        container.setLayout(new BorderLayout());

        gridLayout = new GridBagLayout();

        // Every button uses these constraints. Gridwidth REMAINDER ends the row after each button,
        // so buttons stack one per row in the order added, and the weights of 1 share spare space.
        constraints = new GridBagConstraints();
        constraints.weighty = 1.0D;
        constraints.weightx = 1.0D;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.insets = new Insets(0, 0, 0, 0);

        // Flow panel with zero gaps that centers the grid panel inside the container's center
        // region.
        Panel flowPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        flowPanel.setBackground(getBackgroundColor());

        buttonPanel = new Panel();
        buttonPanel.setLayout(gridLayout);
        buttonPanel.setBackground(getBackgroundColor());

        flowPanel.add(buttonPanel);
        container.add(flowPanel, BorderLayout.CENTER);

        buttonsByName = new Hashtable();
        toolGroup = new ToolButtonGroup();
        colorGroup = new ToolButtonGroup();



        actionListener = new ToolbarActionListener2(host);
    }

    /**
     * Sizes the button to 38 by 38, sets its initial selection and background, places it in the
     * next grid row, registers it by symbol name, attaches the listener if there is one and adds
     * the tooltip. The cast below requires the button to also be an ImageButton2.
     */
    private void addButton(Panel panel, ImageButton localImageButton, boolean selected, ActionListener Listener, String tip) {
        localImageButton.setSize(38, 38);

        ((ImageButton2) localImageButton).setDimensions(38, 38);
        localImageButton.setSelected(selected);
        localImageButton.setBackground(getBackgroundColor());
        // GridBagLayout copies the constraints it is given, so the one shared constraints object
        // can serve every button.
        this.gridLayout.setConstraints(localImageButton, this.constraints);

        panel.add(localImageButton, this.constraints);
        this.buttonsByName.put(localImageButton.symbolName, localImageButton);
        // Null is allowed for buttons whose clicks are handled by a popup toggle or a symbol menu
        // added afterwards.
        if (Listener != null) {
            localImageButton.addActionListener(Listener);
        }
        attachTooltip(tooltips, localImageButton, tip);
    }




    /**
     * Same as the full form, with the button starting unselected.
     */
    private void addButton(Panel panel, ImageButton localImageButton, ActionListener Listener, String tip) {
        addButton(panel, localImageButton, false, Listener, tip);
    }

    /**
     * Paints directly, skipping the background clear that AWT's default update performs first.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Creates the toolbar buttons in display order, since each addButton appends a grid row. The
     * paste, math and science buttons are built only when the work screen's layout type is 0; the
     * other buttons are always built.
     */
    public void buildToolbar(){
        setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        int layoutType = workScreenProvider.getWorkScreen().getLayoutType();

        splineButton = new com.belvitor.belroto.client.ui.ImageButton("Spline", (Image) resources.get("pencil.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));

        addButton(buttonPanel, splineButton, toolOptionsListener, "Freehand draw");
        toolGroup.addButton(splineButton);



        eraserButton = new com.belvitor.belroto.client.ui.ImageButton("Eraser", (Image) resources.get("eraser.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));

        addButton(buttonPanel, eraserButton, toolOptionsListener, "Eraser");
        toolGroup.addButton(eraserButton);


        textButton = new com.belvitor.belroto.client.ui.ImageButton("Text", (Image) resources.get("type.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        // Text starts as the selected tool.
        addButton(buttonPanel, textButton, true, toolOptionsListener, "Type Text");
        textButton.setSelected(true);
        toolGroup.addButton(textButton);


        fontPickerButton = new com.belvitor.belroto.client.ui.ImageButton("fontpicker", (Image) resources.get("font.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        fontPickerButton.setMode(2);
        addButton(buttonPanel, fontPickerButton, actionListener, "Pick a font");

        colorPickerButton = new com.belvitor.belroto.client.ui.ImageButton("colorpicker", (Image) resources.get("color.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        colorPickerButton.setMode(2);
        // No direct listener; the popup toggle below handles clicks and opens colorMenu, which
        // ColorMenuCallback fills with items in colorGroup.
        addButton(buttonPanel, colorPickerButton, null, "Pick a color");
        colorMenu = new PopupWindow(Utilities.getFrame(workScreenProvider.getBaseClient()), 0, 3);
        colorMenu.setVerticalGap(4);
        windows.add(colorMenu);
        colorMenu.setCellPadding(38, 38);
        colorMenu.setItemSize(38, 38);
        colorMenu.addActionListener(colorPaletteListener);
        colorPickerButton.addActionListener(new PopupToggleListener2(this, colorPickerButton, new ColorMenuCallback(this, colorGroup)));


        // Reads the layout type again rather than using layoutType; both come from the same work
        // screen.
        if (workScreenProvider.getWorkScreen().getLayoutType() == 0) {
            firstButton = new com.belvitor.belroto.client.ui.ImageButton("paste", (Image) resources.get("paste.gif"), (Image) resources.get("normal-buttons.gif"),
                    (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
            firstButton.setMode(2);
            addButton(buttonPanel, firstButton, false, actionListener, "Paste text or image");

        }
        lineButton = new com.belvitor.belroto.client.ui.ImageButton("Line", (Image) resources.get("line.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        addButton(buttonPanel, lineButton, toolOptionsListener, "Draw line");
        toolGroup.addButton(lineButton);

        lineNumberButton = new com.belvitor.belroto.client.ui.ImageButton("LineNumber", (Image) resources.get("numberline.gif"),
                (Image) resources.get("normal-buttons.gif"), (Image) resources.get("rollover-buttons.gif"),
                (Image) resources.get("press-buttons.gif"));
        addButton(buttonPanel, lineNumberButton, null, "Draw number line");
        lineNumberButton.setMode(2);
        lineNumberButton.addMouseListener(new EmptyClickListener());

        // Built like the color popup, but with 40 by 40 cells and auto-hide turned off, which is
        // why BeanInfoOpenListener hides it explicitly before opening a dialog.
        lineMenu = new PopupWindow(Utilities.getFrame(getClientContext()), 0, 1);
        lineMenu.setVerticalGap(4);
        lineMenu.setCellPadding(40, 40);
        lineMenu.setItemSize(40, 40);
        lineMenu.disableAutoHide();
        windows.add(lineMenu);
        // Popup item actions go to the text-style listener, as do the shape popup's.
        lineMenu.addActionListener(toolOptionsListener);
        // The line popup's items join toolGroup, so once the popup is filled selectShape can find
        // its LineNumber button for type 16.
        lineNumberButton.addActionListener(new PopupToggleListener2(this, lineNumberButton, new BeanMenuCallback(this, toolGroup)));

        boxButton = new com.belvitor.belroto.client.ui.ImageButton("Box", (Image) resources.get("shapes.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        addButton(buttonPanel, boxButton, null, "Draw Shapes");
        boxButton.setMode(2);

        shapeMenu = new PopupWindow(Utilities.getFrame(getClientContext()), 0, 4);
        shapeMenu.setVerticalGap(4);
        shapeMenu.setCellPadding(40, 40);
        shapeMenu.setItemSize(40, 40);
        windows.add(shapeMenu);
        shapeMenu.addActionListener(toolOptionsListener);
        // Shape items also join toolGroup, supplying the Box, BoxFill, Oval and OvalFill names
        // that selectShape looks for.
        boxButton.addActionListener(new PopupToggleListener2(this, boxButton, new ShapeMenuCallback(this, toolGroup)));

        undoButton = new com.belvitor.belroto.client.ui.ImageButton("undo", (Image) resources.get("undo.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        undoButton.setMode(2);
        addButton(buttonPanel, undoButton, toolOptionsListener, "Undo");
        if (layoutType == 0) {
            secondButton = new com.belvitor.belroto.client.ui.ImageButton("LaTeX", (Image) resources.get("math.png"), (Image) resources.get("normal-buttons.gif"),
                    (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
            secondButton.setMode(2);
            addButton(buttonPanel, secondButton, null, "Math Editor");

            // One builder, given the shared actionListener, attaches both the math and the science
            // symbol menus.
            SymbolMenuBuilder localSymbolMenuBuilder = new SymbolMenuBuilder(this, actionListener);
            localSymbolMenuBuilder.addMathSymbols(secondButton);

            thirdButton = new com.belvitor.belroto.client.ui.ImageButton("scienceSymbols", (Image) resources.get("science.gif"), (Image) resources.get("normal-buttons.gif"),
                    (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
            thirdButton.setMode(2);
            addButton(buttonPanel, thirdButton, null, "Science Symbols");
            localSymbolMenuBuilder.addScienceSymbols(thirdButton);

        }

        superscriptButton = new com.belvitor.belroto.client.ui.ImageButton("superscript", (Image) resources.get("superscript.gif"),
                (Image) resources.get("normal-buttons.gif"), (Image) resources.get("rollover-buttons.gif"),
                (Image) resources.get("press-buttons.gif"));
        addButton(buttonPanel, superscriptButton, toolOptionsListener, "Superscript text");
        toolGroup.addButton(superscriptButton);

        subscriptButton = new com.belvitor.belroto.client.ui.ImageButton("subscript", (Image) resources.get("subscript.gif"),
                (Image) resources.get("normal-buttons.gif"), (Image) resources.get("rollover-buttons.gif"),
                (Image) resources.get("press-buttons.gif"));
        addButton(buttonPanel, subscriptButton, toolOptionsListener, "Subscript text");
        toolGroup.addButton(subscriptButton);

        clearButton = new com.belvitor.belroto.client.ui.ImageButton("clear", (Image) resources.get("clearwb.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        clearButton.setMode(2);
        addButton(buttonPanel, clearButton, toolOptionsListener, "Clear whiteboard");

        // The hand command selects the button and has the work screen ask the tutor to draw.
        ImageButton2 handButton = new com.belvitor.belroto.client.ui.ImageButton("hand", (Image) resources.get("hand.gif"), (Image) resources.get("normal-buttons.gif"),
                (Image) resources.get("rollover-buttons.gif"), (Image) resources.get("press-buttons.gif"));
        addButton(buttonPanel, handButton, actionListener, "Raise hand");
        handButton.addActionListener(workScreenProvider.getWorkScreen());
        // The container, which holds every button, is added only after all buttons are in place.
        add(container);

    }


    /**
     * Enables or disables every toolbar button kept in a field. It needs buildToolbar to have run,
     * and it touches the paste, math and science buttons only for layout type 0, so the layout
     * type must be the same as at build time. The hand button is not in a field;
     * enableButton("hand") and disableButton("hand") reach it through the name table.
     */
    public final void setToolsEnabled(boolean flag) {
        if (flag) {
            lineButton.enable();

            textButton.enable();

            eraserButton.enable();
            if (clearButton != null)
                this.clearButton.enable();

            undoButton.enable();
            splineButton.enable();
            boxButton.enable();
            colorPickerButton.enable();
            fontPickerButton.enable();


            this.lineNumberButton.enable();
            this.superscriptButton.enable();
            this.subscriptButton.enable();
            if (workScreenProvider.getWorkScreen().getLayoutType() == 0) {
                firstButton.enable();
                secondButton.enable();
                thirdButton.enable();


            }
        } else {
            lineButton.disable();

            textButton.disable();

            eraserButton.disable();
            if (clearButton != null)
                this.clearButton.disable();

            undoButton.disable();
            splineButton.disable();
            boxButton.disable();
            colorPickerButton.disable();
            fontPickerButton.disable();


            this.lineNumberButton.disable();
            this.superscriptButton.disable();
            this.subscriptButton.disable();
            if (workScreenProvider.getWorkScreen().getLayoutType() == 0) {
                firstButton.disable();
                secondButton.disable();
                thirdButton.disable();


            }

        }
    }

    /**
     * Looks the name up in the name table; unknown names are ignored, and the button is repainted
     * only when it was selected.
     */
    public final void deselectButton(String s) {
        ImageButton localImageButton = (ImageButton) this.buttonsByName.get(s);
        if (localImageButton != null) {
            if (localImageButton.isSelected()) {
                localImageButton.setSelected(false);
                localImageButton.repaint();
            }
        }
    }

    /**
     * Unknown names are ignored; only buttons placed by addButton can be found.
     */
    public final void enableButton(String s) {
        ImageButton localImageButton = (ImageButton) this.buttonsByName.get(s);
        if (localImageButton != null)
            localImageButton.enable();
    }

    public final void disableButton(String s) {
        ImageButton localImageButton = (ImageButton) this.buttonsByName.get(s);
        if (localImageButton != null)
            localImageButton.disable();
    }

    /**
     * The container's height stays at 488 whatever height is requested; only its width follows the
     * request.
     */
    public void resize(int w, int h) {
        super.resize(w, h);
        container.resize(w, 488);
    }

    /**
     * Highlights the current color, then the current tool. The color's ColorTable name is looked
     * up in colorGroup, so no color is highlighted until the color popup has been filled. The type
     * picks a button name: 16 LineNumber, 7 Eraser, 2 Text, 3 Spline, 4 Line, 0 Box and 1 Oval,
     * with the fill flag choosing the Fill form, so type 0 with true gives BoxFill. Any other type
     * leaves the name null, and that null is still passed to findButton.
     */
    public final void selectShape(int type, boolean paramBoolean, Color paramColor) {
        String str2 = ColorTable.nameOf(paramColor);
        ImageButton localImageButton = this.colorGroup.findButton(str2);
        if (localImageButton != null) {
            this.colorGroup.selectButton(localImageButton);
            this.colorGroup.repaintAll();
        }
        String str1 = null;
        switch (type) {
            case 16:
                str1 = "LineNumber";
                break;
            case 7:
                str1 = "Eraser";
                break;
            case 2:
                str1 = "Text";
                break;
            case 3:
                str1 = "Spline";
                break;
            case 4:
                str1 = "Line";
                break;
            case 0:
                str1 = paramBoolean ? "BoxFill" : "Box";
                break;
            case 1:
                str1 = paramBoolean ? "OvalFill" : "Oval";
        }
        localImageButton = this.toolGroup.findButton(str1);
        if (localImageButton != null) {
            this.toolGroup.selectButton(localImageButton);
            this.toolGroup.repaintAll();
        }
    }

    /**
     * Enforces a minimum width of 50: a preferred width of 38 becomes 50, while 60 stays 60.
     */
    public Dimension getPreferredSize() {
        Dimension localDimension = super.getPreferredSize();
        if (localDimension.width < 50)
            localDimension.width = 50;
        return localDimension;
    }

    /**
     * Uses the work screen's grey until a base client is available, and after that the client's
     * background color for byte code 0.
     */
    private Color getBackgroundColor() {
        if (getBaseClient() == null)
            return WorkScreen.backgroundGrey;
        return getBaseClient().getBackgroundColor((byte) 0);
    }

    /**
     * Both the newer and the older AWT focus checks answer false, so the toolbar does not take
     * keyboard focus.
     */
    public boolean isFocusable() {
        return false;
    }

    public boolean isFocusTraversable() {
        return false;
    }

}
