package com.soldetra.core.editor.model.control;

import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;
import com.soldetra.core.editor.model.element.Score;
import com.soldetra.core.editor.model.event.FocusTarget;
import com.soldetra.core.editor.model.event.KeyStroke;
import com.soldetra.core.editor.model.event.KeyTarget;
import com.soldetra.core.editor.model.event.MouseTarget;
import com.soldetra.core.render.platform.desktop.picture.Picture;
import com.soldetra.input.CursorMover;
import com.soldetra.input.EditCursor;
import com.soldetra.input.FormulaEditor;

import java.awt.Color;
import java.awt.event.KeyEvent;

// Controller of an editor view: holds the formula, the cursor, size and color, takes the view's
// keys, clicks and focus, and renders the formula into the view.
public final class Controller2 implements KeyTarget, MouseTarget, FocusTarget {
    // Edited view
    private final Editable view;

    // Document editor
    private final FormulaEditor editor = new FormulaEditor();

    // Edit cursor
    private final EditCursor cursor;

    // Edited formula
    private Score score;

    // Font size
    private int octave = 20;

    // Text color
    private Color color = Color.black;

    // Constructs a controller and registers it with the view.
    // @param view edited view
    public Controller2(Editable view) {
        this.view = view;
        this.cursor = new EditCursor(view.getSchema());
        view.addKeyTarget(this);
        view.addMouseTarget(this);
        view.addFocusTarget(this);
    }

    public final FormulaEditor getEditor() {
        return this.editor;
    }

    public final EditCursor getCursor() {
        return this.cursor;
    }

    public final Score getScore() {
        return this.score;
    }

    // Edits another formula, with the cursor at its start.
    // @param score formula
    public final void setScore(Score score) {
        this.score = score;
        // The cursor starts in the formula's top measure at index 0; score must not be null.
        this.cursor.setEnd(score.getMeasure());
        this.cursor.setIndex(Integer.valueOf(0));
        refresh();
    }

    /**
     * Takes effect on the next refresh; nothing is redrawn here.
     */
    public final void setOctave(int octave) {
        this.octave = octave;
    }

    /**
     * Takes effect on the next refresh, like setOctave.
     */
    public final void setColor(Color color) {
        this.color = color;
    }

    // Renders the formula into the view.
    public final void refresh() {
        // Needs setScore to have run first, as score starts out null.
        this.view.showPicture(new Picture(this.score.getMeasure(), this.octave, this.color));
    }

    // Renders the formula after an edit and lets the view lay out its new size.
    public final void update() {
        refresh();
        // Runs after refresh, so the view lays out the size of the new picture.
        this.view.invalidateView();
    }

    @Override
    public final void onKeyTyped(KeyStroke stroke) {
        char c = stroke.getChar();
        if (c == '^' || c == '_') {
            // The typed character itself names the script element.
            this.editor.insertFunction(this.cursor, String.valueOf(c), 1);
        } else if (c == '/') {
            this.editor.insertFunction(this.cursor, "frac", 1);
        } else if (c >= ' ' && c != KeyEvent.VK_DELETE && c != KeyEvent.CHAR_UNDEFINED) {
            this.editor.insertGeneral(this.cursor, c);
        } else {
            // Ignored characters return before update, so nothing is redrawn.
            return;
        }
        update();
    }

    // Moves the cursor with the arrow, Home and End keys and deletes with Backspace and Delete.
    @Override
    public final boolean onKeyPressed(KeyStroke stroke) {
        Measure measure = this.cursor.getEnd();
        int index = this.cursor.getIndex().intValue();
        switch (stroke.getCode()) {
            case KeyEvent.VK_LEFT:
                moveLeft();
                break;
            case KeyEvent.VK_RIGHT:
                moveRight();
                break;
            case KeyEvent.VK_HOME:
                this.cursor.setIndex(Integer.valueOf(0));
                break;
            case KeyEvent.VK_END:
                // End stays inside the current measure: the index becomes its child count, after
                // the last note.
                this.cursor.setIndex(Integer.valueOf(measure.getChildCount()));
                break;
            case KeyEvent.VK_BACK_SPACE:
                // At the start of a slot, Backspace only moves left and removes nothing.
                if (index == 0) {
                    moveLeft();
                } else {
                    // Removes the note before the cursor, then steps the cursor back onto the
                    // freed place.
                    measure.removeNote(index - 1);
                    this.cursor.back();
                }
                break;
            case KeyEvent.VK_DELETE:
                // At the end of a measure, Delete removes nothing, yet the key is still consumed
                // and redrawn.
                if (index < measure.getChildCount()) {
                    measure.removeNote(index);
                }
                break;
            default:
                // Unhandled keys return false and skip update.
                return false;
        }
        update();
        return true;
    }

    @Override
    public final void onKeyReleased(KeyStroke stroke) {
    }

    @Override
    public final void onClick() {
        if (this.view.isAttached()) {
            this.view.activate();
        }
    }

    // A function inserted from the palette through getDocument() shows when the focus returns.
    @Override
    public final void onFocusGained() {
        refresh();
    }

    @Override
    public final void onFocusLost() {
        refresh();
    }

    // Moves the cursor one place left: into the last slot of an element, out of a slot into the
    // one before, or out of the first slot to before the element.
    private void moveLeft() {
        Measure measure = this.cursor.getEnd();
        int index = this.cursor.getIndex().intValue();
        // For the note just left of the cursor, an element is entered at the end of its last slot
        // and anything else is stepped over.
        if (index > 0) {
            Note note = measure.getChild(index - 1);
            if (note instanceof Element2) {
                CursorMover.moveToEnd(this.cursor, (Element2) note);
            } else {
                this.cursor.back();
            }
            return;
        }
        Element2 element = measure.getParent();
        // A measure without a parent element is the top level, so the cursor stays put.
        if (element == null) {
            return;
        }
        int slot = measure.getPosition();
        if (slot > 0) {
            CursorMover.moveToEnd(this.cursor, (Element2) element.getChild(slot - 1));
        } else {
            // Leaving the first slot puts the cursor in the enclosing measure, just before the
            // element.
            this.cursor.setEnd((Measure) element.getParent());
            this.cursor.setIndex(Integer.valueOf(element.getPosition()));
        }
    }

    // Moves the cursor one place right: into the first slot of an element, out of a slot into the
    // next one, or out of the last slot to after the element.
    private void moveRight() {
        Measure measure = this.cursor.getEnd();
        int index = this.cursor.getIndex().intValue();
        if (index < measure.getChildCount()) {
            Note note = measure.getChild(index);
            if (note instanceof Element2) {
                CursorMover.moveToStart(this.cursor, (Element2) note);
            } else {
                this.cursor.advance();
            }
            return;
        }
        Element2 element = measure.getParent();
        if (element == null) {
            return;
        }
        // -1 means the current slot was the last one.
        int next = element.offsetIndex(measure.getPosition());
        if (next >= 0) {
            CursorMover.moveToStart(this.cursor, (Element2) element.getChild(next));
        } else {
            this.cursor.setEnd((Measure) element.getParent());
            // Position plus one puts the cursor just after the element.
            this.cursor.setIndex(Integer.valueOf(element.getPosition() + 1));
        }
    }
}
