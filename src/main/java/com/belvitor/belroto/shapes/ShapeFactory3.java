package com.belvitor.belroto.shapes;

/**
 * Factory class designed to create an appropriate subclass of ShapeBoard
 * based on the integer environment code passed in.
 */
public final class ShapeFactory3
{
    /**
     * Create a new ShapeBoard of the specified type.
     *
     * @param type the integer code specifying the type for the newly created
     * board.
     * @return a ShapeBoard of the specified type, or <tt>null</tt> if no board of
     *         the specified type is available.
     */
    public static ShapeBoard create(int type)
    {
        ShapeBoard board = null;

        // Code 0 gives a plain ShapeBoard and 1 gives a Whiteboard; any other code falls through
        // and returns null, so callers must check.
        switch (type)
        {
            case 0:
                board = new ShapeBoard();

                break;

            case 1:
                board = new Whiteboard();

                break;

            default:
                break;
        }

        return board;
    }
}
