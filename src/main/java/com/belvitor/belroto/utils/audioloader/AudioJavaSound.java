/*
 * Plays an in-memory audio file through Java Sound. The play method parses the bytes into an
 * AudioInputStream and converts u-law or A-law data to 16-bit signed PCM. It then opens a
 * SourceDataLine and writes the stream into it in buffer-sized chunks until the end, then drains
 * and closes the line. Each call re-reads the stored byte array, so one instance can be played
 * many times. The calling thread is blocked while the sound plays.
 */
package com.belvitor.belroto.utils.audioloader;

import java.applet.AudioClip;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class AudioJavaSound implements AudioClip {
    private byte[] audioData;

    public AudioJavaSound(File appletBase, String url) {
        File input = new File (appletBase, url);
    }
    
    public AudioJavaSound(byte[] data) {
        this.audioData = data;
    }
    
    public void loop() {
    }

    public void play() {
        play(false);
    }
    public void play(boolean gainControl) {
        
        try {
            AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(audioData));

            AudioFormat format = stream.getFormat();
            
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

            try {
                SourceDataLine line = null;
                if (format.getEncoding().equals(AudioFormat.Encoding.ULAW) || format.getEncoding().equals(AudioFormat.Encoding.ALAW)) {
                  // convert u-law / a-law to 16 bit signed PCM
                  AudioFormat tmp = format;
                  // Each 8-bit companded sample becomes two bytes, so the frame size doubles. For
                  // example, a mono frame of 1 byte becomes 2 bytes, stored big-endian.
                  format = new AudioFormat (AudioFormat.Encoding.PCM_SIGNED, tmp.getSampleRate(), 16, tmp.getChannels(), tmp.getFrameSize() << 1, tmp.getFrameRate(), true);
                  stream = AudioSystem.getAudioInputStream(format, stream);
                  format = stream.getFormat();
                  info = new DataLine.Info(SourceDataLine.class, format);
                }
                try {
                    // If this fails, the exception is printed and line stays null, so the open
                    // call below throws and the outer catch prints that too.
                    line = (SourceDataLine) AudioSystem.getLine(info);
                } catch (Exception e){
                    e.printStackTrace();
                }
                // Sample rate times frame size gives the bytes in one second of audio. For
                // example, 8000 Hz 16-bit mono gives 8000 * 2 = 16000 bytes. This size serves as
                // both the line buffer and the read buffer.
                int size = (int)format.getSampleRate() * format.getFrameSize();

                
                line.open(format, size); // one second buffer
                {
                Control c = line.getControl(FloatControl.Type.MASTER_GAIN);
                // The master gain is raised to its maximum only when the caller asks for it;
                // play() passes false.
                if (c!=null && gainControl) {
                FloatControl gain = (FloatControl)c;
                gain.setValue(gain.getMaximum());
                }
                }
                line.start();

                int numRead = 0;
                byte[] buf = new byte[size];
                try {
                    // read returns -1 at the end of the stream, which ends the loop. A read of
                    // zero bytes just loops again.
                    while (numRead >= 0) {
                        numRead = stream.read(buf, 0, buf.length);
                        if (numRead >= 0) {
                          int offset = 0;
                          line.write(buf, offset, numRead);
}
                        }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // drain waits for the queued data to finish playing before close, so the tail of
                // the sound is not cut off.
                line.drain();
                line.close();
                System.gc();

            } catch (LineUnavailableException e){
                e.printStackTrace();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }

    public void stop() {

    }

}
