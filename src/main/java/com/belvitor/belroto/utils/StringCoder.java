package com.belvitor.belroto.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for a ':'-separated message field; receivers read it back with
 * ClientSupport.decodeUrl (UTF-8 %-escapes, '+' for space).
 */
public final class StringCoder {
    private StringCoder() {
    }

    public static String encode(String text) {
        try {
            // UTF-8 is a charset every JVM must support, so the catch is not reached. Example: "a
            // b:c" becomes "a+b%3Ac".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
