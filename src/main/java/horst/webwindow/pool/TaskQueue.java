/*
 * Blocking FIFO queue of tasks shared between producers calling put and consumers calling take;
 * close ends every wait.
 */
package horst.webwindow.pool;

import java.util.Vector;

public final class TaskQueue
{
    private Vector elements = new Vector();
    private boolean running = true;

    private synchronized void clear()
    {
        this.elements.removeAllElements();
    }


    /**
     * Waits in one-second slices until an element arrives or the queue is closed, and returns null
     * once closed. Interrupts are swallowed, so only an element or close ends the wait.
     */
    public final synchronized Object take()
    {
        while ((this.running) && (this.elements.isEmpty()))
        {
            try
            {
                wait(1000L);
            }
            catch (InterruptedException ignored)
            {
            }
        }

        if (this.running)
        {
            Object element = this.elements.elementAt(0);
            this.elements.removeElementAt(0);
            return element;
        }

        return null;
    }

    public final synchronized void close()
    {
        this.running = false;
        this.elements.removeAllElements();
        notifyAll();
        clear();
    }

    public final synchronized void put(Object element)
    {
        this.elements.addElement(element);
        // Wakes every waiting taker, and any that find the queue empty again go back to waiting.
        notifyAll();
    }
}
