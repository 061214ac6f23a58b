/*
 * Holds public layout values: width, height, zoom and flags, all starting at zero.
 */
package horst.webwindow;

public final class LayoutSettings {
	public int width;
	public int height = 0;
	public float zoom = 0;
	public int flags = 0;
}
