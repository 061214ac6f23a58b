package horst.webwindow;

import java.awt.Font;
import java.net.URL;

public class HTMLPaneProps {

	Font    font = new Font("Times New Roman", Font.PLAIN, 14);
	URL     baseUrl;
	String  target = "_self";
	String  charset = "ISO-8859-1";
	/**
	 * showImages and enableImages are separate flags, with different default values.
	 */
	boolean showImages = false;
	boolean editable;
	boolean enableImages      = true;
	boolean enableScripts     = true;
	boolean enableFrames      = true;
	boolean enablePlugins     = true;
	boolean preformatted      = false;
	boolean enableTables      = true;
	boolean underlineLinks    = true;
	double  zoom              = 1.0D;
	/**
	 * When set, a newly known image size relays out at once instead of later.
	 */
	boolean dirty;
	boolean debugMode         = false;
}
