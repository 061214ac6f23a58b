/*
 * Carries chat input events from the root event queue to a SessionChoicePanel. Types zero and two
 * clear the choices for the event's screen, with type two also hiding the panel once no tabs
 * remain; type one repopulates the selected screen and otherwise schedules ViewRefreshTask on the
 * event thread.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ui.actions.ChatInputEvent;
import com.belvitor.belroto.client.ui.actions.ChatInputVisitor;
import com.belvitor.belroto.utils.WindowUtils;

/**
 * Supervisor event visitor.
 */
final class SupervisorEventHandler implements ChatInputVisitor
{
	final SessionChoicePanel owner;
	private Supervisor supervisor;
	
	SupervisorEventHandler(SessionChoicePanel owner, Supervisor supervisor)
	{
		this.owner = owner;
		this.supervisor = supervisor;
	}

	@Override
	public final void visitTypeZero(ChatInputEvent event)
	{
		owner.clearChoices(event.getContext());
	}

	@Override
	public final void visitTypeOne(ChatInputEvent event)
	{
		// isCurrent is true for a screen that is not selected, so the negation means the event's
		// screen is the selected tab.
		if (!owner.isCurrent(event.getContext()))
		{
			owner.populateChoices(event.getContext());
		}
		else
		{
			// Deferred to the event thread.
			WindowUtils.runOnEventThread(new ViewRefreshTask(this));
		}
	}

	@Override
	public final void visitTypeTwo(ChatInputEvent event)
	{
		owner.clearChoices(event.getContext());

		// If no tabs remain, hide.
		if (supervisor.getChatVisibility().getTabCount() == 0)
		{
			// The panel hides only after the last tab is gone; with tabs left it keeps its
			// visibility.
			owner.panel.setVisible(false);
		}
	}
}
