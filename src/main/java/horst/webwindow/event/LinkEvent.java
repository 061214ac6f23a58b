/*
 * Reports a hyperlink interaction to a LinkListener, carrying the link string under a fixed event
 * id of zero.
 */
package horst.webwindow.event;

import java.awt.event.ActionEvent;

public class LinkEvent extends ActionEvent
{
    private String link = "";

    public LinkEvent(Object source, String link)
    {
        super(source, 0, "LinkEvent");
        this.link = link;
    }

    public String getLink()
    {
        return this.link;
    }
}
