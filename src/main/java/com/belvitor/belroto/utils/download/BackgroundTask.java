/*
 * Drives a session log player on a pooled thread. onReady hands this object to the shared task
 * executor, and run repeatedly asks the attached player to advance playback, then waits on this
 * object's monitor for the interval the player returned. The loop and the control calls share the
 * stopped flag and the monitor: onRewind sets the flag and wakes the wait to end the loop, onPause
 * only wakes the wait early, and onFinish starts a new run once the loop has ended. attachPlayer
 * must be called before the loop runs.
 */
package com.belvitor.belroto.utils.download;

import com.belvitor.belroto.client.sessionlog.SessionControl;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

public final class BackgroundTask implements SessionControl, Runnable {

  private SessionLogPlayer listener;
  private boolean stopped;
  private Thread runner;


  //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------

  @Override
  public final void onReady() {
    try {
      TaskExecutor.getInstance().execute(this);
    }

    catch (InterruptedException e) {
      // An interruption while submitting is rethrown unchecked, keeping only its message.
      throw new RuntimeException(e.getMessage());
    }
  }

  @Override
  public final synchronized void onRewind() {

    if (this.isRunning()) {
      stopped = true;
      notifyAll();
    }
  }


  @Override
  public final void run() {

    stopped = false;
    runner = Thread.currentThread();

    while (!stopped) {
      long sleepInterval = 0;
      try {
        sleepInterval = listener.updatePlayback();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      synchronized (this) {
        try {
          if (listener.isAtEnd()) {
            // A zero interval makes wait block until a notify from onPause or onRewind, so a
            // player at its end stops polling.
            sleepInterval = 0;
          }
          if (!stopped) {
            wait(sleepInterval);
          }
        }
        catch (InterruptedException ex) {
          stopped = true;
          break;
        }
        catch (Exception ex) {
          //Ignore the exception
        }
      }
    }
  }


  private synchronized boolean isRunning() {

    if (!stopped) {
      return true;
    }

    return false;
  }


  @Override
  public final void onPause() {
    synchronized(this) {
      notify();
    }
  }


  @Override
  public final void attachPlayer(SessionLogPlayer listener) {
    this.listener = listener;
  }


  @Override
  public final void onFinish() {

    // A new run is started only when the loop has stopped. Called from a run that was stopped
    // and has not left its loop yet (a board it loaded), that run goes on instead.
    if (!this.isRunning()) {
      if (runner == Thread.currentThread()) {
        stopped = false;
      } else {
        this.onReady();
      }
    }
  }
}
