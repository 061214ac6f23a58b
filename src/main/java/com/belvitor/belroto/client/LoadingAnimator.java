/*
 * A thread that keeps rewriting the app's status line as a growing "Loading" text every 300 ms
 * until stopAnimation is called.
 */
package com.belvitor.belroto.client;

final class LoadingAnimator extends Thread {
    private StringBuffer text;
    private StudentApplication app;
    private boolean running = true;
    
    public LoadingAnimator(String threadName, StudentApplication app) {
        super(threadName);
        this.running = true;
        this.app = app;
        this.text = new StringBuffer(threadName);
    }
    
    /**
     * Clearing the flag ends the loop, and the interrupt cuts short a sleep in progress, so the
     * thread stops without waiting out the 300 ms.
     */
    public final void stopAnimation() {
        this.running = false;
        if (!this.isInterrupted()) {
            this.interrupt();
        }
    }

    @Override
    public final void run() {
        while (this.running) {
            // Each pass adds three characters and resets past 35. From "Loading" (7 chars), ten
            // appends reach 37, and the next pass resets the text. The first text is the thread
            // name, not "Loading".
            if (this.text.length() > 35) {
                this.text = new StringBuffer("Loading");
            } else {
                this.text.append(" . ");
            }
            this.app.setStatus(this.text.toString());
            try {
                Thread.sleep(300);
            } catch (Exception e) {
            }
        }
    }
}
