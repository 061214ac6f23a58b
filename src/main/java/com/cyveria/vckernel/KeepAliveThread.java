/*
 * Sends a keep-alive message to the server on its own thread, started by the constructor. Each
 * loop sleeps for the interval, then sends an ErrorMessage with code 8 and the user's name, but
 * only while the shared Messages.connectionToServer is set.
 */
package com.cyveria.vckernel;

 class KeepAliveThread implements Runnable
{
    private Thread pingThread;
    private AppLogger logger = AppLogger.getInstance();

    private long intervalMillis;

    public KeepAliveThread(long pingIntervalMillis) {
        intervalMillis = pingIntervalMillis;
        pingThread = new Thread(this, decryptString(""));
        pingThread.start();
    }

    /**
     * Clearing the reference ends the loop in run without interrupting it, so one more message may
     * still be sent after the current sleep.
     */
    public void stopPing() {
        pingThread = null;
    }

    public void run()
    {
        		while (pingThread == Thread.currentThread()) {
                    try
                    {
                        Thread.sleep(intervalMillis);
                    }
                    catch (InterruptedException ex) {;}

                    // Any exception from sending is only logged, so one failed ping does not end
                    // the thread.
                    try
                    {
                        if(Messages.connectionToServer!=null)
                            Messages.connectionToServer.sendMessage(new ErrorMessage(8, Messages.user.getName()));
                    }
                    catch (Exception ex) {logger.debug(decryptString("")+ex );}
                }
    }

  private static String decryptString(String aString) {
    StringBuffer enc = new StringBuffer();
    for (int index = 0; index < aString.length(); index++) {
      switch (index % 5) {
        case 0:
          enc.append((char)(aString.charAt(index) ^ 108));
          break;
        case 1:
          enc.append((char)(aString.charAt(index) ^ 38));
          break;
        case 2:
          enc.append((char)(aString.charAt(index) ^ 59));
          break;
        case 3:
          enc.append((char)(aString.charAt(index) ^ 21));
          break;
        case 4:
          enc.append((char)(aString.charAt(index) ^ 68));
          break;
      }
    }
    return enc.toString();
  }

}
