package horst.webwindow;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * AWT event with the custom id 10000.
 */
public final class PumpEvent extends AWTEvent {

  public PumpEvent (Component c) {

    // 10000 lies above AWTEvent.RESERVED_ID_MAX, so it does not collide with built-in event ids.
    super(c, 10000);

  }
}
