package com.belvitor.belroto;

/**
 * Plays the tiptoe sound clip, loading it on first use.
 **/
final class TiptoeSoundTask implements Runnable {

    private BfClient client;

    TiptoeSoundTask(BfClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        // The clip is loaded lazily and cached on the client; if loading fails the sound is
        // silently skipped.
        if (client.dingClip == null) {
            client.dingClip = client.getAudioClip(null, "tiptoe.thru.the.tulips.au");
        }
        if (client.dingClip != null) {
            client.dingClip.play();
        }
    }
}
