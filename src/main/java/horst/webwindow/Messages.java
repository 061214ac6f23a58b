/*
 * Applies implied-nesting rules for table, paragraph, definition-list and list-item tags. For an
 * incoming tag, applyRules inspects the stack of open views it shares with the PageLoader, may pop
 * views or push an implied table row, and returns 0, 1 or 2. tagName maps the same numeric tag
 * indices to lower-case names.
 */
package horst.webwindow;

import horst.webwindow.parser.Tag;

import java.util.Hashtable;
import java.util.Stack;

public class Messages {

	PageLoader context;
	ElementStack tokens;
	/**
	 * This is the loader's element stack; only the th branch of the tr rule pops it.
	 */
	Stack openElements;

	public Messages(PageLoader context) {		
		this.context=context;
		tokens=context.nodeStack;
		openElements=context.elementStack;
	}

	public final int applyRules(Tag token) {
		
		// A null tag, or a tag with no rule below, returns 0 without touching either stack.
		if (token == null) return 0;
			
		switch (token.getIndex()) {
			
			case 3: //-- tr
				
				// tr: directly inside a table nothing changes and 0 is returned; on an empty stack
				// the result is 2.
				if (!tokens.isEmpty()) {
					ViewNode view = (ViewNode) tokens.peek();
					Element element = view.element;
					
					if ( element.tagId==2 ) //-- table
						return 0;
					else if ( element.tagId==3 ) { //-- tr
		
						// An open tr on top is popped, and 1 is returned if a table lies beneath.
						// The row is pushed back only when it was the sole node; otherwise 2 is
						// returned with it popped.
						view=(ViewNode) tokens.pop();
		
						if (!tokens.isEmpty()) {
							view = (ViewNode) tokens.peek();
							element = view.element;
							
							if ( element.tagId==2 )
								return 1;
		
						} else{
							tokens.push(view);
						}
		
					} else {
						
						if (element.tagId!=5 && element.tagId!=4) { //-- not inside td or th
							// Outside a cell, the table view found by findByType goes to popBefore
							// and 1 is returned; with no table found the result is 2.
							if ((view=tokens.findByType(2))!=null) {
								
								tokens.popBefore(view);
								return 1;
								
							}
							else return 2;
						}
						else if (tokens.size()>1) { //-- never pop the last node
		
							// Inside a cell, the cell is popped, and a th also pops openElements.
							// If a tr is then on top with a table under it, 1 is returned with
							// both left popped: a stack of table, tr, td followed by a new tr ends
							// at table. Otherwise row and cell are pushed back in order and 2 is
							// returned.
							ViewNode cell=(ViewNode) tokens.pop();
							element = cell.element;
							if (element.tagId==4 && !openElements.empty())
								openElements.pop();
		
							view = (ViewNode) tokens.peek();
							element = view.element;
		
							if (element.tagId==3 && !tokens.isEmpty()) {
								ViewNode row = (ViewNode) tokens.pop();
						
								view = (ViewNode) tokens.peek();
								element = view.element;
								if (element.tagId==2)
									return 1;
								
								tokens.push(row);
								
							}

							tokens.push(cell);
		
						}
						
					}
				}
				return 2;
								
			case 4: //-- th
			case 5: //-- td
				
				// th and td: directly in a tr the result is 0. Directly in a table, an implied row
				// is created, offered to the table through canAppend, pushed, and 1 is returned.
				// Elsewhere the nearest tr goes to popBefore with result 1, or the result is 2
				// when there is none or the stack is empty.
				if (!tokens.isEmpty()) {
					ViewNode view = (ViewNode) tokens.peek();
					Element element=view.element;

					if (element.tagId==3)
						return 0;
					
					if (element.tagId==2) { //-- insert an implied tr
						ViewNode row = PageLoader.sharedFactory.create(new Element(3, new Hashtable(1)), view, context.context, null, context.pane);
						view.canAppend(row);
						tokens.push(row);

						return 1;
					
					} else if ((view=tokens.findByType(3))!=null) {
					
						tokens.popBefore(view);
						return 1;
												
					}
					
				} 
				return 2;
				


			case 6: //-- p
						
				if (!tokens.isEmpty()) {
					ViewNode view;
					
					// Consecutive p views on top are popped until a non-p view is on top, and then
					// 1 is returned.
					if ((view=(ViewNode) tokens.peek()).isType(6)) {
						
						while (view.isType(6)) {
							
							tokens.pop();
							if (!tokens.isEmpty()) {
								view=(ViewNode) tokens.peek();
							}
							
						}
						
						return 1;
						
					} 

					else if ( view.isType(2) ) {	//-- insert an implied tr inside a table
						
						ViewNode row = PageLoader.sharedFactory.create(new Element(3, new Hashtable(1)), view, context.context, null, context.pane);
						view.canAppend(row);
						tokens.push(row);

						return 1;

					}
					
				}
				
				// Any other p context, including an empty stack, returns 0.
				return 0;
				
			case 25: //-- dt
				
				// dt: directly inside dl the result is 0; otherwise the nearest dl goes to
				// popBefore with result 1, or the result is 2 when none is open.
				if (!tokens.isEmpty()) {
					ViewNode view=(ViewNode) tokens.peek();

					if (view.element.tagId==24)
						return 0;
						
					if ((view=tokens.findByType(24))!=null) {
						
						tokens.popBefore(view);
						return 1; //-- pop'd before dl
						
					}
					
				}
				
				return 2;

			case 26: //-- dd
				
				// dd: returns 0 when directly after an open dt or on an empty stack. Otherwise it
				// hands the nearest dl to popBefore for 1, or returns 2.
				if (!tokens.isEmpty()) {
					ViewNode view=(ViewNode) tokens.peek();

					if (view.element.tagId==25)
						return 0;
						
					if ((view=tokens.findByType(24))!=null) {
						
						tokens.popBefore(view);
						return 1; //-- pop'd before dl
						
					}
					
					return 2;
				}
				
				return 0;
				
			case 27: //-- li
								
				if (!tokens.isEmpty()) {
					ViewNode view=(ViewNode) tokens.peek();
					//-- directly inside ul, dir, menu or ol
					if (view.element.tagId==22 || view.element.tagId==79 || view.element.tagId==61 || view.element.tagId==23)
						return 0;
				}

				ViewNode match;
				// li elsewhere: an open ol, ul or menu goes to popBefore; failing that, an open li
				// goes to popTo. The result is 1 either way, even when nothing is found.
				if ((match=tokens.findByAnyType(new int[] {23, 22, 61})) != null) {
					tokens.popBefore(match);
				}
				else if ((match=tokens.findByType(27))!=null) {
					tokens.popTo(match);
				}
				
				return 1;
				
		}
		
		return 0;
		
	} 	


