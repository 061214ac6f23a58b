/*
 * A plain-text kind of segment that reports its type by name. Its constructors pass straight to
 * the parent; the unused byte argument only selects a different parent constructor.
 */
package com.belvitor.belroto.utils.text;

public final class PlainTextSegment extends TextSegment3 {

	public PlainTextSegment() {
	}
	
	@Override
	public String getType() {
		return "PlainTextSegment";
	}

	public PlainTextSegment(TextPane owner,String inputString) {
		super(owner, inputString,true);
	}
	
	
	public PlainTextSegment(TextPane owner, String inputString,byte dummy) {
		super(owner, inputString);
	}

	public PlainTextSegment(TextPane owner, String string, int start, int end, int offset) {
		super(owner,null, string, start, end, offset);
	}

}
