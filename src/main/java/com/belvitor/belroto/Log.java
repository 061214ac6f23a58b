package com.belvitor.belroto;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This logs all the messages meant for at debug/error log level.
 */

public class Log
{
	
	public static final int LOG_LEVEL_DEBUG = 1;
	public static final int LOG_LEVEL_WARNING = 2;
	public static final int LOG_LEVEL_ERROR = 3;

	/**
	 * Order here is debug, error, warning, so index and level value differ past the first entry.
	 */
	protected static final int availableLogLevels[]  = {LOG_LEVEL_DEBUG, LOG_LEVEL_ERROR, LOG_LEVEL_WARNING}; 
	protected PrintStream out;

    private SimpleDateFormat df = new SimpleDateFormat("EEE, MM/dd/yy  hh:mm:ss");
	protected boolean loggingOn;

	protected boolean useFile;

	/** Tells if logging is on or not */
	public boolean isLoggingOn() {return loggingOn;}
	
	/** Turn logging on */
	public void setLoggingOn() {loggingOn = true;}
	
	/** Turn logging off */
	public void setLoggingOff() {loggingOn = false;}
	
	/** 
	Flushes and closes the underlying file channel. Do this only
	when you don't need logging at all. After issuing this,
	you won't be able to write to this file any more
	*/
	public void close()
	{
		if (useFile) out.close();
	}

	
	/**
	 * Ignores both the message and the level; nothing is written through this overload.
	 */
	public void println(String msg, int logLevel){}

    /** 
    Get out for the log
    */
    public PrintStream getOut(){
    	return out;
    }

	public void println(String msg)
	{
		// With logging off the message is dropped, whether or not a file is open.
		if(loggingOn)
		{
			Date dt = new Date();
			synchronized(this) { msg = df.format(dt)+" "+msg; }
			System.out.println(msg);

			// Goes to the console always, and to the file as well when the file opened.
			if(useFile)
				out.println(msg);
		}
	}


	public void print(String msg)
	{
		if(loggingOn)
		{
			Date dt = new Date();
			synchronized(this) { msg = df.format(dt)+" "+msg; }

			// Goes to the file or the console, not both, unlike println.
			synchronized(this)
			{
				if(useFile)
					out.println(msg);
				else
					System.out.println(msg);
			}
		}
	}




	/** Stub */
	public String getLogPrefix(){return "notDefined";}

	/**
	 * Unlike close, this ignores useFile; on a console-only Log out is null and this does nothing.
	 */
	public void shutDown() 
	{
		if (out == null) return;
		out.flush();
		out.close();
	}

	/**
	Print exception to log
	*/
	public void println(String msg, Exception e)
	{
		if(loggingOn)
		{
		  Date dt = new Date();
		  synchronized(this) { msg = df.format(dt)+" "+msg; }
						
		  synchronized(this)
		  {
			System.out.println(msg);
				e.printStackTrace(System.out);
			if(useFile)
			{
		  	out.println(msg);
				e.printStackTrace(out);
			}
		  }
		}
	}
	

	/** Constructor that logs to the given file */
	public Log(String fileName)
	{			
		try{
		// Autoflush is on, so each println reaches the file before logging moves on.
		out = new PrintStream(new FileOutputStream(fileName),true);
	        useFile = true;
	    } catch(IOException e)  
	        {
	        // If the file cannot be opened, useFile stays false and logging falls back to the
	        // console only.
	        System.out.println(e.getMessage());
	        e.printStackTrace();
	        }
	}

	public Log()
	{
		useFile=false;
	}


}
