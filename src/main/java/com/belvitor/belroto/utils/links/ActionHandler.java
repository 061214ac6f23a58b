/*
 * Link checker that accepts every string as a link.
 */
package com.belvitor.belroto.utils.links;

public final class ActionHandler
implements LinkChecker
{
	@Override
	public final boolean isValid(String urlText)
	{
		return true;
	}
}
