package com.belvitor.belroto.utils;

/**
 * A growable character buffer like StringBuffer that can be emptied and reused. The retained
 * limit tells writers (LogWriter) how much may pile up before it is flushed.
 */
public final class TextBuffer {
    /**
     * There is one buffer per thread. getPooled returns and empties the same instance on every
     * call, so a caller must be done with it before the next getPooled on that thread.
     */
    private static final ThreadLocal pool = new ThreadLocal();
    private final StringBuilder chars;
    /**
     * 128 * 1024 = 131072 characters by default. This class only stores the value.
     */
    private int maxRetained = 128 * 1024;

    public TextBuffer() {
        this(16);
    }

    public TextBuffer(int capacity) {
        chars = new StringBuilder(capacity);
    }

    /**
     * This thread's shared buffer, emptied.
     */
    public static TextBuffer getPooled() {
        TextBuffer buf = (TextBuffer) pool.get();
        if (buf == null) {
            buf = new TextBuffer();
            pool.set(buf);
        }
        buf.reset();
        return buf;
    }

    public final TextBuffer append(String s) {
        chars.append(s);
        return this;
    }

    public final TextBuffer insert(int offset, String s) {
        chars.insert(offset, s);
        return this;
    }

    public final TextBuffer deleteCharAt(int index) {
        chars.deleteCharAt(index);
        return this;
    }

    public final char charAt(int index) {
        return chars.charAt(index);
    }

    public final String substring(int start, int end) {
        return chars.substring(start, end);
    }

    public final int length() {
        return chars.length();
    }

    public final void reset() {
        // setLength(0) keeps the allocated capacity, so a reused buffer does not reallocate.
        chars.setLength(0);
    }

    public final void setMaxRetained(int max) {
        maxRetained = max;
    }

    public final int getMaxRetained() {
        return maxRetained;
    }

    @Override
    public final String toString() {
        return chars.toString();
    }
}
