package horst.webwindow;

final class IntPair {
	
	int rowIndex;
	int colIndex;
	
	/**
	 * The first argument is the row, the second the column.
	 */
	IntPair(int x, int y) {
	
		rowIndex=x;
		colIndex=y;
			
	}
	
}
