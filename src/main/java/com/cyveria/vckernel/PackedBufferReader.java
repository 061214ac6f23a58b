/*
 * Runs a single background thread that polls NativeAudio every 30 ms while recording is active and
 * pushes captured audio into a ByteRingBuffer. getInstance creates and starts the one instance.
 * stopDllPackedBuffer stops native recording and clears the thread and instance, so run exits on
 * its next check. A later getInstance then starts a fresh thread.
 */
package com.cyveria.vckernel;

class PackedBufferReader implements Runnable{
	private NativeAudio audio;
	private Thread thread;
	private byte[] buffer;
	private ByteRingBuffer writer;
	private static PackedBufferReader instance=null;

	public static PackedBufferReader getInstance(ByteRingBuffer writer,NativeAudio audio){
		if(instance == null){
			instance = new PackedBufferReader(writer,audio);
		}
		return instance;
	}		
	
	private PackedBufferReader(ByteRingBuffer writer,NativeAudio audio){		
		this.audio = audio;
		this.writer = writer;
		// One 60000-byte buffer is reused; each native call fills it in place before it is
		// written.
		this.buffer = new byte[60000];
		thread = new Thread(this,decodeString(""));
		thread.start();
		
	}
	
	public void stopDllPackedBuffer(){
		this.audio.runStopRecord();
		this.thread = null;
		instance=null;
	}
				
	public void run(){
		boolean exit=false;
		int bufferLen;
		while(!exit){
			// The loop ends once the thread field no longer refers to this running thread.
			if(thread != Thread.currentThread()){
				break;
			}else{
				exit=false;
				try{
					Thread.currentThread().sleep(30);
					if(audio.runGetStatusRecord()){											
						// On Mac, each successful read writes a fixed Messages.EncBufferSize
						// bytes. Elsewhere the returned length is used until it is 0 or less.
						if(Messages.macVersion){							
							boolean done=false;
							while(!done){								
								if(this.audio.runGetBuffer(this.buffer)){
									this.writer.write(this.buffer,Messages.EncBufferSize);
								}else{
									done=true;	
								}
							}
						}else{
							while((bufferLen=this.audio.runGetBufferWindows(this.buffer))>0){
								System.out.println(decodeString("")+bufferLen);
								this.writer.write(this.buffer,bufferLen);
							}
						}//else
					}					
				}catch(Exception e){
					// Errors are logged and polling continues.
					System.out.println(decodeString("")+e);
				}
			}		
		}//while central
	}
	/**
	  * Method decodeString used to decode the strings
	 */
	private static String decodeString(String str) {
		char[] chars = str.toCharArray();
		int key = 0;
		int k = 0;
		do {
			switch(k % 5) {
				case(0): key = 69;break;
				case(1): key = 78;break;
				case(2): key = 102;break;
				case(3): key = 107;break;
				default: key = 68;break;
			}
			chars[k]^=key;
			k++;
		} while (k < chars.length);
		return new String(chars);                               
	}
}
