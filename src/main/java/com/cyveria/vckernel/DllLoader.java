/*
 * Prepares and loads the native library on a background thread started by the constructor. run
 * initializes the application and installs the ConfigWorker. When not running as an executable, it
 * downloads the library if the file is missing, has the wrong size or has an out-of-date recorded
 * version. loadDll then loads the library and asks the controller to verify the codec. The
 * resulting Messages.DllOk decides whether the connector is marked loaded. Settings and results
 * are shared through static Messages fields.
 */
package com.cyveria.vckernel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;

class DllLoader implements Runnable{
	private Thread thread=null;	
	private AudioSessionManager controller;
	/**
	 * Holds whether the last download received exactly the expected length. loadDll uses it to
	 * decide whether to rewrite the version file.
	 */
	private boolean downloading = false;
	
	public DllLoader(AudioSessionManager controller){
		this.controller=controller;
		thread = new Thread(this,decodeString(""));
		thread.start();
	}
	
	public void run(){	
		// Set before each download attempt, even though download exceptions are swallowed.
		// retryNativeCodec therefore learns that a download was attempted, not whether it
		// succeeded.
		boolean onDownload=false;
		
		new AppInitializer();
		controller.setConfigWorker(ConfigWorker.getInstance());		
		if(!Messages.executable){// Download Dll if Dll does not exist					
				// A missing file triggers a download. An existing file is downloaded again when
				// its size differs from Messages.DllLength or isDllCurrent reports a version
				// mismatch.
				if(!controller.isExistFile(Messages.DllLocalPath)){
					try{						
						onDownload=true;
						download(Messages.DllUrl,Messages.DllLocalPath,Messages.DllLength);
						System.out.println(decodeString(""));
					}catch(Exception e){}
				}			
			/*If file exists but not correct, try dowload*/
				else if((controller.isExistFile(Messages.DllLocalPath) && Messages.DllLength!=controller.getFileSize(Messages.DllLocalPath)) || 
						(!isDllCurrent())){
					System.out.println(decodeString(""));
					try{
						onDownload=true;
						download(Messages.DllUrl,Messages.DllLocalPath,Messages.DllLength);
						System.out.println(decodeString(""));
					}catch(Exception e){}					
				}							
		}
		loadDll(onDownload);				
		if(Messages.DllOk){
			controller.getConnector().setLoaded();		
		}
	}
	
	/**
	 * Compares the version number stored in the version file with Messages.DllVer. A missing file
	 * counts as not current. Unparsable content is read as 0, so a file holding 3 with DllVer 4
	 * gives false.
	 */
	private boolean isDllCurrent(){
		boolean current = true;
		if(!controller.isExistFile(Messages.cyveriaDir+Messages.DllVerFile)){
			current=false;
		}else{
			String oldDllVer=controller.ReadFile(Messages.cyveriaDir+Messages.DllVerFile);
			int oldver = 0;
			try{oldver= Integer.parseInt(oldDllVer);}
				catch(NumberFormatException e){}
			if(Messages.DllVer!=oldver){
				current=false;
			}			
		}
		return current;
	}
	
			/**
			 * Stores the outcome in downloading, which loadDll reads later.
			 */
			private boolean download(String url,String filename,int length){		
				System.out.println(decodeString("")+url+decodeString("")+filename+decodeString(""));
				boolean result = false;
					result = downloadFile(url,filename,length);
					downloading = result;
				return result;
			}
					/**
					 * Buffers the whole download in memory, in an array sized to the expected
					 * length. Each read is capped at the remaining byte count, so the total never
					 * exceeds length. For length 10000, reads of 4096, 4096 and 1808 bytes fill
					 * it. The loop stops at exactly length bytes or at end of stream.
					 */
					private boolean downloadFile(String url,String filename,int length){
						int len,total=0;
						int buffsize=4096;
						byte[] databuff = new byte[buffsize];
						byte[] decoded = new byte[length];
						boolean done=false;
						try {
							URL u = new URL(url);
							System.out.println(decodeString("")+url+decodeString(""));
							URLConnection uc = u.openConnection();
							InputStream in = uc.getInputStream();
							DataInputStream dis = new DataInputStream(new BufferedInputStream(in));		
							FileOutputStream fos = new FileOutputStream(new File(filename));							
							done=false;
							while(!done){
								if(total==length){
									break;
								}
								len = dis.read(databuff,0,Math.min(buffsize,length-total));							
								if (len != -1){									
									System.arraycopy(databuff,0,decoded,total,len);
									total+=len;									
									done=false;
									// Integer percentage; 5000 of 10000 bytes prints 50.
									int percent = (total*100)/length;
									System.out.println(decodeString("")+percent+decodeString(""));
								}
								else{
									System.out.println(decodeString(""));
									done=true;
								}
							}//end while
							
							// The file is written after the loop, so a short download still writes
							// its partial bytes and returns false.
							fos.write(decoded,0,total);
							dis.close();
							in.close();
							fos.close();							
							System.out.println(total+decodeString(""));							
							return total==length;
						}
						catch (MalformedURLException e){
							System.err.println(e.toString());
							return false;
						}
						catch (IOException ev){
							System.err.println(ev.toString());
							ev.printStackTrace();
							return false;
						}
					}			

