/*
 * Draws one line of text in a frame-owned window whose size comes from the text's font metrics.
 * showMessage stores the text, packs the window and makes it visible. paint fills the background,
 * draws the text and outlines the border. The window refuses keyboard focus in three ways: it is
 * not focus-traversable, requestFocus passes focus on, and its focus listener does the same.
 */
package com.belvitor.belroto.client.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;

final class BubbleWindow extends Window
{
	private String text = null;
	private boolean shown = true;
	Color background;

	BubbleWindow(Frame mainFrame) 
	{
		super(mainFrame);
		setFont(new Font("Dialog", Font.PLAIN, 12));
		background = getBackground();
		addFocusListener(new BubbleFocusListener(this));
	}

	public final void setText(String aText) { text = aText; }
	public final boolean isShown() { return shown; }

	public final void showMessage(final String aText)
	{
		text = aText;
		if (false == shown) return;
		pack();
		setVisible(true);
	}

	@Override
	public final void update(Graphics aGraphics) {
		// Skips the default clear to the background colour, so the bubble is not blanked before
		// each repaint.
		paint(aGraphics);
	}

	@Override
	public final boolean isFocusTraversable() { return false; }
	@Override
	public final void requestFocus() { transferFocus(); }
	
	@Override
	public final void paint(Graphics g) 
	{
		if (text == null) return;
		if (false == shown) return;

		Dimension size = getSize();
		FontMetrics fm = g.getFontMetrics();
		g.setColor(background);
		g.fillRect(0, 0, size.width, size.height);
		g.setColor(Color.black);
		g.drawString(text, 3, fm.getAscent()+2);
		g.setColor(Color.black);
		g.drawRect(0, 0, size.width-1, size.height-1);
	}

	@Override
	public final Dimension preferredSize() { return getPreferredSize(); }

	@Override
	public final Dimension getPreferredSize() 
	{
		if (text == null) return new Dimension(0, 0);

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		FontMetrics fm = toolkit.getFontMetrics(getFont());
		// The 6 extra pixels of width give paint's 3-pixel left inset a matching right margin. The
		// 4 extra pixels of height cover the 2-pixel drop below the ascent. For example, text 40
		// wide in a font 15 high gives 46 by 19.
		return new Dimension(fm.stringWidth(text) + 6, fm.getHeight()+4);
	}

}
