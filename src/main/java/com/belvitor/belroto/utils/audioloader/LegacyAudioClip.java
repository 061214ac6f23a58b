/*
 * Plays an in-memory sound through the sun.audio classes, reaching them only by reflection so
 * there is no compile-time reference to them. The loop and stop methods do nothing.
 */
package com.belvitor.belroto.utils.audioloader;

import java.applet.AudioClip;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class LegacyAudioClip implements AudioClip
{
    private byte[] audioData;
    private Class audioStream;
    private Object stream;
    
    public LegacyAudioClip(byte[] data) {
        audioData = data;
    }

    public final void loop()
    {
    }

    public final void play()
    {
        try {
            audioStream = Class.forName("sun.audio.AudioStream");
            Class[] constructArgs = { Class.forName("java.io.InputStream") };
            Constructor constructor = audioStream.getConstructor(constructArgs);
            // Each play wraps the stored bytes in a new ByteArrayInputStream, so every call starts
            // from the beginning.
            Object[] constructParams = { new ByteArrayInputStream(audioData) };
            stream = constructor.newInstance(constructParams);
        
            Class audioPlayer;
            audioPlayer = Class.forName("sun.audio.AudioPlayer");
            Field playerField = audioPlayer.getField("player");
            // player is a static field, so it is read with a null target. Its start(InputStream)
            // method is then invoked with the new stream.
            Object player = playerField.get(null);
            Class[] startArgs = { Class.forName("java.io.InputStream") };
            Method start = audioPlayer.getMethod("start",startArgs);
            Object[] startParams = { stream };
            start.invoke(player, startParams);
            } catch(Exception e) {
            // Any failure, including absent sun.audio classes, is printed, and play returns
            // without sound.
            System.out.println(" #### Exception in AudioPlayer.  "+e.getMessage());
            e.printStackTrace();
        }       

    }

    public final void stop()
    {
    }


}
