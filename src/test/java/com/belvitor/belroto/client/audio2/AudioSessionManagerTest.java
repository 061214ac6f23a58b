package com.belvitor.belroto.client.audio2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.utils.json.JsonReader;
import java.awt.EventQueue;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AudioSessionManagerTest {

    private final Frame frame = new Frame();
    private final AudioSessionManager manager = new AudioSessionManager(frame);

    @AfterEach
    void closeFrame() {
        frame.dispose();
    }

    // opens the options dialog for the user as the Audio handler does, and waits until it shows
    private AudioOptionsDialog open(String user, int... optionIds) throws InterruptedException {
        AudioOptionsDialog dialog = (AudioOptionsDialog) manager.getOrCreateDialog(user, AudioDialogType.AUDIO_OPTIONS);
        List options = new ArrayList();
        for (int id : optionIds) {
            options.add(new AudioOption(new JsonReader(
                    "{\"optionID\":" + id + ",\"displayName\":\"Option " + id + "\",\"accessCode\":11,\"pin\":22}")));
        }
        dialog.setOptions(options);
        new Thread(dialog::show).start();
        for (int i = 0; i < 100 && !dialog.dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.dialog.isShowing());
        return dialog;
    }

    @Test
    void requestOpensTheOptionsDialogAndKeepsTheChoice() throws Exception {
        AudioOptionsDialog dialog = open("bob", 2, 1);
        assertSame(dialog, manager.getOrCreateDialog("bob", AudioDialogType.AUDIO_OPTIONS));
        assertEquals(-1, dialog.getSelectedId());

        EventQueue.invokeAndWait(dialog::submit);
        assertFalse(dialog.dialog.isShowing());
        assertEquals(2, dialog.getSelectedId());
    }

    @Test
    void mutingAndEndingTheSessionCloseTheDialogs() throws Exception {
        AudioOptionsDialog dialog = open("bob", 2);
        assertNull(manager.findDialog("carol", AudioDialogType.AUDIO_OPTIONS));
        assertSame(dialog, manager.findDialog("bob", AudioDialogType.AUDIO_OPTIONS));

        EventQueue.invokeAndWait(() -> dialog.setMuted(false));
        assertTrue(dialog.dialog.isShowing());
        EventQueue.invokeAndWait(() -> dialog.setMuted(true));
        assertFalse(dialog.dialog.isShowing());

        open("bob", 2);
        EventQueue.invokeAndWait(() -> manager.closeDialogs("bob", true));
        assertFalse(dialog.dialog.isShowing());
        assertNull(manager.findDialog("bob", AudioDialogType.AUDIO_OPTIONS));
    }
}
