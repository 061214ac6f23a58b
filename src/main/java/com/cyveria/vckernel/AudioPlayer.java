/*
 * Plays an AudioClip on its own background thread, either as a single play or as a repeating ring
 * pattern. Both play methods set the shared stop flag, mode and clip fields, then start a fresh
 * thread whose run reads those fields. stopPlay only sets the flag. The pattern checks the flag
 * before each play, so playback ends at the next check rather than at once.
 */
package com.cyveria.vckernel;

import java.applet.AudioClip;

class AudioPlayer implements Runnable{
    private Thread playerThread;
    /**
     * Chooses whether run stops after one play. Each play method sets it before starting the
     * thread.
     */
    private boolean playOnce = true;
    private AudioClip clip;
    /**
     * Cleared by each play method so that a stop request from an earlier playback does not cut the
     * new one short.
     */
    private boolean stopRequested = false;

    public AudioPlayer(){
    }
    public void playFileOnce(AudioClip clip){
        stopRequested = false;
        playOnce = true;
        this.clip = clip;
        playerThread = new Thread(this, decryptLabel(""));
        playerThread.start();
    }
    public void playFileRepeatly(AudioClip clip){
        stopRequested = false;
        playOnce = false;
        this.clip = clip;
        playerThread = new Thread(this, decryptLabel(""));
        playerThread.start();
    }
    public void run(){
        int checkFlag = (NativeAudio.checkFlag);
        // When NativeAudio.checkFlag is zero, a single play ends here; otherwise run falls through
        // into the repeat pattern as well.
        if(playOnce){
            clip.play();
            if(checkFlag==0)
            return;
        }
        try{
            int function_counter = 0;
            // Seven rounds of two plays 650 ms apart, each round followed by a 2500 ms pause: at
            // most 14 plays over about 22 seconds (7 × 3150 ms) if never stopped. An interrupt
            // ends the pattern silently.
            for(;function_counter<7;function_counter++){
                if(!stopRequested) clip.play();else return;
                Thread.sleep(650);
                if(!stopRequested) clip.play();else return;
                Thread.sleep(2500);
            }
        }catch(InterruptedException ie){
        }
    }
    public void stopPlay(){
        stopRequested = true;
    }
    /**
     * XORs each char: a one-char input with the first value only, and longer input by cycling
     * through the five values at index mod 5, so index 6 uses the second value.
     */
    private static String decryptLabel(String label){
        char label_array[] = label.toCharArray();
        int a = 37,b=36,c=54,d=58,e=50;
        int selector[] = new int[label_array.length];
        if(label_array.length>1)
            for(int i=0;i<label_array.length;i++)
            { switch(i%5)
                {
                    case 0 : selector[i]=a;break;
                    case 1 : selector[i]=b;break;
                    case 2 : selector[i]=c;break;
                    case 3 : selector[i]=d;break;
                    default : selector[i]=e;break;
                }
            }
        else
            {
                selector[0]=a;
            }
        for(int i=0;i<label_array.length;i++)
            { label_array[i]^=selector[i];
            }
        return new String(label_array);
    }
}
