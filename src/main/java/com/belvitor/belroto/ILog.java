/*
 * Logging contract: print, print a line, or a line with a cause.
 */
package com.belvitor.belroto;

public interface ILog
{
  public void println(String msg);
  public void print(String msg);
	
  public void println(String msg, Throwable cause);
}
