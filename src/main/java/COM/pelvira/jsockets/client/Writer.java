package COM.pelvira.jsockets.client;

import COM.pelvira.jsockets.util.PropUtls;
import COM.pelvira.jsockets.util.ThreadState;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

//=====================================================================================================================
//===                                    LOCAL CLASS (Writer)                                                      ====
//=====================================================================================================================
/**
* Handles writing the data from the output stream.
*/
final class Writer implements Runnable, ClientConstants, LinkComm
{
   //Local class data
   private Thread           runner;
   private ThreadState      state;
   private String           urlStr;
   private URL              url;
   private Properties       props;
   private Packet           pkt;
   private Packet           rsp;
   private JSocketImpl      session;
   private int              last_pkt_rcvd           = -1; //Last packet we received from the server
   private int              last_pkt_sent           = -1; //Last packet we sent to the server
   private int              max_consecutive_errs;
   private long             transportRetryInterval;
   private long             max_sync_sleep;
   private long             nagleTimer;
   private boolean          debug;
   private boolean          isClosed = false;

   //Additional data members
   private String           optData;
   
   //Don't allow this class to be constructed without the constructor
   private Writer()
   {
   }

   /**
   * Creates and starts a new transport that
   * can be used to contact the JSockets server.
   *
   * @param  urlStr   Url string we will create
   * @param  props    Properties to be used by this class
   * @param  session  Link to the higher level client
   * @throws COM.pelvira.jsockets.client.ClientException
   *            Thrown for any client error
   */
   Writer(String urlStr, Properties props, JSocketImpl session) throws ClientException
   {
      //Save off our arguments
      this.props    = props;
      this.urlStr   = urlStr;
      this.session  = session;

      //Determine our properties/configuration
      debug = PropUtls.getBool(props, "CLIENT_DEBUG", false);

      int buffSize = PropUtls.getInt(props, "CLIENT_OUTPUT_BUFFER_SIZE", 1024);
      pkt = new Packet(buffSize);
      rsp = new Packet(PropUtls.getInt(props, "CLIENT_OUTPUT_BUFFER_RSP_SIZE", 50));

      // TRANSPORT_RETRY_SLEEP and MAX_SYNC_SLEEP are read as seconds and kept as milliseconds; for
      // example, 10 becomes 10000. NAGLE_TIMER is already in milliseconds.
      transportRetryInterval    = PropUtls.getLong(props, "TRANSPORT_RETRY_SLEEP", 0) * 1000;  //In seconds
      max_sync_sleep            = PropUtls.getLong(props, "MAX_SYNC_SLEEP", 10) * 1000;        //In seconds
      nagleTimer                = PropUtls.getLong(props, "NAGLE_TIMER", DEF_NAGLE_TIMER);
      // The default of 0 here differs from DEF_MAX_IO_ERRORS (5); it is passed to Poster as the
      // error limit for data and option packets.
      max_consecutive_errs      = PropUtls.getInt(props, "MAX_IO_ERRORS", 0);
      

      //Create our url object used to contact the server
      try
      {
         this.url = new URL(urlStr);
      }
      catch(MalformedURLException e)
      {
         // session must be non-null by this point, since its id goes into the message.
         throw new ClientException(session.getSessionId()+": Caught exception creating the URL: "+e);
      }

      //Let's start our writing thread
      state = new ThreadState(ThreadState.INITIALIZING);
      runner = new Thread(this);
      runner.start();

      //Wait for up to some number of seconds for our thread to show as active
      state.waitForState(ThreadState.ACTIVE, (int) PropUtls.getLong(props, "MAX_WAIT_WRITER_START", 30));

      //Be sure the writer started
      if(state.isActive() == false)
         throw new ClientException("Writer thread failed to start!");
   }


