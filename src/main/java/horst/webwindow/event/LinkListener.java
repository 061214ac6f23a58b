/*
 * Callbacks for link clicks and for the mouse entering or leaving a link; both click methods
 * return a boolean result to the caller.
 */
package horst.webwindow.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface LinkListener extends EventListener
{
    public abstract boolean linkClicked(LinkEvent event);

    public abstract void mouseEnteredLink(LinkEvent event);

    public abstract void mouseExitedLink(LinkEvent event);

    public abstract boolean linkClicked(MouseEvent event);
}
