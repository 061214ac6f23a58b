package horst.webwindow.scroll;

/**
 * Viewport sends these calls through WebWindowUtil.invokeLater, after the change and not during
 * it.
 */
public interface ViewportListener
{
	/**
	 * If a viewport is resized this has influence onto
	 * all registered listeners which are being notified thus.
	 *
	 * @param e the occurred event.
	 */
	public void viewportChanged(ViewportEvent e);
}
