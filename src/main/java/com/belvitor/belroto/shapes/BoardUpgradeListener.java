/*
 * Reacts to an accepted upgrade by calling registerHandler on the ShapeBoard it was built with; a
 * close needs no action.
 */
package com.belvitor.belroto.shapes;

import com.belvitor.belroto.client.UpgradeListener;

final class BoardUpgradeListener implements UpgradeListener
{
	private ShapeBoard board;

	private BoardUpgradeListener(ShapeBoard board)
	{
		this.board = board;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvitor.belroto.client.UpgradeListener#onAccept()
	 */
	public final void onAccept()
	{
		board.registerHandler();
	}

	/*
	 * (non-Javadoc)
	 * @see com.belvitor.belroto.client.UpgradeListener#onClose()
	 */
	public final void onClose()
	{
	}

	/**
	 * The byte argument is ignored; it only reaches the private constructor.
	 */
	BoardUpgradeListener(ShapeBoard board, byte unused)
	{
		this(board);
	}
}
