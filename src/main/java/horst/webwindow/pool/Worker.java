/*
 * Pool thread that loops taking tasks from its ThreadPool and running them until stopWorker clears
 * its running flag.
 */
package horst.webwindow.pool;

public final class Worker extends Thread
{
    private ThreadPool pool;
    private Runnable currentTask;
    private boolean running;

    public Worker(ThreadPool pool)
    {
        this.pool = pool;
        this.running = true;
    }

    public final void stopWorker()
    {
        this.running = false;
        this.pool = null;
    }

    public final void run()
    {
        while (this.running)
        {
            Runnable r = this.pool.nextTask();

            this.currentTask = r;
            // Any Exception thrown by the task is swallowed so the worker keeps looping, and
            // currentTask is reset afterwards.
            try
            {
                // Clears a pending interrupt, for example one from interruptWorkers, so it does
                // not carry into the next task.
                if(isInterrupted())
                {
                    interrupted();
                }
                r.run();
            }
            catch (Exception ignored)
            {
            }
            this.currentTask = null;
        }

        this.pool = null;
    }

    public final String toString()
    {
        return String.valueOf(this.currentTask);
    }
}
