/*
 * Handles two actions on a lesson tree node. Opening reads the node's lesson item and passes it,
 * wrapped in an event, to a resource handler bound to the same work screen. Exporting reads the
 * node's index range and naming properties and hands them, with the client's board, to the main
 * frame's status display.
 */
package com.belvitor.belroto.message;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.ItemActionEvent;
import com.belvitor.belroto.client.ui.actions.ItemActionEvent2;
import com.belvitor.belroto.client.ui.actions.ResourceActionHandler;
import com.belvitor.belroto.client.ui.tree.TreeNode;
import com.belvitor.belroto.content.LessonItem;

public final class LessonContentController {

	private BfClient client;

	private ResourceActionHandler presenter;

	private WorkScreen context;

	public LessonContentController(final BfClient client, final WorkScreen context) {
		this.client = client;
		this.context = context;
		// The handler shares this controller's work screen, so the resources it opens belong to
		// that screen.
		presenter = new ResourceActionHandler(this.context);
	}

	/**
	 * The node must hold a LessonItem under "lessonContent"; any other value type makes the cast
	 * throw ClassCastException. The status display is hidden before the item is handed on.
	 */
	public final void openLessonContent(final TreeNode lessonNode, final ItemActionEvent2 event) {
		client.getMainFrame().hideStatus();
		final LessonItem lessonItem = (LessonItem) lessonNode
				.getProperty("lessonContent");
		WorkScreen sourceFrame = context;
		event.getModifiers();
		final ItemActionEvent presenterEvent = new ItemActionEvent(this,
				lessonItem, sourceFrame);
		presenter.handle(presenterEvent);
	}

	/**
	 * Both "startIndex" and "endIndex" must be set, since unboxing a missing Integer throws
	 * NullPointerException; the node id is sent as its decimal string.
	 */
	public final void exportContent(final TreeNode lessonNode) {
		final int startIndex = ((Integer) lessonNode.getProperty("startIndex"))
				.intValue();
		final int endIndex = ((Integer) lessonNode.getProperty("endIndex"))
				.intValue();
		final String resourceId = (String) lessonNode.getProperty("prefix");
		final String WBType = (String) lessonNode.getProperty("extension");
		client.getMainFrame().showStatus(client.getBoard(), startIndex,
				endIndex, String.valueOf(lessonNode.getNodeId()), lessonNode
						.getLabel(), resourceId, WBType);
	}

}
