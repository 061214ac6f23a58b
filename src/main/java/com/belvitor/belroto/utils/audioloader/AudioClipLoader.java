/*
 * Keeps sound clips by ID, choosing at load time between an AudioJavaSound built by reflection and
 * a LegacyAudioClip, based on the running Java version. The get method only looks up what load
 * stored.
 */
package com.belvitor.belroto.utils.audioloader;

import com.belvitor.belroto.utils.version.Version;

import java.applet.AudioClip;
import java.util.Hashtable;

public final class AudioClipLoader implements AudioLoader
{

    // Java Sound is used from this version on
    private final static Version  minVersion = new Version("1.3");
    
    /**
     * Maps each sound ID to its AudioClip. Loading the same ID again replaces the earlier clip.
     */
    private Hashtable clips;
    
    public AudioClipLoader()
    {
        super();
        clips = new Hashtable();
    }

    public final void load(byte[] b, String soundID)
    {
        
        // The version comes from the java.version system property. At 1.3 or later, the reflective
        // path is taken.
        if (new Version(System.getProperty("java.version")).isAtLeast(minVersion)){
            try {
                Class advClass = Class.forName ("com.belvitor.belroto.utils.audioloader.AudioJavaSound");
                // The constructor is looked up by the byte-array parameter type, so
                // AudioJavaSound(byte[]) is chosen. On any failure the stack trace is printed and
                // nothing is stored, so get returns null for that ID.
                Class[] cArgs = new Class [] { b.getClass() };
                Object[] obArgs = new Object[] { b };
                AudioClip clip = (AudioClip) advClass.getConstructor
                    (cArgs).newInstance (obArgs);
                    
                clips.put(soundID, clip);        
        
            } catch (Exception e) { e.printStackTrace(); }
        } else
            clips.put(soundID, new LegacyAudioClip(b));
        
    }
    
    public final AudioClip get(String soundID)
    {
        return (AudioClip) clips.get(soundID);
    }
    
}
