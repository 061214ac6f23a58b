/*
 * Converts byte arrays to and from standard Base64 text, using the letters, digits, '+', '/' and
 * '=' padding. A static block fills two lookup tables once. ENCODE_TABLE turns a 6-bit value into
 * its character, and DECODE_TABLE turns a character back into its value, with 0xff marking
 * characters outside the alphabet. encode turns each 3-byte group into four characters and adds
 * line breaks. decode strips whitespace, checks every character against DECODE_TABLE and rebuilds
 * the bytes, returning null on malformed input.
 */
package com.belvitor.belroto.utils;

/**
 * Base64 encoding and decoding for java byte arrays.
 */
public final class Base64Codec {

    private static final char[] ENCODE_TABLE = new char[0x40];

    /**
     * Maps a character code to its 6-bit value, or to 0xff (read back as -1) for any character
     * outside the alphabet, so one lookup both checks and decodes.
     */
    private static final byte[] DECODE_TABLE = new byte[0xff];

    static {
        int i;
        int j;
        for (i = 0; i < 255; i++) {
            DECODE_TABLE[i] = (byte) 0xff;
        }

        // Each range maps by offset, e.g. 'c' - 'a' + 26 gives 28 and '3' - '0' + 52 gives 55.
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = (byte) 62;
        DECODE_TABLE['/'] = (byte) 63;

        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = (char) '+';
        ENCODE_TABLE[63] = (char) '/';
    }

    private static boolean isPadding(char octect) {
        return (octect == '=');
    }

    private static boolean isBase64Char(char octect) {
        // Chars of 255 or above lie past the table and are not Base64.
        return (octect < DECODE_TABLE.length && DECODE_TABLE[octect] != (byte) 0xff);
    }

    /**
     * Base 64 encodes a java byte array. A line break follows every
     * 19 groups of four characters, and the result ends with a line break.
     */
    public static String encode(byte[] binary) {

        if (binary == null) {
            return null;
        }

        int numBits = (binary.length << 3);

        if (numBits == 0) {
            return "";
        }

        byte currentByte, nextByte;

        // For a 4-byte input, numBits is 32, numTriplets 1, bitRemainder 8 and numQuads 2, the
        // second quad holding the one leftover byte with padding.
        int bitRemainder = (numBits % 24);
        int numTriplets = numBits / 24;
        int numQuads = numTriplets + ((bitRemainder != 0) ? 1 : 0);

        // One newline is reserved per line of up to 19 quads, the last line included: 2 quads give
        // 1 line and 8 + 1 chars, while 38 quads give 2 lines and 152 + 2 chars.
        int totalLines = ((numQuads - 1) / 19) + 1; // 19 groups of encoded characters per line
        char[] encodedChars = new char[(numQuads << 2) + totalLines];

        int k = 0;
        int j = 0;
        int tripletCount = 0;
        // Every line before the last is always full, so each reads 19 whole triplets and ends with
        // a newline.
        for (int i = 0; i < totalLines - 1; i++) {

            for (int lineCount = 0; lineCount < 19; ++lineCount) {

                currentByte = binary[j++];
                nextByte = binary[j++];
                byte b3 = binary[j++];

                byte b0 = (byte) (nextByte & 0xf);
                byte b1 = (byte) (currentByte & 3);
                // The sign tests undo sign extension of negative bytes: for 0x80, -128 >> 2 is
                // 0xFFFFFFE0 and XOR 0xc0 leaves 0x20, the top six bits; 0xf0 and 0xfc do the same
                // for four and two bits.
                byte temp = (currentByte & ~0x7f) == 0 ? (byte) (currentByte >> 2) : (byte) ((currentByte >> 2) ^ 0xc0);
                byte temp1 = (nextByte & ~0x7f) == 0 ? (byte) (nextByte >> 4) : (byte) ((nextByte >> 4) ^ 0xf0);
                byte temp2 = (b3 & ~0x7f) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

                encodedChars[k++] = ENCODE_TABLE[temp];
                encodedChars[k++] = ENCODE_TABLE[temp1 | (b1 << 4)];
                encodedChars[k++] = ENCODE_TABLE[(b0 << 2) | temp2];
                encodedChars[k++] = ENCODE_TABLE[b3 & 0x3f];
                tripletCount++;
            }

            encodedChars[k++] = '\n';
        }


        // Writes the triplets left for the last line, continuing j and tripletCount from above;
        // with a single line it writes all of them.
        for (; tripletCount < numTriplets; tripletCount++) {
            currentByte = binary[j++];
            nextByte = binary[j++];
            byte b3 = binary[j++];

            byte b0 = (byte) (nextByte & 0xf);
            byte b1 = (byte) (currentByte & 3);
            byte temp = (currentByte & ~0x7f) == 0 ? (byte) (currentByte >> 2) : (byte) ((currentByte >> 2) ^ 0xc0);
            byte temp1 = (nextByte & ~0x7f) == 0 ? (byte) (nextByte >> 4) : (byte) ((nextByte >> 4) ^ 0xf0);
            byte temp2 = (b3 & ~0x7f) == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xfc);

            encodedChars[k++] = ENCODE_TABLE[temp];
            encodedChars[k++] = ENCODE_TABLE[temp1 | (b1 << 4)];
            encodedChars[k++] = ENCODE_TABLE[(b0 << 2) | temp2];
            encodedChars[k++] = ENCODE_TABLE[b3 & 0x3f];
        }

