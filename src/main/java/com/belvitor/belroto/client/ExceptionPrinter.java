/*
 * Uncaught-exception handler that only prints the throwable's stack trace and lets the thread end.
 */
package com.belvitor.belroto.client;

final class ExceptionPrinter implements Thread.UncaughtExceptionHandler
{
    
    ExceptionPrinter ()
    {
    }

    @Override
    public final void uncaughtException (Thread thread, Throwable throwable)
    {
        throwable.printStackTrace ();
    }

}
