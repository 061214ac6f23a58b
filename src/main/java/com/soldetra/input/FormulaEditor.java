package com.soldetra.input;

import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Note;
import com.soldetra.core.editor.model.schema.Document;

// Edits the formula at a cursor.
public final class FormulaEditor {

    // Inserts a function of the schema at the cursor; a name the schema doesn't know is typed
    // character by character. The cursor moves into the first empty slot of the function.
    // @param cursor edit cursor
    // @param name function name
    // @param argCount 1 if the function takes the operand before the cursor into its first slot
    public final void insertFunction(EditCursor cursor, String name, int argCount) {
        Document document = cursor.getDocument();
        String template = document.getTemplate(name);
        if (template == null) {
            // Going through insertGeneral escapes special characters. An unknown "sin" becomes the
            // three notes s, i, n.
            for (int i = 0; i < name.length(); i++) {
                insertGeneral(cursor, name.charAt(i));
            }
            return;
        }
        // Every '#' counts as one slot, and -1 keeps a trailing empty piece. "\frac{#1}{#2}"
        // splits into three pieces, so two slots.
        int slots = template.split("#", -1).length - 1;
        if (slots == 0) {
            // With no slots the template itself becomes the note's LaTeX.
            cursor.insertNote(new Note(document.getText(name), template));
            return;
        }
        Element2 element = new Element2(name, slots);
        // The element goes into the cursor's row at the cursor's index.
        cursor.getEnd().insertNote(cursor.getIndex().intValue(), element);
        if (argCount > 0) {
            // The run of operands right before the cursor, e.g. "12" in "a+12", moves into the
            // first slot, what follows the cursor into the next one.
            NoteMover.moveNotes(cursor, element, false);
        }
        CursorMover.moveToStart(cursor, (Element2) element.getChild(element.nextIndex()));
    }

    // Inserts a symbol character, written as its LaTeX from the schema.
    // @param cursor edit cursor
    // @param c symbol character
    public final void insertSymbol(EditCursor cursor, char c) {
        String latex = cursor.getDocument().getLatex(c);
        cursor.insertNote(new Note(String.valueOf(c), latex != null ? latex : String.valueOf(c)));
    }

    // Inserts a typed character; LaTeX's special characters are escaped.
    // @param cursor edit cursor
    // @param c character
    public final void insertGeneral(EditCursor cursor, char c) {
        // A schema mapping wins over escaping.
        String latex = cursor.getDocument().getLatex(c);
        if (latex == null) {
            // '%' becomes "\%". The space after \backslash keeps a following letter out of the
            // command name.
            latex = "#$%&_{}".indexOf(c) >= 0 ? "\\" + c : c == '\\' ? "\\backslash " : String.valueOf(c);
        }
        cursor.insertNote(new Note(String.valueOf(c), latex));
    }
}