   /**
   * The work routine that handles writing data to the server.
   */
   public void run()
   {
      //Write our active state
      state.setState(ThreadState.ACTIVE);

      // Any exception that escapes the loop marks the pipe invalid, so the threads that share pOut
      // stop as well.
      try
      {
         int bytesWritten;

         //Wait for data and write it
         while(state.isActive() == true)
         {
            //Be sure we sync on the pipe this iteration
            synchronized(session.pOut)
            {
               //Be sure we tell someone that's already
               //waiting that something is happening here
               session.pOut.notifyAll();

               //IF WE HAVE SOCKET OPTIONS
               if (optData != null)
               {
                  //Let's go ahead and send them out now (assuming we send them out once only)
                  pkt.reset();
                  // Options go out before any queued data, and optData is cleared so they are sent
                  // only once; continue then re-checks state and the pipe.
                  pkt.setType(PTYPE_COPT); //Connection options
                  pkt.appendData(optData);
                  optData                 = null;
                  // This send runs while the pOut lock is still held, so producers block until it
                  // returns.
                  Poster.sendPacket(pkt, rsp, 1, max_consecutive_errs, "sendsockopts", transportRetryInterval, max_sync_sleep, url, session, this, debug);
                  continue;
               }

               //NO DATA (just wait for it)
               if (session.pOut.available() == 0) //No data ... so wait
               {
                  // The wait is bounded by max_sync_sleep so the loop re-checks state after a
                  // close even if no notify arrives.
                  try {session.pOut.wait(max_sync_sleep);} catch (InterruptedException ie) {}
                  continue;
               }

               //IF TCP-NO-DELAY IS OFF ... give the buffer a chance to fill up
               if(session.tcpNoDelay == false && nagleTimer > 0 && session.pOut.roomLeft() > 0)
               {
                  // Coalescing waits up to nagleTimer ms in total. It stops early when the buffer
                  // is full or a flush is requested, and the remaining time is recomputed after
                  // each wakeup, whether spurious or notified.
                  long endAt      = System.currentTimeMillis() + nagleTimer;
                  long waitTime   = nagleTimer;

                  do
                  {
                     try{session.pOut.wait(waitTime);} catch (InterruptedException ie) {}
                     waitTime = endAt - System.currentTimeMillis();
                  }while (waitTime > 0 && session.pOut.roomLeft() > 0 && session.pOut.isFlushing() == false);
               }

               //If we have data ... write it out
               //Reset our flush status
               session.pOut.clearFlushing();

               //Prepare a packet for writing
               pkt.reset();
               // This takes at most the packet's free data space out of the pipe; a result of 0
               // means nothing was taken, and the loop retries.
               bytesWritten = session.pOut.eat(pkt.getDataRaw(), pkt.getDataSpaceRemaining()); //This is the max data left

               //IF WE HAVE DATA
               if(bytesWritten > 0)
               {
                  pkt.setType(PTYPE_DATA);
                  pkt.setDataLen(bytesWritten);
               }
               else
                  continue;
            }

            //WRITE THE DATA
            try
            {
               // The send happens outside the pOut lock so producers can keep filling the pipe
               // during network I/O.
               Poster.sendPacket(pkt, rsp, 1, max_consecutive_errs, "writedata", transportRetryInterval, max_sync_sleep, url, session, this, debug);
            }
            catch(ClientException e)
            {
               // A failed send moves to DYING rather than TERMINATING, so no CLOSE packet is sent
               // after a transport failure.
               state.setState(ThreadState.DYING);
               break;
            }
         }
         
         //If we are being asked to terminate, tell the server
         //so it can kill the listener and close the connection
         if(state.isTerminating() == true)
         {
               // A CLOSE packet is sent only when close() requested the shutdown, because only
               // close() sets TERMINATING.
               pkt.reset();
               
               //Here we just want to signal that we are done writing data
               pkt.setType(PTYPE_CLOSE);
               Poster.sendPacket(pkt, rsp, 1, max_consecutive_errs, "sendclose", transportRetryInterval, max_sync_sleep, url, session, this, debug);
         }
      }
      //IF WE FAILED DUE TO AN ERROR...
      catch(Exception e)
      {
         if(debug == true)
            e.printStackTrace();

         //Set out state as failed
         state.setState(ThreadState.FAILED);

         //This will cause other related threads
         //to be terminated too
         session.pOut.markInvalid(e.toString());
      }
      finally
      {
         //Clean up our streams and mark ourselves as inactive
         //for anyone waiting for us to reach this state
         state.setState(ThreadState.DYING);
         
         // Closing both streams in finally means either side's failure also shuts down the reader;
         // errors here are ignored.
         try{session.pOut.close();}catch(Exception e){/*don't care*/}
         
         try{session.reader.close();}catch(Exception e){/*don't care*/}
         
         // INACTIVE is set last, and it is the state close() waits for.
         state.setState(ThreadState.INACTIVE);
      }
   }


   //-------------------------------------------------------------------------
   //---                        Local Class Routines                       ---
   //-------------------------------------------------------------------------

