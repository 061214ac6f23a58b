package horst.webwindow.event;

import java.util.EventListener;

/**
 * A listener returns true to let the announced step go on.
 */
public interface HTMLPaneStatusListener extends EventListener
{
    /**
     * Returning false vetoes the step the event announces (SHOULD_LOAD_URL, FORM_GET/POST_SUBMITTED).
     */
    public abstract boolean statusChanged(HTMLPaneStatusEvent event);
}
