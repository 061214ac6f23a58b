package COM.pelvira.jsockets.util;

//=====================================================================================================================
//===                                    CLASS (State)                                                             ====
//=====================================================================================================================
/**
* Used to represent any synchronized state.
* Use this to create a centralized point of control
* for a synchronized state.
*/
public class State
{
    //Local class data
    private Integer state;

    //Disable the empty constructor
    private State()
    {
        // Throwing here keeps subclasses from constructing a State with a null value through this
        // constructor.
        throw new Error("empty constructor is disabled");
    }

    //This is the main constructor where we will base all other constructors
    protected State(Integer myState)
    {
        state = myState;
    }

    //Gets the current state
    protected synchronized int getState()
    {
        return state.intValue();
    }

    //Gets the current state as an object
    protected synchronized Integer getStateRaw()
    {
        return state;
    }

    //Returns true if our current state equals the one sent
    public final synchronized boolean equals(Integer theState)
    {
        // A null theState throws NullPointerException; values are compared by int value, not by
        // identity.
        if(state.intValue() != theState.intValue())
            return false;
        else
            return true;
    }

    //Returns the state as a string
    public synchronized String toString()
    {
        return state.toString();
    }

    //Sets a new state
    public synchronized void setState(Integer theState)
    {
        //IF THE STATE HAS CHANGED ...
        if(state.equals(theState) == false)
        {
            state = theState;
            notifyAll();        //All waiting threads, please wake up
        }
    }

    //Wait for a change to state of myState with no timeout values
    public final synchronized void waitForState(Integer myState)
    {
        waitForState(myState, 0, false);
    }

    //Alternate wait for state
    public final synchronized void waitForState(Integer myState, Integer myState2)
    {
        // Passing 0 here means there is no time limit.
        waitForState(myState, myState2, 0);
    }

    //Wait for a change to state of myState
    public final synchronized void waitForState(Integer myState, long maxTime)
    {
        waitForState(myState, maxTime, false);
    }

    //Wait for a change to state of myState
    //There is an option to wait for a change from
    //the current state if invert is true. This
    //means we change not to wait for "myState",
    //but instead wait for a change from the
    //current state to any state but the
    //specified "myState"
    public final synchronized void waitForState(Integer myState, long maxTime, boolean invert)
    {
        // maxTime is in seconds; for example, 30 becomes a 30000 ms deadline. A value of 0 or less
        // waits with no limit.
        long timeInMilliSeconds = maxTime * 1000;

        //Locals for when dealing with a max time to wait
        long startedAt  = 0;
        long myMaxTime  = timeInMilliSeconds;
        long waitTime   = 0;

        if(maxTime > 0)
            startedAt = System.currentTimeMillis();

        // When invert is true, this waits to leave myState instead of waiting to reach it.
        while((invert == false && state.equals(myState) == false) || (invert == true && state.equals(myState) == true))
        {
            try
            {
                if (maxTime > 0)
                {
                    // The remaining time is recomputed from the start after each wakeup, so
                    // spurious or unrelated notifies do not extend the deadline.
                    waitTime = (myMaxTime - (System.currentTimeMillis()-startedAt));

                    //IF WE HAVE WAITED
                    if(waitTime <= 0)
                        return;
                    else
                        wait(waitTime);
                }
                else
                {
                    wait();
                }
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    //Wait for a change to state of myState or myState2 (cannot use invert here)
    public final synchronized void waitForState(Integer myState, Integer myState2, long maxTime)
    {
        long timeInMilliSeconds = maxTime * 1000;

        //Locals for when dealing with a max time to wait
        long startedAt  = 0;
        long myMaxTime  = timeInMilliSeconds;
        long waitTime   = 0;

        if(maxTime > 0)
            startedAt = System.currentTimeMillis();

        // This returns as soon as either target state holds.
        while(state.equals(myState) == false && state.equals(myState2) == false)
        {
            try
            {
                if (maxTime > 0)
                {
                    waitTime = (myMaxTime - (System.currentTimeMillis()-startedAt));

                    //IF WE HAVE WAITED
                    if(waitTime <= 0)
                        return;
                    else
                        wait(waitTime);
                }
                else
                {
                    wait();
                }
            }
            catch(InterruptedException e)
            {
            }
        }
    }
}
