/*
 * Extends a text area with appendWrapText, which word-wraps text to the area's current pixel width
 * before appending it.
 */
package com.belvitor.belroto.client;

import java.awt.FontMetrics;
import java.awt.TextArea;
import java.util.StringTokenizer;

public class WrapArea extends TextArea {
    
    public WrapArea() {
        super("");
    }

    public WrapArea(int rows, int cols) {
        super(rows, cols);
    }

    public WrapArea(String txt) {
        super(txt);
    }

    public WrapArea(String txt, int rows, int cols) {
        super (txt, rows, cols);
    }

    /**
     * Synchronized so that concurrent calls do not interleave their lines in the area.
     */
    public synchronized void appendWrapText(String txt) {
        String wt;
        
        // Forcing a trailing newline makes each call end its last line, so the next call starts on
        // a fresh line.
        wt = (txt.endsWith("\n"))? txt: txt+"\n";
        StringTokenizer st = new StringTokenizer(wt, " ");
        String line = new String();
        String word = new String();
        FontMetrics fm = getToolkit().getFontMetrics(getFont());
        int wordwidth = fm.stringWidth(wt);
        
        while (st.hasMoreElements()) {
            word = st.nextToken();
            // Words are split on spaces only, and a line is flushed once adding the next word
            // would exceed the width minus 23 pixels. For a 200-pixel area, a 150-pixel line plus
            // a 40-pixel word (190 > 177) wraps. An over-wide first word first appends an empty
            // line.
            if (fm.stringWidth(line)+fm.stringWidth(word) >  
                size().width-23) {
                appendText(line);
                appendText("\n");
                line = "";
            }
            if (word.endsWith("\n"))
                line = line + word;
            else
                line = line + word + " ";
        }
        appendText(line);
    }
}
