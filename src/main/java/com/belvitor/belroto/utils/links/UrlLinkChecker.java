package com.belvitor.belroto.utils.links;

import java.util.StringTokenizer;

public final class UrlLinkChecker
implements LinkChecker
{
	@Override
	public final boolean isValid(String urlText)
	{
		boolean result = false;
		int pos;
		
		String link = urlText.toLowerCase();
		// pos > 0 requires at least one character before "://".
		if ((pos = link.indexOf("://")) > 0)
		{
			String proto = link.substring(0,pos);
			if (proto.startsWith("http") ||
					proto.equalsIgnoreCase("ftp") ||
					proto.startsWith("gopher"))
			{
				result = true;
			}
		}
		if (result == false)
		{
			// a www. address needs no protocol prefix
			result = link.startsWith("www.");
		}
		
		// mailto check
		int dot = link.lastIndexOf(".");
		int at = link.indexOf("@");
		if (result == false && 
			(at > 0) &&
			(at < (dot -1))
			)
		{
			result = true;
		}
		
		// ip address check
		if (result == false)
		{
			try
			{
				StringTokenizer ip = new StringTokenizer(link,".");
				int[] octet = new int[4];
				
				octet[0] = Integer.parseInt(ip.nextToken());
				octet[1] = Integer.parseInt(ip.nextToken());
				octet[2] = Integer.parseInt(ip.nextToken());
				octet[3] = Integer.parseInt(ip.nextToken());
				
				result = ((octet[0] >= 0) && (octet[0] <= 255) &&
						(octet[1] >= 0) && (octet[1] <= 255) &&
						(octet[2] >= 0) && (octet[2] <= 255) &&
						(octet[3] >= 0) && (octet[3] <= 255));
			}
			catch(Exception t)
			{
				// ignore
			}
		}
		return result;
	}
}
