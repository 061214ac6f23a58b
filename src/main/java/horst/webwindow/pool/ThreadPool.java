/*
 * Fixed set of Worker threads that pull Runnables from one shared TaskQueue; execute only enqueues
 * a task, and whichever worker is idle runs it.
 */
package horst.webwindow.pool;

public final class ThreadPool
{
    private TaskQueue queue = new TaskQueue();

    private Worker[] workers = new Worker[1];

    /**
     * Workers start at once and block in nextTask until work arrives.
     */
    public ThreadPool(int size)
    {
        this.workers = new Worker[size];
        for (int i = 0; i < size; i++)
        {
            this.workers[i] = new Worker(this);
            this.workers[i].start();
        }
    }

    /**
     * Workers are flagged to stop first; closing the queue then wakes the ones blocked in take.
     */
    public final void shutdown()
    {
        for (int i = 0; i < this.workers.length; i++)
                this.workers[i].stopWorker();

        this.queue.close();
    }

    public final Runnable nextTask()
    {
        return (Runnable)this.queue.take();
    }

    public final void interruptWorkers()
    {
        for (int i = 0; i < this.workers.length; i++)
                this.workers[i].interrupt();
    }

    public final void execute(Runnable task)
    {
        this.queue.put(task);
    }

    /**
     * Lists what each worker is currently running, with "null" for idle ones.
     */
    public final String toString()
    {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < this.workers.length; i++)
                buffer.append(this.workers[i]);

        return buffer.toString();
    }
}
