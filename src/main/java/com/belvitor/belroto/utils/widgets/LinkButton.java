/*
 * A Canvas that draws one line of text, underlined if asked, and sizes itself to that text. A
 * mouse click runs fireAction, which sends one ActionEvent to every listener added through
 * addActionListener. setText and its aliases resize the button, while setUrl and setActionCommand
 * only change the command that later clicks carry.
 */
package com.belvitor.belroto.utils.widgets;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A clickable line of text. A click fires an ActionEvent whose command is the action command,
 * else the URL the button stands for (what HyperlinkListener opens), else the text.
 */
public class LinkButton extends Canvas {
    private String text = "";
    private String actionCommand;
    private String url;
    private boolean underlined;
    /**
     * Head of the AWTEventMulticaster chain. It is null until the first listener is added, so a
     * click on a button with no listeners fires nothing.
     */
    private ActionListener listeners;

    public LinkButton() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                fireAction();
            }
        });
    }

    public void addActionListener(ActionListener l) {
        listeners = AWTEventMulticaster.add(listeners, l);
    }

    private void fireAction() {
        if (listeners != null) {
            listeners.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    actionCommand != null ? actionCommand : url != null ? url : text));
        }
    }

    public void setText(String text) {
        // Null becomes the empty string, so sizing and painting never meet a null text.
        this.text = text == null ? "" : text;
        updateSize();
    }

    public String getText() {
        return text;
    }

    public void setLinkName(String name) {
        setText(name);
    }

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void underline() {
        underlined = true;
        repaint();
    }

    /**
     * Sizes the button to its text in the current font.
     */
    public void updateSize() {
        // setSize applies the new width even with no layout manager, and invalidate marks the
        // enclosing layout for a new pass.
        setSize(getPreferredSize());
        invalidate();
        repaint();
    }

    public void refresh() {
        updateSize();
    }

    public Dimension getPreferredSize() {
        // Before a font is set, a plain 12 point Dialog font is measured instead.
        FontMetrics fm = getFontMetrics(getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12));
        // Adds a 2 pixel margin on each side and 1 pixel above and below: text 50 wide with a line
        // height of 15 gives 54 by 17.
        return new Dimension(fm.stringWidth(text) + 4, fm.getHeight() + 2);
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        // The baseline sits one pixel below the top margin, which matches the extra height added
        // in getPreferredSize.
        int y = fm.getAscent() + 1;
        g.setColor(getForeground());
        g.drawString(text, 2, y);
        if (underlined) {
            // The underline is drawn one pixel below the baseline and spans exactly the text's
            // width.
            g.drawLine(2, y + 1, 2 + fm.stringWidth(text), y + 1);
        }
    }
}
