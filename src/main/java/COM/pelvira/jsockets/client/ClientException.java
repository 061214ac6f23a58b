package COM.pelvira.jsockets.client;

/**
 * Top level <code>Exception</code> thrown from virtually any object executing 
 * within the client <code>Socket</code>.
 * 
 * <p><b>Note</b> that this <code>Exception</code> is marked <code>final</code> and 
 * cannot be extended. 
 * 
 * <p><b>Note</b> that this <code>Exception</code> will automatically invoke <code>printStackTrace()</code> 
 * when constructed i.e if the static <code>debug</code> variable is <code>true</code>, which is 
 * set by the <code>CLIENT_DEBUG</code> property.
 *
 * @see				COM.pelvira.jsockets.client.JSocketFactory
 * @see				COM.pelvira.jsockets.client.ClientConstants
 */
final class ClientException extends java.lang.Exception {
  /** toggle the boolean to invoke <code>Exception.printStackTrace()</code> when constructing exception objects */
  public static boolean debug;

  /**
   * Set only through the three-argument constructor; false unless the caller marks the failure as
   * fatal.
   */
  public boolean fatal = false;

  /**  constructs normal exception without a message.  */
  public ClientException() {
    super();
    // The trace is printed at construction, so it shows where the exception was created even if it
    // is later caught and wrapped.
    if ( debug )
      printStackTrace();
  }

  /**  constructs normal exception with the supplied message.  */
  public ClientException(String message) {
    super(message);		
    if ( debug )
      printStackTrace();
  }

  /**  constructs exception with the supplied message and fatal flag indicator.  */
  public ClientException(String message, boolean fatal) {
    super(message);		
    this.fatal = fatal;
    if ( debug )
      printStackTrace();
  }
}