	/**
	 * Gives names for indices 0 through 81 and an empty string for any other index; for example,
	 * tagName(27) is li.
	 */
	public static String tagName(int token) {
		switch (token) {
			case 0:        return "html";
			case 1:        return "body";
			
			case 2:       return "table";
			case 3:          return "tr";
			case 4:          return "th";
			case 5:          return "td";
			
			case 6:           return "p";
			case 7:          return "br";
			
			case 8:        return "head";
			case 9:      return "pcdata";
			case 10:      	 	return "a";
			case 11:    	 	return "img";
			case 12:     	return "center";
			case 13:	   	return "title";
		
			case 14:     	 	return "h1";
			case 15:     	 	return "h2";
			case 16:     	 	return "h3";
			case 17:     	 	return "h4";
			case 18:     	 	return "h5";
			case 19:     	 	return "h6";
			
			case 20:     	 	return "hr";
			case 21:     	 	return "blockquote";
			case 22:			return "ul";
			case 23:     	 	return "ol";
			case 24:     	 	return "dl";
			case 25:	   		return "dt";
			case 26:	   		return "dd";
			case 27:   		return "li";
			case 28:     	 	return "pre";
			case 29:     	 	return "div";

			case 30:			return "input";
			case 31:			return "select";
			case 32:			return "textarea";
			
			case 33:     return "implied-paragraph";
			case 34:     	 	return "layer";

			case 35:     	 	return "frameset";
			case 36:     	 	return "frame";
			case 37:     	 	return "noframes";

			case 38: 			return "i";
			case 39: 		return "meta";
			case 40: 			return "strong";
			case 41: 			return "small";
			case 42: 			return "b";
			case 43: 			return "applet";
			case 44: 			return "param";
			case 45: 			return "caption";
			case 46: 			return "span";
			case 47: 			return "map";
			case 48: 			return "big";
			case 49: 			return "script";
			case 50: 			return "area";
			case 51: 			return "link";
			case 52: 			return "font";
			case 53: 			return "base";
			case 54: 			return "option";
			case 55:        return "u";
			case 56:        return "tt";
			case 57:      return "code";
			case 58:       return "sub";
			case 59:       return "sup";
			case 60:      	 return "em";
			case 61:      return "menu";
			case 62:     return "style";
			case 63:	 return "noscript";
			case 64:	 return "address";
			case 65:	 return "nobr";

			case 66:	 return "form";
			case 67:	 return "iframe";
			case 68:	 return "samp";
			case 69:	 return "spacer";			
			case 70:	 	 return "!doctype";
			case 71:	 	 return "embed";
			case 72:	 	 return "basefont";
			case 73:			return "abbr";
			case 74:		return "acronym";
			
			case 75:		return "noembed";
			case 76:		return "object";
			case 77:		return "nolayer";

			case 78:		return "ilayer";
			case 79:			return "dir";
			case 80:		return "noframe";
			case 81:			return "docroot";

		}
		return "";
	}

}
