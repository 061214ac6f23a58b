package com.a.a.b.a;

import com.a.a.b.a.c.c;
import com.app.core.script.engine.bx;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * Stand-in for the LaTeX engine's Swing icon factory (obfuscated name b_2), which the repository
 * doesn't hold: shows a rendered formula as an Icon.
 */
public class b_2 {

    /** An icon painting the formula; the observer isn't used. */
    public static Icon a(final bx formula, Object observer) {
        return new Icon() {
            public void paintIcon(Component component, Graphics g, int x, int y) {
                formula.a(component, new c((Graphics2D) g), x, y);
            }

            public int getIconWidth() {
                return formula.b();
            }

            public int getIconHeight() {
                return formula.a();
            }
        };
    }
}