   /**
   * Sends the specified socket options to the server.
   *
   * @param  optData   Socket options encoded as a string
   */
   void sendSockOpts(String optData)
   {
      //Put the options into a data spec so we can make sure they go out really soon
      synchronized (session.pOut)
      {
         // The options are only queued here; the writer thread sends them under the same lock on
         // its next pass.
         this.optData = optData;
         session.pOut.notifyAll();  //Wake the writer thread so the options go out now
      }
   }

   
   /**
   * Establishes a link between the srver and the client.
   *
   * @param   host     Host name we want to create a socket with
   * @param   port     Port number we want to use
   * @throws COM.pelvira.jsockets.client.ClientException
   *                   Thrown for any client specific exception
   */
   void establishSocketConnection(String host, int port) throws ClientException
   {
      //Prepare our packet
      pkt.reset();
      // The connect payload is host|port|oem, where "\" marks "no OEM string", followed optionally
      // by |user|password when both are non-null.
      pkt.setType(PTYPE_CONN); //Connect packet type
      pkt.appendData(host);
      pkt.appendData(DELIM_VERTICAL_BAR);
      pkt.appendData(Integer.toString(port));

      //IF WE HAVE AN OEM STRING ... send that in our initial connection
      if(session.factory.oemString != null)
      {
         pkt.appendData(DELIM_VERTICAL_BAR);
         pkt.appendData(session.factory.oemString);
      }
      //OTHERWISE SEND THE DEFAULT MARKER
      else
      {
         pkt.appendData(DELIM_VERTICAL_BAR);
         pkt.appendData("\\");
      }

      //IF WE HAVE OPTIONAL "USER" AND "PASSWORD"...
      if(session.factory.authUser != null && session.factory.authPwd != null)
      {
         pkt.appendData(DELIM_VERTICAL_BAR);
         pkt.appendData(session.factory.authUser);
         pkt.appendData(DELIM_VERTICAL_BAR);
         pkt.appendData(session.factory.authPwd);
      }

      //Socket connection packets are handled differently
      //because we always want them to go out immediately.
      //No Nagle algorithm here.

      //Establish a link between the client and server
      try
      {
         // CONNECT_ATTEMPTS replaces MAX_IO_ERRORS as the error limit only for this initial
         // connect.
         int num = PropUtls.getInt(props, "CONNECT_ATTEMPTS", 1);
         Poster.sendPacket(pkt, rsp, 1, num, "initialconnect", transportRetryInterval, max_sync_sleep, url, session, this, debug);
      }
      catch(ClientException e)
      {
         state.setState(ThreadState.DYING);
         throw e;
      }

      //Make sure we got a valid packet response
      if(rsp.getType() != PTYPE_HAND)
         throw new ClientException(rsp.getDataString());
   }


   /**
   * Causes the writer to shut down.
   */
   void close()
   {
      // The isClosed guard, held under the state lock, makes repeated close() calls no-ops.
      synchronized (state)
      {
         if(isClosed == true)
            return;
         
         isClosed = true;
         
         //If we appear to be active ... terminate and wait for the real shut down
         if(state.isActive() == true)
         {
            state.setState(ThreadState.TERMINATING);
            
            //Be sure to terminate the thread
            synchronized(session.pOut)
            {
               session.pOut.notifyAll();
            }
            
            //Wait for the termination to happen
            state.waitForState(ThreadState.INACTIVE, PropUtls.getLong(props, "MAX_CLOSE_WAIT", 5));
         }
      }

      //Make sure we close up our output buffer too
      try{session.pOut.close();}catch(Exception e){/*don't care*/}

      //When we close ... please let the garbage collector kick in
      //and clean up anything left over
      runner = null;
   }


   /**
   * Set method for the last packet received from the server.
   *
   * @param  last_pkt_rcvd   A packet pulled from the server by the reader
   */
   public void setLastPktRcvd(int last_pkt_rcvd)
   {
      this.last_pkt_rcvd = last_pkt_rcvd;
   }


   /**
   * Get method for the last packet received from the server.
   */
   public int getLastPktRcvd()
   {
      return last_pkt_rcvd;
   }


   /**
   * Set method for the last packet we sent the server.
   *
   * @param  last_pkt_sent   A packet pushed to the server
   */
   public void setLastPktSent(int last_pkt_sent)
   {
      this.last_pkt_sent = last_pkt_sent;
   }


   /**
   * Get method for the last packet we sent to the server.
   */
   public int getLastPktSent()
   {
      return last_pkt_sent;
   }
}
