package horst.webwindow;

import java.awt.Font;
import java.net.URL;

public class HTMLPaneProps {

	Font    defaultFont = new Font("Times New Roman", Font.PLAIN, 14);
	URL     baseUrl;
	String  target = "_self";
	/**
	 * The frame name this pane is found under; set for panes inside a frameset.
	 */
	String  name;
	String  characterEncoding = "ISO-8859-1";
	/**
	 * showImages and loadImages are separate flags, with different default values.
	 */
	boolean showImages = false;
	boolean showPopupMenu;
	boolean loadImages        = true;
	boolean enableScripts     = true;
	boolean framesEnabled     = true;
	boolean loadApplets       = true;
	boolean preformatted      = false;
	boolean enableTables      = true;
	boolean highlight         = true;
	boolean styleSheetsEnabled = true;
	boolean backgroundEnabled = true;
	boolean alwaysSizableFrames;
	boolean progressiveDisplay;
	boolean renderWhileParsing;
	boolean toolTips;
	boolean isFrame;
	URL     errorHTML;
	double  zoom              = 1.0D;
	/**
	 * When set, a newly known image size relays out at once instead of later.
	 */
	boolean dirty;
	boolean debugMode         = false;
}
