package com.belvitor.belroto.shapes;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;

/**
 * One tick of a number line: its value, its place along the line and the label drawn next to it.
 */
final class TickLabel {
	private final LineNumberShape owner;
	int index;
	/**
	 * The value is narrowed to float, so getLabel formats the float and not the original double.
	 */
	float value;
	/** The point on the line where the tick sits; set by layout. */
	Point start = new Point();
	/** Width of the label as last drawn. */
	int labelWidth;

	TickLabel(LineNumberShape owner, int index, double value) {
		this.owner = owner;
		this.index = index;
		this.value = (float) value;
	}

	/**
	 * Places the tick: left to right on a horizontal line, top to bottom on a vertical one (a
	 * reversed line, as the graph's vertical axis, so shows its largest value on top).
	 */
	final void layout() {
		if (owner.orientation == 2) {
			// For example, padding 10, spacing 25 and index 2 put the tick 60 pixels from the line
			// start.
			start.setLocation(owner.start.x + owner.padding + index * owner.spacing, owner.start.y);
		} else {
			start.setLocation(owner.start.x, owner.start.y + owner.padding + index * owner.spacing);
		}
	}

	/**
	 * Text of the label: whole values without decimals; in mode 3 the value counts
	 * subdivisions, so it is written as a fraction of a unit.
	 */
	final String getLabel() {
		if (owner.mode == 3 || owner.mode == 6) {
			int subs = (int) owner.interval;
			int n = (int) value;
			// With interval 4, value 6 gives the label 2/4, and value 8 gives 2.
			if (subs > 1 && n % subs != 0) {
				return (n % subs) + "/" + subs;
			}
			// Math.max keeps an interval below 1 from causing a division by zero.
			return String.valueOf(n / Math.max(subs, 1));
		}
		// A whole float prints without a decimal part, so 3.0 prints as 3.
		return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
	}

	/**
	 * Draws the tick mark across the line and, for modes 1-3 or when the owner asks for labels,
	 * the label below a horizontal line or left of a vertical one.
	 */
	final void draw(Graphics2 g) {
		Font font = owner.getFont();
		// Minor ticks are the ones getLabel writes as fractions. They get a shorter mark and a
		// smaller label.
		boolean minor = (owner.mode == 3 || owner.mode == 6) && (int) owner.interval > 1
				&& (int) value % (int) owner.interval != 0;
		int size = minor ? 4 : 7;
		if (owner.orientation == 2) {
			g.drawLine(start.x, start.y - size, start.x, start.y + size);
		} else {
			g.drawLine(start.x - size, start.y, start.x + size, start.y);
		}
		if (owner.mode > 3 && !owner.showLabels) {
			labelWidth = 0;
			return;
		}
		if (minor) {
			// Two thirds of the size, with the division rounded down first: 12 gives 8 and 10
			// gives 6.
			font = new Font(font.getName(), font.getStyle(), ((font.getSize() / 3) << 1));
		}
		g.setFont(font);
		FontMetrics fm = owner.canvas.getFontMetrics(font);
		String label = getLabel();
		labelWidth = fm.stringWidth(label);
		if (owner.orientation == 2) {
			g.drawString(label, start.x - labelWidth / 2, start.y + 9 + fm.getAscent());
		} else {
			g.drawString(label, start.x - 10 - labelWidth, start.y + fm.getAscent() / 2);
		}
	}
}
