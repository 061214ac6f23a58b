/*
 * Holds a single data string instead of drawing anything: paint is empty, and the string comes
 * from setData, parseText or the map's "data" attribute; getBodyText and toString report it in
 * place of the base body text.
 */
package com.belvitor.belroto.shapes;

import java.util.Map;
import java.util.StringTokenizer;

public class DataShape extends AbstractShape
{
	private String data;

	/**
	 * @param type
	 */
	public DataShape(String type) {
		super(type);
	}

	@Override
	public final void paint(Graphics2 g) { }
	
	@Override
	public final void setData(String data)
	{
		this.data = data;
	}
	
	@Override
	public final String getBodyText() {
		return data;
	}
	
	@Override
	public final String parseText(String text) {
		// Keeps only the first whitespace-separated token, so "abc def" gives "abc"; blank text
		// throws NoSuchElementException. The base parser is not called, so position and size stay
		// as they were.
		data = new StringTokenizer(text).nextToken();
		return null;
	}
	
	// ---------------------------- File i/o methods -------------------------

	/**
	 *
	 * @param attrs
	 * @param body
	 */
	@Override
	public final void loadFromMap(Map attrs, String body)
	{
		super.loadFromMap(attrs, body);
		
		this.data = (String) attrs.get("data");
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(type);
		
		sb.append(":");
		sb.append(data);
		sb.append(":").append(width);
		sb.append(":").append(getHeight2());
		
		return sb.toString();
	}

	@Override
	protected final void reset() {
	}

}
