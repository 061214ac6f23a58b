package com.cyveria.vckernel;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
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
}
