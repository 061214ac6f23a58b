package com.belroto.client.text;

import java.net.URLDecoder;

/**
 * Turns a session title as the server sends it (URL-encoded) into the text shown on screen.
 */
public final class TitleFormatter {

    public static String format(String title) {
        // Uses the platform default charset. '+' becomes a space, and a malformed % sequence
        // throws IllegalArgumentException.
        return URLDecoder.decode(title);
    }
}
