package com.belvitor.belroto.utils;

/**
 * Told how many bytes a copy has moved so far.
 */
public interface ProgressListener {
    /**
     * bytes is the running total so far, not the size of the last chunk.
     */
    void onProgress(long bytes);
}
