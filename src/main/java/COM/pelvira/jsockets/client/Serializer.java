package COM.pelvira.jsockets.client;

import java.io.DataOutputStream;
import java.io.IOException;

class Serializer {

    /**
     * Upper-case digits, matching what URLEncoder writes.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Writes the first len bytes of data form-url-encoded (as URLEncoder does for Latin-1 text), so that
     * they can stand as a field of an application/x-www-form-urlencoded POST body.
     */
    static void encodeBytes (byte data[], int len, DataOutputStream out) throws IOException {
        // len must not exceed data.length.
        for (int i = 0; i < len; i++) {
            // Masking gives 0..255, so negative bytes still index HEX correctly.
            int b = data[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                out.write (b);
            } else if (b == ' ') {
                out.write ('+');
            } else {
                // Every other byte becomes three characters, e.g. 0xE9 gives "%E9".
                out.write ('%');
                out.write (HEX[b >> 4]);
                out.write (HEX[b & 0xF]);
            }
        }
    }
}
