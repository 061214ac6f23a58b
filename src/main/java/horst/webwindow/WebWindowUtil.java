package horst.webwindow;

/**
 *    Utility functions of the web window component.
 **/
public final class WebWindowUtil extends UtilBase {

}
