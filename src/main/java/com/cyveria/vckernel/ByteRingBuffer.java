package com.cyveria.vckernel;

import java.io.InputStream;

/*
 * This class is circle byte buffer.
 */
class ByteRingBuffer extends InputStream {

	//readMode
	private int readMode=0;
    private  int lastByte=0;
    private int wrapLength=0;

    int available;
    // capacity of the buffer
    private int capacity;
    //do not touch system adjusts these values // initialized at a constructor
	private int writePos;
	private int readPos;
	private boolean eof=false;

	// the circular buffer
	private byte []buffer;
	/**
	* Construct a circular buffer with the specified capacity
	*/
	public ByteRingBuffer(int mode, int size)
	{
        readMode=mode;
        capacity=size;
        buffer=new byte[capacity];
        reset();
	}

	// reset indicators
	public void reset()
	{
        synchronized(this){
          readPos = 0;
          writePos = 0;
          // available bytes for read in the buffer
          available = 0;
          //eof indicator
          eof = false;
        }
	}

    public void setEOF(){
         eof=true;
    }

    public void countReset(){
      if (readMode==1){
      available=capacity;
      readPos=0;
      eof = false;
    }
  }

	public void write(byte[] buf, int count){
      while(true){
        if (available + count > capacity) {
         try{
           Thread.currentThread();
           Thread.sleep(25L);
         } catch(InterruptedException ex){}
        }
        else break;
      }

        synchronized(this){
            if(count+writePos>capacity){
                //wrapping
                wrapLength=capacity-writePos;
                System.arraycopy(buf,0,buffer,writePos,wrapLength);
                System.arraycopy(buf,wrapLength,buffer,0,count-wrapLength);
            }else System.arraycopy(buf,0,buffer,writePos,count);


            available+=count;
        }
        writePos+=count;
        if(writePos>=capacity) writePos-=capacity;
	}

	public int read(){
	if (available == 0) {
            if(readMode==1) return -1;
		 if (eof) {
			return -1;
		}
		// the reading can be blocked here
		while ((available == 0)&&(eof==false)) {
			//wait
            try{
              Thread.currentThread();
              Thread.sleep(25L);
            }catch(InterruptedException ex){
                System.out.println(decryptString("")+ex);
            }
			}
		// end of stream reached while waiting
		if (available == 0) return -1;
        }

        synchronized(this){
             lastByte=buffer[readPos];
             available--;
        }
         lastByte=lastByte&0xff; //warning: "<<" and ">>" operation should be deal with
         readPos++;

        if(readPos>=capacity) readPos-=capacity;

		return lastByte;
	}

  private static String decryptString(String aString) {
    StringBuffer enc = new StringBuffer();
    for (int index = 0; index < aString.length(); index++) {
      switch (index % 5) {
        case 0:
          enc.append((char)(aString.charAt(index) ^ 65));
          break;
        case 1:
          enc.append((char)(aString.charAt(index) ^ 91));
          break;
        case 2:
          enc.append((char)(aString.charAt(index) ^ 71));
          break;
        case 3:
          enc.append((char)(aString.charAt(index) ^ 106));
          break;
        case 4:
          enc.append((char)(aString.charAt(index) ^ 60));
          break;
      }
    }
    return enc.toString();
  }
}
