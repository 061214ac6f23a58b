package com.cyveria.vckernel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.jupiter.api.Test;

/** WavHeader writes the header of a saved conversation and checks the headers it reads. */
class WavHeaderTest {

    private static boolean isMalformed(WavHeader header) throws Exception {
        Method check = WavHeader.class.getDeclaredMethod("isMalformed", WavHeader.class);
        check.setAccessible(true);
        return (Boolean) check.invoke(null, header);
    }

    @Test
    void acceptsTheHeadersItWritesItself() throws Exception {
        WavHeader saved = new WavHeader(4800, 16000);
        assertFalse(isMalformed(saved));
        assertFalse(isMalformed(new WavHeader(4800, 8000)));

        // the other branch of the check compares the same table
        NativeAudio.checkFlag = 1;
        try {
            assertFalse(isMalformed(saved));
        } finally {
            NativeAudio.checkFlag = 0;
        }
    }

    @Test
    void rejectsAPlainPcmFile() throws Exception {
        // 8-bit mono PCM at 16 kHz: every size agrees, but the format is not the library's (7)
        AudioFormat pcm = new AudioFormat(16000, 8, 1, false, false);
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[4800]), pcm, 4800),
                AudioFileFormat.Type.WAVE, wav);

        assertNull(WavHeader.parseHeader(wav.toByteArray()));
    }
}
