package com.belvitor.belroto.client.command.common;

/**
 * Runnable that passes a name and value to the audio message handler.
 */
final class AudioPlayTask implements Runnable {
    private String name;
    private String value;
    private AudioMessageHandler handler;

    AudioPlayTask(AudioMessageHandler handler, String name, String value) {
        this.handler = handler;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run() {
        // The name and value are passed on unchanged when the task runs.
        AudioMessageHandler.showAudioOptions(this.handler, this.name, this.value);
    }
}