	/**
	 * Loads the library with System.load, retrying up to 20 times. After each failure, the current
	 * file is copied to a numbered sibling name and the load is retried from that copy. In
	 * executable mode, System.loadLibrary is used instead. The controller then decides whether the
	 * loaded code works.
	 */
	private void loadDll(boolean onDownload){
		try{
			boolean loadedSuccess=false;
			int retry=0;			
		    if (!Messages.executable) {
		    	do{
		          try {
		        	System.out.println(decodeString("")+Messages.DllLocalPath+decodeString(""));
		        	System.load(Messages.DllLocalPath);
		            loadedSuccess=true;
		            retry=0;
		            }
		            catch (Throwable e) {retry++;		            	
		              int i=0;
		              String src = Messages.DllLocalPath;
		              DllFileCopier iCopier;
		              do {
		                // Rebuilds the name from the current DllLocalPath on each pass. After a
		                // failed load, the copies are therefore made from the previously chosen
		                // copy.
		                src = Messages.DllLocalPath;
		                String forgoodDllName = src.substring(0, src.lastIndexOf(""));
		                src = forgoodDllName + String.valueOf(i) + decodeString("");
		                System.out.println(decodeString("")+Messages.DllLocalPath+decodeString("")+src);
		                iCopier = new DllFileCopier(this,Messages.DllLocalPath, src);
		                AccessController.doPrivileged(iCopier);
		                i++;
		                // Tries counters 0 through 10, then stops.
		                if(i>10) break;
		              }while(!iCopier.getStatus());
		              // The path switches to the last name tried, even if copying to it failed.
		              Messages.DllLocalPath = src;
		              loadedSuccess=false;
		            }
		          }while(!loadedSuccess && retry<20);
		    }else{// executable
				System.out.println(decodeString("")+Messages.DllName.substring(0,Messages.DllName.length()-4)+decodeString(""));
				// Drops the last four characters of DllName, so a name like x.dll becomes x.
				// loadLibrary then resolves it through the library path.
				System.loadLibrary(Messages.DllName.substring(0,Messages.DllName.length()-4));
				loadedSuccess=true;					
		    }
		    
		    System.out.println(decodeString(""));
		    // When a download happened, the version reported by the controller is saved first.
		    // isDllCurrent then compares it with Messages.DllVer. On a mismatch DllOk is false and
		    // a message window is shown.
		    if(!controller.retryNativeCodec(onDownload)){
		    	Messages.DllOk=false;
		    }else{		    		
		    		if(downloading){
		    			controller.WriteFile(Messages.cyveriaDir+Messages.DllVerFile,String.valueOf(controller.getDllVer()));
		    			if(isDllCurrent()){
		    				Messages.DllOk=true;
		    			}else{
		    				System.out.println(decodeString(""));
		    			Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false,true);			
		    				Messages.DllOk=false;
		    			}
		    		}else{
		    			Messages.DllOk=true;
		    		}		    	
		    }		    
		    
	    }catch(Exception e){
	    	// Any Exception or Error only shows a message window and leaves DllOk as it was.
	    	System.out.println(decodeString("")+e);
			Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false,true);			
	    }catch(Error rx){
	    	System.out.println(decodeString("")+rx);
	    	rx.printStackTrace();
			Messages.iConnector.runStartCallWindow(Messages.getText(decodeString("")), false,true);			
		}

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
				case(0): key = 117;break;
				case(1): key = 91;break;
				case(2): key = 11;break;
				case(3): key = 35;break;
				default: key = 48;break;
			}
			chars[k]^=key;
			k++;
		} while (k < chars.length);
		return new String(chars);                               
	}	
}
