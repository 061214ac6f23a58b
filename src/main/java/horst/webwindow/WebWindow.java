package horst.webwindow;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Scrollbar;

/**
 *    The window component holding a webpane.
 **/
public class WebWindow extends WebWindowBase {

    /**
     * The vertical scrollbar width in pixels that WebScrollbar enforces. It is static, so it is
     * shared by all windows.
     */
    static int scrollbarWidth = 15;


   /**
    *  Creates a new WebWindow instance.
    *  @param editableDoc Whether the document shown is editable.
    **/
    public WebWindow(boolean editableDoc) {
        // WebScrollbar is used here so that the vertical bar gets the fixed scrollbarWidth.
        this(editableDoc, new WebScrollbar(Scrollbar.HORIZONTAL), new WebScrollbar(Scrollbar.VERTICAL));
    }


    /**
    *   Creates a new WebWindow instance.
    *   @param editableDoc Whether the document shown is editable.
    *   @param horScrollbar Scrollbar scrolling component horizontal.
    *   @param vertScrollbar Scrollbar scrolling component vertical.
    **/
    public WebWindow(boolean editableDoc, Adjustable horScrollbar, Adjustable vertScrollbar) {
        super(editableDoc, horScrollbar, vertScrollbar);
    }


    /**
    *   Window component specific minor changes to the Scrollbar class.
    *   Enforces the vertical scrollbar width.
    **/
    static final class WebScrollbar extends Scrollbar {


        public WebScrollbar(int orientation) {
            super(orientation);
        }


        /**
         *   Returns preferred sizes for this scrollbar element
         **/
        @Override
        public final Dimension preferredSize() {
            // Both the deprecated preferredSize() and getPreferredSize() are overridden, so the
            // width is fixed whichever one AWT calls. Only the width changes; the height stays as
            // computed.
            Dimension size = super.preferredSize();
            if (getOrientation() == Scrollbar.VERTICAL) {
                UtilBase.debugOut("WebWindow.WebScrollbar.preferredSize changed width {0} to {1}", size.width, scrollbarWidth);
                size.width = scrollbarWidth;
            }
            return size;
        }



        @Override
        public final Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            if (getOrientation() == Scrollbar.VERTICAL) {
                UtilBase.debugOut("WebWindow.WebScrollbar.getPreferredSize changed width {0} to {1}", size.width, scrollbarWidth);
                size.width = scrollbarWidth;
            }
            return size;
        }

    }


}
