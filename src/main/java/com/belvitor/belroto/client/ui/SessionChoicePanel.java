package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.ui.actions.ChatInputEvent;
import com.belvitor.belroto.shapes.event.ShapeActionEvent;
import com.belvitor.belroto.utils.BorderPanel;
import com.belvitor.belroto.utils.CardTabPanel;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.json.JsonReader;
import com.belvitor.belroto.utils.json.XmlNode;
import com.belvitor.belroto.utils.json.XmlParseException;
import com.belvitor.belroto.utils.reminder.TimerService;

import horst.webwindow.controls.HChoice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a lesson choice for the selected work screen, filled from that screen's lesson JSON and
 * hidden until shown elsewhere. Events reach it through SupervisorEventHandler, registered on the
 * root event queue by the constructor, and through handleEvent; both end in clearChoices or
 * populateChoices. populateChoices reads a "list" of lessons with id and name plus a "selected"
 * id, marks the matching item, and attaches the screen's item listener. The border stays red,
 * blinking through BlinkAnimator, until an id above zero is active, and ChoiceItemListener updates
 * it on later picks.
 */
public final class SessionChoicePanel
{
	final HChoice choice;
	final BorderPanel panel;

	public final BorderPanel getPanel()
	{
		return this.panel;
	}
	
	private final Supervisor supervisor;
	/**
	 * Black with alpha 1 out of 255, so the border is still painted but almost invisible.
	 */
	public static final Color clearColor = new Color(0, 0, 0, 1);

	public SessionChoicePanel(Supervisor supervisor)
	{
		this.supervisor = supervisor;
		panel = new BorderPanel(0);
		panel.setLayout(new BorderLayout());
		panel.setBorderColor(Color.red);
		
		choice = new HChoice();
		// This listener stays attached across clears; only the screen's own listener is removed
		// and added again.
		choice.addItemListener(new ChoiceItemListener(this));

		panel.setVisible(false);
		panel.add(choice, BorderLayout.CENTER);

		// Chat input events are visited by SupervisorEventHandler, which calls back into this
		// panel.
		supervisor.getRoot().getEventQueue().addListener(ChatInputEvent.DISPATCHER, new SupervisorEventHandler(this, supervisor));
	}
	
	// Clears the choices and detaches the screen's item listener.
	final void clearChoices(WorkScreen source)
	{
		choice.removeAll();
		if (source != null)
		{
			// A null source only empties the choice, leaving whatever screen listener is attached.
			choice.removeItemListener(source.getPptController().getItemListener());
		}
	}
	
	// Fills the choice with the screen's lessons (if any).
	final void populateChoices(WorkScreen source)
	{
		try
		{
			String json;
			if (Utilities.isBlank(json = source.getPptController().getLessonData()))
			{
				// No lesson data.
				hidePanel();
				return;
			}
			
			JsonReader reader = new JsonReader(json);
			XmlNode lessons = reader.getList("list");
			// The selected id may match no lesson id, in which case no item gets the "selected"
			// entry.
			int active = reader.getInt("selected");
			if (lessons.size() == 0)
			{
				hidePanel();
				return;
			}
			for (int i = 0; i < lessons.size(); ++i)
			{
				JsonReader lesson = lessons.get(i);
				Map map = new HashMap();
				int id =lesson.getInt("id");
				map.put("value", String.valueOf(id));
				if (id == active)
				{
					map.put("selected", "selected");
				}
				choice.add(lesson.getString("name"), map);
			}
			ItemListener l = source.getPptController().getItemListener();
			choice.removeItemListener(l);
			choice.addItemListener(l);
			WindowUtils.runOnEventThread(new DeferredLayoutTask(this));

			// With "selected" 0 and lesson ids 3 and 5, no item is marked, the border turns red
			// and BlinkAnimator is scheduled.
			if (active > 0)
			{
				panel.setBorderColor(SessionChoicePanel.clearColor);
				panel.repaint();
			}
			else
			{
				panel.setBorderColor(Color.RED);
				TimerService.getInstance().schedule(new BlinkAnimator(this));
			}
		}
		catch (XmlParseException axe)
		{
			// A parse failure only prints the trace; items added before it stay in the choice and
			// visibility is not changed.
			axe.printStackTrace();
		}

	}
	
	final void hidePanel()
	{
		panel.setVisible(false);
		// Refreshes the panel's grandparent, so the panel must sit inside two containers by then.
		releasePanel();
	}

	public final void handleEvent(ShapeActionEvent event)
	{
		int id = event.getID();
		
		switch (id)
		{
			// Only id 256 leads to a repopulate; every other id is ignored.
			case 256:
				Object source = event.getSource();
				// isCurrent is true for a screen that is not the selected tab, so only the
				// selected screen is repopulated.
				if (isCurrent(source))
				{
					// Nothing to do: event from an inactive tab.
					return;
				}
				populateChoices((WorkScreen)source);
				break;
				
			default:
				break;
		}
	}
	
	// True when the source is not the selected work screen.
	final boolean isCurrent(Object source)
	{
		CardTabPanel wstations = supervisor.getChatVisibility();
		// Compares by identity with the component of the tab whose title is selected.
		if (wstations.getTab(wstations.getSelectedTitle()) != source)
		{
			return true;
		}
		return false;
	}	
	
	final void releasePanel()
	{
		// getParent() must be non-null twice here, or this call fails.
		WindowUtils.getInstance().refresh(this.panel.getParent().getParent());
	}
}
