/*
 * Stops the client's playback on any mouse motion, dragged or not; neither handler reads the
 * event.
 */
package com.belvitor.belroto;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

final class MouseActivityListener implements MouseMotionListener
{
    final BfClient client;

    MouseActivityListener(BfClient client) {
        this.client = client;
    }

    @Override
    public final void mouseDragged(MouseEvent m) {
        this.client.stopPlayback();
    }

    @Override
    public final void mouseMoved(MouseEvent m) {
        this.client.stopPlayback();
    }
}
