/*
 * Carries a status change from an HTML pane to action listeners, together with optional details
 * about it: the page URL and content type, an applet status message, submitted form data and its
 * processor, or an error message. Only the status is set at construction; the other fields start
 * null and are filled through the setters by whoever fires the event, so a listener must expect
 * null for any detail that does not apply to the status.
 */
package horst.webwindow.event;

import horst.webwindow.FormProcessor;
import horst.webwindow.HTMLPane;

import java.awt.event.ActionEvent;
import java.net.URL;

public class HTMLPaneStatusEvent extends ActionEvent
{
    private HTMLPane.HTMLPaneStatus status;
    private URL url;
    private String contentType;
    private String appletStatusMessage;
    private String formParameters;
    private String errorMessage;
    private FormProcessor form;

    public HTMLPaneStatusEvent(Object source, HTMLPane.HTMLPaneStatus status)
    {
        // The status's numeric value becomes the ActionEvent id, so listeners can switch on
        // getID() without casting to this class.
        super(source, status.getValue(), "HTMLPaneStatusEvent");
        this.status = status;
    }

    public String getAppletStatusMessage()
    {
        return this.appletStatusMessage;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public String getErrorMessage()
    {
        return this.errorMessage;
    }

    public FormProcessor getForm()
    {
        return this.form;
    }

    public String getFormParameters()
    {
        return this.formParameters;
    }

    public URL getURL()
    {
        return this.url;
    }

    public void setAppletStatusMessage(String appletStatusMessage)
    {
        this.appletStatusMessage = appletStatusMessage;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public void setForm(FormProcessor form)
    {
        this.form = form;
    }

    public void setFormParameters(String formParameters)
    {
        this.formParameters = formParameters;
    }

    public void setURL(URL url)
    {
        this.url = url;
    }

    public HTMLPane.HTMLPaneStatus getStatus()
    {
        return this.status;
    }
}
