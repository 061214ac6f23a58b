package horst.webwindow.scroll;

import java.awt.event.ActionEvent;

/**
 * Event sent by a Viewport to its listeners; the id is 0 when the
 * viewport was resized and 1 when the view position changed.
 */
public final class ViewportEvent extends ActionEvent
{
	public ViewportEvent(Object source, int id)
	{
		// The id is also the AWT event id and is what ScrollPane.viewportChanged switches on.
		super(source, id, "ViewportEvent");
	}
}
