/*
 * TCP client link to one SocketHost, with a dedicated reader thread. pause and reconnect run
 * resume on an executor through ConnectTask. resume starts the reader if needed and opens the
 * socket, reporting states 16, 2 and 8 to the listener; connect IOExceptions reach onIoError on
 * the executor. run reads UTF frames and passes each to onMessage. sendData writes one frame,
 * splitting text too long for writeUTF into numbered parts. The reader, the connect path and close
 * all share the socket, the streams and the closing flag.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.ILog;
import com.belvitor.belroto.utils.TimedSocket;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.net.Socket;

public final class SocketConnection implements ClientSocket,Runnable {



	public static SocketFactory factory = new DefaultSocketFactory();

	private Socket socket;

	/** Socket input stream */
	private DataInputStream input;

	private InputStream rawIn;

	/** Out stream used to send data to the server. */
	DataOutputStream output;

	private OutputStream rawOut;

	/**
	 * Connect timeout in milliseconds, passed to TimedSocket.connect.
	 */
	private int connectTimeout= 20 * 1000;

	private SocketHost host;

	/**
	 * Set by close, and by the reader after a read error. It ends the run loop and makes resume
	 * start a new reader thread.
	 */
	private boolean closing;

	private Thread thread = null;

	/**
	 * Time in milliseconds of the last frame read, returned by getLastReceiveTime.
	 */
	private long lastReceived;

	private static final Object instanceLock = new Object();

	/**
	 * Prevents overlapping connects. scheduleOpen checks it without the lock, so a request made
	 * during a connect is dropped.
	 */
	private boolean connecting = false;

	private ILog log;

	ConnectionListener listener;

	public SocketConnection(ConnectionListener listener,ILog log,IHost host)
	{

		this.host = (SocketHost)host;
		this.log = log;
		this.connectTimeout = 20 * 1000;
		this.listener = listener;

		// This thread is never started; resume finds it not alive and starts a fresh one.
		this.thread = new Thread(this);
	
	}

