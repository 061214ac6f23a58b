package com.belvitor.belroto.shapes;

/**
 *  It's implementation of the ShapeListener2 interface.
 *  The main responsibilities are keeping track of the parent shapeboard object 
 *  and passing the received shape to its placeShape() method.
 */

final class ShapeCallback2 implements ShapeListener2
{
    // Fields
    private ShapeBoard board;


    // Ctor
    ShapeCallback2(ShapeBoard board)
    {
        this.board = board;
    }


    /**
     *  Passing shape to placeShape() method.
     *  
     * @param shapeFlag 
     */
    @Override
    public final void onValueChanged(ValueFlag shapeFlag)
    {
        // The flag is passed as the remote argument of placeShape.
        board.placeShape((Shape2) shapeFlag.value, shapeFlag.flag);
    }
}
