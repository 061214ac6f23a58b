package com.soldetra.core.editor.ui;

import com.soldetra.core.editor.ui.listener.ClickAdapter;
import com.soldetra.core.editor.ui.listener.FocusHandler;
import com.soldetra.core.editor.ui.listener.KeyHandler;
import com.soldetra.core.editor.ui.resource.OctaveResource;
import com.soldetra.core.editor.model.control.Controller2;
import com.soldetra.core.editor.model.control.Editable;
import com.soldetra.core.editor.model.event.FocusTarget;
import com.soldetra.core.editor.model.event.KeyTarget;
import com.soldetra.core.editor.model.event.MouseTarget;
import com.soldetra.core.editor.model.schema.Document;
import com.soldetra.core.editor.model.schema.DocumentBuilder;
import com.soldetra.core.editor.model.element.Score;
import com.soldetra.core.editor.model.export.XmlWriter;
import com.soldetra.input.EditCursor;
import com.soldetra.input.FormulaEditor;
import com.soldetra.core.render.image.PaintCallback;
import com.soldetra.core.render.image.PictureIcon;
import com.soldetra.core.render.platform.desktop.Application;
import com.soldetra.core.render.platform.desktop.picture.Picture;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.JLabel;

// Document viewer.
public final class EditorPanel extends JLabel implements Editable {
    // Controller
    Controller2 controller;

    // Key handler
    private KeyHandler keyHandler;

    // Mouse handler
    private CaretClickListener mouseHandler;
    
    // Score schema
    private static Document schema = new DocumentBuilder().build(Application.instance.getPlatform().getResources()
            .load(OctaveResource.class, "Octave.xml"));

    // Octave
    int octave;

    // Constructs a document viewer.
    public EditorPanel() {

        // Set background color
        this.setBackground(Color.white);
        
        // Set cursor shape
        this.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        
        // Instantiate the controller
        this.controller = new Controller2(this);
        
        // Assign the working document
        this.controller.setScore(Score.create());
        
        // Set mouse handler
        this.mouseHandler = new CaretClickListener(this);
        // This listener is added before any ClickAdapter, so on release the caret is moved
        // independently of click dispatch.
        this.addMouseListener(this.mouseHandler);
        
        this.validate();
    }

    // Obtains the document editor.
    public final FormulaEditor getDocument() {
        return this.controller.getEditor();
    }

    // Shows a rendered picture as the label icon.
    // @param picture rendered picture
    @Override
    public final void showPicture(Picture picture) {
        // Preferred size follows the rendered picture so layout makes room for the whole score.
        super.setPreferredSize(new Dimension(picture.getWidth(), picture.getHeight()));
        final PaintCallback callback = new RenderCallback(this);
        // This size is computed but not passed on.
        Dimension size = new Dimension(this.getWidth(), this.getHeight());
        super.setIcon(PictureIcon.create(picture, callback));
        // Focus is enabled only once a picture is shown, so key input reaches the panel only after
        // the first render.
        this.enableFocus();
    }

    // Makes the panel focusable.
    @Override
    public final void enableFocus() {
        this.setFocusTraversalKeysEnabled(true);
        this.setFocusable(true);
    }

    // Enables focus listener.
    // @param target focus target
    @Override
    public final void addFocusTarget(FocusTarget target) {
        // Each call adds another listener; calling it twice makes the target see every focus event
        // twice.
        this.addFocusListener(new FocusHandler(target));
    }

    // Enables click listener.
    // @param target click target
    @Override
    public final void addMouseTarget(MouseTarget target) {
        // Like the focus listener, repeated calls stack ClickAdapters rather than replacing one.
        this.addMouseListener(new ClickAdapter(target));
    }

    // Enables key listener.
    // @param target key target
    @Override
    public final void addKeyTarget(KeyTarget target) {
        // The field keeps only the newest KeyHandler, but earlier ones stay registered with the
        // panel.
        this.keyHandler = new KeyHandler(target);
        this.addKeyListener(this.keyHandler);
    }

    // Checks if the panel is attached to a parent.
    // @return true if it has a parent, false otherwise
    @Override
    public final boolean isAttached() {
        if (super.getParent() != null) {
            return true;
        }
        return false;
    }

    // Requests the keyboard focus.
    @Override
    public final void activate() {
        requestFocus();
    }

    // Marks the panel as needing layout.
    @Override
    public final void invalidateView() {
        invalidate();
    }

    // Gets the schema associated with the document.
    // @return document schema
    @Override
    public final Document getSchema() {
        return schema;
    }
    
    // Inserts text into the document.
    // @param c text
    public final void typeText(String c) {
        FormulaEditor document = this.controller.getEditor();
        EditCursor cursor = this.controller.getCursor();
        // Text is inserted through insertFunction with 0 as the last argument; update runs
        // afterwards so the view reflects the change.
        document.insertFunction(cursor, c, 0);
        this.controller.update();
        // Focus is requested again because a button or menu that invoked this may have taken it.
        requestFocus();
    }

    // Inserts a symbol character into the document.
    // @param c symbol character
    public final void typeChar(char c) {
        FormulaEditor document = this.controller.getEditor();
        EditCursor cursor = this.controller.getCursor();
        document.insertSymbol(cursor, c);
        this.controller.update();
        requestFocus();
    }

    // Passes a character to the document's general input.
    // @param c character
    public final void deleteChar(char c) {
        FormulaEditor document = this.controller.getEditor();
        EditCursor cursor = this.controller.getCursor();
        // Despite its name, this passes the character to insertGeneral rather than removing
        // anything.
        document.insertGeneral(cursor, c);
        this.controller.update();
        requestFocus();
    }

    // Obtains the text form of the layout.
    // @return text representation of document layout
    public final String exportText() {
        // Export uses the shared static schema, the same one the panel reports from getSchema.
        XmlWriter exporter = new XmlWriter(schema);
        Score score = this.controller.getScore();
        String text = exporter.write(score);
        return text;
    }

    // Resets the document editor to a base state.
    public final void reset() {
        Score score = Score.create();
        // A fresh score replaces the old one; octave and color settings on the controller are left
        // as they are.
        this.controller.setScore(score);
    }

    // Sets the current octave.
    // @param octave octave value
    public final void setOctave(int octave) {
        this.octave = octave;
        // The octave is kept here as well because the click listener and paint callback read it
        // from the panel.
        this.controller.setOctave(octave);
        this.controller.refresh();
    }

    // Determines the current octave.
    // @return octave number
    public final int getOctave() {
        return this.octave;
    }

    // Assigns a color to the document.
    // @param color text color
    public final void setColor(Color color) {
        this.controller.setColor(color);
        this.controller.refresh();
    }
    
    // Obtains the edit cursor.
    public final EditCursor getEditCursor() {
        return this.controller.getCursor();
    }

    // Obtains the edited score.
    public final Score getScore() {
        return this.controller.getScore();
    }

    // Refreshes the display.
    public final void refresh() {
        this.controller.refresh();
    }

}
