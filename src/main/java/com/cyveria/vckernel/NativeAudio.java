/*
 * Declares the entry points of a native audio library and exposes them to Java. Each run method
 * passes its arguments straight to the matching native method and returns that result unchanged.
 * The device methods call a native routine that fills a 1000-byte buffer with device names
 * separated by 0xFF bytes, split the buffer into a list, and cache the active device index in
 * instance fields read by the getters. The static checkFlag is also read by Messages, whose
 * constructor and parameter methods branch on it as the device methods here do.
 */
package com.cyveria.vckernel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class NativeAudio
{
//  Control flag read by the parameter and device routines; they branch on its value.
    public static int checkFlag = 0;

  /**
   * -1 means no device index is known; the list and set methods below update these.
   */
  private   int inputDeviceNumber= -1, outputDeviceNumber= -1;

    /**
     * Static, so it can be called without an instance; runGetVersion wraps it.
     */
    public static native int GetVersion();

	public native boolean NewNativeCodec(boolean VAD);

	public native boolean DeleteNativeCodec();

	public native boolean PlayBuffer();

	public native boolean RecordBuffer();

	public native boolean StopRecord();

	public native boolean StopPlay();

	public native boolean SetBuffer(byte[] iencbuffer, int sizeflinebuffer, boolean connectionFullDuplex);

	public native int GetBufferWindows(byte[] dbuffer);

	public native boolean GetBuffer(byte[] dbuffer);

	public native boolean FunGetError(byte[] Source);

	public native boolean SetBufferingTime(double bufftime);

	public native boolean SetVAD(boolean ibEnableVAD);

	public native boolean GetStatusRecord();

	public native boolean GetStatusPlay();

	public native boolean InitCipher(byte[] cipher);

	public native boolean DeinitCipher();

	public native int FunGetMaxSampleRecord();

	public native int FunGetMaxSamplePlay();

	public native int CountSBIn();

	public native int CountGet();

	public native boolean StartArchive(byte[] iArchiveName);

	public native boolean StopArchive();

	public native boolean StopBeep();

    public native boolean StartBeep();

    private native int GetInputDevices(byte[] iArchiveName);

	private native boolean SetInputDevice(int iArchiveName);

    private native int GetOutputDevices(byte[] iArchiveName);

	private native boolean SetOutputDevice(int iArchiveName);


/********************************************************/
 public int runGetVersion()
 {
 	return GetVersion();
 }
/********************************************************/
  public boolean runStartArchive(String iArchiveName)
  {
    // getBytes uses the platform default charset and adds no terminating byte.
    return StartArchive(iArchiveName.getBytes());
  }
/********************************************************/
 public boolean runStopArcive()
{
	return StopArchive();
}
/********************************************************/
  public int runCountSB_In()
  {
	return CountSBIn();
  }
/********************************************************/
  public int runCountGet()
  {
	return CountGet();
  }
/********************************************************/
	public boolean runNewNativeCodec(boolean VAD)
	{
		return NewNativeCodec(VAD);
	}
/********************************************************/
  public boolean runDeleteNativeCodec()
  {
	return DeleteNativeCodec();
  }
/********************************************************/
  public boolean runPlayBuffer()
  {
	return PlayBuffer();
  }
/********************************************************/
  public boolean runRecordBuffer()
  {
	return RecordBuffer();
  }
/********************************************************/
  public boolean runStopRecord()
  {
	return StopRecord();
  }
/********************************************************/
  public boolean runStopPlay()
  {
	return StopPlay();
  }
/********************************************************/
  public boolean runSetBuffer(byte[] iencbuffer, int sizeflinebuffer, boolean connectionFullDuplex)
  {
	return SetBuffer(iencbuffer, sizeflinebuffer, connectionFullDuplex);
  }
/********************************************************/
  public int runGetBufferWindows(byte[] dbuffer)
  {
	return GetBufferWindows(dbuffer);
  }
/********************************************************/
  public boolean runGetBuffer(byte[] dbuffer)
  {
	return GetBuffer(dbuffer);
  }
/********************************************************/
  public boolean runGetStatusPlay()
  {
	return GetStatusPlay();
  }
/********************************************************/
  public boolean runGetStatusRecord()
  {
	return GetStatusRecord();
  }
/********************************************************/
  public boolean runFunGetError(byte[] Source)
  {
	return FunGetError(Source);
  }
/********************************************************/
  public int runFunGetMaxSampleRecord()
  {
	return FunGetMaxSampleRecord();
  }
/********************************************************/
  public int runFunGetMaxSamplePlay()
  {
	return FunGetMaxSamplePlay();
  }
/********************************************************/
  public boolean runSetBufferingTime(double bufftime)
  {
	return SetBufferingTime(bufftime);
  }

  public boolean runSetVAD(boolean ibEnableVAD)
  {
	return SetVAD(ibEnableVAD);
  }

  public boolean runDeinitCipher()
  {
	return DeinitCipher();
  }

 public  boolean runInitCipher(byte[] cipher)
 {
       return InitCipher(cipher);
 }


	// Names are separated by 0xFF bytes; the byte at the returned index holds the active device.
	public ArrayList getInputDevices()
	{
		// Bytes 'A', 0xFF, 'B', 'C', 0xFF with a returned index of 5 and byte 5 equal to 1 give
		// the list ["A", "BC"] and active device 1; bytes after the last separator before the
		// index are dropped.
		ArrayList deviceNames = new ArrayList();

		// The native index must fall in 0 to 999, or reading the active byte below throws
		// ArrayIndexOutOfBoundsException.
		byte[] iArchiveName=new byte[1000];
		int index=	GetInputDevices(iArchiveName);
		String str;
		int number=0,start=0;

		int checkFlag = NativeAudio.checkFlag;

		// With checkFlag nonzero the loop still checks byte 0 when the index is 0 or negative.
		for(int i=0;i<index || (i==0 && checkFlag != 0);i++)
		{
			// Masking turns the signed byte -1 into 255 so the separator test matches.
			if((iArchiveName[i]&0xff)==255)
			{
			    try
			    {
			       // An unknown charset name adds null to the list at this position instead of a
			       // name, so later names keep their positions.
			       str = new String(iArchiveName, start, i - start, decryptString(""));
           		}
			    catch(UnsupportedEncodingException e)
			    {
			       e.printStackTrace();
			       str = null;
			    }
			    deviceNames.add(number,str);
			    number++;
			    start=i+1;
			}
		}

		// Stored as 0 to 255 without checking that it is within the number of names listed.
		inputDeviceNumber= iArchiveName[index]&0xFF;

		return deviceNames;
	}


	/**
	 * Same parsing as getInputDevices, applied to the output device list, with the active index
	 * cached in outputDeviceNumber.
	 */
	public ArrayList getOutputDevices()
	{

	 ArrayList deviceNames = new ArrayList();

		byte[] iArchiveName=new byte[1000];
		int index=	GetOutputDevices(iArchiveName);
		String str;
		int number=0,start=0;

		int checkFlag = NativeAudio.checkFlag;

		for(int i=0;i<index || (i==0 && checkFlag != 0);i++)
		{
			if((iArchiveName[i]&0xff)==255)
			{
			    try
			    {
           		    		str = new String(iArchiveName, start, i - start, decryptString(""));
           		    	}
			    catch(UnsupportedEncodingException e)
			    {
			       e.printStackTrace();
			       str = null;
             		}
			    deviceNames.add(number,str);
			    number++;
			    start=i+1;
			}
		}

		outputDeviceNumber= iArchiveName[index]&0xFF;

		return deviceNames;
	}

	/**
	 * Returns -1 until getInputDevices or a setInputDevice call that keeps its value has run.
	 */
	public int getActiveDeviceNumber()
	{

		return 	inputDeviceNumber;

	}


	public  int getOutputActiveDeviceNumber()
	{

		return 	outputDeviceNumber;

	}


	/**
	 * The native result is returned unchanged, but the cached index becomes the requested number
	 * only when the native call succeeds and checkFlag is zero, and -1 in every other case.
	 */
	public boolean setInputDevice(int iActiveDeviceNumber)
	{
	    boolean result=SetInputDevice(iActiveDeviceNumber);
	    int checkFlag = NativeAudio.checkFlag;

	    if (result)
	    {
	        inputDeviceNumber= iActiveDeviceNumber;
                if(checkFlag == 0)
                    return result;
            }

        inputDeviceNumber= -1;
	    return result;
	}



	/**
	 * Mirrors setInputDevice for the output side, updating outputDeviceNumber by the same rule.
	 */
	public boolean setOutputDevice(int iActiveDeviceNumber)
	{
	    boolean result=SetOutputDevice(iActiveDeviceNumber);
	    int checkFlag = NativeAudio.checkFlag;

	    if (result)
	    {
	        outputDeviceNumber= iActiveDeviceNumber;
                if(checkFlag == 0)
                    return result;
            }

        outputDeviceNumber= -1;
	    return result;
	}

	/**
	 * Same XOR scheme as in Messages with its own key cycle; the character at index 8 uses 8 % 5 =
	 * 3, key 43, so 'a' (97) becomes 97 ^ 43 = 74, 'J'.
	 */
	private static String	decryptString(String encryptedString)
	{
		char[]	cad=encryptedString.toCharArray();
	    int longitud=cad.length;
	    // XOR each character with a key that repeats every five characters
	    for(int i=0;i<longitud;i++)
	    {
	        int key;
	        switch(i%5)
	        {
	            case 0:  key=58; break;
	            case 1:  key=60; break;
	            case 2:  key=65; break;
	            case 3:  key=43; break;
	            default: key=82; break;
	        }
	        cad[i]=(char)(cad[i]^key);
	    }
	    String clearText=new String(cad);

	    return clearText;
	}


}
