/*
 * Hosts a TextView in the centre with a vertical Scrollbar to the east. Text arrives as
 * TextElements or newline-split strings. Each element gets any missing font, colour and underline
 * colour from the panel, then takes one of two paths. The first is appendText on the view,
 * followed by a ScrollToBottom run on the event thread. The second is appendAndRefresh, with no
 * scroll. The view reports its content height back as action events with ID 0, which the panel
 * uses to size and enable the scrollbar. Events with TextView.actionId go to registered listeners.
 * Scrollbar moves come back through ScrollListener into setLineHeight.
 */
package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.utils.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ScrollTextPanel extends Panel implements ActionListener
{
	private TextView canvas;
	Scrollbar scrollBar;
	private ScrollListener scrollListener;
	private Vector actionListeners = new Vector();

	public ScrollTextPanel()
	{
		setLayout(new BorderLayout());
		canvas = new TextView(this);
		add(canvas, "Center");

		scrollBar = new Scrollbar(Scrollbar.VERTICAL);
		// Increments are in pixels, because the scrollbar range is the content height: an arrow
		// click moves 12, a page click 48.
		scrollBar.setBlockIncrement(48);
		scrollBar.setUnitIncrement(12);
		scrollBar.reshape(0, 0, 20, getSize().height);
		scrollBar.setEnabled(false);

		scrollListener = new ScrollListener(this);
		scrollBar.addAdjustmentListener(scrollListener);

		add(scrollBar, "East");

		canvas.addActionListener(this);
	}

	public final synchronized void addElement(TextElement element)
	{
		// The style's bold flag also serves as the new-line flag handed to the view.
		insertElement(element, element.isBold());
	}

	private synchronized void insertElement(TextElement element, boolean bNewLine)
	{
		applyDefaults(element);

		canvas.appendAndRefresh(element, bNewLine);
		repaint();
	}

	/**
	 * Appends the first element and inserts the second.
	 */
	public final synchronized void addElements(TextElement[] elements)
	{
		// Only elements[0] takes the scrolling append and elements[1] is inserted without
		// scrolling, so the array needs at least two entries or an ArrayIndexOutOfBoundsException
		// is thrown.
		for (int i=0; i<=0; i++)
			appendElementAndScroll(elements[i], elements[i].isBold());

		insertElement(elements[1], elements[1].isBold());
	}

	public final synchronized void appendElement(TextElement element)
	{
		appendElementAndScroll(element, element.isBold());
	}

	private synchronized void appendElementAndScroll(TextElement element, boolean bNewLine)
	{
		applyDefaults(element);

		canvas.appendText(element, bNewLine);

		//Scroll to the bottom
		WindowUtils.runOnEventThread(new ScrollToBottom(this));

		repaint();
	}

	public final synchronized void addText(String text, Font font, Color color)
	{
		addTextLines(text, font, color);
	}

	/**
	 * StringTokenizer skips empty tokens, so "a\n\nb" yields two elements, "a" and "b", each
	 * taking the scrolling path.
	 */
	private synchronized void addTextLines(String text, Font font, Color color)
	{
		StringTokenizer tokenizer = new StringTokenizer(text, "\n");
		while (tokenizer.hasMoreTokens())
			appendElementAndScroll(createElement((String) tokenizer.nextToken(), font, color), false);
	}

	public final synchronized void appendText(String msgText, Font font, Color color)
	{
		appendTextLines(msgText, font, color);
	}

	/**
	 * Same splitting as addTextLines, but each line goes through insertElement, which does not
	 * scroll.
	 */
	private synchronized void appendTextLines(String msgText, Font font, Color color)
	{
		StringTokenizer tokenizer = new StringTokenizer(msgText, "\n");
		while (tokenizer.hasMoreTokens())
			insertElement(createElement((String) tokenizer.nextToken(), font, color), false);
	}

	public final synchronized void addStyledText(String text, TextStyle style)
	{
		StringTokenizer tokenizer = new StringTokenizer(text, "\n");

		while (tokenizer.hasMoreTokens())
		{
			String line = (String) tokenizer.nextToken();
			// Every line gets the same TextStyle object, so defaults that applyDefaults writes for
			// the first line are already set for the rest.
			addElement(new TextElement(line, style));
		}
	}

	private static TextElement createElement(String string, Font font, Color color)
	{
		TextElement element = new TextElement(string);
		element.setFont(font);
		element.setColor(color);

		return element;
	}

	/**
	 * Only null fields are filled, so explicit settings survive; an unset underline colour becomes
	 * the panel background.
	 */
	private void applyDefaults(TextElement element)
	{
		if (element.getFont() == null)
			element.setFont(getFont());

		if (element.getColor() == null)
			element.setColor(getForeground());

		if (element.getUnderlineColor() == null)
			element.setUnderlineColor(getBackground());
	}

	/**
	 * The value comes from the scrollbar and becomes the view's vertical scroll offset in pixels.
	 */
	public final void setLineHeight(int lineHeight)
	{
		canvas.setScrollY(lineHeight);
	}

	public final void setKeywords(String[] keywords)
	{
		canvas.setKeywords(keywords);
	}

	public final void removeKeywords(String[] keywords)
	{
		canvas.setKeywordStyles(keywords);
	}

	public final void setContentSource(ResourceProvider images)
	{
		canvas.setImages(images);
	}

	@Override
	public final void setBackground(Color color)
	{
		super.setBackground(color);
		canvas.setBackground(color);
	}

	@Override
	public final void setForeground(Color color)
	{
		super.setForeground(color);
		canvas.setForeground(color);
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (!(event.getSource() instanceof TextView))
			return;

		if (event.getID() == 0)
		{
			// The action command carries the content height as a decimal string; a non-numeric
			// command throws NumberFormatException.
			int contentHeight = Integer.parseInt(event.getActionCommand());
			int viewHeight = getSize().height;

			if (contentHeight > viewHeight)
			{
				if (!scrollBar.isEnabled())
					scrollBar.setEnabled(true);

				// Scrollbar clamps its value to maximum minus visible amount, so with content 500
				// and view 300 the value settles at 200 once the visible amount is set, and the
				// view scrolls to its bottom.
				scrollBar.setMaximum(contentHeight);
				scrollBar.setValue(scrollBar.getMaximum());
				scrollBar.setVisibleAmount(viewHeight);

				setLineHeight(scrollBar.getValue());
			} else
			{
				// When everything fits, the bar is disabled and the view is reset to the top.
				scrollBar.setEnabled(false);
				setLineHeight(0);
			}

		} else if (event.getID() == TextView.actionId)
			for (int i = 0; i < actionListeners.size(); i++)
				((ActionListener) actionListeners.elementAt(i)).actionPerformed(event);
	}

	public final void setScrollBarBackground(Color color)
	{
		scrollBar.setBackground(color);
	}

	public final void setScrollBarForeground(Color color)
	{
		scrollBar.setForeground(color);
	}

	public final void addActionListener(ActionListener listener)
	{
		actionListeners.addElement(listener);
	}

	public final void clear()
	{
		canvas.startHighlight();
	}

	public final void refresh()
	{
		canvas.clear();
		canvas.repaint();
	}
}