        if (bitRemainder == 8)   // 8 bits of input left to encode, so append two '='
        {
            currentByte = binary[j];

            byte b0 = (byte) (currentByte & 3);
            byte temp = (currentByte & ~0x7f) == 0 ? (byte) (currentByte >> 2) : (byte) ((currentByte >> 2) ^ 0xc0);

            encodedChars[k++] = ENCODE_TABLE[temp];
            encodedChars[k++] = ENCODE_TABLE[b0 << 4];

            encodedChars[k++] = '=';
            encodedChars[k++] = '=';

        } else if (bitRemainder == 16)   // 16 bits of input left to encode, so append one '='
        {
            currentByte = binary[j];
            nextByte = binary[j + 1];

            byte b0 = (byte) (nextByte & 0xf);
            byte b1 = (byte) (currentByte & 3);
            byte temp = (currentByte & ~0x7f) == 0 ? (byte) (currentByte >> 2) : (byte) ((currentByte >> 2) ^ 0xc0);
            byte temp1 = (nextByte & ~0x7f) == 0 ? (byte) (nextByte >> 4) : (byte) ((nextByte >> 4) ^ 0xf0);

            encodedChars[k++] = ENCODE_TABLE[temp];
            encodedChars[k++] = ENCODE_TABLE[temp1 | (b1 << 4)];
            encodedChars[k++] = ENCODE_TABLE[b0 << 2];

            encodedChars[k++] = '=';
        }

        // k now sits on the last reserved slot, so a non-empty result always ends with a newline.
        encodedChars[k] = '\n';

