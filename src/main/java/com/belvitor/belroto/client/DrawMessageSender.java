/*
 * Sends local whiteboard edits to the client as newline-terminated "Draw:" text lines. Added and
 * changed shapes go out as "Draw:owner:session:id:shape" through the client's hasFeature. Clear
 * and Undo use the context level in the id field. Clear alone goes through processInput with HIGH
 * priority. Each line carries the inherited ownerId and sessionKey, so those must be set before
 * any shape is sent.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShareShape;
import com.belvitor.belroto.shapes.UndoShape;

public final class DrawMessageSender extends ShapeWhiteboard
{

	public DrawMessageSender(WorkScreen instance)
	{
		super(instance);
	}
	
    /**
     * Returns null, so nothing is sent, when the shape is null, not selectable, or a ShareShape,
     * or when building the text throws; the exception is printed and swallowed.
     */
    private String buildMessage(Shape2 shape2)
    {
        String s = null;
        try
        {
            if (shape2 != null && shape2.isSelectable() && !(shape2 instanceof ShareShape))
            {
                // 60 is only an initial capacity; longer shape text grows the buffer.
                StringBuffer stringbuffer = new StringBuffer(60);
                // Line format: Draw:owner:session:id:shape, ending in a newline, the order
                // DataMessageHandlerBase.processDraw reads.
                stringbuffer.append ("Draw:");
                stringbuffer.append(ownerId).append(":");
                stringbuffer.append(sessionKey).append(":");
                stringbuffer.append (shape2.getId ()).append (":");
                stringbuffer.append (shape2.toString ());
                stringbuffer.append ("\n");
                s = stringbuffer.toString ();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace ();
        }
        return s;
    }

    @Override
    public final void addShape(Shape2 newShape, boolean finalized)
    {
        // The shape is put on the local board before the message is built, so it stays on this
        // board even if building or sending fails.
        super.insertShape(newShape, finalized);
        try
        {
            String s;
            // A null line means buildMessage skipped the shape, and nothing goes to the client.
            if ((s = buildMessage (newShape)) != null)
                getContext().getClient().hasFeature(s);
        }
        catch (Exception exception)
        {
            exception.printStackTrace ();
        }
    }

    @Override
    public final void onShapeChanged(Shape2 shape2)
    {
        String s;
        if ((s = buildMessage (shape2)) != null)
            getContext().getClient().hasFeature(s);
    }

    @Override
    public final void setVisibleFlag(boolean flag)
    {
        super.setBoardVisible(flag);
        // Example: ownerId 7, sessionKey "s1" and level 2 give "Draw:7:s1:2:Clear\n".
        String s = new StringBuilder("Draw:").append(ownerId).append(":").append(sessionKey).append(":").append(context.level).append(":Clear\n").toString();
        // Unlike the shape and Undo lines, Clear goes through processInput at HIGH priority.
        getContext().getClient().processInput(s, Priority.HIGH);
    }
    @Override
    public final void resetCanvas()
    {
        // Placed locally only (addShape would broadcast it too); the Undo line below is the one sent.
        super.insertShape(new UndoShape(), isConnected());
        // Built like the Clear line, with Undo in the last field.
        String s = new StringBuilder("Draw:").append(ownerId).append(":").append(sessionKey).append(":").append(context.level).append(":Undo\n").toString();
        getContext().getClient().hasFeature(s);
    }

}
