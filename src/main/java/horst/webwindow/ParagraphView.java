/*
 * Views a paragraph as a non-container whose alignment flags come from the align attribute. Its
 * top and left sizes fall back to ElementView, because applyStyle resets both stored values to -1.
 */
package horst.webwindow;

/**
 * View for a paragraph element; honours the element's align attribute.
 */
public final class ParagraphView extends ElementView {
		
	private int leftValue;
	private int topValue;	
			
	public ParagraphView(final Element element, final ViewNode parent, final PageContext context, final ViewFactory factory, final HTMLPane pane) {
		
		super(element, parent, context, factory, pane);
		
	}

	@Override
	protected final boolean isContainer() {
		
		return false;
	}
	
	
	@Override
	protected final int getSize(int value) {
		// 0 reads topValue and 1 reads leftValue, each used only when non-negative; any other
		// index gives 0.
		switch(value) {
			case 0:
				return (topValue>=0) ? topValue : super.getSize(0);
			case 1:
				return (leftValue>=0) ? leftValue : super.getSize(1);
		}
		return 0;
	}
		
	@Override
	protected final void applyStyle() {	
		
		// Reset before the superclass style pass so that getSize defers to ElementView's sizes.
		leftValue=topValue=-1;
	
		flags = UtilBase.parseAlign(false, 0, "align", element.attributes);
	
		super.applyStyle();
		
	}
	
}
