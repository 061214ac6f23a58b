/*
 * Number-line axis shape. It turns min, max, interval and mode into an array of TickLabel values,
 * then spreads them along a horizontal or vertical axis fitted to the shape's bounds. computeTicks
 * must run before layoutTicks, because layout walks the tick array. Constructors only compute
 * ticks, and bounds changes, parseText and loadFromMap lay them out. paint draws the axis, ticks
 * and arrowheads and records the hit box. State is saved as a colon-separated string or as a tag
 * with attributes and a FONT body.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class LineNumberShape extends BoxShape implements Axes {

    /**
     * Shared instance covering 0 to 100 in 10 segments (mode 1). getDefault returns this object
     * itself, so any change to it is seen by every caller.
     */
    private static LineNumberShape DEFAULT = new LineNumberShape(0.0f, 100.0f, 10.0f, 1, 1);

    /**
     * Stays null until computeTicks runs; modes outside 1 to 6 leave it unchanged.
     */
    TickLabel[] ticks = null;
    /**
     * 2 for horizontal and 1 for vertical, set by layoutTicks; 0 before the first layout.
     */
    byte orientation = 0;
    /**
     * Space left free at each end of the axis; layoutTicks subtracts twice this from the axis
     * length.
     */
    int padding = 15;
    int spacing = 0;
    float min;
    private float max;
    /**
     * A segment count in modes 1 and 4, a step size in modes 2 and 5, and subdivisions per unit in
     * modes 3 and 6.
     */
    float interval;
    int mode;
    private boolean reversed;
    boolean flipped;
    boolean showLabels;
    /**
     * Picks the tick rule for modes 2 and 5: 1 snaps the ends to multiples of the step, and any
     * other value counts steps from min.
     */
    private int version = 1;

    @Override
    public final void setBounds(final int x, final int y, final int width, final int height) {
        // Lays out the ticks again for the new bounds, as setBoundsFromCorners also does.
        super.setBounds(x, y, width, height);
        layoutTicks();
    }

    @Override
    public final float getMin() {
        return min;
    }

    @Override
    public final void setMin(final float min) {
        this.min = min;
    }

    @Override
    public final float getMax() {
        return max;
    }

    @Override
    public final void setMax(final float max) {
        this.max = max;
    }

    @Override
    public final float getStep() {
        return interval;
    }

    @Override
    public final void setStep(final float step) {
        this.interval = step;
    }

    @Override
    public final int getDivisions() {
        return mode;
    }

    @Override
    public final void setDivisions(final int modeDivisions) {
        this.mode = modeDivisions;
    }

    public static LineNumberShape getDefault() {
        return DEFAULT;
    }

    /**
     * Copies the range, step, mode, version, font and colors; reversed is left false.
     */
    public LineNumberShape(final LineNumberShape from) {
        this(from.min, from.max, from.interval, from.mode, from.version);
        font = from.font;
        outlineColor = from.outlineColor;
        color = from.color;
    }

    public LineNumberShape(final float min, final float max, final float interval, final int mode,
            final int version) {
        this(min, max, interval, mode, false, version);
    }

    public LineNumberShape(final float min, final float max, final float interval, final int mode,
            final boolean isReversed, final int version) {
        super("LineNumber");
        this.min = min;
        this.max = max;
        this.interval = interval;
        this.mode = mode;
        this.reversed = isReversed;
        this.version = version;
        // Only the tick values are built here; positions stay unset until a bounds change calls
        // layoutTicks.
        computeTicks();
    }

    private void computeTicks() {
        float min = this.min;
        float max = this.max;
        float diff = max - min;
        switch (mode) {

            case 1:
            case 4: {
                // interval is the number of segments
                int i = (int) interval;

                // The step is diff over the count, rounded up to a whole number when the division
                // is not exact. For example, 0 to 100 in 3 segments gives step 34 and ticks 0, 34,
                // 68 and 102.
                float subs = diff % i == 0.0f ? (float) (int) (diff / i) : (int) (diff / i) + 1;

                int n = i + 1;
                ticks = new TickLabel[n];
                ticks[0] = new TickLabel(this, 0, min);

                for (i = 1; i < n; ++i) {
                    ticks[i] = new TickLabel(this, i, ticks[i - 1].value + subs);
                }
                break;
            }

            case 2:
            case 5:

                switch (version) {
                    case 1: {
                        // ticks aligned to multiples of the interval
                        float subs = interval;
                        List l = new ArrayList();
                        int len = 0;
                        // Both ends snap away from zero to a multiple of the step. Min -5, max 95
                        // and step 10 give ticks -10 to 100, while a min of 3 snaps to 10, so the
                        // first tick lies above min.
                        float last = snapToInterval(min, subs);

                        for (float f = snapToInterval(this.max, subs); last <= f; last += subs) {
                            l.add(new TickLabel(this, len++, last));
                        }

                        ticks = (TickLabel[]) l.toArray(new TickLabel[l.size()]);
                        break;
                    }

                    default: {
                        float subs = interval;
                        // Counts steps from min, rounding up, so the last tick can pass max: 0 to
                        // 95 with step 10 gives 10 steps and ticks 0 to 100.
                        int i = diff % subs == 0.0f ? (int) (diff / subs) : (int) (diff / subs) + 1;

                        int n = i + 1;
                        ticks = new TickLabel[n];
                        ticks[0] = new TickLabel(this, 0, min);
                        for (int l2 = 1; l2 < n; l2++) {
                            ticks[l2] = new TickLabel(this, l2, ticks[l2 - 1].value + subs);
                        }
                        break;
                    }
                }

                break;

            case 3:
            case 6: {
                // interval is the number of subdivisions per unit
                int subs = (int) interval;
                // Values count subdivisions, not units: min 0, max 2 and 4 per unit give 9 ticks
                // valued 0 to 8.
                int i = (int) diff * subs;

                int n = i + 1;
                ticks = new TickLabel[n];

                ticks[0] = new TickLabel(this, 0, min * subs);

                for (i = (int) min; i < (int) max; ++i) {
                    for (int j = 0; j <= subs; ++j) {
                        n = i * subs + j;
                        // Each unit's last j writes the slot where the next unit starts, with the
                        // same value, so the overwrite changes nothing.
                        ticks[n - ((int) min * subs)] =
                                new TickLabel(this, n - ((int) min * subs), n);
                    }
                }

                break;
            }
        }

        // Mirrors the array and renumbers each TickLabel's index to its new slot; the values stay
        // the same.
        if (reversed) {
            TickLabel[] source = ticks;
            ticks = new TickLabel[ticks.length];
            for (int i = source.length - 1; i >= 0; --i) {
                int n = ticks.length - i - 1;
                ticks[n] = source[i];
                ticks[n].index = n;
            }
        }
    }

    /**
     * Rounds the magnitude up to the next multiple of subs and keeps the sign. For example, 25
     * with step 10 gives 30, -25 gives -30, and 20 stays 20.
     */
    private static float snapToInterval(final float val, final float subs) {
        if (Math.abs(val) % subs == 0) {
            return val;
        }
        final float snapped = ((int) (Math.abs(val) / subs) + 1) * subs;
        return val < 0 ? -snapped : snapped;
    }

    @Override
    public final void setBoundsFromCorners(final int xs, final int ys, final int xe, final int ye) {
        super.setBoundsFromCorners(xs, ys, xe, ye);
        layoutTicks();
    }

    private void layoutTicks() {
        start = new Point(positionX, positionY);
        end = new Point(positionX + width, positionY + getHeight2());

        // The longer side picks the direction; a tie, including a zero-size shape, counts as
        // vertical.
        if (Math.abs(width) > Math.abs(getHeight2())) {

            // horizontal
            orientation = 2;
            end.y = start.y;
            // For a leftward drag the endpoints swap, so start is the left end.
            if (width < 0) {
                start = end;
                end = new Point(positionX, positionY);
            }
            // Usable length: a width of 200 leaves 200 minus twice 15, which is 170.
            strokeWidth = Math.abs(end.x - start.x) - (padding << 1);
        } else {

            // vertical
            orientation = 1;
            end.x = start.x;
            // Likewise, start becomes the top end for an upward drag.
            if (getHeight2() < 0) {
                start = end;
                end = new Point(positionX, positionY);
            }
            strokeWidth = Math.abs(end.y - start.y) - (padding << 1);
        }

        // Pixels between ticks: 170 across 11 ticks gives 17, and an empty tick array uses 1.
        spacing =
                (int) (ticks.length == 0 ? 1.0f : (float) strokeWidth / (float) (ticks.length - 1));

        for (int i = 0; i < ticks.length; ++i) {
            ticks[i].layout();
        }
    }

    Point start = new Point(positionX, positionY);
    Point end = new Point(positionX + width, positionY + getHeight2());

    @Override
    public final void paint(final Graphics2 g) {
        g.setColor(color);

        FontMetrics fm = canvas.getFontMetrics(getFont());
        // The axis line, margin pixels thick.
        drawTick(g, start.x, start.y, end.x, end.y, margin);

        int maxwidth = 0;

        Font origFont = g.getFont();
        Font baseFont = getFont();
        // Two thirds of the font size in whole steps, so 14 gives (14 / 3) * 2 = 8; it only sizes
        // the hit box in mode 3.
        Font f = new Font(baseFont.getName(), baseFont.getStyle(), ((baseFont.getSize() / 3) << 1));

        TickLabel tick;
        // Ticks are skipped when the usable length is 10 or less, and maxwidth then stays 0.
        for (int i = 0; i < ticks.length && strokeWidth > 10; ++i) {
            (tick = ticks[i]).draw(g);
            maxwidth = Math.max(maxwidth, tick.labelWidth);
        }

        if (strokeWidth >= 10) {

            // arrow heads at both ends
            if (orientation == 2) {
                g.fillPolygon(new int[] {start.x + 10, start.x - 1, start.x + 10},
                        new int[] {start.y - 7, start.y, start.y + 7}, 3);

                g.fillPolygon(new int[] {end.x - 10, end.x + 1, end.x - 10},
                        new int[] {end.y - 7, end.y, end.y + 7}, 3);
            } else {
                g.fillPolygon(new int[] {start.x - 7, start.x, start.x + 7},
                        new int[] {start.y + 10, start.y, start.y + 10}, 3);
                g.fillPolygon(new int[] {end.x - 7, end.x, end.x + 7},
                        new int[] {end.y - 10, end.y, end.y - 10}, 3);
            }

        }

        if (orientation == 2) {

            int adjust = 20;
            if (mode == 3) {
                adjust += canvas.getFontMetrics(f).getHeight();
            }
            // The horizontal hit box starts 10 above the axis and reaches below it by the font
            // height plus 20, plus the small font's height in mode 3.
            cornerRect =
                    new Rectangle(start.x - 1, start.y - (1 + 9), Math.abs(end.x - start.x + margin),
                            Math.abs(end.y + fm.getHeight() + adjust - start.y));
        } else {

            // The vertical hit box reaches left past the widest label by 20 more pixels, and right
            // by 7 for the arrowheads plus the margin.
            final int tox = start.x - maxwidth - (1 + 9 + 10);
            cornerRect =
                    new Rectangle(tox, start.y - 1, end.x + 7 - tox + margin, Math.abs(end.y - start.y + margin));
        }
        g.setFont(origFont);
        paintSelection(g);
    }

    @Override
    public final Font getFont() {

        Font f = super.getFont();
        // Keeps the family and style but always uses size 14, whatever size was set.
        return new Font(f.getName(), f.getStyle(), 14);
    }

    @Override
    public final String parseText(final String text) throws ShapeException {

        final String q = super.parseText(text);
        final StringTokenizer st = new StringTokenizer(q, ":");
        // Expects min:max:interval:mode:fontName:style:size, then an optional version that reads
        // as 0 when absent. Any missing or bad token becomes a ShapeException.
        try {
            min = Float.valueOf(st.nextToken()).floatValue();
            max = Float.valueOf(st.nextToken()).floatValue();
            interval = Float.valueOf(st.nextToken()).floatValue();
            mode = Integer.parseInt(st.nextToken());
            setFont(new Font(st.nextToken(), Integer.parseInt(st.nextToken()), Integer.parseInt(st
                    .nextToken())));
            version = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : 0;
        } catch (Exception e) {
            throw new ShapeException(e);
        }
        computeTicks();
        layoutTicks();
        return "";
    }

    @Override
    public final java.awt.Rectangle getHitBox() {
        // paint sets cornerRect. Before the first paint, the superclass box is cached here and
        // kept until paint replaces it.
        if (cornerRect == null) cornerRect = super.getHitBox();
        return cornerRect;
    }

    /**
     * Draws an axis-aligned line strokeWidth pixels thick as that many one-pixel lines, shifted
     * back by half so they straddle the line: width 3 gives offsets -1, 0 and 1. Diagonal input or
     * a zero width draws nothing.
     */
    static void drawTick(final Graphics2 g, int xs, int ys, int xe, int ye, final int strokeWidth) {

        if (xs == xe) {
            xs -= strokeWidth / 2;
            xe -= strokeWidth / 2;
        } else if (ys == ye) {
            ys -= strokeWidth / 2;
            ye -= strokeWidth / 2;
        }

        for (int i = 0; i < strokeWidth; ++i) {
            if (xs == xe) {
                g.drawLine(xs + i, ys, xe + i, ye);
            } else if (ys == ye) {
                g.drawLine(xs, ys + i, xe, ye + i);
            }
        }
    }

    @Override
    public final String toString() {
        // The fields from min to version follow the order in which parseText reads them.
        return Utilities.join(new String[] {type, String.valueOf(positionX), String.valueOf(positionY),
                String.valueOf(width), String.valueOf(getHeight2()), String.valueOf(filled),
                ColorTable.nameOf(color), String.valueOf(min), String.valueOf(max),
                String.valueOf(interval), String.valueOf(mode), font.getName(),
                String.valueOf(font.getStyle()), String.valueOf(font.getSize()),
                String.valueOf(version)}, ":").toString();
    }

    @Override
    protected final String openTag() {
        StringBuffer sb = new StringBuffer(1024);
        sb.append("\n<").append(getType()).append(" id=\"").append(getId()).append("\" x=\"")
                .append(positionX).append("\" y=\"").append(positionY);

        sb.append("\" width=\"").append(width).append("\" height=\"").append(getHeight2())
                .append("\" fill=\"").append(filled ? "F" : "O").append("\" color=\"")
                .append(ColorTable.nameOf(color)).append("\"");
        // Range, step, mode and version go in attributes that loadFromMap reads back; the font is
        // written in the body.
        sb.append(" min=\"").append(min).append("\" max=\"").append(max).append("\" interval=\"")
                .append(interval).append("\" mode=\"").append(mode).append("\" version=\"")
                .append(version).append("\">");
        return sb.toString();
    }

    @Override
    public final boolean isComposite() {
        return true;
    }

    @Override
    public final String getBody() {
        StringBuffer sbuf = new StringBuffer(128);

        Font font;
        if ((font = getFont()) != null) {
            sbuf.append("<FONT family=\"");
            sbuf.append(font.getFamily()).append("\" style=\"");
            sbuf.append(font.getStyle()).append("\" size=\"");
            sbuf.append(font.getSize()).append("\"/>");
        }
        return sbuf.toString();
    }

    @Override
    public final void loadFromMap(final Map m, final String open) {
        super.loadFromMap(m, open);

        final float min = new Float((String) m.get("min")).floatValue();
        final float max = new Float((String) m.get("max")).floatValue();
        final float interval = new Float((String) m.get("interval")).floatValue();
        final int mode = Integer.parseInt((String) m.get("mode"));
        this.max = max;
        this.min = min;
        this.interval = interval;
        this.mode = mode;
        final String vs = (String) m.get("version");
        // A tag without a version loads as 0, the count-based tick rule for modes 2 and 5.
        if (vs == null) {
            version = 0;
        } else {
            version = Integer.parseInt(vs);
        }

        computeTicks();
        layoutTicks();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof LineNumberShape)) return false;
        try {
            final LineNumberShape tn = (LineNumberShape) obj;
            // Adds the range, step and mode to the superclass check. Version and reversed are not
            // compared, and any exception counts as unequal.
            if (!super.equals(tn) || tn.min != min || tn.max != max || tn.interval != interval
                    || tn.mode != mode) return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
