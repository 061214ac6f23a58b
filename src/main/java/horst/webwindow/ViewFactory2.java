/*
 * Chooses the view class that renders an element from its tag id. create is the single entry
 * point, and any id not listed gets an EmptyElement.
 */
package horst.webwindow;

public final class ViewFactory2 {
	protected static ViewNode create(Element element, ViewNode viewnode, PageContext boxinsets, ViewFactory viewfactory, HTMLPane htmlpane) {
		ViewNode ret = null;
		switch (element.tagId) {
			
		// Ids 0 and 81, like 64 and 66 below, get a plain ElementView.
		case 0:
		case 81:
			ret = new ElementView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// Every id in this group produces an InlineView.
		case 8: // '\b'
		case 10: // '\n'
		case 38: // '&'
		case 40: // '('
		case 41: // ')'
		case 42: // '*'
		case 46: // '.'
		case 48: // '0'
		case 52: // '4'
		case 55: // '7'
		case 56: // '8'
		case 57: // '9'
		case 58: // ':'
		case 59: // ';'
		case 60: // '<'
		case 65: // 'A'
		case 68: // 'D'
		case 72: // 'H'
		case 73: // 'I'
		case 74: // 'J'
			ret = new InlineView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 5: // '\005'
		case 4: // '\004'
			ret = new RowView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 3: // '\003'
			ret = new HtmlTable(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 64: // '@'
		case 66: // 'B'
			ret = new ElementView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// Id 7 gives a BreakView; when it stands alone on a line, LineLayout gives that line a
		// fixed height of 14.
		case 7: // '\007'
			ret = new BreakView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 12: // '\f'
			ret = new FlowSpacerView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// These seven ids share HorizontalRule2, while id 20 further down uses HorizontalRule.
		case 18: // '\022'
		case 19: // '\023'
		case 17: // '\021'
		case 16: // '\020'
		case 15: // '\017'
		case 14: // '\016'
		case 6: // '\006'
			ret = new HorizontalRule2(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// The default label sits mid-switch, but label order does not affect matching: any id not
		// listed anywhere lands here.
		default:
			ret = new EmptyElement(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;
		case 20: // '\024'
			ret = new HorizontalRule(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;
		// Ids 30 to 32 get the generic ComponentView that AppletView extends.
		case 30:
		case 31:
		case 32:
			ret = new ComponentView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;
		case 82 :
			ret = new MarqueeView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// Id 9 yields a TextView, which LineLayout centres by its font ascent.
		case 9: // '\t'
			ret = new TextView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 51: // '3'
			ret = new ButtonView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 1: // '\001'
			ret = new BackgroundView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;
		case 2 :
			ret = new TableLayout(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;
		case 11: // '\013'
			ret = new ImageElement(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 25: // '\031'
		case 26: // '\032'
		case 27: // '\033'
			ret = new ListItemView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 22: // '\026'
		case 23: // '\027'
		case 24: // '\030'
		case 79: // 'O'
			ret = new HeadingView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// Id 21 is the only id that yields a PaddedView.
		case 21: // '\025'
			ret = new PaddedView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		// Id 43 yields an AppletView, whose parameters come from its children with id 44.
		case 43: // '+'
			ret = new AppletView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 35: // '#'
			ret = new FrameSetElement(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 36: // '$'
			ret = new FrameElement(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;

		case 29: // '\035'
			ret = new ParagraphView(element, viewnode, boxinsets, viewfactory, htmlpane);
			break;
		}
		return ret;
	}

}
