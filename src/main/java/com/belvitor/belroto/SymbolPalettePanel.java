package com.belvitor.belroto;

import com.belvitor.belroto.client.Tool;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.Vector;

public class SymbolPalettePanel extends Panel
{
        Panel tabs;
        Panel cards;
        CardLayout layout;

		public void init(BfClient client, Component tool_ava)
		{
			String launchkey = "Math1";
			// Since there could be stale references to this panel, we want 
			// to avoid its resizing. So we will place this panel in a flow layout
			// to prevent resizing. Technically, if the panel is resized, we will
			// get a location changed event.
        	setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
			Vector toolSet = client.getDefaultToolSet();

			int count = toolSet.size();
			Tool tool;
			for ( int i=0;i<count;i++ )
           	{
               	tool = (Tool)toolSet.elementAt(i);
				Tool palette_tool = new Tool(tool , tool_ava);
				Image icon = palette_tool.getImage();
				// Sized from the icon; if the image has not loaded yet, both dimensions are -1.
				palette_tool.setSize(icon.getWidth(this),icon.getHeight(this));
				palette_tool.setBackground(Color.white);
				add(palette_tool);
           	}

		}


 public boolean handleEvent(Event event)
 {
	return super.handleEvent(event);
}




	/**
	 * Only asks each child to repaint itself; the panel background is never drawn here.
	 */
	public void paint(Graphics g)
	{
		int count = getComponentCount();
		for ( int i=0;i<count;i++ )
			getComponent(i).repaint();
	}

	 /**
	  * Skips the default clear, so the background is not wiped before each repaint.
	  */
	 public void update(Graphics g)
	{
		paint(g);
	}

        public SymbolPalettePanel(BfClient client , Component tool_ava)
        {
			setBackground(Color.white);
		init(client, tool_ava);
        }


}
