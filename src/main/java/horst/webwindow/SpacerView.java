package horst.webwindow;

import java.awt.Rectangle;

/**
 *  View that takes up no space.
 **/
public final class SpacerView extends ViewNode {
    /**
    *   Creates a spacer view; the ViewFactory is not used.
    **/
    public SpacerView(Element element, ViewNode parent, PageContext content, ViewFactory base, HTMLPane pane) {
        // Passes null in place of the factory so that no font family or anchor is inherited.
        super(element, parent, content, null, pane);
    }


    @Override
    public final int getSize(int dimensions) {
        return 0;
    }

    /**
    *   Places the spacer with zero size.
    **/
    @Override
    protected final Rectangle layout(int offsetX, int offsetY, int width, FloatManager floatManager) {
        setBounds(offsetX, offsetY, 0, 0);
        return bounds;
    }

    @Override
    protected final void shift(int newOriginX, int newOriginY, boolean override) {
        bounds.x += newOriginX;
        bounds.y += newOriginY;
    }

}
