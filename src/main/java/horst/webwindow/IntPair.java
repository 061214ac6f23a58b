package horst.webwindow;

final class IntPair {
	
	int height;
	int bottom;
	
	/**
	 * The first argument is the room the float takes, the second its bottom.
	 */
	IntPair(int x, int y) {
	
		height=x;
		bottom=y;
			
	}
	
}
