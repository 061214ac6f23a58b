/*
 * Polls the peak play and record sample levels from NativeAudio every 50 ms and forwards nonzero
 * values to the controller's connector. getInstance keeps one shared instance. The public
 * constructor starts a thread on every call. stopDllMaxSampleReader clears the thread field, and
 * run exits on its next pass.
 */
package com.cyveria.vckernel;

class SampleReader implements Runnable{
	private Thread thread;
	private NativeAudio audio;
	private int playVolume;
	private int speakVolume;
	private AudioSessionManager controller = null;
	private static SampleReader instance=null;
	
	
	public static SampleReader getInstance(NativeAudio audio,AudioSessionManager controller){
		if(instance == null){
			instance = new SampleReader(audio,controller);
		}
		return instance;
	}	
	
	public SampleReader(NativeAudio audio,AudioSessionManager controller){
		this.controller = controller;				
		this.audio=audio;
		thread = new Thread(this,decodeString(""));
		thread.start();
	}
	
	public void run(){		
		boolean exit=false;
		while(!exit){
			if(thread != Thread.currentThread()){
				break;
			}else{
				exit=false;
				playVolume = this.audio.runFunGetMaxSamplePlay();
				speakVolume = this.audio.runFunGetMaxSampleRecord();				
				// Zero readings are skipped, so the connector keeps showing the last nonzero
				// level.
				if(playVolume!=0){					
					this.controller.getConnector().setPlayVolume(playVolume);
				}
				if(speakVolume!=0){
					this.controller.getConnector().setSpeakVolume(speakVolume);
				}					
				try{
					Thread.currentThread().sleep(50);
				}catch(InterruptedException e){
				}	
			}		
		}//while central
	}
	
	public void stopDllMaxSampleReader(){				
		// The loop sees the cleared field within about one 50 ms sleep and stops. A later
		// getInstance then creates a new reader.
		thread = null;
		instance=null;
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
				case(0): key = 20;break;
				case(1): key = 21;break;
				case(2): key = 86;break;
				case(3): key = 63;break;
				default: key = 73;break;
			}
			chars[k]^=key;
			k++;
		} while (k < chars.length);
		return new String(chars);                               
	}
}
