/*
 * A final HTMLPane whose constructor passes the editable flag straight to HTMLPane.
 */
package horst.webwindow;

public final class ConfiguredPane extends HTMLPane {

	public ConfiguredPane(boolean editable) {
		super(editable);
	}
}
