package com.belvitor.belroto.client.command.common;

import com.belvitor.belroto.client.audio2.AudioDialogType;
import com.belvitor.belroto.client.audio2.AudioOptionsDialog;

/**
 * Runnable that updates the audio-options dialog for an audio-enable
 * event, then hands the event to the handler, which acts differently
 * depending on whether the client is waiting.
 */
final class AudioToggleTask implements Runnable {
    private String name;
    private boolean enabled;
    private String url;
    private AudioMessageHandler handler;


    AudioToggleTask(AudioMessageHandler handler, String name,boolean enabled, String url) {
        this.handler = handler;
        this.name = name;
        this.enabled = enabled;
        this.url = url;
    }

    @Override
    public final void run() {
        // The mute state is the inverse of enabled, and it is applied only if an options dialog is
        // open for this name.
        final AudioOptionsDialog dialog = (AudioOptionsDialog)this.handler.audioSessionManager.findDialog(this.name, AudioDialogType.AUDIO_OPTIONS);
        if (dialog != null) {
            dialog.setMuted(!this.enabled);
        }
        // The waiting state is read when the task runs, not when it was queued.
        if (this.handler.client.isWaiting()) {
            AudioMessageHandler.updateMainPanelAudioState(this.handler, this.enabled, this.name);
        } else {
            // Only the path for a client that is not waiting receives the url.
            AudioMessageHandler.applyAudioState(this.handler, this.enabled, this.name, this.url);
        }
    }
}
