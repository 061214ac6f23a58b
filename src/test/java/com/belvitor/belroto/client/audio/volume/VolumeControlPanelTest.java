/*
 * Builds a VolumeControlPanel on an EmptyAudioImplementation inside a Frame that gets its peer
 * from addNotify without being shown, sizes its SoundVolumePanel meter to 200 by 24 px, and
 * compares one pixel of the top left bar after a high and after a low volume level.
 */
package com.belvitor.belroto.client.audio.volume;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.belvitor.belroto.client.audio.EmptyAudioImplementation;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class VolumeControlPanelTest {

    /** Paints on the event thread, where the meter's own repaints run too. */
    private static int pixel(SoundVolumePanel meter, int x, int y) throws Exception {
        // The image has the meter's size, so painting covers the same area as on screen; the mask
        // drops the alpha byte that getRGB adds.
        BufferedImage image = new BufferedImage(200, 24, BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> meter.paint(image.getGraphics()));
        return image.getRGB(x, y) & 0xffffff;
    }

    @Test
    void showsTheLevelItIsGiven() throws Exception {
        Frame frame = new Frame();
        try {
            VolumeControlPanel panel = new VolumeControlPanel(new EmptyAudioImplementation(true));
            frame.add(panel);
            // addNotify creates the native peers without making the frame visible.
            frame.addNotify();
            SoundVolumePanel meter = (SoundVolumePanel) panel.getComponent(0);
            meter.setSize(200, 24);

            // 200 px hold 10 bars a side; the tenth left bar (x 99..104) is the top, red one
            panel.setVolumeLevel(26768);
            assertEquals(0xff2921, pixel(meter, 102, 20));
            panel.setVolumeLevel(-6000);
            assertNotEquals(0xff2921, pixel(meter, 102, 20));
        } finally {
            frame.dispose();
        }
    }
}
