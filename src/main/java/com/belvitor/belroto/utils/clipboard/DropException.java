/*
 * Checked exception, carrying only a message, that DropUtil throws when reading transferred data
 * fails.
 */
package com.belvitor.belroto.utils.clipboard;

public final class DropException extends Exception 
{
	public DropException(String message)
	{
	   super(message);
	}	
}
