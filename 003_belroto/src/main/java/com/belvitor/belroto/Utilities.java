/*
 * Static helpers: find a component's root Frame, join strings with a separator, and replace null
 * or blank text with a default.
 */
package com.belvitor.belroto;

import java.awt.Component;
import java.awt.Frame;

public class Utilities
{

	public static Frame getTopParent(Component container)
	{
		while(container.getParent() != null)
			container = container.getParent();

		if(container instanceof Frame)
			return (Frame)container;	
		else
			return null;
	}

	public static StringBuffer constructMessage(String [] messages, String separator)
	{
		StringBuffer message = new StringBuffer();
		for(int i =0; i< messages.length; i++)
		{
			message.append(messages[i]);
			// The separator goes only between elements, so {"a","b","c"} with ", " gives "a, b, c"
			// and an empty array gives an empty buffer.
			if(i != messages.length -1)
			{
				message.append(separator);
			}
		}
		return message;
	}

	public static String IfEmpty(String val, String defaultVal)
	{
		if(val != null)
		{
			if(val.trim().length() != 0)
			{
				return val;
			}
		}
		return defaultVal;
	}
}
