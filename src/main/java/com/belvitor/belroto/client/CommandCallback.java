/*
 * Treats the value of each value-change event as a WhiteboardMessageEvent and delivers it to the
 * app of the QueueFlushCallback it was built with. QueueFlushCallback hands one of these to
 * drawModel.endBatch.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.command.common.WhiteboardMessageEvent;
import com.belvitor.belroto.shapes.ShapeListener2;
import com.belvitor.belroto.shapes.ValueFlag;

public final class CommandCallback implements ShapeListener2 {
    private QueueFlushCallback flusher;

    protected CommandCallback(QueueFlushCallback flusher) {
        this.flusher = flusher;
    }

    @Override
    public final void onValueChanged(ValueFlag event) {
        // A value that is not a WhiteboardMessageEvent throws ClassCastException here, before
        // anything is delivered.
        WhiteboardMessageEvent command = (WhiteboardMessageEvent)event.value;
        command.deliverTo(this.flusher.app);
    }
}