@Override
public final void resume()
{
		// A new reader thread is started when the last one has ended or is ending after a read
		// error, because a Thread cannot be started twice.
		try {
			if( !thread.isAlive() || closing ) {
			this.closing = false;
			this.thread = new Thread(this);
			this.thread.start();
			}

			// Exceptions from connecting are only printed here; IOExceptions have already been
			// queued for the listener by connectInternal.
			connectInternal();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (InterruptedException e) {
		e.printStackTrace();
		}
	catch (Exception e) {
		e.printStackTrace();
		}

}
	private synchronized final void connectInternal() throws IOException, InterruptedException
	{

				if(connecting){
				return;
				}

				try 
				{

				this.connecting=true;
				
				listener.onState( 16, host );

				connectTo( host );

			}
		 	catch (IOException e)
			{

				// The error is delivered on an executor thread and then rethrown for resume to
				// print.
				TaskExecutor.getInstance().schedule( new ConnectionErrorNotifier(this,e) );

				throw e;

			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				throw e;
			}
			finally
			{

				// Cleared on success or failure, so a later pause or reconnect can schedule a new
				// attempt.
				this.connecting = false;
				System.out.println("connectInternal:insideConnectInternal is reset");

			}
	}

	private synchronized boolean connectTo(SocketHost host) throws IOException, InterruptedException
	{

		openSocket(host);

		return true;

	}

	private synchronized void openSocket(SocketHost host) throws IOException, InterruptedException
	{

		this.host = host;

	
			// if connection is been made shutdown the existing

			if (this.socket != null)
			{
				// Any previous socket is closed first, with state 16 reported again. Nulling the
				// streams makes the reader idle until the new ones are set, and errors while
				// closing are ignored.
				listener.onState( 16, this.host );
				try
				{
					this.output = null;
					this.input = null;
					this.socket.close();
				}
				catch (Exception e)
				{
				}
			}

			// if thread is been interrupted throw interruption
			// exception

			if ( Thread.currentThread().isInterrupted() )
			{
			
					log.println("throwing an interruption exception");
				// An interrupted caller stops before connecting; connectInternal rethrows this and
				// clears connecting.
				throw new InterruptedException();
			}
			else
			{
				log.println("openNewConnection true");
				listener.onState( 2, host );
			}

			log.println( "Connecting to the server "
				+ host.getHostName() + " "
				+ host.getPort() );


			this.socket = TimedSocket.connect(host, connectTimeout);
			log.println( "Connected successfully to server from "
				+ socket.getLocalAddress() );

			if(!host.isUseProxy()){
				// Nagle's algorithm is turned off only for direct connections, so small frames are
				// not held back.
				socket.setTcpNoDelay(true);
			}

			Socket s = this.socket;

			rawIn = s.getInputStream();
			this.rawOut = s.getOutputStream();

			// The streams are buffered, so written frames reach the socket only when flushed.
			this.input = new DataInputStream(new BufferedInputStream(rawIn));
			
			this.output = new DataOutputStream(new BufferedOutputStream(rawOut));
	
			listener.onState( 8, host );

		notifyAll();
	
	}

	@Override
	public final void close()
	{


		try{
			// Pending output is flushed only when the listener reports ready, and a failure here
			// is ignored.
			if( listener.isReady() )
				{
				output.flush();
			}
		}catch (Exception e) {

		}
		try {
			java.lang.Thread.sleep(100);
		} catch (InterruptedException e1) {

		}

		this.closing = true;

		thread.interrupt();

		SocketConnection s = this;



		try {
			// Closing the streams and socket makes a blocked read fail, and the reader then stops.
			// A NullPointerException when no socket was ever opened is ignored.
			s.input.close();
			output.close();
			s.socket.close();
			s.input = null;
			output = null;
			s.socket = null;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (NullPointerException e) {

		}
	}

	@Override
	public final void sendData(String text,boolean flush)
	{
		DataOutputStream s = null;
		try
		{
			s = output;
			
			// Locking the stream stops concurrent sendData calls from interleaving their frames or
			// parts.
			synchronized (s)
			{

				try 
				{
					s.writeUTF(text);
				}
				catch (UTFDataFormatException e)
				{
					// writeUTF rejects text whose modified UTF-8 form exceeds 65535 bytes. Such
					// text is cut into parts of at most 65300 counted bytes, each written as
					// "Part:n:next:chunk", with next equal to n on the last part.
					PartSink partWriter = new PartWriter(this);

					String data = text;

					int partNumber = 1;
					
					int MAX_UTF_LENGTH = 65300;
					
					int length = data.length();
					
					int byteCount = 0;

					StringBuilder buf = new StringBuilder();

					for (int i = 0; i < length; i++)
					{
						
						int c = data.charAt(i);
						
						int b;
			
						// Byte counts follow modified UTF-8: 1 for 0x01 to 0x7F, 2 for zero and up
						// to 0x7FF, and 3 above that. For example, 'a' counts 1 and 'é' counts 2.
						if ((c > 0x0000) && (c <= 0x007F))
						{
							b = 1;
						}
						else if (c > 0x07FF)
						{
							b = 3;
						}
						else {
							
							b = 2;
						
						}
			
						// Worked example: 70000 ASCII chars give "Part:1:2:" with 65300 chars,
						// then "Part:2:2:" with the remaining 4700.
						if ((byteCount + b) > MAX_UTF_LENGTH)
						{
							partWriter.writePart( String.join(":","Part"
								,String.valueOf(partNumber),String.valueOf(partNumber+1),buf.toString() ) );
							byteCount = 0;
							partNumber++;
							buf.setLength(0);
						}
						
						byteCount += b;
						
						buf.append((char)c);
						
					}
			
					if (byteCount > 0)
					{
						// send last part
						partWriter.writePart( String.join(":","Part"
							,String.valueOf(partNumber),String.valueOf(partNumber),buf.toString() ) );
					}
				}
			}
			
			// Flushing is optional, so callers can write several frames and flush once.
			if(flush)s.flush();
	
		}
		catch (IOException e)
		{
			// Write failures go to onError, not onIoError, with the class name and message as
			// text.
			listener.onError( e.getClass().getName() + ":" + e.getMessage(), e );
		}
	}

	@Override
	public final void run()
	{

		DataInputStream in = null;
		SocketConnection s;
		
		while (!closing)
		{
			s = this;
			
			try
			{
				String messageFromServer;
				
				// Blocks for the next frame, so a server that closes the link is seen as an
				// EOFException. The inner loop drains frames while the raw stream still has data.
				if ((in = s.input) != null)
				{
					do{		
					
					messageFromServer = in.readUTF();
					s.lastReceived = System.currentTimeMillis();
					
					System.out.println("run:"+messageFromServer);
					s.listener.onMessage(messageFromServer);

				}while( s.rawIn.available() > 0);
				}
			}
			catch (UTFDataFormatException e)
			{
		
				// A malformed frame is logged, and reading continues on the next pass.
				s.log.println( "UTFReadException continue processing", e );

			}
			catch (IOException e)
			{
			
				e.printStackTrace();		

				// A stream that openSocket has already replaced is left alone; the next pass reads
				// the new one.
				if (in == s.input)
				{
				// Any I/O error on read ends this reader, before the reconnect it causes can
				// start the next one in resume.
				s.closing = true;
				try 
				{
					s.listener.onIoError( e );
				}
				catch (Exception te)
				{
					te.printStackTrace();
				}
				return;
				}
		
			}
			catch (NullPointerException ex)
			{
				// Other exceptions and errors are logged, and the loop keeps running.
				s.log.println( "Exception Thrown", ex );
			}
			catch (Exception ex)
			{
				s.log.println( "Exception Thrown", ex );
			}
			catch (Error ex)
			{
				s.log.println( "Error thrown in BfClient:run()", ex );
			}
			
			try
			{
				// The 50 ms sleep between passes keeps the loop from spinning while no input
				// stream is set.
				Thread.sleep( 50 );
			}
			catch (InterruptedException e)
			{
				// An interrupt, such as the one sent by close, only ends the sleep; the loop
				// condition then decides whether to stop.
				log.println("SocketImpl.run:InterruptedException down Go Ahead processing "+closing);
			}
			catch (Exception e)
			{
			
				log.println("Exception ", e);
			
			}
		}
	}

	@Override
	public final void pause()
	{
		// pause stops nothing; it schedules a connect attempt on the executor with the lazy flag
		// set.
		scheduleOpen(true);
	}

	private void scheduleOpen(boolean lazy)
	{
			// Nothing is scheduled while a connect is in progress, and an InterruptedException
			// from scheduling drops the attempt.
			if(connecting){
			return;
			}

		try 
		{

			TaskExecutor exec = TaskExecutor.getInstance();
			exec.schedule( new ConnectTask(this,lazy) );

		}
		catch (InterruptedException e)
		{

		}
	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getLastReceiveTime()
	{
		return this.lastReceived;
	}

	/**
	 * Returns the local address of the socket, or null when there is no socket.
	 */
	@Override
	public final Object getInputStream()
	{
		return (socket != null) ? socket.getLocalAddress() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reconnect()
	{
		// Same as pause, except that the lazy flag is false.
		scheduleOpen(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void flush()
	{
		try {
			output.flush();
		}
		catch (IOException e)
		{

		// Flush failures go to onIoError, unlike sendData, which reports to onError.
		listener.onIoError(e);
	
		}
	}

}
