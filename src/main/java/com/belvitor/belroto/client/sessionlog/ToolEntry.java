/*
 * Holds one tool event as a data payload, a position and a size. Its type constants are taken from
 * PlaybackState values.
 */
package com.belvitor.belroto.client.sessionlog;

public final class ToolEntry {
    public static final int TYPE_RECT = PlaybackState.PLAYING.getValue();
    public static final int TYPE_LINE = PlaybackState.PAUSED.getValue();
    public static final int TYPE_OVAL = PlaybackState.REWOUND.getValue();
    public static final int TYPE_FREEHAND = PlaybackState.IDLE.getValue();

    /**
     * Stored as given, with no copy.
     */
    private Object data;
    private int    x;
    private int    y;
    private int    size;

    public ToolEntry(Object data, int x, int y, int size) {
        this.data = data;
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public final Object getData() { return data; }
    public final int getY()  { return y; }
    public final int getX()  { return x; }
    public final int getSize() { return size; }
}
