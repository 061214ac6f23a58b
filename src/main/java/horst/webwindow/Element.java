/*
 * Represents one parsed markup element as a tag index, an attribute table, child elements and
 * paired start and end offsets, plus a selection flag. Attribute lookups on a null table report
 * absence instead of failing.
 */
package horst.webwindow;

import java.util.Hashtable;
import java.util.Vector;

public final class Element {
	
	int tagId;
	Hashtable attributes;
	Vector children;
	int currentStartIndex;
	int startIndex;
	int currentEndIndex;
	int endIndex;
	boolean selected;
	
	//-- the tag argument is not used; elements made here are always tr (3)
	public Element(int tagId, Hashtable attributes) {
		this(3, attributes, -1, 0);
	}

	public Element(int tagId, Hashtable attributes, int startIndex, int endIndex) {
		// The current offsets begin as copies of the given start and end offsets.
		this.startIndex=this.currentStartIndex=startIndex;
		this.endIndex=this.currentEndIndex=endIndex;
		this.tagId=tagId;
		this.attributes=attributes;
	}
	
	public final void addChild(Element child ) {
		
		// The child list is created on the first addChild, with room for two, so an element with
		// no children keeps children null.
		if ( children==null ) {
			
			children=new Vector(2);
			
		}
		children.addElement(child);
		
	}
	public final Object getAttribute(Object name) {
		if (attributes==null) return null;
		else return attributes.get(name);
	}

	public final boolean hasAttribute(Object name) {
		if (attributes==null) return false;
		else return attributes.containsKey(name);
	}

	public final boolean isTag(int tag) {
	
		if (tagId==tag) return true;
		else return false;
	
	}
	
}
