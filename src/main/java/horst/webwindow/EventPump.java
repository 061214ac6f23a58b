package horst.webwindow;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * Component that runs its task whenever it processes an event.
 */
final class EventPump extends Component {

  private Runnable r;

  EventPump(Runnable r) {
    // The mask uses the same 10000 that PumpEvent uses as its id.
    enableEvents(10000);
    this.r = r;

  }

  protected final void processEvent(AWTEvent e) {
    // Runs under the task's monitor, and the task's exceptions are swallowed so event dispatch
    // goes on.
    synchronized (r) {
      try {
         r.run();
      } catch (Exception exe) {}
    }
  }

}
