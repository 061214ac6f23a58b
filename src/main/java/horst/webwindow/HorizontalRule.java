/*
 * A block-level view that sizes, lays out and paints a horizontal rule from its element's
 * attributes. The constructor reads the shade, thickness, width and alignment attributes into
 * fields. getSize and layout reserve the rule thickness plus a gap on each side and the vertical
 * insets. paint then draws inside the bounds that layout stored.
 */
package horst.webwindow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

public final class HorizontalRule extends ElementView {

    private int size;
    /**
     * Added twice to the thickness, once above and once below.
     */
    private int gap = 1;
    private int fixedWidth;
    private boolean noShade;
    private float percentWidth;

    public HorizontalRule(Element viewState, ViewNode pNode, PageContext boxInsets, ViewFactory viewFactory, HTMLPane _pane) {
        super(viewState, pNode, boxInsets, viewFactory, _pane);

        Element s;
        Hashtable attr = (s = element).attributes;

        setInsets(2, 0, 2, 0);

        if (attr != null)
            noShade = attr.containsKey("noshade");

        size = UtilBase.intAttribute(1, "size", attr);
        // The width attribute is read both as a fraction and as a whole number; paint prefers the
        // fraction when it lies in (0, 1].
        percentWidth = UtilBase.percentAttribute(-1F, "width", attr);
        flags = UtilBase.parseAlign(false, 1, "align", attr);
        fixedWidth = UtilBase.intAttribute(-1, "width", attr);
    }

    @Override
    protected final int getSize(int i) {
        if (i == 0)
            return size + 2 * gap + insets.top + insets.bottom;

        if (fixedWidth > 0)
            return fixedWidth;

        return size + 2 * gap;
    }

    @Override
    protected final boolean isInline() {
        return false;
    }

    @Override
    protected final Rectangle layout(int x, int y, int i, FloatManager floatManager) {
        // Clamped at zero so floats wider than the line never produce a negative width.
        int w = Math.max(0, i - floatManager.leftHeight - floatManager.rightHeight);

        // A fixed width can only narrow the rule, never widen it past the free space.
        if (fixedWidth > 0 && fixedWidth < w)
            w = fixedWidth;

        bounds = new Rectangle(x, y, w, size + 2 * gap + insets.top + insets.bottom);

        return bounds;
    }

    @Override
    public final void paint(Graphics g, Rectangle a1) {
        Color color = g.getColor();
        Color lightGray = Color.lightGray;

        g.setColor(lightGray);

        int x = bounds.x;
        int y = bounds.y + insets.top;
        int w = bounds.width - 2 * gap;
        int h = size + 1;

        // For example, bounds width 202 gives w 200, and a width of 0.5 halves it to 100.
        if (percentWidth > 0.0F && percentWidth <= 1.0F)
            w = (int) (w * percentWidth);
        else if (fixedWidth > 0)
            w = fixedWidth;

        if (w > bounds.width)
            w = bounds.width;

        // 1 = centered, 2 = right aligned
        if (flags == 1)
            x += (bounds.width - 2 * gap - w) / 2;
        else if (flags == 2)
            x += (bounds.width - 2 * gap) - w;

        // Without shading, the rule is a solid darker-gray bar; otherwise a raised border one
        // pixel larger each way.
        if (noShade) {
            g.setColor(lightGray.darker());
            g.fillRect(x, y, w, size);
        }
        else
            UtilBase.drawRaisedBorder(g, new Rectangle(x, y, w + 1, h + 1));

        // Restores the caller's color so later painting is unaffected.
        g.setColor(color);
    }
}
