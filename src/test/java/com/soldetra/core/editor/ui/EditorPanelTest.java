/*
 * Drives EditorPanel as a user would, but sends key events straight to its registered KeyListeners
 * and mouse releases to its MouseListeners, with no focus or event queue involved. Typed text,
 * arrow keys and inserted functions build a tree of Measure rows and Note elements under the edit
 * cursor, and exportText turns that tree into LaTeX. paintedColours renders getIcon into an image,
 * which fills each element's view rectangle and lets the drawn colours be checked.
 */
package com.soldetra.core.editor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.a.b.d.g;
import com.app.core.script.engine.bt;
import com.app.core.script.engine.bv;
import com.soldetra.core.editor.model.element.Element2;
import com.soldetra.core.editor.model.element.Measure;
import com.soldetra.core.editor.model.element.Note;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Icon;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditorPanelTest {

    private Frame frame;
    private EditorPanel editor;

    @BeforeEach
    void open() {
        editor = new EditorPanel();
        editor.setOctave(20);
        frame = new Frame();
        frame.add(editor);
        // pack makes the frame displayable and gives the panel a size before any event is sent.
        frame.pack();
    }

    @AfterEach
    void close() {
        frame.dispose();
    }

    /**
     * getExtendedKeyCodeForChar supplies a key code so the pressed and released events match the
     * typed character.
     */
    private void type(String keys) {
        for (char c : keys.toCharArray()) {
            key(KeyEvent.getExtendedKeyCodeForChar(c), c);
        }
    }

    /**
     * Sends pressed, typed and released in the order a keyboard does; keys with no character, such
     * as arrows, get no typed event.
     */
    private void key(int code, char c) {
        for (KeyListener l : editor.getKeyListeners()) {
            l.keyPressed(new KeyEvent(editor, KeyEvent.KEY_PRESSED, 0, 0, code, c));
            if (c != KeyEvent.CHAR_UNDEFINED) {
                l.keyTyped(new KeyEvent(editor, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            l.keyReleased(new KeyEvent(editor, KeyEvent.KEY_RELEASED, 0, 0, code, c));
        }
    }

    private void release(int x, int y) {
        for (MouseListener l : editor.getMouseListeners()) {
            l.mouseReleased(new MouseEvent(editor, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
        }
    }

    // Paints the shown icon and returns the colours it put down.
    private List<Color> paintedColours() {
        Icon icon = editor.getIcon();
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        icon.paintIcon(editor, g, 0, 0);
        List<Color> colours = new ArrayList<Color>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // The image is filled white first, so only pixels the icon drew are kept; the list
                // has one entry per pixel, so its size measures how much was drawn.
                if (image.getRGB(x, y) != Color.white.getRGB()) {
                    colours.add(new Color(image.getRGB(x, y)));
                }
            }
        }
        return colours;
    }

    @Test
    void typingAndThePaletteBuildAFormulaThatIsShownAndRendersAsLatex() {
        // ^ opens a superscript, so the right arrow is needed to leave it before +1+ is typed on
        // the base line.
        type("x^2");
        key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        type("+1+");
        // The fraction is inserted at the caret with the caret in its numerator; the right arrow
        // then moves to the denominator, where b and the alpha from typeChar both land.
        editor.getDocument().insertFunction(editor.getEditCursor(), "frac", 1);
        type("a");
        key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        type("b");
        editor.typeChar('\u03b1');

        String latex = editor.exportText();
        // The superscript base and exponent each export in braces, and alpha exports as the \alpha
        // command.
        assertEquals("{x}^{2}+1+\\frac{a}{b\\alpha}", latex);
        assertTrue(paintedColours().size() > 50);
        assertTrue(new bv(new bt(latex)).a().a(20).c().b() > 50);

        editor.reset();
        assertEquals("", editor.exportText());
    }

    @Test
    void exportEscapesSpecialCharactersAndKeepsCommandsApartFromLetters() {
        // Backspace deletes the 1 inside the subscript, so the 2 typed next takes its place.
        type("5%");
        editor.typeChar('\u03b1');
        type("x_1");
        key(KeyEvent.VK_BACK_SPACE, '\b');
        type("2");
        // % is escaped as \%, and a space keeps \alpha apart from the x; the subscript brace holds
        // both alpha and x.
        assertEquals("5\\%{\\alpha x}_{2}", editor.exportText());
    }

    @Test
    void caretFollowsArrowKeysAndTheMouse() {
        // / makes the preceding ab the numerator of a fraction and puts the caret in its
        // denominator, child 1, where c is typed.
        type("ab/c");
        Measure row = editor.getScore().getMeasure();
        Note fraction = row.getChild(0);
        Measure denominator = (Measure) ((Element2) fraction).getChild(1);
        assertSame(denominator, editor.getEditCursor().getEnd());

        // Right from the end of the denominator leaves the fraction: the caret is in the top row
        // at index 1, just after it.
        key(KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED);
        assertSame(row, editor.getEditCursor().getEnd());
        assertEquals(1, editor.getEditCursor().getIndex());
        // Two lefts return into the denominator at index 0, before c; one more reaches the end of
        // the numerator, index 2, after a and b.
        key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        assertSame(denominator, editor.getEditCursor().getEnd());
        assertEquals(0, editor.getEditCursor().getIndex());
        key(KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);
        assertEquals(2, editor.getEditCursor().getIndex());

        // Painting fills the view rectangles that the mouse positions below are taken from.
        paintedColours();
        Note b = ((Measure) ((Element2) fraction).getChild(0)).getChild(1);
        // A release at the left edge of b places the caret in b's row just before b, at index 1.
        release(b.view.x + 1, b.view.y + b.view.height / 2 - 10);
        assertSame(b.getParent(), editor.getEditCursor().getEnd());
        assertEquals(1, editor.getEditCursor().getIndex());
        // A release right of the fraction puts the caret back in the top row after it, at index 1.
        release(fraction.view.x + fraction.view.width + 5, fraction.view.y);
        assertSame(row, editor.getEditCursor().getEnd());
        assertEquals(1, editor.getEditCursor().getIndex());
    }

    @Test
    void sizeAndColourApply() {
        type("x");
        int small = editor.getIcon().getIconHeight();
        editor.setOctave(40);
        editor.setColor(Color.red);
        // Raising the octave from 20 to 40 must add more than 15 pixels of icon height.
        assertTrue(editor.getIcon().getIconHeight() > small + 15);
        // At least one drawn pixel must be strongly red after setColor(Color.red).
        assertTrue(paintedColours().stream().anyMatch(c -> c.getRed() > 200 && c.getGreen() < 60));
    }

    @Test
    void schemaListsThePaletteGroupsWithTheirSymbols() {
        List<String> titles = new ArrayList<String>();
        // a() of each group is its title, compared in order with the expected list; c() holds its
        // symbols, which must not be empty.
        for (g group : editor.getSchema().getGroups()) {
            titles.add(group.a());
            assertTrue(((List) group.c()).size() > 0);
        }
        assertEquals(List.of("Functions", "Trigonometry", "Greek Alphabets", "Miscellaneous", "Operators",
                "Symbols", "Arrays", "Characters"), titles);
    }
}
