package COM.pelvira.jsockets.util;

//=====================================================================================================================
//===                                    CLASS (ThreadState)                                                       ====
//=====================================================================================================================
/**
* Used to provide a state that is used specifically
* for the purpose of monitoring thread status synchronization.
* This provides a well established point of control.
* The ThreadState is a more specific approach to the State class.
*/
public class ThreadState extends State
{
    //Class data for thread states
    public static final Integer UNINITIALIZED = new Integer(-1);
    public static final Integer INITIALIZING  = new Integer(0);
    public static final Integer INACTIVE      = new Integer(1);
    public static final Integer ACTIVE        = new Integer(2);
    public static final Integer TERMINATING   = new Integer(3);
    public static final Integer FAILED        = new Integer(4);
    public static final Integer DYING         = new Integer(5);

    //Main constructor that controls all construction attempts
    //and allows all construction handling to try to be based here.
    public ThreadState(Integer initialValue)
    {
        // The superclass stores the value before validation, so a bad value raises an Error only
        // after the object exists.
        super(initialValue);

        //Error out if we are passed an invalid state
        if(initialValue.equals(UNINITIALIZED) == false &&
           initialValue.equals(INITIALIZING)  == false &&
           initialValue.equals(INACTIVE)      == false &&
           initialValue.equals(ACTIVE)        == false &&
           initialValue.equals(TERMINATING)   == false &&
           initialValue.equals(FAILED)        == false &&
           initialValue.equals(DYING)         == false)
        {
            throw new Error("Bad initialization value for ThreadState");
        }
    }

    //-------------------------------------------------------------------------
    //---              Constant Values, Accessors And Routines              ---
    //-------------------------------------------------------------------------
    //Sets Diffrent State Values
    public synchronized void setUninitialized(){setState(UNINITIALIZED);}

    public synchronized void setInitializing()  {setState(INITIALIZING);}

    public synchronized void setInactive()      {setState(INACTIVE);}

    public synchronized void setActive()        {setState(ACTIVE);}

    public synchronized void setTerminating()   {setState(TERMINATING);}

    public synchronized void setFailed()        {setState(FAILED);}

    public synchronized void setDying()         {setState(DYING);}

    //Is and is not routines so people do not have to negate the is function
    public synchronized boolean isUninitialized(){return equals(UNINITIALIZED);}

    public synchronized boolean isNotUninitialized()
    {
        if(isUninitialized())
            return false;
        else
            return true;
    }


    public synchronized boolean isInitializing()
    {
        return equals(INITIALIZING);
    }

    public synchronized boolean isNotInitializing()
    {
        if(isInitializing())
            return false;
        else
            return true;
    }


    public synchronized boolean isInactive()
    {
        return equals(INACTIVE);
    }

    public synchronized boolean isNotInactive()
    {
        if(isInactive())
            return false;
        else
            return true;
    }


    public synchronized boolean isActive()
    {
        return equals(ACTIVE);
    }

    public synchronized boolean isNotActive()
    {
        if(isActive())
            return false;
        else
            return true;
    }


    public synchronized boolean isTerminating()
    {
        return equals(TERMINATING);
    }

    public synchronized boolean isNotTerminating()
    {
        if(isTerminating())
            return false;
        else
            return true;
    }


    public synchronized boolean isFailed()
    {
        return equals(FAILED);
    }

    public synchronized boolean isNotFailed()
    {
        if(isFailed())
            return false;
        else
            return true;
    }


    public synchronized boolean isDying()
    {
        return equals(DYING);
    }

    public synchronized boolean isNotDying()
    {
        if(isDying())
            return false;
        else
            return true;
    }
}
