package com.belvitor.belroto.utils.shapemanager;

import java.util.Stack;

/**
 * A bounded stack. Stacks used as backward tracers (a bread crumb trail) can grow
 * too quickly when pushes outnumber pops, so only a limited number of items is kept.
 */

public final class BoundedStack
{
    /** the maximum number of items the stack could hold */
    private int capacity = 100;

    /** the underlying stack */
    private Stack items = new Stack(); 
    
    /**
     * Pushes onto the stack; if the number of items then exceeds the capacity,
     * the oldest member, at the bottom of the stack (index 0), is removed
     * @param o an object to be added to the bounded stack
     */
    public final Object push(Object o)
    {
        // push is not synchronized, while pop and clear are.
        items.add(o);
        if (items.size()>capacity)
        {
            items.remove(0); 
        }
        return o;
    }
    
    /**
     * the synchronized "pop" function
     */
    public final synchronized Object pop()
    {
        // Throws EmptyStackException when empty.
        return items.pop();
    }
    
    /**
     * a handy function to check whether the stack is empty
     */
    public final boolean isEmpty()
    {
        return items.empty();

    }
    
    /**
     * synchronized removal of all items
     */
    public final synchronized void clear()
    {
        items.clear();
    }

}
