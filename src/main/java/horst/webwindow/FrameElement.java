/*
 * Frame view node that passes construction straight through to ViewNode.
 */
package horst.webwindow;

public final class FrameElement extends ViewNode
{
    public FrameElement(Element element, ViewNode parent, PageContext context, ViewFactory factory, HTMLPane pane)
    {
        super(element, parent, context, factory, pane);
    }
}