        return new String(encodedChars);
    }

    /**
     * Base 64 decodes a Base64 String
     *
     * @param base64Str
     * @return decoded byte array, or null if the input is not valid Base64
     */
    public static byte[] decode(String base64Str) {

        // Null gives null; a string of only whitespace compacts to length 0 and gives an empty
        // array.
        if (base64Str == null)
            return null;

        // Get string and strip out CRLF and spaces
        // by overwriting them

        char[] base64Chars = base64Str.toCharArray();

        int k = 0;
        int len;

        if (base64Chars == null) {
            len = 0;
        } else {
            final char SPACE = 0x20;
            final char TAB = 0x9;
            final char CRLF = 0xD;
            final char LF = 0xA;

            int j = 0;
            // Compacts in place with j trailing i: only space, tab, CR and LF are dropped, and any
            // other non-alphabet character stays and is rejected later.
            for (int i = 0, length = base64Chars.length; i < length; ++i) {
                char base64Char = base64Chars[i];

                if (base64Char == SPACE || base64Char == CRLF || base64Char == LF || base64Char == TAB)
                    continue;
                else
                    base64Chars[j++] = base64Chars[i];
            }

            len = j;
        }

        if ((len % 4) != 0)    // Length must be mod 4
            return null;

        int numQuads = len / 4;

        if (numQuads == 0) {
            return new byte[0];
        }

        int i = 0;
        int j = 0;
        byte[] decodedData = new byte[numQuads * 3];

        // '=' fails isBase64Char, so padding in any quad before the last makes the result null.
        for (; i < numQuads - 1; i++) {
            char base64Char1;
            char base64Char2;
            char base64Char3;
            char base64Char4;
            if (!isBase64Char(base64Char1 = base64Chars[k++]) || !isBase64Char(base64Char2 = base64Chars[k++])
                    || !isBase64Char(base64Char3 = base64Chars[k++]) || !isBase64Char(base64Char4 = base64Chars[k++]))
                return null;     // Invalid Base 64 Character found

            byte b1 = DECODE_TABLE[base64Char1];
            byte b2 = DECODE_TABLE[base64Char2];
            byte b3 = DECODE_TABLE[base64Char3];
            byte b4 = DECODE_TABLE[base64Char4];

            // The (byte) cast keeps the low eight bits, dropping what b3 << 6 pushes above them.
            decodedData[j++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[j++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[j++] = (byte) ((b3 << 6) | b4);
        }

        // i is now numQuads - 1, so numEncoded equals j, the count of bytes already written.
        int numEncoded = i * 3;

        char base64Char1;
        char base64Char2;
        // The last quad's first two characters must be in the alphabet; padding is accepted only
        // in positions three and four, as '==' or a single '='.
        if (isBase64Char(base64Char1 = base64Chars[k++]) && isBase64Char(base64Char2 = base64Chars[k++])) {
            byte b1 = DECODE_TABLE[base64Char1];
            byte b2 = DECODE_TABLE[base64Char2];

            char base64Char3 = base64Chars[k++];
            char base64Char4 = base64Chars[k];

            if (isBase64Char(base64Char3) && isBase64Char(base64Char4)) {
                byte b3 = DECODE_TABLE[base64Char3];
                byte b4 = DECODE_TABLE[base64Char4];

                decodedData[j++] = (byte) ((b1 << 2) | (b2 >> 4));
                decodedData[j++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                decodedData[j] = (byte) ((b3 << 6) | b4);

                return decodedData;

            } else if (isPadding(base64Char3) && isPadding(base64Char4)) {
                // With '==' only 8 bits are real, so b2's low four bits must be zero: b1 = 16 and
                // b2 = 16 give 64 | 1 = 65, but b2 = 17 is rejected.
                if ((b2 & 0xf) != 0) {
                    return null;      // Padding Error
                }

                // Trimmed to the real length; j equals numEncoded, so the new byte follows the
                // copied prefix.
                byte[] allbytes = new byte[(numEncoded + 1)];

                System.arraycopy(decodedData, 0, allbytes, 0, numEncoded);

                allbytes[j] = (byte) ((b1 << 2) | (b2 >> 4));

                return allbytes;

            } else if (isBase64Char(base64Char3) && isPadding(base64Char4)) {
                byte b3 = DECODE_TABLE[base64Char3];

                // With one '=' 16 bits are real, so b3's low two bits must be zero.
                if ((b3 & 3) != 0) {
                    return null;      // Padding Error
                }

                byte[] allbytes = new byte[(numEncoded + 2)];

                System.arraycopy(decodedData, 0, allbytes, 0, numEncoded);

                allbytes[j++] = (byte) ((b1 << 2) | (b2 >> 4));
                allbytes[j] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));

                return allbytes;
            }
        }

        // Reached when the last quad's first two characters fail the alphabet test, or its last
        // two are neither both alphabet, '==', nor alphabet then '='.
        return null;
    }
}
